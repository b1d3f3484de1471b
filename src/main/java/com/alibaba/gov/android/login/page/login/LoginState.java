/*
 * Holds the typed account and password. toJSParserJSON gives the template only the account,
 * leaving the password out of that JSON.
 */
package com.alibaba.gov.android.login.page.login;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.login.ILoginState;

public class LoginState implements ILoginState {
    public String account;
    public String password;

    public LoginState(String account, String password) {
        this.account = account;
        this.password = password;
    }

    @Override
    public JSONObject toJSParserJSON() {
        return new JSONObject().fluentPut("account", account);
    }
}
