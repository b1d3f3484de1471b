/*
 * Builds a white navigation bar in code: a back button, a single-line title that takes the
 * remaining width, and a share button that stays hidden until showShareBtn supplies what to share.
 * Tapping share opens the IShareFactoryService chooser. The chosen type's IShareService then gets
 * a ShareBuilder with the stored title, description and URL. The bar is only returned by
 * getUniversalNavigationBarView, and the caller adds it to a layout.
 */
package com.alibaba.gov.android.navigation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.gov.android.api.share.IOnShareTypeSelectListener;
import com.alibaba.gov.android.api.share.IShareFactoryService;
import com.alibaba.gov.android.api.share.IShareService;
import com.alibaba.gov.android.api.share.ShareBuilder;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

/**
 * 通用导航栏：返回、标题与（可选的）分享按钮
 */
public class UniversalNavigationBar {
    private final Context mContext;
    private final LinearLayout mBarView;
    private final TextView mTitleView;
    private final TextView mShareView;
    private String mShareTitle;
    private String mShareDesc;
    private String mShareUrl;

    public UniversalNavigationBar(Context context) {
        mContext = context;
        // The height is 48dp converted to pixels for this screen's density. The side buttons are
        // 1.5 times that wide, so 72dp each.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
        mBarView = new LinearLayout(context);
        mBarView.setGravity(Gravity.CENTER_VERTICAL);
        mBarView.setBackgroundColor(Color.WHITE);
        mBarView.setMinimumHeight(height);

        TextView backView = button("返回");
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes the page when the bar was built with an Activity context; with
                // any other context the tap does nothing.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextColor(Color.BLACK);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine(true);
        mShareView = button("分享");
        // INVISIBLE rather than GONE keeps the share button's width in the layout, so the title
        // sits between two equal slots and stays centred.
        mShareView.setVisibility(View.INVISIBLE);
        mShareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        mBarView.addView(backView, new LinearLayout.LayoutParams(height * 3 / 2, height));
        mBarView.addView(mTitleView, new LinearLayout.LayoutParams(0, height, 1));
        mBarView.addView(mShareView, new LinearLayout.LayoutParams(height * 3 / 2, height));
    }

    private TextView button(String text) {
        TextView view = new TextView(mContext);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#1677FF"));
        return view;
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /** 显示分享按钮，点击后分享 title / desc / url */
    public void showShareBtn(String title, String desc, String url) {
        mShareTitle = title;
        mShareDesc = desc;
        mShareUrl = url;
        mShareView.setVisibility(View.VISIBLE);
    }

    /** 选择分享方式后，用对应的分享服务分享当前页面 */
    private void share() {
        final IShareFactoryService factory = ServiceManager.getInstance()
                .getService(IShareFactoryService.class.getName());
        // Sharing needs both a share factory service and an Activity context; without either one
        // the tap is ignored.
        if (factory == null || !(mContext instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) mContext;
        factory.show(activity, new IOnShareTypeSelectListener() {
            @Override
            public void onItemSelected(String typeName) {
                // The stored share fields are read when a type is chosen, so a later showShareBtn
                // call changes what this share sends. A null type, or one with no service, shares
                // nothing.
                IShareService service = typeName == null ? null : factory.getShareService(typeName);
                if (service != null) {
                    service.share(activity, new ShareBuilder().setTitle(mShareTitle)
                            .setDesc(mShareDesc).setActionUrl(mShareUrl));
                }
            }
        });
    }

    public View getUniversalNavigationBarView() {
        return mBarView;
    }
}
