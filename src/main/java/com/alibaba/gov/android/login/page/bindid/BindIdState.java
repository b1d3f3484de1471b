/*
 * Holds the ID card number, name and skip-button flag of the bind-ID page. toJSParserJSON hands
 * all three fields, under the same names, to the page template.
 */
package com.alibaba.gov.android.login.page.bindid;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.login.ILoginState;

public class BindIdState implements ILoginState {
    public String idCard;
    public String name;
    public boolean skipVisible;

    public BindIdState(String idCard, String name, boolean skipVisible) {
        this.idCard = idCard;
        this.name = name;
        this.skipVisible = skipVisible;
    }

    @Override
    public JSONObject toJSParserJSON() {
        return new JSONObject().fluentPut("idCard", idCard).fluentPut("name", name).fluentPut("skipVisible", skipVisible);
    }
}
