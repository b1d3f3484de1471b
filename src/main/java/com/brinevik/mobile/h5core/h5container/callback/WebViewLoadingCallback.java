/*
 * Shows and hides the wait panel while the WebView client loads a page.
 */
package com.brinevik.mobile.h5core.h5container.callback;

public interface WebViewLoadingCallback {
    void showWaitPanel();

    void hideWaitPanel();
}
