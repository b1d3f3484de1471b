/*
 * Checks WebViewNetworkActivity's window sizing and its response to losing the network. It also
 * checks how its fragment behaves under a host without a wait dialog. open fills in the page
 * address, title and close flag, so each test adds only the sizing extra it needs. A height extra
 * sets the window height in pixels, a percentage sets it as a share of the display height, and
 * either way the window sits at the bottom.
 */
package com.brinevik.mobile.biz.h5.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.brinevik.mobile.biz.h5.R;
import com.brinevik.mobile.framework.app.activity.YTFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebViewNetworkActivityTest {

    private WebViewNetworkActivity open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), WebViewNetworkActivity.class)
                .putExtra(WebViewNetworkActivity.NAME_URL, "http://127.0.0.1:18090/pay.html")
                .putExtra("title", "支付").putExtra("flag", "close");
        return Robolectric.buildActivity(WebViewNetworkActivity.class, intent).setup().get();
    }

    @Test
    public void opensAtTheBottomWithTheHeightItsExtrasGive() {
        WebViewNetworkActivity fixed = open(new Intent().putExtra("height", 700));
        WindowManager.LayoutParams attributes = fixed.getWindow().getAttributes();
        assertEquals(700, attributes.height);
        // Only the vertical bits of gravity are compared, so any horizontal gravity set alongside
        // does not matter.
        assertEquals(Gravity.BOTTOM, attributes.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals("支付", ((TextView) fixed.findViewById(R.id.tvTopTextTitle)).getText().toString());

        WebViewNetworkActivity share = open(new Intent().putExtra("percentage", 0.5));
        Point size = new Point();
        share.getWindowManager().getDefaultDisplay().getSize(size);
        // A percentage of 0.5 yields half the display height with integer division, e.g. 960 for a
        // display 1920 pixels high.
        assertEquals(size.y / 2, share.getWindow().getAttributes().height);
    }

    @Test
    public void aNetworkDropToastsOnceAndClosesThePage() throws InterruptedException {
        WebViewNetworkActivity page = open(new Intent().putExtra("height", 700));
        ConnectivityManager cm = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network and sending the connectivity broadcast leads to exactly one
        // toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        // Waits by sleeping instead of idling the looper; 50 rounds of 100 ms, about 5 s, leave
        // room for the timer's delay.
        for (int i = 0; i < 50 && !page.isFinishing(); i++) {
            Thread.sleep(100); // the close timer runs 3 s after the drop
        }
        assertTrue(page.isFinishing());
    }

    /** A host without a wait dialog: the fragment's page runs without one. */
    public static class PlainHost extends YTFragmentActivity {
        @Override protected void initView() {}
        @Override protected int getContentLayout() { return R.layout.zjrcu_webview_contain_network; }
        @Override protected void initData() {
            // The fragment gets the intent's extras as its arguments, so the address and close
            // flag reach it as passed.
            WebViewNetworkFragment fragment = new WebViewNetworkFragment();
            fragment.setArguments(getIntent().getExtras());
            changeFragment(fragment, false, false);
        }
    }

    @Test
    public void aHostWithoutAWaitDialogClosesThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlainHost.class)
                .putExtra(WebViewNetworkActivity.NAME_URL, "http://127.0.0.1:18090/pay.html").putExtra("flag", "close");
        // The whole lifecycle is run through to destroy, so the page must close down with no wait
        // dialog to dismiss.
        ActivityController<PlainHost> host = Robolectric.buildActivity(PlainHost.class, intent).setup();
        host.pause().stop().destroy();
        assertTrue(host.get().isDestroyed());
    }
}
