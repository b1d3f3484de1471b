/*
 * The view fills itself with translucent white except for a circle, using an even-odd path so that
 * the circle becomes a hole over the preview.
 */
package com.brinevik.mbank.sdk.sensetime.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims the camera preview outside a round mask, where the user puts the face.
 */
public class FaceOverlayView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public FaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(200, 255, 255, 255));
    }

    /** The mask's square bounds in this view's coordinates. */
    public Rect getMaskBounds() {
        // For a 1080x1920 view: radius 378, cx 540, cy 768, giving bounds of 162, 390, 918, 1146.
        int radius = getWidth() * 7 / 20;
        int cx = getWidth() / 2;
        // The circle's centre sits at two fifths of the height, above the middle of the view.
        int cy = getHeight() * 2 / 5;
        return new Rect(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect mask = getMaskBounds();
        path.reset();
        // With even-odd filling, the area inside both the rectangle and the circle is left
        // undrawn.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        path.addCircle(mask.centerX(), mask.centerY(), mask.width() / 2f, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }
}
