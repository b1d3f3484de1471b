// Stand-in for the AMap Location SDK's client (not served by a registry): takes its fixes from the
// platform LocationManager (the last known one first) and adds the district from the search
// stand-in's table; results arrive on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.geocoder.Districts;

/**
 * Without any enabled provider nothing is requested and the listener never hears back; the SDK
 * instead reports such a failure to the listener through an error code.
 */
public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private LocationListener platformListener;

    public AMapLocationClient(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context can not be null");
        }
        this.context = context.getApplicationContext();
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue; // it repeats the other providers' fixes
                }
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
            if (last != null) {
                report(last);
                if (option.onceLocation) {
                    return;
                }
            }
            platformListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    report(location);
                    if (option.onceLocation) {
                        manager.removeUpdates(this);
                    }
                }
            };
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue; // it repeats the other providers' fixes
                }
                manager.requestLocationUpdates(provider, 2000L, 0F, platformListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
            failed.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.getMessage());
            deliver(failed);
        }
    }

    public void stopLocation() {
        handler.removeCallbacksAndMessages(null);
        if (platformListener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(platformListener);
            platformListener = null;
        }
    }

    private void report(Location fix) {
        AMapLocation location = new AMapLocation(fix);
        // When no table district lies within 50 km of the fix, province, city and the other
        // address fields stay empty strings; the SDK fills in the address wherever it has data.
        int index = option.needAddress ? Districts.nearest(fix.getLatitude(), fix.getLongitude(), 50000) : -1;
        if (index >= 0) {
            location.setAddress(Districts.get(index, 0), Districts.get(index, 1), Districts.get(index, 2),
                    Districts.get(index, 3), Districts.get(index, 4));
        }
        deliver(location);
    }

    private void deliver(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(location);
                }
            }
        });
    }
}
