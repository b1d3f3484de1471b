package com.symetor.ccbwalletsdk.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void theManifestsProviderCapturesTheApplication() {
        // The system creates the declared provider at process start; Robolectric does it on request.
        Robolectric.buildContentProvider(Utils.FileProvider4UtilCode.class).create();
        assertSame(RuntimeEnvironment.getApplication(), Utils.application);
    }
}
