/*
 * Receives the DingTalk SDK's answer to a share request and forwards it to the callback of the
 * share in progress. It relies on static state that DingTalkShareService sets before sending: the
 * API object that parses the launching intent, and the builder that holds the callback. Without
 * that API object it closes at once.
 */
package com.alibaba.gov.android.share.service.ding;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.gov.android.share.common.helper.ShareHelper;
import com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler;
import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public class DDShareCallbackActivity extends Activity implements IDDAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (ShareHelper.sDDShareApi != null) {
            ShareHelper.sDDShareApi.handleIntent(getIntent(), this);
        } else {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (ShareHelper.sShareBuilder != null && ShareHelper.sShareBuilder.getShareCallback() != null) {
            // ERR_OK maps to onSuccess; every other code goes to onError with the SDK's error
            // text.
            if (baseResp.mErrCode == BaseResp.ErrCode.ERR_OK) {
                ShareHelper.sShareBuilder.getShareCallback().onSuccess();
            } else {
                ShareHelper.sShareBuilder.getShareCallback().onError(baseResp.mErrStr);
            }
        }
        // The activity finishes whether or not a callback was found.
        finish();
    }
}
