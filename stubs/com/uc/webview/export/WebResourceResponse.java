// Stand-in for the UC web core's response type (UC WebView SDK, not served): named in a container
// callback only.
package com.uc.webview.export;

public class WebResourceResponse {
}
