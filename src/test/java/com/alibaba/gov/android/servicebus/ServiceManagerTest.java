/*
 * Checks the service bus registry: registering, lookup, replacement under the same name, refusal
 * of null and unregistering.
 */
package com.alibaba.gov.android.servicebus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alibaba.gov.android.servicebus.manager.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

    @Test
    public void registerLookUpReplaceAndUnregister() {
        // getInstance returns the shared registry, so the test name is unregistered at the end and
        // does not linger for other tests.
        ServiceManager sm = ServiceManager.getInstance();
        Object first = new Object();
        Object second = new Object();
        sm.registerService("test.Service", first);
        assertSame(first, sm.getService("test.Service"));
        // a later object under the same name replaces the first; null is refused
        sm.registerService("test.Service", second);
        assertFalse(sm.registerService("test.Service", null));
        assertSame(second, sm.getService("test.Service"));
        sm.unRegisterService("test.Service");
        assertNull(sm.getService("test.Service"));
        // An empty name finds nothing.
        assertNull(sm.getService(""));
    }
}
