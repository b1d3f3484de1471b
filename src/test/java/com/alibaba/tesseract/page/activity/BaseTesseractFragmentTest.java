/*
 * Drives BaseTesseractFragment inside a plain FragmentActivity against the local GovServer. open
 * points the fragment at a path under the configured baseHost and commits it. The tests then watch
 * the RecyclerView adapter's count as pages of components arrive. Paging and reloading are
 * triggered by real touch drags over the refresh layout, and EventBus posts exercise page refresh
 * and in-place data changes. Responses arrive through the main looper, so waitFor alternates
 * sleeping and idling it until a condition holds or about 5 s pass.
 */
package com.alibaba.tesseract.page.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.tesseract.page.PageCache;
import com.alibaba.tesseract.page.events.ModifyDataEvent;
import com.alibaba.tesseract.page.events.RefreshPageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import govserver.GovServer;

@RunWith(RobolectricTestRunner.class)
public class BaseTesseractFragmentTest {
    private FragmentActivity activity;
    /**
     * Created in open only if a test has not already built one, so a test can configure the
     * fragment before opening it, as the event-subscriber test does.
     */
    private BaseTesseractFragment fragment;

    @Before
    public void setUp() {
        GovServer.start();
        GovLauncher.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private void open(String path, boolean cache) {
        if (fragment == null) {
            fragment = new BaseTesseractFragment();
        }
        // The path is appended to the baseHost config value, so the request follows whatever host
        // the launcher configuration sets.
        fragment.setRequestUrl(AppConfig.getString("baseHost") + path);
        if (cache) {
            // Caching is turned on only when asked, and before the fragment is attached.
            fragment.enableCache();
        }
        // commitNow attaches the fragment synchronously, so its views exist when open returns.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
    }

    /**
     * Asserts at the end so a timeout fails here instead of at a later, less telling assertion.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private RecyclerView list() {
        return fragment.mTesseractInstance.getRecyclerView();
    }

    private int count() {
        return list().getAdapter().getItemCount();
    }

    /** drags a finger vertically over the refresh layout, as the user pulls it */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Three points, start, midpoint and end: with fromY 400 and toY 100 the finger passes 400,
        // 250 and 100, a pull up that loads more, while 100 to 400 pulls down to refresh.
        float[] ys = {fromY, (fromY + toY) / 2, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            // Events are 50 ms apart at x 100 with no meta state, and each is recycled after
            // dispatch because obtain takes it from a shared pool.
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
            fragment.mRefreshLayout.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Idles the looper first so pending layout has run, then takes the second child of the row at
     * position 0 as its text view.
     */
    private TextView firstRowText() {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list().getLayoutManager().findViewByPosition(0);
        return (TextView) ((ViewGroup) row).getChildAt(1);
    }

    @Test
    public void pageListsComponentsPagesOnPullUpAndReloadsOnPullDown() throws Exception {
        List<String> events = new ArrayList<>();
        fragment = new BaseTesseractFragment();
        fragment.setEventSubscriberMap(Collections.singletonMap("openService", e -> events.add(e.getEventParams())));
        open("/portal/athena/page?pageId=home", false);
        // The loading dialog shows as soon as the request starts and is gone once the first four
        // components are listed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> count() == 4);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        TextView row = firstRowText();
        assertEquals("社保查询\n养老、医疗、失业保险缴纳记录", row.getText().toString());
        assertEquals(Color.parseColor("#333333"), row.getCurrentTextColor());
        ((View) row.getParent()).performClick();
        assertEquals(Collections.singletonList("{\"serviceId\":\"service_1\"}"), events);
        assertTrue(fragment.mTesseractInstance.canLoadMore());

        // The first pull up loads a second page, from 4 to 8; after scrolling to the last row
        // another brings the final three, from 8 to 11, after which canLoadMore is false and a
        // direct onLoadMore leaves the count at 11.
        drag(400, 100);
        waitFor(() -> count() == 8);
        list().scrollToPosition(7);
        shadowOf(Looper.getMainLooper()).idle();
        drag(400, 100);
        waitFor(() -> count() == 11);
        assertFalse(fragment.mTesseractInstance.canLoadMore());
        fragment.onLoadMore(fragment.mRefreshLayout);
        assertEquals(11, count());

        // Back at the top, a pull down reloads the first page, so the count drops from 11 to 4;
        // idling one more second lets delayed work posted during the refresh run before the test
        // ends.
        list().scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        drag(100, 400);
        waitFor(() -> count() == 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void pageWithItsHeaderBarHiddenStillPages() throws Exception {
        // Even with the _hiddenBar_ query flag set, onLoadMore still brings the count from 4 to 8.
        open("/portal/athena/page?pageId=home&_hiddenBar_=true", false);
        waitFor(() -> count() == 4);
        fragment.onLoadMore(fragment.mRefreshLayout);
        waitFor(() -> count() == 8);
    }

    @Test
    public void failedRequestShowsTheErrorToast() throws Exception {
        // The none path fails, which shows the error toast and leaves the list empty.
        open("/portal/athena/none?pageId=home", false);
        waitFor(() -> "服务器或网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count());
    }

    @Test
    public void gatewayPageReloadsOnSiteSwitchAndIsCached() throws Exception {
        // The notice page is opened with the _mgop_ flag and caching on; it lists two components
        // and has no further page.
        open("/portal/athena/page?pageId=notice&_mgop_=true", true);
        waitFor(() -> count() == 2);
        assertFalse(fragment.mTesseractInstance.canLoadMore());

        // The refresh event names the page by its Page_Tesseract_ key and carries a new siteId;
        // the test waits until PageCache holds data whose global siteId is that value.
        EventBus.getDefault().post(new RefreshPageEvent("Page_Tesseract_notice", "request_site_change",
                new JSONObject().fluentPut("siteId", "330100")));
        PageCache cache = new PageCache();
        waitFor(() -> {
            JSONObject data = cache.getCacheData(activity, "Page_Tesseract_notice");
            return data != null && "330100".equals(data.getJSONObject("data").getJSONObject("global").getString("siteId"));
        });
    }

    @Test
    public void modifyDataEventChangesTheNamedComponent() throws Exception {
        open("/portal/athena/page?pageId=notice", false);
        waitFor(() -> count() == 2);
        EventBus.getDefault().post(new ModifyDataEvent("Page_Tesseract_notice", "notice_1",
                new JSONObject().fluentPut("desc", "已完成"), true));
        assertEquals("系统维护通知\n已完成", firstRowText().getText().toString());
        // An event for another page key leaves this page's first row unchanged.
        EventBus.getDefault().post(new ModifyDataEvent("Page_Tesseract_other", "notice_1",
                new JSONObject().fluentPut("desc", "x"), true));
        assertEquals("系统维护通知\n已完成", firstRowText().getText().toString());
    }
}
