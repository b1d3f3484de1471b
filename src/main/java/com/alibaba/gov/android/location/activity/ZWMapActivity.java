/*
 * Shows a map page configured from a MapParam held in MapParamHelper, with a bottom sheet for a
 * caller-supplied cover view and a container for a tip view. findViews binds the map and both
 * containers, initViews applies the stored parameter once, and onCreate passes the saved state to
 * the map view before reporting the page as loaded to the status listener. Later changes arrive as
 * sticky ZWMapEvent posts that are consumed and applied through updateMap. The list of added
 * markers is shared by addMarker and zoomToSpan, so each new marker set replaces the old one.
 * Location changes, back presses and sheet movements go to callbacks read from MapParamHelper each
 * time they fire.
 */
package com.alibaba.gov.android.location.activity;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.location.MapParam;
import com.alibaba.gov.android.foundation.base.activity.ZWBaseActivity;
import com.alibaba.gov.android.foundation.utils.ScreenUtil;
import com.alibaba.gov.android.location.R;
import com.alibaba.gov.android.location.event.ZWMapEvent;
import com.alibaba.gov.android.location.helper.MapParamHelper;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZWMapActivity extends ZWBaseActivity {

    /**
     * Holds the caller's cover view and carries the BottomSheetBehavior, so the peek height and
     * hideability set in parseMapParam apply to this container.
     */
    private ViewGroup mCoverContainerWithBottomSheet;
    private BottomSheetBehavior mBottomSheetBehavior;

    private MapView mMapView;
    private ViewGroup mTipViewContainer;
    /**
     * Map controller taken from mMapView in findViews; every marker, camera and location-style
     * call goes through it.
     */
    private AMap aMap;
    /**
     * Markers added from the latest non-empty marker list; addMarker removes them before adding a
     * new set, and zoomToSpan reads their positions.
     */
    private List<Marker> mAddedMarkerList;

    @Override
    protected void findViews() {
        mMapView = findViewById(R.id.location_map);
        aMap = mMapView.getMap();
        mTipViewContainer = findViewById(R.id.location_map_tip_cover_view);
        mCoverContainerWithBottomSheet = findViewById(R.id.zw_map_cover_with_bottom_sheet_container);
        // BottomSheetBehavior.from throws unless this container's layout params carry a
        // BottomSheetBehavior, so the layout must declare one on it.
        mBottomSheetBehavior = BottomSheetBehavior.from(mCoverContainerWithBottomSheet);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.gov_location_map_with_cover;
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        // addMarker and zoomToSpan iterate this list, so it has to exist before any marker is
        // added.
        mAddedMarkerList = new ArrayList<>();
    }

    @Override
    protected String pageTitle() {
        // Gives a null title when no parameter has been stored yet.
        return MapParamHelper.getMapParam() != null ? MapParamHelper.getMapParam().getPageTitle() : null;
    }

    /**
     * A view still attached elsewhere is detached first, because a view can have only one parent
     * and addView would throw otherwise. A null view leaves that container's current content in
     * place.
     */
    private void initBottomSheetContainer(MapParam mMapParam) {
        View coverView = mMapParam.getMapCoverView();
        View tipView = mMapParam.getTopTipView();
        if (coverView != null) {
            mCoverContainerWithBottomSheet.removeAllViews();
            if (coverView.getParent() != null) {
                ((ViewGroup) coverView.getParent()).removeView(coverView);
            }
            mCoverContainerWithBottomSheet.addView(coverView);
        }

        if (tipView != null) {
            mTipViewContainer.removeAllViews();
            if (tipView.getParent() != null) {
                ((ViewGroup) tipView.getParent()).removeView(tipView);
            }
            mTipViewContainer.addView(tipView);
        }
    }

    @Override
    protected void initViews() {
        // Only the back text is hidden; the back image stays and is handled in setListeners.
        getTitleBar().getBackTextView().setVisibility(View.GONE);
        // With a null parameter the map is left unconfigured.
        initViewsInternal(MapParamHelper.getMapParam());
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    private void notifyPageCreated() {
        if (MapParamHelper.getMapPageStatusListener() != null) {
            MapParamHelper.getMapPageStatusListener().loaded(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view needs its own lifecycle calls; it gets the saved state here and the pause,
        // resume, save and destroy calls below. mMapView is assigned only in findViews, so the
        // base class must have bound the views during super.onCreate.
        mMapView.onCreate(savedInstanceState);
        notifyPageCreated();
    }

    @Override
    public void onBackPressed() {
        if (MapParamHelper.getMapPageStatusListener() == null) {
            super.onBackPressed();
            return;
        }
        // The listener returns true when it has handled the back press itself; only false, or no
        // listener at all, lets the activity close as usual.
        if (!MapParamHelper.getMapPageStatusListener().onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    /**
     * Sticky, so an update posted before this page registers with the bus is still delivered when
     * it does register.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMapInfoChanged(ZWMapEvent zwMapEvent) {
        if (zwMapEvent != null) {
            // Clearing the stored event keeps a later registration from replaying the same update.
            EventBus.getDefault().removeStickyEvent(zwMapEvent);
            updateMap(zwMapEvent.mapParam);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (MapParamHelper.getMapPageStatusListener() != null) {
            MapParamHelper.getMapPageStatusListener().destroy(this);
        }
    }

    /**
     * A peek height of 0 leaves the current peek height and state alone; any other value, such as
     * 300, sets it and collapses the sheet to it. Hideable is written every time, so a parameter
     * with it false makes the sheet non-hideable even if an earlier one allowed hiding.
     */
    private void parseMapParam(MapParam mMapParam) {
        if (mMapParam.getPeekHeight() != 0) {
            mBottomSheetBehavior.setPeekHeight(mMapParam.getPeekHeight());
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        mBottomSheetBehavior.setHideable(mMapParam.getHideable());
        addMarker(mMapParam.getMarkerParams());
    }

    /**
     * 添加Marker标记
     *
     * @param markerParam Marker标记参数
     */
    private void addMarker(List<MapParam.MarkerParam> markerParam) {
        // A null or empty list keeps the markers already on the map; only a non-empty list
        // replaces them.
        if (markerParam != null && !markerParam.isEmpty()) {
            for (Marker marker : mAddedMarkerList) {
                marker.remove();
            }

            mAddedMarkerList.clear();
            for (MapParam.MarkerParam param : markerParam) {
                MarkerOptions options = new MarkerOptions();
                if (!TextUtils.isEmpty(param.title)) {
                    options.title(param.title);
                }
                if (param.icon != null) {
                    options.icon(BitmapDescriptorFactory.fromBitmap(param.icon));
                }
                options.position(new LatLng(param.latitude, param.longitude));
                // Every marker can be dragged, so the position zoomToSpan reads may differ from
                // the one set here.
                options.draggable(true);
                // The marker returned by the map is kept so the next replacement can remove it.
                mAddedMarkerList.add(aMap.addMarker(options));
            }
        }
    }

    @Override
    protected void setListeners() {
        // 高德地图下，位置变化监听器
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // Only locations of this map-core type are forwarded; others are dropped.
                if (location instanceof Inner_3dMap_location) {
                    Inner_3dMap_location inner_3dMap_location = (Inner_3dMap_location) location;
                    // The JSON round trip turns the SDK object into a plain Map of its properties
                    // for the listener.
                    String toJsonString = JSONObject.toJSONString(inner_3dMap_location);
                    MapParam mapParam = MapParamHelper.getMapParam();
                    if (mapParam != null && mapParam.getLocationListener() != null) {
                        mapParam.getLocationListener().onLocationChanged(JSONObject.parseObject(toJsonString, Map.class));
                    }
                }
            }
        });
        getTitleBar().getBackImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onBackPressed: the page finishes unless a listener reports that it
                // handled the press.
                if (MapParamHelper.getMapPageStatusListener() == null || !MapParamHelper.getMapPageStatusListener().onBackPressed(ZWMapActivity.this)) {
                    finish();
                }
            }
        });
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // The parameter is read on every callback, so a callback in a parameter stored
                // later takes effect without registering again.
                if (MapParamHelper.getMapParam() != null && MapParamHelper.getMapParam().getBottomSheetCallback() != null) {
                    MapParamHelper.getMapParam().getBottomSheetCallback().onStateChanged(bottomSheet, newState);
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                if (MapParamHelper.getMapParam() != null && MapParamHelper.getMapParam().getBottomSheetCallback() != null) {
                    MapParamHelper.getMapParam().getBottomSheetCallback().onSlide(bottomSheet, slideOffset);
                }
            }
        });
    }

    /**
     * Used only on updates; the first set-up in initViewsInternal moves to a fixed camera position
     * instead.
     */
    private void moveCameraAfterAddMarkers(MapParam mMapParam) {
        if (mMapParam.needMoveCameraForShowMarkers()) {
            zoomToSpan(mMapParam);
        }
    }

    /**
     * 自动缩放aMap
     */
    public void zoomToSpan(MapParam mMapParam) {
        // Collects the current marker positions, then moves the camera so that all of them fit
        // with a 50 dp margin.
        List<LatLng> pointList = new ArrayList<>();
        for (Marker marker : mAddedMarkerList) {
            if (marker == null) {
                continue;
            }

            LatLng position = marker.getPosition();
            // Only points with both coordinates above zero count: a marker at (30.2, 120.1) is
            // included, while one at (0, 0) or at any negative latitude or longitude is left out.
            if (position.latitude > 0 && position.longitude > 0) {
                pointList.add(position);
            }
        }

        // With no qualifying point the camera stays where it is and no bounds are built.
        if (!pointList.isEmpty()) {
            LatLngBounds latLngBounds = getLatLngBounds(pointList);
            // dp2px turns the 50 dp margin into pixels, so it has the same visual size on every
            // screen density.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, ScreenUtil.dp2px(50.0F)));
        }
    }

    /**
     * Builds the smallest bounds that contain every point; a single point yields bounds of zero
     * size.
     */
    private LatLngBounds getLatLngBounds(List<LatLng> pointList) {
        LatLngBounds.Builder b = LatLngBounds.builder();
        for (int i = 0; i < pointList.size(); i++) {
            b.include(pointList.get(i));
        }

        return b.build();
    }

    /**
     * Unlike updateMap, this sets the location style and moves to the fixed start position rather
     * than fitting the camera to the markers.
     */
    private void initViewsInternal(MapParam mMapParam) {
        if (mMapParam != null) {
            initBottomSheetContainer(mMapParam);
            parseMapParam(mMapParam);
            initLocationStyle(mMapParam);
            moveToInitPosition(mMapParam);
        }
    }

    /**
     * The location style is not touched here, so the icon and zoom from the first parameter stay
     * in effect.
     */
    private void updateMap(MapParam mapParam) {
        if (mapParam != null) {
            initBottomSheetContainer(mapParam);
            parseMapParam(mapParam);
            moveCameraAfterAddMarkers(mapParam);
        }
    }

    private void moveToInitPosition(MapParam mMapParam) {
        double[] cameraPosition = mMapParam.getCameraPosition();
        // Expects at least two entries: latitude first, then longitude; without them the camera
        // stays put.
        if (cameraPosition == null || cameraPosition.length < 2) {
            return;
        }
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(cameraPosition[0], cameraPosition[1])));
    }

    /**
     * The location dot is shown with its accuracy circle made invisible, and location is enabled
     * on the map, which feeds the change listener set in setListeners.
     */
    private void initLocationStyle(MapParam mMapParam) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(2).interval(2592000L);
        //是否显示定位小蓝点
        myLocationStyle.showMyLocation(true);
        // Alpha 0 makes both the outline and the fill of the accuracy circle invisible, leaving
        // only the icon.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        //设置定位的小蓝点默认的icon。
        if (mMapParam.getLocationIcon() != null) {
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(mMapParam.getLocationIcon()));
        }
        //适当的放大地图，方便查看定位的小蓝点。
        if (mMapParam.getMinZoomLevel() > 0) {
            aMap.moveCamera(CameraUpdateFactory.zoomTo(mMapParam.getMinZoomLevel()));
        }

        aMap.setMyLocationStyle(myLocationStyle);
        // 显示定位蓝点
        aMap.setMyLocationEnabled(true);
        // 显示默认的定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
    }
}
