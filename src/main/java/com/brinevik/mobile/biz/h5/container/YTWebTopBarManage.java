/*
 * Binds the views of a fuller title bar: a title, a left back control, a left cancel control, and
 * a right area with three image slots and three text slots. ZjnxConfig settings are applied once
 * at construction. Public setters delegate to private helpers that switch visibility, attach
 * listeners and set images. Right-side images are URLs resolved by ServiceUrlManager and handed to
 * ImageLoader. Left, right and hardware-back JS function names and a response callback are stored
 * here for other code to read.
 */
package com.brinevik.mobile.biz.h5.container;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.sdk.ZjnxConfig;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.network.ServiceUrlManager;
import com.brinevik.mobile.network.universalimageloader.core.ImageLoader;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

public class YTWebTopBarManage extends TopBarManage {
    private TextView tvTitle;// 标题栏

    // 左右箭头按钮
    private LinearLayout llTopLeft;
    private ImageView ivTopLeft;

    // 取消按钮
    private LinearLayout llTopLeftCancel;
    private ImageView ivTopLeftCancel;


    // 添加按钮 和 视图
    private RelativeLayout rlTopRight;
    private LinearLayout llIvTopRight;
    private LinearLayout llTvTopRight;
    private ImageView ivTopRightOne;
    private ImageView ivTopRightTwo;
    private ImageView ivTopRightThree;
    private TextView tvTopRightOne;
    private TextView tvTopRightTwo;
    private TextView tvTopRightThree;

    private View topBarView;
    /**
     * These JS function names, the icon name and the response callback are only stored and
     * returned by this class.
     */
    private String leftJsFunc = "";// 左上点击返回的function
    private String rightJsFunc = "";// 右上点击返回的function

    private String backJsFunc = "";//物理按键返回js事件

    private String icon = "";// 图标区域，显示的图标图片名称
    private WVJBResponseCallback responseCallback;

    public YTWebTopBarManage(Context context, View topBarView) {
        super(context, topBarView);
        // Hardware back defaults to the page's gotoHomePage() until setBackJsFunc replaces it.
        this.backJsFunc = "gotoHomePage()";
        commonInit(topBarView);
    }

    private void commonInit(View topBarView) {
        // 绑定布局
        this.topBarView = topBarView;

        tvTitle = (TextView) topBarView.findViewById(R.id.tvTopTextTitle);

        ivTopLeft = (ImageView) this.topBarView.findViewById(R.id.ivTopLeft);

        rlTopRight = (RelativeLayout) this.topBarView.findViewById(R.id.rlTopRight);
        llIvTopRight = (LinearLayout) this.topBarView.findViewById(R.id.llIvTopRight);
        llTvTopRight = (LinearLayout) this.topBarView.findViewById(R.id.llTvTopRight);
        ivTopRightOne = (ImageView) this.topBarView.findViewById(R.id.ivTopRightOne);
        ivTopRightTwo = (ImageView) this.topBarView.findViewById(R.id.ivTopRightTwo);
        ivTopRightThree = (ImageView) this.topBarView.findViewById(R.id.ivTopRightThree);
        tvTopRightOne = (TextView) this.topBarView.findViewById(R.id.tvTopRightOne);
        tvTopRightTwo = (TextView) this.topBarView.findViewById(R.id.tvTopRightTwo);
        tvTopRightThree = (TextView) this.topBarView.findViewById(R.id.tvTopRightThree);

        llTopLeft = (LinearLayout) this.topBarView.findViewById(R.id.llTopLeft);
        llTopLeftCancel = (LinearLayout) this.topBarView.findViewById(R.id.llTopLeftCancel);
        ivTopLeftCancel = (ImageView) this.topBarView.findViewById(R.id.ivTopLeftCancel);

        // Hidden first; initTitleBarConfig then sets its visibility.
        llTopLeftCancel.setVisibility(View.GONE);

        initTitleBarConfig();

    }

    /**
     * 初始化标题栏配置
     */
    private void initTitleBarConfig() {
        // 标题栏配置
        String iconYes = ZjnxConfig.getInstance().getIconConfig();
        // Every value comes from the ZjnxConfig singleton and is read once per manager.
        boolean isShowBackIcon = ZjnxConfig.getInstance().isShowBackIcon();
        boolean isShowCloseIcon = ZjnxConfig.getInstance().isShowCloseIcon();
        int backgroundResId = ZjnxConfig.getInstance().getTitleBarBgResId();

        // The isShowCloseIcon toggle that follows runs after this yes/no setting and determines
        // the close layout's final visibility.
        if ("yes".equals(iconYes)) {
            llTopLeftCancel.setVisibility(View.VISIBLE);
        } else if ("no".equals(iconYes)) {
            llTopLeftCancel.setVisibility(View.GONE);
        }
        // 标题栏背景
        if (backgroundResId != -1) {
            // A resource id of -1 keeps the layout's own background.
            topBarView.setBackgroundResource(backgroundResId);
        }

        // 返回箭头显隐
        llTopLeft.setVisibility(isShowBackIcon ? View.VISIBLE : View.GONE);
        // 关闭图标显隐
        llTopLeftCancel.setVisibility(isShowCloseIcon ? View.VISIBLE : View.GONE);

    }

    // 初始化标题
    public void initTopTitle(String title) {
        tvTitle.setText(title);
        // Clearing the listener leaves the title non-clickable after each reset.
        tvTitle.setOnClickListener(null);
    }

    /**
     * 设置标题栏, 左上角的为返回箭头
     */
    public void setLeftImg(boolean hideOrshow, String imgFlag, View.OnClickListener listener) {
        // Passing false hides the whole left layout. Passing true shows it, attaches the listener
        // and swaps in the back or close icon; any other flag keeps the current image.
        setImageView(llTopLeft, ivTopLeft, hideOrshow, imgFlag, listener);
    }

    /**
     * 设置左边的cancel按钮
     */
    public void setLeftCancel(View.OnClickListener listener) {
        // Only the listener changes; visibility comes from the config or from
        // setLeftCancelVisible.
        llTopLeftCancel.setOnClickListener(listener);
    }

    public void setLeftCancelVisible() {
        llTopLeftCancel.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题栏图片
     */
    private void setImageView(LinearLayout linearLayout, ImageView view, boolean hideOrshow,
                              String imgType, View.OnClickListener listener) {
        // imgType must be non-null when hideOrshow is true, because equals is called on it.
        if (!hideOrshow) {
            linearLayout.setVisibility(View.GONE);
        } else {
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(listener);
            if (imgType.equals("back")) {
                view.setImageResource(R.drawable.zjrcu_left_white_arrow);
            } else if (imgType.equals("close")) {
                view.setImageResource(R.drawable.zjrcu_nav_close_white);
            }
        }
    }

    /**
     * 设置标题栏图片,只是为了放网络图片
     */
    private void setIvTopRight(ImageView imageView, String imageUrl, boolean hideOrshow,
                               View.OnClickListener listener) {

        if (!hideOrshow) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(listener);
            // The URL is passed through ServiceUrlManager.getResourceAbsUrl before ImageLoader
            // displays it.
            ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl(imageUrl), imageView);
        }
    }

    // 针对标题栏上得文字按钮
    private void setTVTopRight(TextView textView, String text, boolean hideOrshow,
                               View.OnClickListener listener) {
        // Hiding leaves the old text and listener in place; showing replaces both.
        if (hideOrshow) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
            textView.setOnClickListener(listener);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    // 针对 + 号
    private void setRightAdd(ImageView imageView, boolean hideOrshow, View.OnClickListener listener) {
        if (!hideOrshow) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(listener);
            // This uses ivTopRightOne, the same view as image slot 0 and setRightIvOne, so
            // whichever call runs last sets its image and listener.
            imageView.setImageResource(R.drawable.zjrcu_add);
        }
    }


    /**
     * 控制文字与图片的切换
     */
    private void setTopRightIVorTV(LinearLayout linearLayout, boolean hideOrshow) {
        if (hideOrshow) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 标题栏右侧按钮的显示与隐藏
     */
    private void setTopRightVorG(RelativeLayout rl, boolean hideOrshow) {
        if (hideOrshow) {
            rl.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
        }
    }

    /**
     * 标题栏右侧按钮显示与隐藏
     */
    public void setRightImg(boolean show) {
        // Switches the whole right container, independently of which row setRightImgOrTv shows
        // inside it.
        setTopRightVorG(rlTopRight, show);
    }

    /**
     * 设置标题栏右侧按钮的 图标或者名称
     */
    public void setRightImgOrTv(boolean show, String imgName) {
        // 切换文字按钮
        if (imgName.equals("name")) {
            // show decides the chosen row and the other row gets the opposite: (true, name) shows
            // text and hides icons, while (false, name) shows icons and hides text. Any value
            // other than name or icon changes nothing, and null throws.
            setTopRightIVorTV(llTvTopRight, show);
            setTopRightIVorTV(llIvTopRight, !show);
        }
        // 切换图标
        if (imgName.equals("icon")) {
            setTopRightIVorTV(llIvTopRight, show);
            setTopRightIVorTV(llTvTopRight, !show);
        }
    }


    /**
     * 标题栏右侧的加号设置
     */
    public void setRightIvAdd(boolean hideOrshow, View.OnClickListener listener) {
        setRightAdd(ivTopRightOne, hideOrshow, listener);
    }

    /**
     * 按位置设置标题栏右侧文字
     */
    public void setRightTvTwoOrThree(int index, boolean visibility, String text,
                                     View.OnClickListener listener) {
        // Only indices 0 to 2 map to slots; others are ignored.
        if (index == 0) {
            // 最多3个位置
            setTVTopRight(tvTopRightOne, text, visibility, listener);
        }
        if (index == 1) {
            setTVTopRight(tvTopRightTwo, text, visibility, listener);
        }
        if (index == 2) {
            setTVTopRight(tvTopRightThree, text, visibility, listener);
        }
    }

    public void setRightTvOne(boolean visibility, String content, View.OnClickListener listener) {
        // Uses the same view as index 0 of setRightTvTwoOrThree.
        setTVTopRight(tvTopRightOne, content, visibility, listener);
    }

    /**
     * 按位置设置标题栏右侧图片
     */
    public void setRightIvTwoOrThree(int index, boolean visibility, String imgurl,
                                     View.OnClickListener listener) {
        // Indices 0 to 2 map to the three image views, and other values change nothing. Index 0
        // shares its view with setRightIvOne and setRightIvAdd.
        if (index == 0) {
            // 最多3个位置
            setIvTopRight(ivTopRightOne, imgurl, visibility, listener);
        }
        if (index == 1) {
            setIvTopRight(ivTopRightTwo, imgurl, visibility, listener);
        }
        if (index == 2) {
            setIvTopRight(ivTopRightThree, imgurl, visibility, listener);
        }
    }

    public void setRightIvOne(boolean visibility, String imgurl, View.OnClickListener listener) {
        setIvTopRight(ivTopRightOne, imgurl, visibility, listener);
    }

    public void setLeftJsFunc(String leftJsFunc) {
        this.leftJsFunc = leftJsFunc;
    }

    public String getLeftJsFunc() {
        return leftJsFunc;
    }

    public void setRightJsFunc(String rightJsFunc) {
        this.rightJsFunc = rightJsFunc;
    }

    public String getRightJsFunc() {
        return rightJsFunc;
    }

    public void setBackJsFunc(String backJsFunc) {
        this.backJsFunc = backJsFunc;
    }

    public String getBackJsFunc() {
        return backJsFunc;
    }

    public void setLeftJsIcon(String icon) {
        this.icon = icon;
    }

    public String getLeftJsIcon() {
        return icon;
    }

    public void setResponseCallback(WVJBResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    public WVJBResponseCallback getResponseCallback() {
        return responseCallback;
    }
}
