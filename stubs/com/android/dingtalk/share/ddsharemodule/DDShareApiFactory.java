// Stand-in for the DingTalk share SDK (not served). It finds DingTalk through the package manager;
// a sent message is handed to DingTalk's side of this stand-in, which answers the app's
// <package>.ddshare.DDShareActivity as DingTalk does after the user has shared.
package com.android.dingtalk.share.ddsharemodule;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;

public class DDShareApiFactory {
    static final String DD_PACKAGE = "com.alibaba.android.rimet";
    private static final String EXTRA_ERR_CODE = "_dd_err_code";
    private static final String EXTRA_ERR_STR = "_dd_err_str";

    /**
     * checkSignature is ignored here.
     */
    public static IDDShareApi createDDShareApi(final Context context, final String appId, boolean checkSignature) {
        return new IDDShareApi() {
            @Override
            public boolean isDDAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(DD_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isDDSupportAPI() {
                // Any installed DingTalk counts as supporting the API here; the SDK also checks
                // that the installed DingTalk version supports sharing.
                return isDDAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isDDAppInstalled() || !(req instanceof SendMessageToDD.Req)) {
                    return false;
                }
                SendMessageToDD.Req send = (SendMessageToDD.Req) req;
                // DingTalk refuses a message without an app id or without content.
                String error = null;
                if (TextUtils.isEmpty(appId)) {
                    error = "appId is empty";
                } else if (send.mMediaMessage == null || send.mMediaMessage.mMediaObject == null) {
                    error = "message is empty";
                } else if (send.mMediaMessage.mMediaObject instanceof DDTextMessage
                        && TextUtils.isEmpty(((DDTextMessage) send.mMediaMessage.mMediaObject).mText)) {
                    error = "text is empty";
                } else if (send.mMediaMessage.mMediaObject instanceof DDWebpageMessage
                        && TextUtils.isEmpty(((DDWebpageMessage) send.mMediaMessage.mMediaObject).mUrl)) {
                    error = "url is empty";
                }
                Intent answer = new Intent();
                answer.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".ddshare.DDShareActivity"));
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra(EXTRA_ERR_CODE, error == null ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_SENT_FAILED);
                answer.putExtra(EXTRA_ERR_STR, error);
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IDDAPIEventHandler handler) {
                if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                SendMessageToDD.Resp resp = new SendMessageToDD.Resp();
                resp.mErrCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_SENT_FAILED);
                resp.mErrStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
