package com.alibaba.gov.android.login;

import com.alibaba.fastjson.JSONObject;

/**
 * A login page's state; its JSON fills the page's template.
 */
public interface ILoginState {
    JSONObject toJSParserJSON();
}
