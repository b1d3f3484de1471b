package com.symetor.ccbwalletsdk.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void theProviderCapturesTheApplicationAtStart() {
        assertSame(RuntimeEnvironment.getApplication(), Utils.application);
    }
}
