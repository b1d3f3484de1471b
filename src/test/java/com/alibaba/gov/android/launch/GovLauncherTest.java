/*
 * Checks what GovLauncher.init sets up for the whole process: the application, the loaded config,
 * the registered services, activity and foreground tracking, the environment switch and the
 * device-info holder. init runs before each test and again inside the first, so it has to tolerate
 * repeated calls.
 */
package com.alibaba.gov.android.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.common.manager.device.DeviceInfo;
import com.alibaba.gov.android.common.manager.device.DeviceInfoManager;
import com.alibaba.gov.android.foundation.ApplicationAgent;
import com.alibaba.gov.android.foundation.env.EnvUtil;
import com.alibaba.gov.android.foundation.manager.ActivityManager;
import com.alibaba.gov.android.foundation.manager.ProcessLifecycleManager;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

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
public class GovLauncherTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GovLauncher.init(app);
    }

    @Test
    public void initInjectsApplicationLoadsConfigAndRegistersServices() {
        GovLauncher.init(app); // a second start is harmless
        assertSame(app, ApplicationAgent.getApplication());
        // The base host points at the loopback address.
        assertTrue(AppConfig.getString("baseHost").startsWith("http://127.0.0.1:"));
        assertTrue(ServiceManager.getInstance().getService(IZWHttpService.class.getName()) instanceof IZWHttpService);
    }

    @Test
    public void configLooksUpGlobalFirstThenModule() {
        AppConfig.setModuleConfig("{\"baseHost\":\"module\",\"faceRecognition\":\"{\\\"freeFaceRecognitionTime\\\":5}\"}");
        // Without a scope the lookup returns the global value, even though the module config now
        // sets baseHost too.
        assertEquals(AppConfig.getString("baseHost"), AppConfig.getString("baseHost", AppConfig.GLOBAL_CONFIG));
        assertEquals("module", AppConfig.getString("baseHost", AppConfig.MODULE_CONFIG));
        // a config kept as a JSON string is handed out as an object
        JSONObject face = AppConfig.getJSONObjectConfig("faceRecognition");
        // The module value is a JSON string; getJSONObjectConfig parses it, and getLong gives 5 as
        // a Long.
        assertEquals(5L, (long) face.getLong("freeFaceRecognitionTime"));
        assertNull(AppConfig.getString("missing"));
        // A missing key gives null without a scope, but the text "null" when the global config is
        // named.
        assertEquals("null", AppConfig.getString("missing", AppConfig.GLOBAL_CONFIG));
    }

    @Test
    public void tracksCurrentActivityAndForegroundBackground() {
        final List<String> events = new ArrayList<>();
        ProcessLifecycleManager.ProcessLifecycle listener = new ProcessLifecycleManager.ProcessLifecycle() {
            @Override
            public void foreground() {
                events.add("foreground");
            }

            @Override
            public void background() {
                events.add("background");
            }
        };
        // The listener list is shared by the whole process, so the listener is removed in finally
        // even when an assertion fails.
        ProcessLifecycleManager.getInstance().getProcessLifecycles().add(listener);
        try {
            ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
            ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
            // The activity set up last is the current one.
            assertSame(second.get(), ActivityManager.getInstance().getCurrentActivity());
            first.pause().stop();
            second.pause().stop();
            // One foreground when the first activity starts and one background only after both
            // have stopped; the second start and the first stop change nothing.
            assertEquals("[foreground, background]", events.toString());
        } finally {
            ProcessLifecycleManager.getInstance().getProcessLifecycles().remove(listener);
        }
    }

    @Test
    public void envSwitchKeepsOneEnvironment() {
        EnvUtil.setEnv(EnvUtil.KEY_PRE);
        EnvUtil.setEnv(EnvUtil.KEY_DAILY);
        EnvUtil.setEnv("unknown");
        // PRE is replaced by DAILY and the unknown key is ignored, so DAILY stays the one
        // environment.
        assertTrue(EnvUtil.isDaily());
        assertTrue(!EnvUtil.isPre() && !EnvUtil.isRelease() && !EnvUtil.isTest());
        // the Maven build writes no BuildConfig
        assertTrue(!EnvUtil.isDebug());
    }

    @Test
    public void deviceInfoIsHeldProcessWide() {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceId("device-1");
        DeviceInfoManager.getInstance().injectDeviceInfo(info);
        // The injected object is held by the singleton and read back from it.
        assertEquals("device-1", DeviceInfoManager.getInstance().getDeviceInfo().getDeviceId());
    }
}
