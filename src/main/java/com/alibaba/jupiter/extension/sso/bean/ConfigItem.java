package com.alibaba.jupiter.extension.sso.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * One SSO rule: URLs starting with urlPrefix need an SSO login unless they carry checkParamKey;
 * params go along with the login request.
 */
public class ConfigItem {
    public String urlPrefix;
    public JSONObject params;
    public String checkParamKey;

    @Override
    public String toString() {
        return "ConfigItem{urlPrefix='" + urlPrefix + "', params=" + params + ", checkParamKey='" + checkParamKey + "'}";
    }
}
