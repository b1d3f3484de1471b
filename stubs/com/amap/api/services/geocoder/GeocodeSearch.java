// Stand-in for the AMap Search SDK's GeocodeSearch (not served by a registry): answers from the
// Districts table instead of AMap's servers, on the main thread as the SDK does.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int CODE_SUCCESS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int code);

        void onGeocodeSearched(GeocodeResult result, int code);
    }

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Districts named in the address (and lying in the query's city when one is given). */
    public void getFromLocationNameAsyn(GeocodeQuery query) {
        final List<GeocodeAddress> found = new ArrayList<>();
        String name = query.locationName == null ? "" : query.locationName;
        for (Object[] row : Districts.TABLE) {
            boolean inCity = TextUtils.isEmpty(query.city) || query.city.equals(row[1])
                    || query.city.equals(row[2]) || ((String) row[4]).startsWith(query.city);
            if (inCity && name.contains((String) row[3])) {
                found.add(new GeocodeAddress(new LatLonPoint((Double) row[5], (Double) row[6]), (String) row[4]));
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(found), CODE_SUCCESS);
                }
            }
        });
    }

    /** The district nearest to the point (within 50 km of its seat), or no address outside the table. */
    public void getFromLocationAsyn(RegeocodeQuery query) {
        final int index = Districts.nearest(query.point.getLatitude(), query.point.getLongitude(), 50000);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(index < 0 ? null : new RegeocodeAddress(index)), CODE_SUCCESS);
                }
            }
        });
    }
}
