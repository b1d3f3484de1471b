// Stand-in for the UC web core's view of an outgoing request (UC WebView SDK, not served).
package com.uc.webview.export.internal.interfaces;

import java.util.Map;

public interface IRequestData {
    String getUrl();

    String getMethod();

    Map<String, String> getHeaders();
}
