package com.ali.zw.mvp.jupiter.api.provider.bean;

import java.util.Map;

/**
 * A request sent by the web core, as posted on the EventBus.
 */
public class JupiterRequestData {
    public final String url;
    public final String method;
    public final Map<String, String> headers;

    public JupiterRequestData(String url, String method, Map<String, String> headers) {
        this.url = url;
        this.method = method;
        this.headers = headers;
    }
}
