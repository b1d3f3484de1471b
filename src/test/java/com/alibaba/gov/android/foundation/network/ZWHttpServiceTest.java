/*
 * Tests the HTTP service against the local test server. A route that echoes each request's path
 * and parameters lets one test check how GET queries, form fields and JSON bodies are sent, and
 * another test checks that an unknown path fails.
 */
package com.alibaba.gov.android.foundation.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.api.network.request.ZWRequest;
import com.alibaba.gov.android.api.network.request.body.ZWJSONObjectRequestBody;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import govserver.GovServer;

@RunWith(RobolectricTestRunner.class)
public class ZWHttpServiceTest {

    private IZWHttpService service;

    @Before
    public void setUp() {
        GovServer.start();
        // The echo returns the path and the merged parameters as a JSON object, which reaches the
        // test as a string.
        GovServer.route("/test/echo", (path, params) -> new JSONObject().fluentPut("path", path).fluentPut("params", params));
        GovLauncher.init(RuntimeEnvironment.getApplication());
        service = ServiceManager.getInstance().getService(IZWHttpService.class.getName());
    }

    /** Runs the request and waits for what reaches the main thread: the body or the error. */
    private Object run(ZWRequest request) throws InterruptedException {
        List<Object> out = Collections.synchronizedList(new ArrayList<>());
        service.execute(request).subscribe(r -> out.add(r.getResult()), out::add);
        // Waits up to 500 rounds of 10 ms, idling the main looper after each sleep so that a
        // result posted there reaches the subscriber.
        for (int i = 0; i < 500 && out.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If nothing arrived in time this throws IndexOutOfBoundsException, which is how a timeout
        // shows up.
        return out.get(0);
    }

    @Test
    public void sendsQueryFormAndJsonToBaseHost() throws Exception {
        ZWRequest get = new ZWRequest("/test/echo");
        get.setMethod(ZWRequest.GET);
        get.addParam("a", "1 2");
        // A null-valued parameter is left out of the request rather than sent empty.
        get.addParam("token", null);
        JSONObject echo = JSON.parseObject((String) run(get));
        assertEquals("/test/echo", echo.getString("path"));
        assertEquals("1 2", echo.getJSONObject("params").getString("a"));
        assertFalse(echo.getJSONObject("params").containsKey("token"));

        ZWRequest form = new ZWRequest("/test/echo?q=x");
        form.addParam("name", "张三");
        form.addParam("publicKey", null);
        echo = JSON.parseObject((String) run(form));
        assertEquals("张三", echo.getJSONObject("params").getString("name"));
        assertFalse(echo.getJSONObject("params").containsKey("publicKey"));
        // The query already in the path arrives next to the form fields.
        assertEquals("x", echo.getJSONObject("params").getString("q"));

        ZWRequest json = new ZWRequest("/test/echo");
        json.setBody(new ZWJSONObjectRequestBody("{\"token\":\"t1\"}"));
        echo = JSON.parseObject((String) run(json));
        // The JSON body's fields come back among the echoed parameters.
        assertEquals("t1", echo.getJSONObject("params").getString("token"));
    }

    @Test
    public void unknownEndpointIsAnError() throws Exception {
        Object result = run(new ZWRequest("/test/none"));
        // The message argument shows what arrived when it is not an IOException.
        assertTrue(String.valueOf(result), result instanceof java.io.IOException);
        assertTrue(((Exception) result).getMessage().contains("404"));
    }
}
