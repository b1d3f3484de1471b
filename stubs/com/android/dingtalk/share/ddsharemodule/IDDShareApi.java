// Stand-in for the DingTalk share SDK (not served): the api that talks to the installed DingTalk app.
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    boolean isDDAppInstalled();

    boolean isDDSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
