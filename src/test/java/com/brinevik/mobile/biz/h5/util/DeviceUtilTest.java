/*
 * Checks under Robolectric that DeviceUtil hands out a non-empty device id, mirrors it into a
 * private shared-preferences entry and returns the same id on a second call. The second test
 * clears the cached static id through reflection. It then puts a plain file where the id's folder
 * under saveFilePath would go, so the id file cannot be written, and the id must still come back
 * and reach the preferences.
 */
package com.brinevik.mobile.biz.h5.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import java.io.File;
import java.lang.reflect.Field;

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
        // The second call must return the identical string, so the id is made once and then kept.
        assertEquals(id, DeviceUtil.getDeviceUUID(context));
    }

    @Test
    public void deviceIdIsKeptWhenTheStorageFolderCannotBeWritten() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Write permission is granted so the test reaches the folder write itself rather than
        // stopping at a missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Field cached = DeviceUtil.class.getDeclaredField("deviceId");
        Field folder = DeviceUtil.class.getDeclaredField("saveFilePath");
        cached.setAccessible(true);
        folder.setAccessible(true);
        // An empty cache makes getDeviceUUID produce the id again instead of returning one
        // remembered from the earlier test.
        cached.set(null, "");
        File appFolder = new File((String) folder.get(null), context.getPackageName());
        appFolder.delete();
        appFolder.getParentFile().mkdirs();
        assertTrue(appFolder.createNewFile()); // a file where the id's folder goes: the id file cannot be written
        String id = DeviceUtil.getDeviceUUID(context);
        assertFalse(id.isEmpty());
        assertEquals(id, context.getSharedPreferences("YT_DEVICE.SP", Context.MODE_PRIVATE).getString("YT_DEVICE_SID", ""));
        // Clears the cached id again so later tests in the same sandbox do not inherit this one.
        cached.set(null, "");
    }
}
