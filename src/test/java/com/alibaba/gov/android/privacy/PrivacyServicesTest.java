/*
 * Tests the permission and privacy services under Robolectric. Permission requests and settings
 * pages are started from the Application, which launches a PermissionActivity as a new task; each
 * test builds that activity from the started intent, answers it by hand and checks what the
 * listeners append to the shared events list. The privacy tip test shows the tip dialog on a
 * FragmentActivity, follows its single link through the router, and checks disagree, agree and
 * what is left after recreation.
 */
package com.alibaba.gov.android.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.gov.android.api.privacy.IPermissionCallback;
import com.alibaba.gov.android.api.privacy.IPermissionOpenListener;
import com.alibaba.gov.android.api.privacy.IPermissionService;
import com.alibaba.gov.android.api.privacy.IPrivacyCallback;
import com.alibaba.gov.android.api.privacy.IPrivacyService;
import com.alibaba.gov.android.external.library.privacy.R;
import com.alibaba.gov.android.privacy.service.permission.PermissionActivity;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.valmeza.wl.WlSdkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyServicesTest {

    /**
     * Both location permissions are requested together; index 1, the fine one, is the name
     * reported on rejection in the first test.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private final List<String> events = new ArrayList<>();
    private Application app;
    private IPermissionService permissionService;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Initialised through WlSdkHelper before the permission service is looked up.
        WlSdkHelper.init(app);
        permissionService = ServiceManager.getInstance().getService(IPermissionService.class.getName());
    }

    /**
     * Each outcome is recorded; rejection and rationale carry the permission name.
     */
    private IPermissionCallback callback() {
        return new IPermissionCallback() {
            @Override
            public void onPermissionGranted() {
                events.add("granted");
            }

            @Override
            public void onPermissionReject(String permission) {
                events.add("reject " + permission);
            }

            @Override
            public void shouldShowRational(String permission) {
                events.add("rational " + permission);
            }
        };
    }

    /** Starts the request from the Application and answers the activity's dialog. */
    private void requestAndAnswer(int[] results, String[] answered) {
        // Given the Application rather than an activity, the service has to start its activity
        // with NEW_TASK, checked below.
        permissionService.requestPermissions(app, LOCATION, callback());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        // The activity asked the platform for the permissions; the second requested entry must be
        // the fine location one.
        assertEquals(LOCATION[1], shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);
        // Only granted answers are applied to the shadow app, so the permission state matches the
        // answers; an empty answer array grants nothing.
        for (int i = 0; i < answered.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).grantPermissions(answered[i]);
            }
        }
        // The result is delivered with the activity's own request code; the activity must finish
        // whatever the answer.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, answered, results);
        assertTrue(activity.isFinishing());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the platform's own permission dialog
        }
    }

    @Test
    public void permissionRequestReportsGrantedRejectedOrNothingWhenInterrupted() {
        // Grant plus denial reports a reject for the fine permission; an empty answer, as when a
        // request is interrupted, reports nothing; a full grant reports granted.
        requestAndAnswer(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}, LOCATION);
        requestAndAnswer(new int[0], new String[0]);
        requestAndAnswer(new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}, LOCATION);
        assertEquals(List.of("reject " + LOCATION[1], "granted"), events);

        // now held: reported at once, no activity
        permissionService.requestPermissions(app, LOCATION, callback());
        // A third event with no activity started means the held permissions were reported as
        // granted straight away.
        assertEquals(3, events.size());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void settingPagesOpenAsIntentsAndReportTheReturn() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers start off, so location counts as disabled and the service opens the
        // settings page.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        IPermissionOpenListener openListener = new IPermissionOpenListener() {
            @Override
            public void onPermissionOpened() {
                events.add("opened");
            }

            @Override
            public void onPermissionReject() {
                events.add("still off");
            }
        };
        permissionService.openPermissionBySettingPage(app, Settings.ACTION_LOCATION_SOURCE_SETTINGS, openListener);
        // Building the activity from the app's started intent makes it launch the settings page
        // for result.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // GPS is turned on before the result is delivered, so the return is reported as opened.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        // already on: reported to the open listener at once
        permissionService.openPermissionBySettingPage(app, Settings.ACTION_LOCATION_SOURCE_SETTINGS, openListener);

        // The overlay permission name leads to the overlay-permission settings action; no result
        // is delivered for it, so it adds no event.
        permissionService.openPermissionBySettingPage(app, Manifest.permission.SYSTEM_ALERT_WINDOW, openListener);
        activity = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // A cancelled return still runs the details callback.
        permissionService.openSettingDetailPage(app, () -> events.add("details closed"));
        activity = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // The details page targets this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        shadowOf(activity).receiveResult(details, Activity.RESULT_CANCELED, null);
        // The two opened events come from the settings return and the already-on call.
        assertEquals(List.of("opened", "opened", "details closed"), events);
    }

    @Test
    public void privacyTipShowsTextReportsButtonsAndRoutesItsLink() throws InterruptedException {
        // The controller is kept so the activity can be recreated at the end.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        IPrivacyService privacyService = ServiceManager.getInstance().getService(IPrivacyService.class.getName());
        IPrivacyCallback callback = new IPrivacyCallback() {
            @Override
            public void onAgree() {
                events.add("agree");
            }

            @Override
            public void onDisagree() {
                events.add("disagree");
            }
        };
        privacyService.showPrivacyTip(activity, callback);
        // Running pending transactions adds the dialog fragment and creates its dialog before it
        // is read.
        activity.getSupportFragmentManager().executePendingTransactions();
        android.app.Dialog dialog = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getDialog();
        assertNotNull(dialog);
        TextView content = dialog.findViewById(R.id.gov_privacy_tv_dialog_content);
        String text = content.getText().toString();
        // The tip text must include the app name from resources and the policy title; the text
        // itself is the failure message.
        assertTrue(text, text.contains(app.getString(com.zhiHuiAnJi.R.string.app_name) + "一直以来的信任") && text.contains("《隐私政策》"));
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // Exactly one clickable span: the policy link.
        assertEquals(1, links.length);
        links[0].onClick(content);
        // the router hands the web link to the H5 container's page
        Intent page = null;
        // The started page may appear on the application or the activity and may need several
        // looper rounds, so both are polled up to 500 times, 10 ms apart.
        for (int i = 0; i < 500 && page == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            page = shadowOf(app).getNextStartedActivity();
            if (page == null) {
                page = shadowOf(activity).getNextStartedActivity();
            }
            if (page == null) {
                Thread.sleep(10);
            }
        }
        // The link reaches the page as the string extra "url".
        assertEquals("http://127.0.0.1:18080/privacy.html", page.getStringExtra("url"));

        // Quit reports disagree but leaves the dialog open; only agree closes it.
        dialog.findViewById(R.id.gov_privacy_tv_dialog_quit).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.gov_privacy_tv_dialog_agree).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("disagree", "agree"), events);

        // a rotation recreates the dialog without its callback: it closes, the owner shows it anew
        privacyService.showPrivacyTip(activity, callback);
        activity.getSupportFragmentManager().executePendingTransactions();
        activity = controller.recreate().get();
        // The new activity's fragment manager is flushed again before its fragment list is
        // checked.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(List.of(), activity.getSupportFragmentManager().getFragments());
    }
}
