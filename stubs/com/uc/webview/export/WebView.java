// Stand-in for the UC web core's WebView type (UC WebView SDK, not served): named in container
// callbacks only; the container runs on the system WebView (see UCCore).
package com.uc.webview.export;

import android.content.Context;
import android.widget.FrameLayout;

public class WebView extends FrameLayout {
    public WebView(Context context) {
        super(context);
    }
}
