/*
 * Checks that the login override provider lets an address outside the SSO rules through and, for
 * an address the rules cover, takes over the load, runs the app login and then has the page load
 * that address. The test starts the local GovServer, initialises the launcher and registers a
 * proxy login service that reports success at once. It waits on the main looper until the server's
 * rules are loaded before asking the provider anything.
 */
package com.alibaba.jupiter.extension.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.gov.android.api.login.ILoginCallback;
import com.alibaba.gov.android.api.login.ILoginService;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.jupiter.extension.sso.SSOServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import govserver.GovServer;

@RunWith(RobolectricTestRunner.class)
public class DefaultLoginOverrideUrlProviderTest {
    private static final String URL = "https://mapi.zjzwfw.gov.cn/web/a";

    @After
    public void tearDown() {
        // Runs after each test so the proxy login service does not stay registered in the shared
        // ServiceManager instance.
        ServiceManager.getInstance().unRegisterService(ILoginService.class.getName());
    }

    @Test
    public void notLoggedInRunsTheAppLoginThenThePageLoadsTheUrl() throws Exception {
        GovServer.start();
        GovLauncher.init(RuntimeEnvironment.getApplication());
        // the user logs in at once
        ServiceManager.getInstance().registerService(ILoginService.class.getName(), Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ILoginService.class}, (proxy, method, args) -> {
                    // Only the login call answers: its callback is taken as the last argument and
                    // told of success with null data, and every call returns null.
                    if (method.getName().equals("login")) {
                        ((ILoginCallback) args[args.length - 1]).onSuccess(null);
                    }
                    return null;
                }));
        List<String> loaded = new ArrayList<>();
        Page page = new Page() {
            @Override
            public void loadUrl(String url) {
                loaded.add(url);
            }

            @Override
            public void exit() {
            }
        };
        // Up to 500 rounds of 10 ms, about 5 s in all; each round drains the main looper so posted
        // rule responses are delivered, otherwise shouldIntercept could still be false and the
        // assertTrue below would fail.
        for (int i = 0; i < 500 && !SSOServiceManager.getInstance().shouldIntercept(URL); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        DefaultLoginOverrideUrlProvider provider = new DefaultLoginOverrideUrlProvider();
        assertFalse(provider.shouldOverrideUrlLoading("https://other.example/", page));
        assertTrue(provider.shouldOverrideUrlLoading(URL, page));
        // The load comes after the asynchronous login, so the list is polled the same way before
        // its first entry is read.
        for (int i = 0; i < 500 && loaded.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals(URL, loaded.get(0));
    }
}
