/*
 * Checks how the router handles URIs: app pages opened by their epgov path with query values as
 * string extras, pre-interceptors for scheme-less and opaque URIs, and the login and level
 * interceptors. setUp starts the server, initialises the launcher, builds a plain host activity
 * and clears any stored user, so each test begins logged out. logInAs injects users straight into
 * the user manager, and next reads started intents off the host activity.
 */
package com.alibaba.gov.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.alibaba.gov.android.api.account.IUserManagerService;
import com.alibaba.gov.android.api.account.UserInfo;
import com.alibaba.gov.android.api.router.IRouterService;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.gov.android.login.WrapperLoginCallback;
import com.alibaba.gov.android.router.interceptor.dialog.AuthorityAlterDialog;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import govserver.GovServer;

@RunWith(RobolectricTestRunner.class)
public class GovRouterTest {
    private Activity activity;
    private IRouterService router;
    private IUserManagerService users;

    @Before
    public void setUp() {
        GovServer.start();
        GovLauncher.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        router = ServiceManager.getInstance().getService(IRouterService.class.getName());
        users = ServiceManager.getInstance().getService(IUserManagerService.class.getName());
        // Clearing the user makes each test start logged out, which the login and level tests rely
        // on.
        users.clearUserInfo();
    }

    /**
     * A non-null token makes the injected user count as logged in, with the given auth level and
     * user type.
     */
    private void logInAs(String authLevel, int userType) {
        UserInfo user = new UserInfo();
        user.setToken("t-" + authLevel);
        user.setAuthLevel(authLevel);
        user.setUserType(userType);
        users.injectUserInfo(user);
    }

    private Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void anAppPageOpensWithTheQueryAsStringExtras() {
        Bundle bundle = new Bundle();
        bundle.putString("from", "test");
        // Both the query value and the bundle entry become string extras, and request code 7 is
        // passed through to startActivityForResult.
        router.goToUriWithResult(activity, "epgov://login/bind_id?skipVisible=false", 7, bundle);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals("false", started.intent.getStringExtra("skipVisible"));
        assertEquals("test", started.intent.getStringExtra("from"));
        // Resolving through the package manager checks the path maps to the bind page class.
        assertEquals("com.alibaba.gov.android.login.page.bindid.BindIdActivity",
                activity.getPackageManager().resolveActivity(started.intent, 0).activityInfo.name);
    }

    @Test
    public void preInterceptorsDropUrisWithoutSchemeAndHandOnOpaqueOnes() {
        // A URI without a scheme starts nothing.
        router.goToUri(activity, "login/bind_id");
        assertNull(next());
        // An opaque URI is handed on as an intent carrying it as data.
        router.goToUri(activity, "tel:12345");
        assertEquals(Uri.parse("tel:12345"), next().getData());
        router.goToUri(activity, "");
        assertNull(next());
    }

    @Test
    public void aPageThatNeedsLoginOpensTheLoginPageAndContinuesAfterIt() throws Exception {
        // The login flag sends the user to the login page, path /account, instead of the target.
        router.goToUri(activity, "epgov://login/bind_id?_needLogin_=true");
        assertEquals("/account", next().getData().getPath());

        UserInfo user = new UserInfo();
        user.setToken("t");
        user.setAuthLevel("2");
        // Success on a new WrapperLoginCallback resumes the held navigation, so the pending target
        // is not held by that callback instance.
        new WrapperLoginCallback().onSuccess(user);
        assertEquals("/bind_id", next().getData().getPath());
        // Drains whatever the login success posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void levelRulesRefuseTooLowAuthAndLegalPersons() {
        // Logged out, a level rule sends the user to login first.
        router.goToUri(activity, "epgov://login/bind_id?_level_=2");
        assertEquals("/account", next().getData().getPath());
        // a user service that keeps no user while logged out
        ServiceManager.getInstance().registerService(IUserManagerService.class.getName(), java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{IUserManagerService.class}, (proxy, method, args) -> null));
        router.goToUri(activity, "epgov://login/bind_id?_level_=2");
        assertEquals("/account", next().getData().getPath());
        // The real service is restored so the injected users below are seen.
        ServiceManager.getInstance().registerService(IUserManagerService.class.getName(), users);

        // Level 2 with _level_=4 shows the authority dialog and starts nothing, while _level_=3
        // opens the page.
        logInAs("2", 1);
        router.goToUri(activity, "epgov://login/bind_id?_level_=4");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthorityAlterDialog);
        assertNull(next());

        router.goToUri(activity, "epgov://login/bind_id?_level_=3");
        assertEquals("/bind_id", next().getData().getPath());

        // User type 2 is refused even at level 4 against a required 2; the toast is posted, so the
        // looper is idled before reading it.
        logInAs("4", 2);
        router.goToUri(activity, "epgov://login/bind_id?_level_=2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("此应用不支持法人用户", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void fileLinksGoToTheViewerAndAuthForLevelToTheBindIdPage() {
        // A resolve info for ACTION_VIEW on the file URL gives the platform a viewer to hand the
        // link to.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://files.example/a.pdf"));
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "viewer";
        viewer.activityInfo.name = "viewer.PdfActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, viewer);
        router.goToUri(activity, "https://files.example/a.pdf");
        Intent started = next();
        assertEquals("https://files.example/a.pdf", started.getDataString());
        // No package is set, leaving the choice of viewer to the platform.
        assertNull(started.getPackage());

        router.goToUri(activity, "epgov://authForLevel");
        // The authForLevel route opens the bind page with skipVisible "false".
        assertEquals("false", next().getStringExtra("skipVisible"));
    }
}
