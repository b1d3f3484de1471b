package com.alibaba.jupiter.extension.sso.api;

import com.alibaba.gov.android.api.network.request.ZWRequest;

/**
 * Authorises the account of the person (or legal entity) with this name and ID number:
 * {success, data:{gsid}, errorDetail}; gsid is the SSO token.
 */
public class AccountAuthApi extends ZWRequest {
    public AccountAuthApi(String idCard, String name, int accountType, String publicKey) {
        super("/sso/accountAuth");
        addParam("idCard", idCard);
        addParam("name", name);
        addParam("accountType", accountType);
        addParam("publicKey", publicKey);
    }
}
