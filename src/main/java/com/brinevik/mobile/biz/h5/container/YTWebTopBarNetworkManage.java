/*
 * Binds a smaller title bar made of a title text, a title logo, and a left control that shows
 * either an icon or a text label. The left control is always made visible, and its flag string
 * decides between icon and text. A hardware-back JS function name, which defaults to
 * gotoHomePage(), and a response callback are stored here; WebViewNetworkFragment reads both when
 * the back key is pressed.
 */
package com.brinevik.mobile.biz.h5.container;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.h5core.jsbridge.WVJBResponseCallback;
import com.brinevik.mobile.ytui.widget.topbar.TopBarManage;

public class YTWebTopBarNetworkManage extends TopBarManage {
    private TextView tvTitle;// 标题栏

    private TextView tvTopLeft;
    private ImageView iv_TopTitle;

    // 左右箭头按钮
    private LinearLayout llTopLeft;
    private ImageView ivTopLeft;

    private View topBarView;
    /**
     * Only stored and returned; nothing in this class invokes it.
     */
    private String leftJsFunc = "";// 左上点击返回的function

    private String backJsFunc = "";//物理按键返回js事件
    private WVJBResponseCallback responseCallback;

    public YTWebTopBarNetworkManage(Context context, View topBarView) {
        super(context, topBarView);
        // WebViewNetworkFragment reads this default through getBackJsFunc.
        this.backJsFunc = "gotoHomePage()";
        commonInit(topBarView);
    }

    private void commonInit(View topBarView) {
        // 绑定布局
        this.topBarView = topBarView;

        tvTitle = (TextView) topBarView.findViewById(R.id.tvTopTextTitle);

        ivTopLeft = (ImageView) this.topBarView.findViewById(R.id.ivTopLeft);

        llTopLeft = (LinearLayout) this.topBarView.findViewById(R.id.llTopLeft);
        iv_TopTitle = (ImageView) this.topBarView.findViewById(R.id.iv_TopTitle);
        tvTopLeft = (TextView) this.topBarView.findViewById(R.id.tvTopLeft);
    }

    // 初始化标题
    public void initTopTitle(String title) {
        tvTitle.setText(title);
        // Clears any click listener on the title.
        tvTitle.setOnClickListener(null);
    }


    /**
     * 设置标题栏, 左上角的为返回箭头
     */
    public void setLeftImg(String imgFlag, View.OnClickListener listener) {
        setImageView(llTopLeft, tvTopLeft, imgFlag, ivTopLeft, listener);
    }


    /**
     * 设置标题栏图片，非 back/close/空 时显示文字
     */
    private void setImageView(LinearLayout linearLayout, TextView textView, String imgType, ImageView view,
                              View.OnClickListener listener) {
        // The left layout is always shown with the listener, whatever the flag is.
        linearLayout.setVisibility(View.VISIBLE);
        linearLayout.setOnClickListener(listener);
        // back and close choose their icons, and an empty flag also shows the close icon. Any
        // other string becomes the label: for example, Done hides the icon and shows the text
        // Done. A null flag throws.
        if (imgType.equals("back")) {
            view.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            view.setImageResource(R.drawable.zjrcu_network_back);
        } else if (imgType.equals("close")) {
            view.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            view.setImageResource(R.drawable.zjrcu_network_close);
        } else if ("".equals(imgType)) {
            view.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            view.setImageResource(R.drawable.zjrcu_network_close);
        } else {
            view.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(imgType);
        }
    }

    public void setLeftJsFunc(String leftJsFunc) {
        this.leftJsFunc = leftJsFunc;
    }

    public String getLeftJsFunc() {
        return leftJsFunc;
    }

    public void setBackJsFunc(String backJsFunc) {
        this.backJsFunc = backJsFunc;
    }

    public String getBackJsFunc() {
        return backJsFunc;
    }


    /**
     * 标题栏图标的显示与隐藏
     */
    public void setTitleImg(int show) {
        setTitleImageView(show, iv_TopTitle);
    }


    /**
     * 设置标题栏图片
     */
    private void setTitleImageView(int show, ImageView view) {
        // 0 hides the logo and 1 shows it; other values leave the view unchanged.
        if (show == 0) {
            view.setVisibility(View.GONE);
        } else if (show == 1) {
            view.setVisibility(View.VISIBLE);
            view.setImageResource(R.drawable.zjrcu_logo);
        }
    }

    /**
     * WebViewNetworkFragment.onKeyDown calls this callback whenever backJsFunc is non-empty, so it
     * must be set by then.
     */
    public void setResponseCallback(WVJBResponseCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    public WVJBResponseCallback getResponseCallback() {
        return responseCallback;
    }
}
