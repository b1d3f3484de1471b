/*
 * Shows the privacy notice as a dialog fragment and reports the user's choice through an
 * IPrivacyCallback. The text is built as HTML from the app name and the privacyUrl entry of the
 * privacy config, then parsed with Html.fromHtml. Each link span is swapped for a ClickableSpan
 * that opens the URL through the IRouterService from ServiceManager. The callback must arrive
 * through show(fragmentManager, tag, callback) before the framework creates the fragment, because
 * onCreate dismisses any instance without one.
 */
package com.alibaba.gov.android.privacy.service.tip.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.privacy.IPrivacyCallback;
import com.alibaba.gov.android.api.router.IRouterService;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.external.library.privacy.R;
import com.alibaba.gov.android.foundation.base.fragment.BaseDialogFragment;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.foundation.utils.PackageInfoUtil;
import com.alibaba.gov.android.foundation.utils.ScreenUtil;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

/**
 * @Description: 隐私弹窗UI
 */
public class PrivacyTipDialog extends BaseDialogFragment {

    private static final String TAG = PrivacyTipDialog.class.getName();

    /**
     * Set only by the three-argument show; onCreate closes any instance where it is still null, so
     * the button listeners call it directly.
     */
    private IPrivacyCallback mPrivacyCallback;
    /**
     * Design height of the dialog in dp, not pixels; getWindowHeight and the scroll view cap both
     * convert it with ScreenUtil.dp2px.
     */
    private int mHeight = 480;

    private TextView mQuitTv;
    private TextView mAgreeTv;
    private TextView mDialogContentTv;
    private ScrollViewWithMaxHeight mScrollView;

    /**
     * Copies the parsed HTML into a mutable builder so its URL spans can be replaced in place; the
     * builder is returned as the CharSequence and keeps the new spans.
     */
    private CharSequence getClickableHtml(Spanned html) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(html);
        URLSpan[] urlSpans = spannableStringBuilder.getSpans(0, html.length(), URLSpan.class);
        for (final URLSpan urlSpan : urlSpans) {
            setLinkClickable(spannableStringBuilder, urlSpan);
        }
        return spannableStringBuilder;
    }

    /**
     * A missing or ill-typed privacy config makes the cast or lookup throw; the exception is
     * logged and privacyUrl stays an empty string, so the text is still built.
     */
    private String getContent() {
        String appName = PackageInfoUtil.getAppName();
        StringBuilder builder = new StringBuilder();
        String privacyUrl = "";
        try {
            JSONObject privacy = (JSONObject) AppConfig.getConfig("privacy");
            privacyUrl = privacy.getString("privacyUrl");
        } catch (Exception e) {
            GLog.e(TAG, e.getLocalizedMessage(), e);
        }
        builder.append("感谢您对").append(appName).append("一直以来的信任！我们依据最新的监管要求更新了")
                .append(appName).append("<a href=").append(privacyUrl).append(">《隐私政策》<a>，特向您说明如下：")
                .append(" 我们承诺会采取业界先进的安全措施保拒您的信息安全。在您使用本应用时,我们会向您申请或获取相机")
                .append("、定位、相册、麦克风、通知等权限,需要获取设备信息、日志信息用于安全风控和信息服务等基本功能。");
        return builder.toString();
    }

    public static PrivacyTipDialog getInstance() {
        return new PrivacyTipDialog();
    }

    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan) {
        // Start, end and flags are read before the URLSpan is removed, since a removed span no
        // longer reports its range.
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                String url = urlSpan.getURL();
                // The router is looked up at tap time, not when the span is built; when none is
                // registered the tap does nothing.
                IRouterService service = ServiceManager.getInstance().getService(IRouterService.class.getName());
                if (service != null) {
                    service.goToUri(getActivity(), url);
                }
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        clickableHtmlBuilder.setSpan(blueSpan, start, end, flags);
        // Removing the URLSpan leaves the router as the only handler of the tap; a URLSpan left in
        // place would also open its link with its own view intent.
        clickableHtmlBuilder.removeSpan(urlSpan);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated after a rotation or a process restore, the dialog has lost its callback, so it
        // closes; the owner shows a new one with its callback.
        if (mPrivacyCallback == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    protected int getDialogLayoutRes() {
        return R.layout.gov_privacy_tip_dialog_layout;
    }

    /**
     * Clamps the design height to the real screen height minus a 20dp margin. Example at density
     * 3: 480dp gives 1440px, and a 1200px screen gives 1200 - 60 = 1140px, so 1140 is returned.
     */
    @Override
    protected int getWindowHeight() {
        int screenHeight = ScreenUtil.getRealScreenHeight() - ScreenUtil.dp2px(20.0F);
        int designHeight = ScreenUtil.dp2px(mHeight);
        return designHeight > screenHeight ? screenHeight : designHeight;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        mQuitTv = contentView.findViewById(R.id.gov_privacy_tv_dialog_quit);
        mAgreeTv = contentView.findViewById(R.id.gov_privacy_tv_dialog_agree);
        mDialogContentTv = contentView.findViewById(R.id.gov_privacy_tv_dialog_content);
        mDialogContentTv.setText(getClickableHtml(Html.fromHtml(getContent())));
        mDialogContentTv.setLinksClickable(true);
        // LinkMovementMethod forwards touches on the text to the ClickableSpans; without it the
        // links would not respond.
        mDialogContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        // At density 2 the cap works out to 960 - 400 = 560px.
        mScrollView = contentView.findViewById(R.id.gov_privacy_scrollview);
        // 弹窗高度(dp)换算为像素后再减去按钮区域
        mScrollView.setMaxHeight(ScreenUtil.dp2px(mHeight) - ScreenUtil.dp2px(200.0F));
    }

    @Override
    protected void setListeners() {
        // Disagreeing leaves the dialog showing; only the agree path dismisses it.
        mQuitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPrivacyCallback.onDisagree();
            }
        });

        mAgreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPrivacyCallback.onAgree();
                dismiss();
            }
        });

    }

    public void show(FragmentManager fragmentManager, String tag,
                     IPrivacyCallback callback) {
        // Stored before super.show because onCreate, which runs after the fragment transaction,
        // dismisses the dialog when the callback is null.
        mPrivacyCallback = callback;
        super.show(fragmentManager, tag);
    }


}
