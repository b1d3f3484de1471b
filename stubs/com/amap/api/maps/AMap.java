// Stand-in for the AMap Map SDK's AMap (not served by a registry): no tiles; markers and the
// my-location dot are labelled views on the MapView, the camera is plain state, and my-location
// fixes come from the platform LocationManager, handed on as Inner_3dMap_location.
package com.amap.api.maps;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

public class AMap {
    static final float MAX_ZOOM = 19F;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    LatLng target = new LatLng(39.90923, 116.397428);
    float zoom = 10F;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private OnMyLocationChangeListener myLocationChangeListener;
    private LocationListener platformListener;
    private TextView myLocationDot;

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        TextView view = new TextView(mapView.getContext());
        // The title, or a bullet when there is none, is always shown as the label above any icon;
        // the SDK shows only the icon or its default pin and keeps the title for the info window.
        view.setText(options.getTitle() == null ? "●" : options.getTitle());
        view.setTextColor(Color.RED);
        if (options.getIcon() != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(null,
                    new BitmapDrawable(mapView.getResources(), options.getIcon().getBitmap()), null, null);
        }
        view.setTag(options.getPosition());
        mapView.addView(view, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        return new Marker(options.getPosition(), view);
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) {
            target = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            // Zoom is only capped at 19 and has no lower limit here, whereas the SDK keeps it
            // within its minimum and maximum levels.
            zoom = Math.min(MAX_ZOOM, update.zoom);
        }
        mapView.requestLayout();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        stopMyLocation();
        if (!enabled) {
            return;
        }
        LocationManager manager = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
        platformListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                onMyLocation(location);
            }
        };
        try {
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue; // it repeats the other providers' fixes
                }
                final Location known = manager.getLastKnownLocation(provider);
                if (known != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            onMyLocation(known);
                        }
                    });
                }
                manager.requestLocationUpdates(provider, Math.max(1000L, myLocationStyle.getInterval()), 0F,
                        platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            stopMyLocation();
        }
    }

    private void onMyLocation(Location location) {
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        if (myLocationStyle.isMyLocationShowing()) {
            if (myLocationDot == null) {
                myLocationDot = new TextView(mapView.getContext());
                myLocationDot.setText("◉");
                myLocationDot.setTextColor(Color.BLUE);
                mapView.addView(myLocationDot, new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
            }
            if (myLocationStyle.getMyLocationIcon() != null) {
                myLocationDot.setText("");
                myLocationDot.setBackground(new BitmapDrawable(mapView.getResources(),
                        myLocationStyle.getMyLocationIcon().getBitmap()));
            }
            myLocationDot.setTag(position);
        }
        // Every fix recentres the camera whatever location type was set; in the SDK some types,
        // such as show-only, leave the camera in place.
        target = position;
        mapView.requestLayout();
        if (myLocationChangeListener != null) {
            myLocationChangeListener.onMyLocationChange(new Inner_3dMap_location(location));
        }
    }

    void stopMyLocation() {
        if (platformListener != null) {
            ((LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(platformListener);
            platformListener = null;
        }
    }
}
