// Stand-in for the UC web core's chrome client (UC WebView SDK, not served): only its file-chooser
// parameters type, named in a container callback.
package com.uc.webview.export;

public class WebChromeClient {
    public abstract static class FileChooserParams {
    }
}
