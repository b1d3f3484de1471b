/*
 * Drives the module WlSdkUniWrapper under Robolectric. The tests check that startUrl opens the
 * container page, RVPageActivity, and that the page then loads one of two URLs: a URL with a
 * ticket and an SSO session, or the URL unchanged when authorisation is cancelled or the SSO login
 * fails. Each test starts from setUp's module, whose instance wraps a freshly built activity, and
 * from a logged-out shared SSO manager with no account provider. Screens are started from other
 * threads and posted to the main looper, so the helpers poll. next idles the looper until an
 * activity has been started and builds it. loadedUrl polls until the page's WebView has loaded
 * something.
 */
package com.valmeza.wl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.alibaba.ariver.integration.RVPageActivity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.jupiter.extension.sso.IAuthCallback;
import com.alibaba.jupiter.extension.sso.ISSOCallback;
import com.alibaba.jupiter.extension.sso.ISSOService;
import com.alibaba.jupiter.extension.sso.SSOServiceManager;
import com.alibaba.jupiter.extension.sso.auth.AuthConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;

import govserver.GovServer;
import io.dcloud.feature.uniapp.UniSDKInstance;

@RunWith(RobolectricTestRunner.class)
public class WlSdkUniWrapperTest {
    /**
     * Shared page address; the cookie check and both unchanged-load checks compare against it
     * exactly.
     */
    private static final String URL = "https://mapi.zjzwfw.gov.cn/web/mgop/gov-open/zj/2002235710/reserved/index.html?x=1";
    private WlSdkUniWrapper module;

    @Before
    public void setUp() {
        GovServer.start();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        module = new WlSdkUniWrapper();
        // The module's instance is set directly, as the uni-app host would set it, so it wraps the
        // built activity before wlSdkInit runs.
        module.mUniSDKInstance = new UniSDKInstance(host);
        module.wlSdkInit();
        // SSOServiceManager is a singleton shared by all tests, so a login or account provider
        // left by an earlier test is cleared here.
        SSOServiceManager.getInstance().logout();
        SSOServiceManager.getInstance().registerAccountProvider(null);
    }

    /** Opens the next activity that the work on other threads starts. */
    private static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        // Allows up to 500 rounds of idling plus a 10 ms sleep, about five seconds, before
        // failing. Only the first started intent is taken, and it must be for the asked class, so
        // callers must ask for screens in the order they start.
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                assertEquals(type.getName(), intent.getComponent().getClassName());
                return Robolectric.buildActivity(type, intent).setup().get();
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    private static WebView webView(Activity page) {
        // RVPageActivity sets its WebView as the whole content view, so the WebView is the first
        // child of android.R.id.content.
        return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String loadedUrl(Activity page) throws InterruptedException {
        WebView view = webView(page);
        // RVPageActivity.loadUrl posts the load with runOnUiThread, so a load asked for from
        // another thread shows only after the main looper is idled. Returns null if nothing loaded
        // within the rounds.
        for (int i = 0; i < 500 && shadowOf(view).getLastLoadedUrl() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return shadowOf(view).getLastLoadedUrl();
    }

    @Test
    public void startUrlAuthorisesTicketsAndLogsTheUrlIn() throws Exception {
        // The user agent part has a leading space, and the page's final user agent must end with
        // exactly this text.
        module.setUA(JSON.parseObject("{\"UA\":\" wl/1.0\"}"));
        module.registerAccountProvider(JSON.parseObject("{\"name\":\"张三\",\"identityNum\":\"11010519491231002X\"}"));
        module.startUrl(JSON.parseObject("{\"url\":\"" + URL + "\",\"bundle\":{\"from\":\"uni\"}}"));

        // account authorisation, then the ticket, then the container; its page needs the SSO login
        AuthConfirmActivity auth = next(AuthConfirmActivity.class);
        // The authorisation screen is expected to finish by itself, with no input from the test,
        // before the container starts.
        for (int i = 0; i < 500 && !auth.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(auth.isFinishing());
        RVPageActivity page = next(RVPageActivity.class);
        assertTrue(page.getIntent().getStringExtra("url").contains("ticketId=2002235710-"));
        assertEquals("uni", page.getIntent().getStringExtra("from"));
        // A second authorisation screen follows the page, for its SSO login; the page's load is
        // checked only after it.
        next(AuthConfirmActivity.class);
        String url = loadedUrl(page);
        // The loaded URL must carry both the ticket and an ssoSessionId, so the page loaded the
        // rewritten address and not the plain one from its intent.
        assertTrue(url, url.contains("ticketId=2002235710-") && url.contains("&ssoSessionId="));
        assertTrue(webView(page).getSettings().getUserAgentString().endsWith(" wl/1.0"));
        assertTrue(CookieManager.getInstance().getCookie(URL).contains("C_zj_gsid="));
    }

    @Test
    public void containerLoadsTheUrlAsItIsWhenAuthorisationIsCancelledOrTheSsoLoginFails() throws Exception {
        // Polls the shared SSO manager until it reports that URL is intercepted, as the cancel
        // step below relies on the page starting an authorisation screen for it.
        for (int i = 0; i < 500 && !SSOServiceManager.getInstance().shouldIntercept(URL); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        module.startUrl(JSON.parseObject("{\"url\":\"" + URL + "\"}"));
        RVPageActivity page = next(RVPageActivity.class);
        // Backing out of the authorisation screen cancels it; the page must then load the URL
        // exactly as given.
        next(AuthConfirmActivity.class).onBackPressed();
        assertEquals(URL, loadedUrl(page));

        // authorised, then the SSO login fails
        ServiceManager.getInstance().registerService(ISSOService.class.getName(), Proxy.newProxyInstance(
                ISSOService.class.getClassLoader(), new Class<?>[]{ISSOService.class}, (proxy, method, args) -> {
                    // A fake ISSOService. accountAuth succeeds at once with a gsid through its
                    // last argument, and ssoLogin fails through its third. shouldIntercept answers
                    // true, while any other boolean method answers false.
                    if (method.getName().equals("accountAuth")) {
                        ((IAuthCallback) args[args.length - 1]).onSuccess(new JSONObject().fluentPut("gsid", "g"));
                    } else if (method.getName().equals("ssoLogin")) {
                        ((ISSOCallback) args[2]).onFail(1101, "网络错误！");
                    }
                    return method.getName().equals("shouldIntercept");
                }));
        // With the fake registered, the next screen started must be the page, and after the failed
        // SSO login it loads URL unchanged.
        module.startUrl(JSON.parseObject("{\"url\":\"" + URL + "\"}"));
        assertEquals(URL, loadedUrl(next(RVPageActivity.class)));
    }

    @Test
    public void clearCookiesClearsThemAndLogsOut() {
        // clearCookies must drop both this cookie and the SSO token.
        CookieManager.getInstance().setCookie(URL, "C_zj_gsid=abc");
        SSOServiceManager.getInstance().setToken("abc");
        module.clearCookies();
        assertNull(CookieManager.getInstance().getCookie(URL));
        assertNull(SSOServiceManager.getInstance().getToken());
    }

    @Test
    public void startUrlWithAnEmptyObjectOpensAnEmptyPage() throws Exception {
        // With no url, the container gets no url extra, and RVPageActivity skips the load for an
        // empty one. The WebView therefore exists but has loaded nothing.
        module.startUrl(JSON.parseObject("{}"));
        RVPageActivity page = next(RVPageActivity.class);
        assertNull(page.getIntent().getStringExtra("url"));
        assertNotNull(webView(page));
        assertNull(shadowOf(webView(page)).getLastLoadedUrl());
    }
}
