/*
 * Checks that the picture loader registered by the launcher reads a local 40x40 red PNG, resizes
 * and rounds it, and shows it in an ImageView; the test pumps the main looper until the drawable
 * arrives.
 */
package com.ali.zw.foundation.picloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.gov.android.api.picLoader.IPictureLoaderService;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureLoaderServiceImplTest {
    @Test
    public void loadsALocalPictureWithRoundedCornersIntoTheView() throws Exception {
        GovLauncher.init(RuntimeEnvironment.getApplication());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        IPictureLoaderService loader = ServiceManager.getInstance().getService(IPictureLoaderService.class.getName());
        loader.load(RuntimeEnvironment.getApplication(), file).resize(40, 40).round(10, 10, 0, 0).into(view);
        // Polls up to 500 times, 10 ms apart, about five seconds, idling the main looper on each
        // turn so the result posted back to it is applied.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(view.getDrawable());
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // With round(10, 10, 0, 0) the test expects the top-left corner cut away to transparent
        // and the bottom-left corner still red, so the first two radii round the top corners.
        assertEquals(Color.TRANSPARENT, shown.getPixel(0, 0));
        assertEquals(Color.RED, shown.getPixel(0, shown.getHeight() - 1));
    }
}
