/*
 * Tests the location and map services from the service registry on Robolectric's location manager:
 * a single fix with its district code, stopping updates, geocoding and reverse geocoding, and the
 * map page with its markers, marker updates, location report and page listener. Every callback
 * appends to the shared events list, so the order of the calls fixes the positions the assertions
 * read.
 */
package com.alibaba.gov.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.gov.android.api.location.ILocationService;
import com.alibaba.gov.android.api.location.IMapService;
import com.alibaba.gov.android.api.location.MapPageStatusListener;
import com.alibaba.gov.android.api.location.MapParam;
import com.alibaba.gov.android.location.activity.ZWMapActivity;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.valmeza.wl.WlSdkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocationAndMapTest {

    private final List<Object> events = new ArrayList<>();
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        WlSdkHelper.init(app);
        // Granted up front so the service can read the location without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static MapParam.MarkerParam marker(String title, double latitude, double longitude) {
        MapParam.MarkerParam marker = new MapParam.MarkerParam();
        marker.title = title;
        marker.latitude = latitude;
        marker.longitude = longitude;
        return marker;
    }

    /**
     * Walks the view tree depth first, adds the text of every TextView to the given list, and
     * returns that list.
     */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void startLocationReportsTheFixWithItsDistrictAndStopLocationStopsIt() {
        ILocationService service = ServiceManager.getInstance().getService(ILocationService.class.getName());
        // Simulated before startLocation, so the fix is already the last known location when the
        // service asks for it.
        shadowOf(locationManager).simulateLocation(fix(30.64, 119.68));
        service.startLocation(events::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        Map<?, ?> location = (Map<?, ?>) events.get(0);
        assertEquals(30.64, ((Number) location.get("latitude")).doubleValue(), 1e-9);
        // The map holds the coordinates as Number and adCode as a string.
        assertEquals("330523", location.get("adCode"));

        service.startLocation(events::add);
        // Stopped before the looper runs, so the second request delivers nothing and the count
        // stays at 1.
        service.stopLocation();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
    }

    @Test
    public void geocodeAndReverseGeocodeAnswerForTheQuery() {
        ILocationService service = ServiceManager.getInstance().getService(ILocationService.class.getName());
        service.getGeocode("浙江省湖州市安吉县递铺街道", "湖州市", events::add);
        service.getGeocode("北京市东城区", "北京市", events::add);
        service.getReGeocode(30.2592, 120.1300, 200F, events::add);
        // The answers to all three queries arrive after one idle, in call order, as events 0, 1
        // and 2.
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> geocode = new HashMap<>();
        geocode.put("latitude", "30.638");
        geocode.put("longitude", "119.68");
        geocode.put("adcode", "330523");
        // Geocode results hold strings, under the key adcode, unlike adCode in the location map.
        assertEquals(geocode, events.get(0));
        // The second query gives an empty map rather than an error or no call at all.
        assertEquals(new HashMap<>(), events.get(1));
        Map<?, ?> regeocode = (Map<?, ?>) events.get(2);
        assertEquals(Arrays.asList("杭州市", "西湖区", "330106"),
                Arrays.asList(regeocode.get("city"), regeocode.get("district"), regeocode.get("adCode")));
    }

    @Test
    public void openMapShowsTheMarkersAndReportsLocationAndBack() {
        MapParam param = new MapParam();
        param.setPageTitle("办事网点");
        param.setMarkerParams(Arrays.asList(marker("安吉县行政服务中心", 30.63, 119.68), marker("递铺街道便民中心", 30.65, 119.69)));
        param.setCameraPosition(new double[]{30.64, 119.68});
        param.setLocationListener(events::add);
        MapPageStatusListener pageListener = new MapPageStatusListener() {
            @Override
            public void loaded(Activity activity) {
                events.add("loaded");
            }

            @Override
            public boolean onBackPressed(Activity activity) {
                events.add("back");
                return true;
            }

            @Override
            public void destroy(Activity activity) {
                events.add("destroyed");
            }
        };
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        IMapService mapService = ServiceManager.getInstance().getService(IMapService.class.getName());
        mapService.openMap(caller, param, pageListener);
        // openMap starts ZWMapActivity from the caller; the test captures that intent and builds
        // the page from it itself.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(ZWMapActivity.class.getName(), intent.getComponent().getClassName());

        shadowOf(locationManager).simulateLocation(fix(30.64, 119.68)); // the last known fix: heard at map open
        ActivityController<ZWMapActivity> controller = Robolectric.buildActivity(ZWMapActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        assertTrue(texts(root, new ArrayList<>()).containsAll(Arrays.asList("办事网点", "安吉县行政服务中心", "递铺街道便民中心")));
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1, because index 0 is the loaded event the page sent first.
        assertEquals(30.64, ((Number) ((Map<?, ?>) events.get(1)).get("latitude")).doubleValue(), 1e-9);

        // An anonymous MapParam subclass that only sets the new markers; updateMap applies it to
        // the open page.
        mapService.updateMap(new MapParam() {{
            setMarkerParams(Arrays.asList(marker("新网点", 30.7, 119.7)));
        }});
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = texts(root, new ArrayList<>());
        // The new marker replaces the old ones rather than being added to them.
        assertTrue(shown.contains("新网点") && !shown.contains("安吉县行政服务中心"));

        controller.get().onBackPressed();
        // The page listener returned true, so the page stays open.
        assertFalse(controller.get().isFinishing());
        // Destroying the page sends the listener its destroy event.
        controller.pause().stop().destroy();
        // Events 0, 2 and 3; event 1 is the location checked above.
        assertEquals(Arrays.asList("loaded", "back", "destroyed"), Arrays.asList(events.get(0), events.get(2), events.get(3)));
    }
}
