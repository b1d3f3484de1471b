package com.alibaba.gov.android.eppbkit;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Fills a page template with a state. The template is page data for the Tesseract page instance
 * ({"success", "data": {"global", "components"}}) shipped as an asset at templateUrl; each
 * "${key}" in it is replaced by the state's value for key, as JSON (a missing key gives null).
 */
public class EPPBKitParser {
    private final Context mContext;
    private final String mTemplateUrl;

    public EPPBKitParser(Context context, String templateUrl) {
        mContext = context;
        mTemplateUrl = templateUrl;
    }

    public void parse(JSONObject state, IEPPBKitParseCallback callback) {
        String template;
        try (InputStream in = mContext.getAssets().open(mTemplateUrl)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            template = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            callback.onError("template not found: " + mTemplateUrl);
            return;
        }
        if (state != null) {
            for (Map.Entry<String, Object> entry : state.entrySet()) {
                template = template.replace("${" + entry.getKey() + "}", JSON.toJSONString(entry.getValue()));
            }
        }
        template = template.replaceAll("\\$\\{[^}]*\\}", "null");
        try {
            callback.onSuccess(JSON.parseObject(template));
        } catch (Exception e) {
            callback.onError(e.getMessage());
        }
    }
}
