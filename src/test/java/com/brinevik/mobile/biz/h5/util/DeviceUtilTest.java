package com.brinevik.mobile.biz.h5.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Test
    public void deviceIdIsMadeOnceAndKept() {
        Context context = RuntimeEnvironment.getApplication();
        String id = DeviceUtil.getDeviceUUID(context);
        assertFalse(id.isEmpty());
        assertEquals(id, context.getSharedPreferences("YT_DEVICE.SP", Context.MODE_PRIVATE).getString("YT_DEVICE_SID", ""));
        assertEquals(id, DeviceUtil.getDeviceUUID(context));
    }
}
