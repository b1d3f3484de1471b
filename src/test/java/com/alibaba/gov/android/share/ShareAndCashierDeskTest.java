/*
 * Tests the share picker, the share service it leads to, and the cashier desk. Both pickers show a
 * dialog whose container rows are read through rows; tapping a row reports its key to the
 * listener, and cancelling reports null. The share tests either install the share app's package or
 * leave it out, then check that the builder's callback hears success through the answer activity
 * or an error. heard collects every report in order.
 */
package com.alibaba.gov.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.gov.android.api.cashierdesk.ICashierService;
import com.alibaba.gov.android.api.share.IShareCallback;
import com.alibaba.gov.android.api.share.IShareFactoryService;
import com.alibaba.gov.android.api.share.IShareService;
import com.alibaba.gov.android.api.share.ShareBuilder;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.gov.android.share.common.helper.ShareHelper;
import com.alibaba.gov.android.share.service.ding.DDShareCallbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareAndCashierDeskTest {
    private Application app;
    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GovLauncher.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Reads the most recent dialog, so it must be called right after a picker is shown.
     */
    private ViewGroup rows(int containerId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(containerId);
    }

    @Test
    public void sharePickerListsTheConfiguredItemsAndReportsTheTappedOneOrNull() {
        IShareFactoryService factory = ServiceManager.getInstance().getService(IShareFactoryService.class.getName());
        // heard::add receives the tapped row's key, or null on cancel.
        factory.show(activity, heard::add);
        ViewGroup rows = rows(R.id.share_container);
        // One share item is configured, so the picker has one row.
        assertEquals(1, rows.getChildCount());
        assertEquals("钉钉", ((TextView) rows.getChildAt(0)).getText().toString());
        rows.getChildAt(0).performClick();

        factory.show(activity, heard::add);
        // The null report on cancel is posted to the main looper, hence the idle before the check.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("DingTalkShare", null), heard);

        // An unknown share key returns null and shows the not-supported toast.
        assertNull(factory.getShareService("WeiboShare"));
        assertEquals("抱歉，暂不支持该分享方式", ShadowToast.getTextOfLatestToast());
    }

    private IShareService dingTalk() {
        IShareFactoryService factory = ServiceManager.getInstance().getService(IShareFactoryService.class.getName());
        return factory.getShareService("DingTalkShare");
    }

    /**
     * Every share gets the same desc and records success or the error text into heard; a null url
     * makes a plain text share, a URL a web page share.
     */
    private ShareBuilder builder(String title, String url) {
        return new ShareBuilder().setTitle(title).setDesc("desc").setActionUrl(url).setShareCallback(new IShareCallback() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onError(String errorMsg) {
                heard.add("error " + errorMsg);
            }
        });
    }

    /** What DingTalk's answer starts: the alias that DingTalk calls, opened on its target. */
    private DDShareCallbackActivity answer() throws Exception {
        // The share starts an alias under the app's package; its ActivityInfo must name
        // DDShareCallbackActivity as target, which is then built with the same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".ddshare.DDShareActivity", intent.getComponent().getClassName());
        ActivityInfo info = app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        assertEquals(DDShareCallbackActivity.class.getName(), info.targetActivity);
        // Only create runs, so finishing here shows the answer is handled in onCreate.
        return Robolectric.buildActivity(DDShareCallbackActivity.class, intent).create().get();
    }

    @Test
    public void aTextAndAWebPageReachDingTalkAndComeBackAsSuccess() throws Exception {
        PackageInfo dingTalk = new PackageInfo();
        dingTalk.packageName = "com.alibaba.android.rimet";
        // Installing the share app's package is what lets the share go ahead.
        shadowOf(app.getPackageManager()).installPackage(dingTalk);

        // Each share is answered before the next, since answer reads the next started intent.
        dingTalk().share(activity, builder("hello", null));
        assertTrue(answer().isFinishing());
        dingTalk().share(activity, builder("a page", "https://example.org/page"));
        assertTrue(answer().isFinishing());
        assertEquals(java.util.Arrays.asList("success", "success"), heard);
    }

    @Test
    public void withoutDingTalkThisSharesCallbackHearsTheError() {
        // Without the package the share reports the error to the builder's callback and starts
        // nothing.
        dingTalk().share(activity, builder("hello", null));
        assertEquals(java.util.Collections.singletonList("error 请安装钉钉客户端~"), heard);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // an answer with no share in flight closes the callback screen at once
        ShareHelper.shareStarted();
        assertTrue(Robolectric.buildActivity(DDShareCallbackActivity.class).create().get().isFinishing());
    }

    @Test
    public void cashierDeskListsThePaymentsAndReportsTheTappedOneOrNull() {
        ICashierService cashier = ServiceManager.getInstance().getService(ICashierService.class.getName());
        cashier.show(activity, heard::add);
        ViewGroup rows = rows(com.alibaba.gov.android.cashierdesk.R.id.cashier_desk_pay_container);
        // Two payment rows; the second is tapped and reports its key.
        assertEquals(2, rows.getChildCount());
        assertEquals("银联", ((TextView) rows.getChildAt(1)).getText().toString());
        rows.getChildAt(1).performClick();

        cashier.show(activity, heard::add);
        // Cancelling reports null, posted to the main looper, hence the idle.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertEquals(java.util.Arrays.asList("UnionPay", null), heard);

        // no pay service class ships: the desk says the method is not supported
        assertNull(cashier.getPayService("AliPay"));
        assertEquals("抱歉，暂不支持该支付方式", ShadowToast.getTextOfLatestToast());
    }
}
