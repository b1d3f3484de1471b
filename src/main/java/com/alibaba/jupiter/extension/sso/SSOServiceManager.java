/*
 * Process-wide single sign-on entry point that holds the login token, an ordered list of
 * URL-prefix rules, and the callback for an identity-confirmation screen. init loads the rules
 * from the remote service, the app config or a bundled asset. ssoLogin and shouldIntercept then
 * match a URL against the first rule whose prefix it starts with, and delegate to SSOController
 * when the URL lacks that rule's check parameter. init must run first, since it supplies the
 * Context used to start the confirmation activity and to read the asset. The rule list is replaced
 * and read under the instance lock, because the remote reply can arrive on another thread.
 */
package com.alibaba.jupiter.extension.sso;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.foundation.ApplicationAgent;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.jupiter.extension.sso.auth.AuthConfirmActivity;
import com.alibaba.jupiter.extension.sso.bean.ConfigItem;
import com.alibaba.jupiter.extension.tool.FileUtil;
import com.alibaba.jupiter.extension.tool.UserTools;

import java.util.ArrayList;
import java.util.List;

public class SSOServiceManager implements ISSOService {
    private static final String TAG = "SSOServiceManager";

    SSOController mSsoController = new SSOController();
    /**
     * Ordered prefix rules, rebuilt wholesale by initConfigWithJSONArray and read by
     * findMatchedConfig; both methods are synchronized on this instance.
     */
    List<ConfigItem> mConfigList = new ArrayList<>();
    Context mContext;
    ISSOAccountProvider ssoAccountProvider;
    /**
     * Only the latest accountAuth caller's callback is kept; a second call before the first
     * completes replaces it.
     */
    IAuthCallback mIAuthCallback;
    /**
     * Set through setToken and cleared by logout. isLogin looks only at this field, not at the
     * token passed to ssoLogin.
     */
    private String token;

    private SSOServiceManager() { }

    /**
     * The holder class is initialized on the first call, so the instance is created lazily and
     * exactly once under the JVM's class-initialization guarantee.
     */
    public static final SSOServiceManager getInstance() {
        return SSOServiceManager.SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        mContext = context;


        // 使用本地SSO配置
        JSONObject config = (JSONObject)AppConfig.getConfig("Jupiter");
        boolean useLocalSSOConfig = config.getBooleanValue("useLocalSSOConfig");
        GLog.i(TAG, "useLocalSSOConfig = " + useLocalSSOConfig);
        // With the local flag set, the remote fetch is skipped. Otherwise a failed fetch, or a
        // reply whose data cannot be read, falls back to the local rules.
        if (useLocalSSOConfig){
            initConfigFromLocal();
        }
        else {
            mSsoController.fetchSsoConfig(new ISSOConfigCallback() {
                @Override
                public void onFailure(Throwable throwable) {
                    GLog.e(TAG, "fetchSsoConfig onFailure: " + throwable.getMessage());
                    initConfigFromLocal();
                }

                @Override
                public void onSuccess(JSONObject object) {
                    try {
                        JSONArray jsonArray = object.getJSONArray("data");
                        initConfigWithJSONArray(jsonArray);
                    } catch (Exception e) {
                        GLog.e(TAG, e.getMessage());
                        initConfigFromLocal();
                    }
                }
            });
        }
    }

    /**
     * Falls back to the bundled sso_config.json asset when there is no app config or the config
     * has no ssoConfig array.
     */
    private void initConfigFromLocal() {
        Object object = AppConfig.getConfig("Jupiter");
        if (object == null) {
            initConfigFromBackupFile();
        }
        else {
            JSONObject config = (JSONObject) object;
            JSONArray jsonArray = config.getJSONArray("ssoConfig");
            if (jsonArray != null) {
                initConfigWithJSONArray(jsonArray);
            } else {
                initConfigFromBackupFile();
            }
        }
    }

    private void initConfigFromBackupFile() {
        GLog.i(TAG, "initConfigFromBackupFile");
        JSONObject config = FileUtil.loadAssertJsonFile(mContext, "sso_config.json");
        // An asset that cannot be read, or one without a data key, leaves the current rules
        // untouched.
        if (config != null && config.containsKey("data")){
            JSONArray jsonArray = config.getJSONArray("data");
            initConfigWithJSONArray(jsonArray);
        }

    }

    private synchronized void initConfigWithJSONArray(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        // A null array keeps the previous rules. Otherwise the old list is cleared before
        // refilling, so rules from two sources never mix. Each entry must carry a params object.
        if (mConfigList.size() != 0) {
            mConfigList.clear();
        }
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            ConfigItem configItem = new ConfigItem();
            configItem.urlPrefix = item.getString("urlPrefix");
            configItem.params = (JSONObject) item.getJSONObject("params").clone();
            configItem.checkParamKey = item.getString("checkParamKey");
            mConfigList.add(configItem);
        }
        GLog.i(TAG, "mConfigList = " + mConfigList);
    }

    @Override
    public boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }

    @Override
    public void ssoLogin(String url, String token, ISSOCallback callback) {
        // Rejects with code 1001 only when the passed token is empty and the app user is not
        // logged in. A non-empty passed token is enough even if setToken was never called.
        if (TextUtils.isEmpty(token) && !UserTools.isLogin()) {
            callback.onFail(1001, "请登陆后再尝试！");
            return;
        }
        ConfigItem item = findMatchedConfig(url);
        // A URL with no matching rule, or one already carrying the check parameter, is returned
        // unchanged as a success without a network call.
        if (shouldIntercept(item, url)) {
            mSsoController.ssoLogin(url, token, item, callback);
        }
        else {
            callback.onSuccess(url);
        }
    }

    @Override
    public void accountAuth(String idcard, String name, IAuthCallback authCallback) {
        accountAuth(idcard, name, null, authCallback);
    }

    @Override
    public void accountAuth(String idcard, String name, String publicKey, IAuthCallback authCallback) {
        mIAuthCallback = authCallback;
        Intent intent = new Intent(mContext, AuthConfirmActivity.class);
        if (TextUtils.isEmpty(idcard) || TextUtils.isEmpty(name)) {
            intent.putExtra("auth_mode", "1");
        }
        else {
            intent.putExtra("auth_mode", "2");
            intent.putExtra("auth_idcard", idcard);
            intent.putExtra("auth_name", name);
            intent.putExtra("auth_publickey", publicKey);
        }
        // Starting an activity from a context that is not an Activity, such as the application,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(mContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    public void accountAuth(String idcard, String name, int accountType, String publicKey, IAuthCallback authCallback) {
        mIAuthCallback = authCallback;
        Intent intent = new Intent(mContext, AuthConfirmActivity.class);
        if (TextUtils.isEmpty(idcard) || TextUtils.isEmpty(name)) {
            intent.putExtra("auth_mode", "1");
        }
        else {
            intent.putExtra("auth_mode", "2");
            intent.putExtra("auth_idcard", idcard);
            intent.putExtra("auth_name", name);
            intent.putExtra("auth_publickey", publicKey);
            intent.putExtra("account_type", accountType);
        }
        if (!(mContext instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    @Override
    public boolean shouldIntercept(String url) {
        // An empty URL never matches, which also keeps null out of findMatchedConfig.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ConfigItem item = findMatchedConfig(url);
        return shouldIntercept(item, url);
    }

    /**
     * The key counts as present when it has an empty value, as in "?sid=", because
     * getQueryParameter then returns an empty string rather than null.
     */
    private boolean shouldIntercept(ConfigItem configItem, String url) {
        // The key counts as present only as a query parameter of its own name; "xsid=1" is not "sid".
        return configItem != null && Uri.parse(url).getQueryParameter(configItem.checkParamKey) == null;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getToken() {
        return token;
    }

    public void registerAuthReceiver(BroadcastReceiver authBroadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_AUTH_SUCCESS");
        intentFilter.addAction("ACTION_AUTH_FAILURE");
        // AuthConfirmActivity sends these in-app, so the receiver is local and no other app reaches it.
        LocalBroadcastManager.getInstance(ApplicationAgent.getApplication()).registerReceiver(authBroadcastReceiver, intentFilter);
    }

    /**
     * Pass the receiver given to registerAuthReceiver, since both use the application's local
     * broadcasts. Unregistering a receiver that was never registered does nothing.
     */
    public void unregisterAuthReceiver(BroadcastReceiver authBroadcastReceiver) {
        if (authBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(ApplicationAgent.getApplication()).unregisterReceiver(authBroadcastReceiver);
        }
    }

    @Override
    public void registerAccountProvider(ISSOAccountProvider ssoAccountProvider) {
        this.ssoAccountProvider = ssoAccountProvider;
    }

    @Override
    public void logout() {
        // Clears the stored token and every WebView cookie of the application, so web sessions end
        // as well.
        token = null;
        removeCookies(ApplicationAgent.getApplication());
    }

    private void removeCookies(Context context) {
        try {
            // createInstance must run before CookieSyncManager.getInstance, which otherwise
            // throws. Any failure is caught, so logout completes with the token already cleared.
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            CookieSyncManager.getInstance().sync();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static class SingletonHolder {
        public static final SSOServiceManager INSTANCE = new SSOServiceManager();
    }

    private synchronized ConfigItem findMatchedConfig(String url) {
        for (ConfigItem item : mConfigList) {
            if (url.startsWith(item.urlPrefix)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Null until registerAccountProvider is called.
     */
    public ISSOAccountProvider getSsoAccountProvider() {
        return ssoAccountProvider;
    }

    /**
     * Returns the callback from the latest accountAuth call, or null before any call.
     */
    public IAuthCallback getAuthCallback() {
        return mIAuthCallback;
    }
}
