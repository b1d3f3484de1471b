package com.alibaba.jupiter.extension.sso.api;

import com.alibaba.gov.android.api.network.request.ZWRequest;

/**
 * Asks the server for the SSO rules: {success, data:[{urlPrefix, params, checkParamKey}]}.
 */
public class SsoConfigApi extends ZWRequest {
    public SsoConfigApi() {
        super("/sso/config");
        setMethod(GET);
    }
}
