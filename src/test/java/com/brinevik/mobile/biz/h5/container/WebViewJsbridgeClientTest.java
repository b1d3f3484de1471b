/*
 * Checks that WebViewJsbridgeClient cancels an SSL error when H5BaseApp.isDebug is false and
 * proceeds when it is true, using a handler that records which of the two it was told.
 */
package com.brinevik.mobile.biz.h5.container;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.brinevik.mobile.biz.h5.util.H5BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewJsbridgeClientTest {
    /**
     * Set by the handler; each onReceivedSslError call overwrites it, so each assertion sees only
     * the latest decision.
     */
    private String decision;

    private final SslErrorHandler handler = new SslErrorHandler() {
        @Override
        public void proceed() {
            decision = "proceed";
        }

        @Override
        public void cancel() {
            decision = "cancel";
        }
    };

    @Test
    public void sslErrorsAreAcceptedOnlyInDebug() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        // Only the WebView and the activity are given; the other constructor arguments are null,
        // and the error passed below is null as well.
        WebViewJsbridgeClient client = new WebViewJsbridgeClient(webView, null, null, activity, null);
        H5BaseApp.isDebug = false;
        client.onReceivedSslError(webView, handler, null);
        assertEquals("cancel", decision);
        H5BaseApp.isDebug = true;
        client.onReceivedSslError(webView, handler, null);
        assertEquals("proceed", decision);
    }
}
