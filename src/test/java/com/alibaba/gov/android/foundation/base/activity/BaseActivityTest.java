/*
 * Exercises the base page through the bind-ID screen: the title bar hides, the loading overlay is
 * added once and removed however often it is toggled, and the title bar's back text finishes the
 * page. A second test checks that a dialog shown after the activity has stopped adds no fragment.
 */
package com.alibaba.gov.android.foundation.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.gov.android.common.view.BaseTitleBar;
import com.alibaba.gov.android.foundation.R;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.gov.android.login.page.bindid.BindIdActivity;
import com.alibaba.gov.android.privacy.service.tip.ui.PrivacyTipDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import govserver.GovServer;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() {
        GovServer.start();
        GovLauncher.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void titleBarAndLoadingOverlayShowAndHide() {
        BindIdActivity page = Robolectric.buildActivity(BindIdActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BindIdActivity.class)).setup().get();
        BaseTitleBar titleBar = page.getTitleBar();
        assertEquals(View.VISIBLE, titleBar.getVisibility());
        page.hideTitleBar();
        assertEquals(View.GONE, titleBar.getVisibility());

        // the overlay covers the page's content frame, once however often it is shown
        ViewGroup content = page.findViewById(R.id.gov_foundation_fl_content);
        // The frame's children are counted first, so the checks hold whatever the page itself put
        // there.
        int before = content.getChildCount();
        page.showLoading();
        page.showLoading();
        assertEquals(before + 1, content.getChildCount());
        View overlay = content.getChildAt(before);
        // A clickable overlay takes the touches, so they do not reach the content under it.
        assertTrue(overlay.isClickable());
        assertEquals(View.GONE, overlay.findViewById(R.id.gov_foundation_loading_iv).getVisibility());
        page.hideLoading();
        page.hideLoading();
        // Hiding twice removes only the overlay and leaves the page's own children.
        assertEquals(before, content.getChildCount());

        titleBar.getBackTextView().performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void dialogIsNotShownOnceTheStateIsSaved() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        // After stop the fragment manager counts its state as saved, which is the case the dialog
        // has to handle.
        controller.pause().stop();
        PrivacyTipDialog.getInstance().show(controller.get().getSupportFragmentManager(), "tip", null);
        // Runs any pending commit now, so an empty list means nothing was added, not that a commit
        // is still queued.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }
}
