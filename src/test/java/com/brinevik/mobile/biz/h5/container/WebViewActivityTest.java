/*
 * Checks WebViewActivity's back-key handling and its reaction to connectivity changes, using
 * Robolectric's shadow WebView to see which addresses or scripts were loaded. open builds the
 * activity with a page address and drains the looper. pressBack sends a full down-up pair, then
 * advances the clock one second. The page can change what back does through the bridge plugin's
 * initPageTitle call.
 */
package com.brinevik.mobile.biz.h5.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.biz.h5.plugin.topbar.InitPageTitlePlugin;
import com.brinevik.mobile.biz.h5.receiver.NetBroadcastReceiver;
import com.brinevik.mobile.h5core.h5container.YTWebViewManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private static final String PAGE = "http://127.0.0.1:18090/index.html";

    private WebViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra(WebViewActivity.NAME_URL, PAGE);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void pressBack(android.app.Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the next press is no double click
    }

    @Test
    public void backKeyRunsThePagesBackFunctionOrGoesBackAsThePageSays() {
        WebViewActivity activity = open();
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webView));
        // Before the page has set anything, back runs the gotoHomePage script and the activity
        // stays open.
        pressBack(activity);
        assertEquals("javascript:gotoHomePage()", webView.getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // The plugin is the object registered on the WebView under the bridge name, so calling it
        // here acts as the page would.
        InitPageTitlePlugin plugin = (InitPageTitlePlugin) webView.getJavascriptInterface(YTWebViewManage.BRIDGE_NAME);
        // The title is shown at once, and a backJsFunc of webViewGoBack makes back go back in the
        // WebView's history when it can, counted once here.
        plugin.initPageTitle("{\"title\":\"账户\",\"backJsFunc\":\"webViewGoBack\"}");
        ShadowLooper.idleMainLooper();
        assertEquals("账户", ((TextView) activity.findViewById(R.id.tvTopTextTitle)).getText().toString());
        webView.setCanGoBack(true);
        pressBack(activity);
        assertEquals(1, webView.getGoBackInvocations());

        // An empty backJsFunc makes back close the activity.
        plugin.initPageTitle("{\"backJsFunc\":\"\"}");
        ShadowLooper.idleMainLooper();
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lostNetworkShowsReloadAndReturningNetworkRefreshesThePage() {
        WebViewActivity activity = open();
        // Exactly one NetBroadcastReceiver is registered while the activity is open.
        assertEquals(1, shadowOf(activity.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof NetBroadcastReceiver).count());
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so it can be restored later.
        android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network, a connectivity broadcast shows the reload button and makes the
        // WebView INVISIBLE.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_reload).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.webView).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(connected);
        // Restoring the network shows the WebView again and runs YT.refreshPage() in it.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webView).getVisibility());
        assertEquals("javascript:YT.refreshPage()", shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
