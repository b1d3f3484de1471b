/*
 * Handles a finished login. On success it announces the login by local broadcast, stores the user
 * in IUserManagerService, starts the psid and detail refreshes, and only then forwards to the
 * callback held in GlobalHolder. Errors are only forwarded.
 */
package com.alibaba.gov.android.login

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.gov.android.api.account.IUserManagerService
import com.alibaba.gov.android.api.account.UserInfo
import com.alibaba.gov.android.api.login.ILoginCallback
import com.alibaba.gov.android.foundation.ApplicationAgent
import com.alibaba.gov.android.login.util.GlobalHolder
import com.alibaba.gov.android.servicebus.manager.ServiceManager

class WrapperLoginCallback : ILoginCallback {
    override fun onError(errorCode: String?, errorMsg: String?) {
        GlobalHolder.sLoginCallback?.onError(errorCode, errorMsg)
    }

    override fun onSuccess(userInfo: UserInfo) {
        // This action matches the login action that registerLoginReceiver listens for.
        val intent = Intent("com.alibaba.gov.sdk.login.broadcast")
        LocalBroadcastManager.getInstance(ApplicationAgent.getApplication()).sendBroadcast(intent)
        val userManager =
            ServiceManager.getInstance().getService<IUserManagerService?>(IUserManagerService::class.java.name)
        userManager?.injectUserInfo(userInfo)
        UserInfoPsidHelper().refreshPsid()
        UserInfoDetailHelper().refreshUserInfoDetail()
        // refreshPsid returns once its request is subscribed, so the caller's callback can run
        // before the psid arrives.
        GlobalHolder.sLoginCallback?.onSuccess(userInfo)
    }
}
