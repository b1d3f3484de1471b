/*
 * Provides location services through the AMap SDK as a singleton. Geocoding turns an address into
 * coordinates, and reverse geocoding turns coordinates into region fields; each reports a string
 * map to a result listener. Location starts either after the permission service grants coarse and
 * fine location or directly. Both paths store the caller's listener in a shared field, then create
 * a one-shot, high-accuracy client whose result is converted into a plain Map. The client and
 * listener fields are shared by all callers, so a later start replaces both.
 */
package com.alibaba.gov.android.location.service;

import android.Manifest;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.location.ILocationListener;
import com.alibaba.gov.android.api.location.ILocationService;
import com.alibaba.gov.android.api.location.OnResultListener;
import com.alibaba.gov.android.api.privacy.IPermissionCallback;
import com.alibaba.gov.android.api.privacy.IPermissionService;
import com.alibaba.gov.android.foundation.ApplicationAgent;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.foundation.utils.ToastUtil;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.HashMap;
import java.util.Map;

public class ZWLocationService implements ILocationService {
    private static final String TAG = "ZWLocationService";

    private AMapLocationClient mLocationClient;
    /**
     * Shared by both start methods; a later start replaces it, so only the most recent caller
     * receives results.
     */
    private ILocationListener mLocationListener;

    /**
     * Private, so the only instance is the one made by the holder class.
     */
    private ZWLocationService() {

    }

    /**
     * The holder class loads on the first call, which creates the instance once under the JVM's
     * class-initialisation locking.
     */
    public static ZWLocationService getInstance() {
        return ZWLocationServiceHolder.sInstance;
    }

    /**
     * 地址转坐标
     *
     * @param address 需要地理编码的地址描述信息
     * @param area    城市
     */
    private void getGeocodeInternal(String address, String area, OnResultListener listener) {
        // A new search object for each call, so concurrent queries keep their own listeners.
        GeocodeSearch geocoderSearch = new GeocodeSearch(ApplicationAgent.getApplication());
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
                //逆编码
                GLog.i(TAG, "regeocode searched");
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {
                // The listener always gets a map: the three fields on success, or an empty map
                // when there is no address or reading it fails.
                Map<String, String> resultMap = new HashMap<>();
                if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                        geocodeResult.getGeocodeAddressList().size() > 0) {
                    try {
                        // When the search returns several candidates, only the first is used.
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        double latitude = address.getLatLonPoint().getLatitude();
                        double longitude = address.getLatLonPoint().getLongitude();
                        String adcode = address.getAdcode();
                        resultMap.put("latitude", String.valueOf(latitude));
                        resultMap.put("longitude", String.valueOf(longitude));
                        // String.valueOf turns a null adcode into the text "null" rather than
                        // leaving the entry out.
                        resultMap.put("adcode", String.valueOf(adcode));
                        if (listener != null) {
                            listener.onResult(resultMap);
                        }
                        // Returning here keeps the empty-map call below from firing a second time.
                        return;
                    } catch (Exception e) {
                        // Cleared so a partial result is never delivered; the empty map goes out
                        // through the call after this block.
                        resultMap.clear();
                        GLog.e(e.getLocalizedMessage());
                    }
                }
                if (listener != null) {
                    listener.onResult(resultMap);
                }
            }
        });
        GeocodeQuery query = new GeocodeQuery(address, area);
        // Asynchronous: the result arrives in onGeocodeSearched, not as a return value.
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    /**
     * 获取逆地址编码
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param radius    查询范围
     */
    private void getReGeocodeInternal(double latitude, double longitude, float radius, OnResultListener listener) {
        GeocodeSearch geocoderSearch = new GeocodeSearch(ApplicationAgent.getApplication());
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int code) {
                // Same contract as the forward search: seven region fields on success, an empty
                // map otherwise. Values are stored as returned, so any of them may be null.
                Map<String, String> resultMap = new HashMap<>();
                if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                    try {
                        RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                        resultMap.put("province", regeocodeAddress.getProvince());
                        resultMap.put("adCode", regeocodeAddress.getAdCode());
                        resultMap.put("city", regeocodeAddress.getCity());
                        resultMap.put("cityCode", regeocodeAddress.getCityCode());
                        resultMap.put("district", regeocodeAddress.getDistrict());
                        resultMap.put("townCode", regeocodeAddress.getTowncode());
                        resultMap.put("townShip", regeocodeAddress.getTownship());
                        if (listener != null) {
                            listener.onResult(resultMap);
                        }
                        return;
                    } catch (Exception e) {
                        resultMap.clear();
                        GLog.e(TAG, e.getLocalizedMessage());
                    }
                }
                if (listener != null) {
                    listener.onResult(resultMap);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {
                //地理编码
                GLog.i(TAG, "geocode searched");
            }
        });
        LatLonPoint latLon = new LatLonPoint(latitude, longitude);
        // radius sets the search range around the point, and GeocodeSearch.AMAP states that the
        // input coordinates are in AMap's system.
        RegeocodeQuery query = new RegeocodeQuery(latLon, radius, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    /**
     * Location starts only on a grant; a rejection or rationale shows its message as a toast.
     * Without a permission service nothing happens and the stored listener never receives a
     * result.
     */
    private void requestPermission() {
        IPermissionService permissionService = ServiceManager.getInstance().getService(IPermissionService.class.getName());
        if (permissionService != null) {
            permissionService.requestPermissions(ApplicationAgent.getApplication(), new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    new IPermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            startLocationInternal();
                        }

                        @Override
                        public void onPermissionReject(String message) {
                            ToastUtil.showToast(message);
                        }

                        @Override
                        public void shouldShowRational(String message) {
                            ToastUtil.showToast(message);
                        }
                    });
        }
    }

    private void startLocationInternal() {
        // Any throwable, including a checked one from the client constructor, is rethrown
        // unchanged through sneakyThrow.
        try {
            // A new client is made on every start and replaces the field, so the previous one is
            // stopped first and stopLocation reaches only the most recent one.
            if (mLocationClient != null) {
                mLocationClient.stopLocation();
            }
            mLocationClient = new AMapLocationClient(ApplicationAgent.getApplication());
            //初始化定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix per start: the client stops after its first result, so a fresh position
            // needs another start.
            mLocationOption.setOnceLocation(true);
            // Asks the SDK to fill in address fields, which then appear in the map given to the
            // listener.
            mLocationOption.setNeedAddress(true);
            mLocationClient.setLocationOption(mLocationOption);
            //启动定位
            mLocationClient.startLocation();
            // The field is read when each result arrives, so results go to whichever listener was
            // stored last.
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation location) {
                    // With no listener stored, the result is discarded.
                    if (mLocationListener != null) {
                        String jsonString = JSONObject.toJSONString(location);
                        Map map = JSONObject.parseObject(jsonString, Map.class);
                        mLocationListener.onLocationChanged(map);
                    }
                }
            });
        } catch (Throwable throwable) {
            // sneakyThrow always throws and never returns; the throw keyword here only satisfies
            // Java's flow rules for this block.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void getGeocode(String address, String area, OnResultListener listener) {
        getGeocodeInternal(address, area, listener);
    }

    @Override
    public void getReGeocode(double latitude, double longitude, float radius, OnResultListener onResultListener) {
        getReGeocodeInternal(latitude, longitude, radius, onResultListener);
    }

    /**
     * 有请求权限动作
     */
    @Override
    public void startLocation(ILocationListener locationListener) {
        // Stored before the permission request so it is already in place when a grant starts
        // location.
        mLocationListener = locationListener;
        requestPermission();
    }

    /**
     * 无请求权限动作
     */
    @Override
    public void startLocationWithoutPermissionRequest(ILocationListener locationListener) {
        mLocationListener = locationListener;
        // Skips the permission request, so the caller must already hold location permission for a
        // fix to arrive.
        startLocationInternal();
    }

    @Override
    public void stopLocation() {
        // Null before the first start, in which case there is nothing to stop.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // At the call site T is inferred as RuntimeException, so the cast is not checked at
        // runtime and the original throwable propagates as it is.
        throw (T) throwable;
    }

    private static class ZWLocationServiceHolder {
        private static final ZWLocationService sInstance = new ZWLocationService();
    }
}
