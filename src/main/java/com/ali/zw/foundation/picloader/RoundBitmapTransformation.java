/*
 * Glide transformation that cuts each of the four corners of the source bitmap with its own radius
 * by drawing the bitmap through a rounded-rectangle path. The constructor fixes the radii once.
 * transform draws with them, and key() turns them into the text behind the disk cache key, equals
 * and hashCode, so instances with the same radii share cache entries.
 */
package com.ali.zw.foundation.picloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds the picture's corners, each with its own radius in pixels.
 */
public class RoundBitmapTransformation extends BitmapTransformation {
    private final float[] radii;

    public RoundBitmapTransformation(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // Path.addRoundRect wants an x and a y radius for each corner, going clockwise from
        // top-left, so bottomRight goes before bottomLeft here. Each corner is circular because
        // its x and y radii are equal.
        radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output has the source's size, not outWidth by outHeight. Glide's pool get returns a
        // cleared bitmap, and setHasAlpha lets the corners outside the path show as transparent.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With the shader the path is filled with the source pixels at the same positions, and
        // anti-aliasing smooths the curved edges.
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    private String key() {
        // Example: new RoundBitmapTransformation(8, 8, 0, 0) gives the class name followed by
        // ,8.0,8.0,8.0,8.0,0.0,0.0,0.0,0.0.
        StringBuilder key = new StringBuilder(getClass().getName());
        for (float r : radii) {
            key.append(',').append(r);
        }
        return key.toString();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundBitmapTransformation && key().equals(((RoundBitmapTransformation) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
