/*
 * Checks the SSO manager's interception rules and its login outcomes against the local GovServer.
 * setUp waits until the server-supplied rules make the sample address interceptable, so each test
 * starts with the rules loaded. The ssoLogin helper turns either callback into one string: the
 * redirect address on success, or the failure code as text. It then polls the looper for that
 * string.
 */
package com.alibaba.jupiter.extension.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.gov.android.launch.GovLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import govserver.GovServer;

@RunWith(RobolectricTestRunner.class)
public class SSOServiceManagerTest {
    private static final String URL = "https://mapi.zjzwfw.gov.cn/web/a";
    private final SSOServiceManager sso = SSOServiceManager.getInstance();

    @Before
    public void setUp() throws InterruptedException {
        GovServer.start();
        GovLauncher.init(RuntimeEnvironment.getApplication());
        // the rules come from the server
        for (int i = 0; i < 500 && !sso.shouldIntercept(URL); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private String ssoLogin(String url, String token) throws InterruptedException {
        List<String> out = new ArrayList<>();
        sso.ssoLogin(url, token, new ISSOCallback() {
            @Override
            public void onSuccess(String redirectUrl) {
                out.add(redirectUrl);
            }

            @Override
            public void onFail(int code, String msg) {
                out.add(String.valueOf(code));
            }
        });
        for (int i = 0; i < 500 && out.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return out.get(0);
    }

    @Test
    public void rulesDecideWhichUrlsNeedTheSsoLogin() {
        assertTrue(sso.shouldIntercept(URL));
        // An address that already carries ssoSessionId is not intercepted, nor is one on another
        // host.
        assertFalse(sso.shouldIntercept(URL + "?ssoSessionId=1"));
        assertFalse(sso.shouldIntercept("https://other.example/a"));
    }

    @Test
    public void ssoLoginFailsWithoutOrWithAStaleToken() throws Exception {
        // A null token fails with 1001 and an unrecognised one with 1003, while for a host outside
        // the rules the call succeeds and hands back the address unchanged.
        assertEquals("1001", ssoLogin(URL, null));
        assertEquals("1003", ssoLogin(URL, "stale"));
        assertEquals("https://other.example/a", ssoLogin("https://other.example/a", "stale"));
    }
}
