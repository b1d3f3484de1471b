/*
 * Checks the base fragment's loading overlay, kept as the second child of its root view and hidden
 * until showLoading, and that detaching and reattaching the fragment gives back the same root
 * view.
 */
package com.alibaba.gov.android.foundation.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.tesseract.page.activity.BaseTesseractFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import govserver.GovServer;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    @Test
    public void loadingOverlayIsHiddenUntilShownAndTheViewIsKept() {
        // The launcher is initialised first because the request URL reads baseHost from its
        // config.
        GovServer.start();
        GovLauncher.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BaseTesseractFragment fragment = new BaseTesseractFragment();
        fragment.setRequestUrl(AppConfig.getString("baseHost") + "/portal/athena/page?pageId=home");
        // commitNow creates the view before the next line reads it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup root = (ViewGroup) fragment.getView();
        // the page's content, then the loading overlay over it
        View overlay = root.getChildAt(1);
        assertEquals(View.GONE, overlay.getVisibility());
        fragment.showLoading();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        fragment.hideLoading();
        assertEquals(View.GONE, overlay.getVisibility());
        // a recreated view hierarchy reuses the same tree
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertSame(root, fragment.getView());
    }
}
