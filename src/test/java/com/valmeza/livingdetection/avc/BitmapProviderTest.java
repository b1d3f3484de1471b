package com.valmeza.livingdetection.avc;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BitmapProviderTest {
    @Test
    public void givesEachBitmapOnceInOrder() {
        Bitmap a = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        Bitmap b = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        BitmapProvider provider = new BitmapProvider(Arrays.asList(a, b));
        assertEquals(2, provider.size());
        assertSame(a, provider.next());
        assertTrue(provider.hasNext());
        assertSame(b, provider.next());
        assertFalse(provider.hasNext());
    }
}
