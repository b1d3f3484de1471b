package com.alibaba.gov.android.foundation.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.gov.android.foundation.R;
import com.alibaba.gov.android.foundation.base.loading.PageLoading;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.gov.android.privacy.service.tip.ui.PrivacyTipDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Before
    public void setUp() {
        GovLauncher.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pageLoadingCoversTheContentOnceAndGoesAway() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();
        PageLoading loading = new PageLoading(activity);
        loading.show();
        loading.show();
        assertEquals(before + 1, content.getChildCount());
        View overlay = content.getChildAt(before);
        assertTrue(overlay.isClickable());
        assertNotNull(overlay.findViewById(R.id.gov_foundation_loading_iv));
        loading.dismiss();
        loading.dismiss();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void dialogIsNotShownOnceTheStateIsSaved() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.pause().stop();
        PrivacyTipDialog.getInstance().show(controller.get().getSupportFragmentManager(), "tip", null);
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
