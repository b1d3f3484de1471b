/*
 * Checks that the app Robolectric starts is the manifest's ZApplication and that, by then,
 * DisplayInfo holds the screen width in pixels, its dp value and a positive height in dp.
 */
package com.fenvilin.library.gazxing;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZApplicationTest {
    @Test
    public void theManifestsApplicationReadsTheScreenAtStart() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ZApplication);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, DisplayInfo.screenWidth);
        // The dp width must equal pxToDp of the stored pixel width, so both come from one reading.
        assertEquals(DisplayInfo.pxToDp(app, DisplayInfo.screenWidth), DisplayInfo.screenWidthDp);
        assertTrue(DisplayInfo.screenHeightDp > 0);
    }
}
