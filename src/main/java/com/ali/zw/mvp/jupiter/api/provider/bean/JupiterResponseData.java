package com.ali.zw.mvp.jupiter.api.provider.bean;

import java.util.List;
import java.util.Map;

/**
 * A response received by the web core, as posted on the EventBus.
 */
public class JupiterResponseData {
    public final String url;
    public final int status;
    public final Map<String, String> headers;
    public final Map<String, List<String>> headersV2;

    public JupiterResponseData(String url, int status, Map<String, String> headers, Map<String, List<String>> headersV2) {
        this.url = url;
        this.status = status;
        this.headers = headers;
        this.headersV2 = headersV2;
    }
}
