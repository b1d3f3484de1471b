// Stand-in for the AMap Map SDK's MapView (not served by a registry): a plain FrameLayout that
// places the marker views of its AMap by a Web-Mercator projection around the camera target.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Lifecycle calls other than onDestroy do nothing here; in the SDK, onCreate sets up the map,
     * and onResume and onPause resume and pause its rendering.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        map.stopMyLocation();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        double scale = 256 * Math.pow(2, map.zoom) / 360;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getTag() instanceof LatLng)) {
                continue;
            }
            LatLng position = (LatLng) child.getTag();
            int x = (int) ((right - left) / 2 + (position.longitude - map.target.longitude) * scale) - child.getMeasuredWidth() / 2;
            int y = (int) ((bottom - top) / 2 - (mercatorY(position.latitude) - mercatorY(map.target.latitude)) * scale) - child.getMeasuredHeight();
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    private static double mercatorY(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }
}
