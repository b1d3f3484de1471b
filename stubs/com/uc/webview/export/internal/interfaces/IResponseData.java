// Stand-in for the UC web core's view of a response (UC WebView SDK, not served).
package com.uc.webview.export.internal.interfaces;

import java.util.List;
import java.util.Map;

public interface IResponseData {
    String getUrl();

    int getStatus();

    Map<String, String> getHeaders();

    Map<String, List<String>> getHeadersV2();
}
