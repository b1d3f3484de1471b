/*
 * Checks the face-recognition factory taken from the service registry: which type names map to a
 * service, the picker dialog that reports the chosen type, and when a saved face result may be
 * reused instead of running a new check.
 */
package com.alibaba.gov.android.facerecognition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.alibaba.gov.android.api.facerecognation.factory.IEPFaceRecognitionFactoryService;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.facerecognition.service.zim.ZimFaceRecognitionService;
import com.alibaba.gov.android.facerecognition.util.SkipFaceRecognitionHelper;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionFactoryTest {
    private IEPFaceRecognitionFactoryService factory;

    @Before
    public void setUp() {
        GovLauncher.init(RuntimeEnvironment.getApplication());
        factory = ServiceManager.getInstance().getService(IEPFaceRecognitionFactoryService.class.getName());
    }

    @Test
    public void typesResolveToTheirServiceAndThePickerReportsTheChoice() {
        assertTrue(factory.getRecognitionService("ZimRecognition") instanceof ZimFaceRecognitionService);
        // A type with no service in this setup gives null rather than an error.
        assertNull(factory.getRecognitionService("CtidRecognition"));

        List<String> chosen = new ArrayList<>();
        factory.show(Robolectric.buildActivity(Activity.class).setup().get(), chosen::add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup rows = dialog.findViewById(com.alibaba.gov.android.face.R.id.cashier_desk_pay_container);
        // The picker is expected to offer one row, and clicking it reports ZimRecognition.
        assertEquals(1, rows.getChildCount());
        rows.getChildAt(0).performClick();
        // The choice reaches the listener through the main looper, so the looper is idled before
        // the list is checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(List.of("ZimRecognition"), chosen);
    }

    @Test
    public void aFaceResultIsReusedOnlyWhenTheConfigAllowsIt() {
        SkipFaceRecognitionHelper.saveLastFaceRecognitionData("certify-1");
        // Under the default config a saved result does not allow skipping.
        assertFalse(SkipFaceRecognitionHelper.skipFaceRecognition());
        // The test changes the config object in place, so it relies on getJSONObjectConfig
        // returning the stored object; the result is saved again after this, so the check does not
        // depend on the earlier save.
        AppConfig.getJSONObjectConfig("faceRecognition").put("freeFaceRecognitionTime", 5);
        SkipFaceRecognitionHelper.saveLastFaceRecognitionData("certify-1");
        assertTrue(SkipFaceRecognitionHelper.needCacheFaceRecognitionData());
        assertTrue(SkipFaceRecognitionHelper.skipFaceRecognition());
        assertEquals("certify-1", SkipFaceRecognitionHelper.getFaceRecognitionData());
    }
}
