/*
 * Implements ILoginService for the "EPLoginCenter" module: login and authForLevel park the
 * caller's callback in GlobalHolder and then open a page via start, and the Wrapper callback
 * classes later relay results back through those same slots. Login state is read from the token
 * held by IUserManagerService, and module options come from the AppConfig entry named by
 * moduleName. Receivers registered here hear the login broadcast sent by WrapperLoginCallback as
 * well as a logout action.
 */
package com.alibaba.gov.android.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSONObject
import com.alibaba.gov.android.api.account.IUserManagerService
import com.alibaba.gov.android.api.login.IAuthForLevelCallback
import com.alibaba.gov.android.api.login.ILoginCallback
import com.alibaba.gov.android.api.login.ILoginService
import com.alibaba.gov.android.common.config.AppConfig
import com.alibaba.gov.android.eppbkit.EPPBBaseServiceImpl
import com.alibaba.gov.android.foundation.ApplicationAgent
import com.alibaba.gov.android.login.page.bindid.BindIdActivity
import com.alibaba.gov.android.login.util.GlobalHolder
import com.alibaba.gov.android.login.util.LoginUtil
import com.alibaba.gov.android.servicebus.manager.ServiceManager

class ZWLoginServiceImpl : EPPBBaseServiceImpl(), ILoginService {

    override fun authForLevel(context: Context, callback: IAuthForLevelCallback?) {
        // Stored before any page opens; only one slot exists, so a later call replaces the earlier
        // callback.
        GlobalHolder.sAuthForLevelCallback = callback
        // A configured "authLevel" url takes precedence over the default bind-id page
        val config = AppConfig.getConfig(moduleName())
        if (config != null && config is JSONObject) {
            val authLevelUrl = config.get("authLevel")
            if (authLevelUrl != null && authLevelUrl is String && !TextUtils.isEmpty(authLevelUrl)) {
                start(authLevelUrl)
                return
            }
        }
        // Reached when the config is missing or not a JSONObject, or when authLevel is not a
        // non-empty string.
        start(BindIdActivity.getBindIdUrl(false))
    }

    /**
     * An option of the module's config (AppConfig[moduleName()]), e.g. "authLevel".
     */
    override fun getOptionConfig(key: String?): String? {
        val config = AppConfig.getConfig(moduleName())
        return if (config is JSONObject) config.getString(key) else null
    }

    override fun isLogin(): Boolean {
        val userManager = ServiceManager.getInstance().getService<IUserManagerService?>(IUserManagerService::class.java.name)
        val userInfo = userManager?.userInfo
        if (userInfo != null) {
            // Logged in means a non-empty token, so an empty or null token counts as logged out.
            return !TextUtils.isEmpty(userInfo.token)
        }
        return false
    }

    override fun login(context: Context?, callback: ILoginCallback?) {
        login(context, null, callback)
    }

    /**
     * params is not used. Clearing the user first makes isLogin return false while the login page
     * is open.
     */
    override fun login(context: Context?, params: MutableMap<String, Any>?, callback: ILoginCallback?) {
        val userManager = ServiceManager.getInstance().getService<IUserManagerService>(IUserManagerService::class.java.name)
        userManager.clearUserInfo()
        GlobalHolder.sLoginCallback = callback
        start()
    }

    override fun logout() {
        LoginUtil.logout()
        // With the slot cleared, a pending login's result no longer reaches the previous caller.
        GlobalHolder.sLoginCallback = null
    }

    override fun moduleName() = "EPLoginCenter"

    override fun registerLoginReceiver(receiver: BroadcastReceiver) {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.alibaba.gov.sdk.login.broadcast")
        intentFilter.addAction("com.alibaba.gov.sdk.logout.broadcast")
        LocalBroadcastManager.getInstance(ApplicationAgent.getApplication())
                .registerReceiver(receiver, intentFilter)
    }

    override fun unregisterLoginReceiver(receiver: BroadcastReceiver) {
        LocalBroadcastManager.getInstance(ApplicationAgent.getApplication())
                .unregisterReceiver(receiver)
    }

}
