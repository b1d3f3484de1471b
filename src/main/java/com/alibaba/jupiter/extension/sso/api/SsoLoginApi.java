package com.alibaba.jupiter.extension.sso.api;

import com.alibaba.gov.android.api.network.request.ZWRequest;
import com.alibaba.jupiter.extension.sso.bean.ConfigItem;

/**
 * Logs url in with the SSO token under the rule item:
 * {success, data:{authFlag, redirectUrl}, resultCode, errorDetail}.
 */
public class SsoLoginApi extends ZWRequest {
    public SsoLoginApi(String url, ConfigItem item, String token) {
        super("/sso/login");
        if (item.params != null) {
            getParams().putAll(item.params);
        }
        addParam("url", url);
        addParam("checkParamKey", item.checkParamKey);
        addParam("token", token);
    }
}
