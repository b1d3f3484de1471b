/*
 * Starts InteractiveActivity with a sequence of two motions, then checks its screen and its result
 * on cancel. Each motion code gets one text view in order: here 1 and 3 show the blink and nod
 * descriptions. With no licence file available, the hint shows the load-error text and a toast
 * reports the missing file. Pressing back ends with result code 10000 and an errMsg extra.
 */
package com.brinevik.mbank.sdk.sensetime.interactive.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.mbank.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InteractiveActivityTest {

    @Test
    public void showsItsMotionsThenTheRefusedLicenceAndBackCancels() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractiveActivity.class)
                .putExtra(InteractiveActivity.EXTRA_SEQUENCES, new int[]{1, 3});
        InteractiveActivity activity = Robolectric.buildActivity(InteractiveActivity.class, intent).setup().get();

        ViewGroup motions = activity.findViewById(R.id.st_motions_control);
        assertEquals(2, motions.getChildCount());
        assertEquals(activity.getString(R.string.common_blink_description), ((TextView) motions.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.common_nod_description), ((TextView) motions.getChildAt(1)).getText().toString());
        assertEquals(activity.getString(R.string.common_load_error), ((TextView) activity.findViewById(R.id.st_txt_hint)).getText().toString());
        assertEquals("licence file not found", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        assertEquals(10000, shadowOf(activity).getResultCode());
        assertEquals("用户取消操作", shadowOf(activity).getResultIntent().getStringExtra("errMsg"));
    }
}
