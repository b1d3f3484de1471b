/*
 * Checks how MultiSSOTicketInterceptor rewrites a page address with a ticket. A fresh token is
 * first fetched from the account-authorisation call through the registered HTTP service. Then
 * intercept is driven and its single asynchronous result collected. Both helpers poll the main
 * looper up to 500 times at 10 ms, because results arrive through posted callbacks.
 */
package com.alibaba.jupiter.extension.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.jupiter.extension.sso.api.AccountAuthApi;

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
public class MultiSSOTicketInterceptorTest {
    private static final String URL = "https://mapi.zjzwfw.gov.cn/web/mgop/gov-open/zj/2002235710/reserved/index.html";

    @Before
    public void setUp() {
        GovServer.start();
        GovLauncher.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the first address handed to the callback; if none arrives within about 5 s, get(0)
     * throws IndexOutOfBoundsException and the test fails there.
     */
    private static String intercept(String url, String token) throws InterruptedException {
        List<String> out = new ArrayList<>();
        MultiSSOTicketInterceptor.intercept(url, token, out::add);
        for (int i = 0; i < 500 && out.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return out.get(0);
    }

    /** A token from account authorisation, as the server gives it. */
    private static String token() throws InterruptedException {
        List<String> out = new ArrayList<>();
        IZWHttpService http = ServiceManager.getInstance().getService(IZWHttpService.class.getName());
        // The token is the gsid field of the data object in the JSON result body.
        http.execute(new AccountAuthApi("11010519491231002X", "张三", 1, null))
                .subscribe(r -> out.add(JSON.parseObject(r.getResult()).getJSONObject("data").getString("gsid")));
        for (int i = 0; i < 500 && out.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return out.get(0);
    }

    @Test
    public void ticketIsAddedFirstOrReplacedInPlace() throws Exception {
        String token = token();
        // With no ticket present, ticketId is put first in the query, ahead of x=1, and its value
        // starts with the same digits as the path segment followed by a hyphen.
        assertTrue(intercept(URL + "?x=1", token).startsWith(URL + "?ticketId=2002235710-"));
        String replaced = intercept(URL + "?x=1&ticketId=old&y=2", token);
        // An existing ticketId is replaced where it stands, so x=1 stays before it and y=2 after
        // it.
        assertTrue(replaced, replaced.matches(".*\\?x=1&ticketId=2002235710-\\w+&y=2"));
    }

    @Test
    public void refusedTicketOrOtherHostGivesTheUrlUntouched() throws Exception {
        // An unrecognised token and a host outside the rules both give back the address exactly as
        // passed in.
        assertEquals(URL, intercept(URL, "unknown-token"));
        assertEquals("https://example.org/a/b/c/d/e", intercept("https://example.org/a/b/c/d/e", "t"));
    }
}
