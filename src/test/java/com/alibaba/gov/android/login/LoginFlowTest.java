/*
 * Drives the login module end to end under Robolectric. Each test first logs a user in through the
 * login page, then checks one of logout broadcasts, ID binding after face recognition, account
 * verification or module config. setUp registers a receiver that records every login broadcast
 * action, prefix stripped, into the shared events list, and login callbacks append to the same
 * list, so tests poll that list with waitFor. Pages the service starts are caught from the shadow
 * application and built by openStarted. Rows of those template-driven pages are found by label
 * through row, which lays out the fragment's RecyclerView so its children exist.
 */
package com.alibaba.gov.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.account.IUserManagerService;
import com.alibaba.gov.android.api.account.UserInfo;
import com.alibaba.gov.android.api.login.IAuthForLevelCallback;
import com.alibaba.gov.android.api.login.ILoginCallback;
import com.alibaba.gov.android.api.login.ILoginService;
import com.alibaba.gov.android.api.login.IVerifyAPI;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.gov.android.login.page.bindid.BindIdActivity;
import com.alibaba.gov.android.login.page.login.LoginActivity;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.tesseract.page.activity.BaseTesseractFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import govserver.GovServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Fixed ID number typed into the bind page in both face-recognition tests.
     */
    private static final String ID = "11010519491231002X";
    /**
     * Ordered log of broadcast actions and login callback outcomes; JUnit builds a fresh test
     * instance per test, so each test starts with it empty.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;
    private ILoginService loginService;

    @Before
    public void setUp() {
        // Started first, ahead of the launcher init and every service lookup below.
        GovServer.start();
        app = RuntimeEnvironment.getApplication();
        GovLauncher.init(app);
        // the app's screen the flows start from
        Robolectric.buildActivity(Activity.class).setup();
        // Services are looked up by the interface's class name, the key the service bus is queried
        // with throughout these tests.
        loginService = ServiceManager.getInstance().getService(ILoginService.class.getName());
        loginService.registerLoginReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Actions arrive with the shared prefix; stripping it lets tests wait on short
                // names such as "login.broadcast".
                events.add(intent.getAction().replace("com.alibaba.gov.sdk.", ""));
            }
        });
    }

    /**
     * Polls up to 500 times, 10 ms apart, about 5 seconds in all, idling the main looper each
     * round so posted callbacks and broadcasts run; the final assert fails the test if the
     * condition never held.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the page that the router started, as Android would. */
    private <T extends Activity> T openStarted(Class<T> page) {
        // The flows start pages from the Application, so the intent is read off the shadow
        // application; resolving it through the package manager checks the manifest maps it to the
        // expected class.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(page.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // visible attaches the window after setup, so clicks and layout on the page behave as on
        // screen.
        return Robolectric.buildActivity(page, intent).setup().visible().get();
    }

    /** Types into the input of the template row whose label starts with title. */
    private void type(Activity activity, String title, String text) {
        ((android.widget.EditText) ((android.view.ViewGroup) row(activity, title)).getChildAt(2)).setText(text);
    }

    /** Taps the template row whose text starts with title. */
    private void tap(Activity activity, String title) {
        row(activity, title).performClick();
    }

    private View row(Activity activity, String title) {
        // Idling first lets pending fragment transactions and template rendering on the main
        // looper finish before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the page hosts the template fragment at index 0 of its fragment list.
        BaseTesseractFragment fragment = (BaseTesseractFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().getFragments().get(0);
        RecyclerView list = fragment.mTesseractInstance.getRecyclerView();
        // The list is measured and laid out by hand at 480 by 1600; only rows that fit in that
        // height get child views, so a row placed further down would not be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Child 1 of each row is its label and child 2, used by type, its input; the first row
            // whose label starts with title wins, so a short title can match an earlier row.
            if (((TextView) ((android.view.ViewGroup) row).getChildAt(1)).getText().toString().startsWith(title)) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    /**
     * Read anew on each call, so it reflects logout and auth level changes.
     */
    private UserInfo user() {
        return ((IUserManagerService) ServiceManager.getInstance().getService(IUserManagerService.class.getName())).getUserInfo();
    }

    /**
     * Starts login, fills account and password, submits, then asserts a loading dialog shows while
     * the request runs and is gone, with the page finishing, once success for this account
     * arrives.
     */
    private void logIn(String account) throws InterruptedException {
        loginService.login(app, new ILoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // The user name is recorded so waitFor can match the account that was typed.
                events.add("success " + userInfo.getUserName());
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                events.add("error " + errorMsg);
            }
        });
        LoginActivity page = openStarted(LoginActivity.class);
        type(page, "账号", account);
        type(page, "密码", "secret1");
        tap(page, "登录");
        // Taken right after the tap, since the same dialog is checked again once login completes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        waitFor(() -> events.contains("success " + account));
        assertFalse(loading.isShowing());
        assertTrue(page.isFinishing());
    }

    @Test
    public void loginAndLogoutChangeTheStateAndBroadcast() throws Exception {
        // isLogin is asserted straight after each call, while the broadcasts are polled for
        // because they are delivered through the looper.
        logIn("zhangsan");
        assertTrue(loginService.isLogin());
        waitFor(() -> events.contains("login.broadcast"));

        loginService.logout();
        assertFalse(loginService.isLogin());
        // The user object is still returned after logout, with its token cleared.
        assertNull(user().getToken());
        waitFor(() -> events.contains("logout.broadcast"));
    }

    @Test
    public void authForLevelBindsTheIdAfterFaceRecognition() throws Exception {
        logIn("lisi");
        // The front camera is declared before the flow starts; the no-camera test leaves it
        // undeclared.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
        List<Object> results = new ArrayList<>();
        loginService.authForLevel(app, new IAuthForLevelCallback() {
            @Override
            public void onSuccess(boolean success) {
                results.add(success);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                results.add(errorMsg);
            }
        });
        BindIdActivity page = openStarted(BindIdActivity.class);

        // an empty name is refused before any server call
        type(page, "身份证号", ID);
        tap(page, "提交认证");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的名字", ShadowToast.getTextOfLatestToast());

        // With a name given, the callback gets true once, the page finishes, and the stored auth
        // level later becomes "3"; the level is awaited on its own since it may change after the
        // callback.
        type(page, "姓名", "王小明");
        tap(page, "提交认证");
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(true), results);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        waitFor(() -> "3".equals(user().getAuthLevel()));
    }

    @Test
    public void faceRecognitionWithoutACameraFailsAndNothingIsBound() throws Exception {
        logIn("wangwu");
        // A null callback is passed; the flow still opens the bind page.
        loginService.authForLevel(app, null);
        BindIdActivity page = openStarted(BindIdActivity.class);
        type(page, "身份证号", ID);
        type(page, "姓名", "王小明");
        tap(page, "提交认证");
        // The expected toast includes literal quote marks; String.valueOf turns a missing toast
        // into "null" so the comparison never throws while waiting.
        waitFor(() -> "\"无法使用前置摄像头\"".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(page.isFinishing());
        // The level stays "1", what a fresh login holds in these tests, showing nothing was bound.
        assertEquals("1", user().getAuthLevel());
    }

    @Test
    public void verifyByAccountAnswersTheServersVerdict() throws Exception {
        logIn("zhaoliu");
        List<String> answers = new ArrayList<>();
        IVerifyAPI.IVerifyAPICallback callback = new IVerifyAPI.IVerifyAPICallback() {
            @Override
            public void onSuccess(JSONObject result) {
                answers.add(result.getBooleanValue("success") + " " + result.getString("errorMsg"));
            }

            @Override
            public void onFail(String errorCode, String errorMsg, Object extra) {
                answers.add("fail " + errorMsg);
            }
        };
        // Two instances check the right and a wrong password for the same account; replies may
        // arrive in either order, so the answers are checked with contains.
        new DefaultVerifyAPI().verifyByAccount("zhaoliu", "secret1", callback);
        new DefaultVerifyAPI().verifyByAccount("zhaoliu", "wrong", callback);
        waitFor(() -> answers.size() == 2);
        // A correct password yields success true with no error message, so getString gives null
        // and the text reads "true null".
        assertTrue(answers.contains("true null"));
        assertTrue(answers.contains("false 账号或密码错误"));
    }

    @Test
    public void optionConfigReadsTheModuleConfig() {
        // A key present in the module config returns its value; a key it lacks returns null.
        assertEquals("epgov://login/account", loginService.getOptionConfig("defaultPage"));
        assertNull(loginService.getOptionConfig("authLevel"));
    }
}
