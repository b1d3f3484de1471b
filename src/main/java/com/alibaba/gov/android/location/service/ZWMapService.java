/*
 * Opens the map page and pushes updates to it, as a singleton. Each open stores the MapParam and
 * the optional page listener in MapParamHelper, where ZWMapActivity reads them, and then starts
 * the activity from the given one; on the checked path this happens only after coarse and fine
 * location are granted. updateMap never touches the page directly but posts a sticky ZWMapEvent
 * that the page consumes on the main thread.
 */
package com.alibaba.gov.android.location.service;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.alibaba.gov.android.api.location.IMapService;
import com.alibaba.gov.android.api.location.MapPageStatusListener;
import com.alibaba.gov.android.api.location.MapParam;
import com.alibaba.gov.android.api.privacy.IPermissionCallback;
import com.alibaba.gov.android.api.privacy.IPermissionService;
import com.alibaba.gov.android.foundation.ApplicationAgent;
import com.alibaba.gov.android.foundation.utils.ToastUtil;
import com.alibaba.gov.android.location.activity.ZWMapActivity;
import com.alibaba.gov.android.location.event.ZWMapEvent;
import com.alibaba.gov.android.location.helper.MapParamHelper;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

import org.greenrobot.eventbus.EventBus;

public class ZWMapService implements IMapService {

    public static ZWMapService getInstance() {
        return ZWMapServiceHolder.sZWMapService;
    }

    private void checkLocationStatus(Activity activity) {
        openMapWithLocation(activity);
    }

    private void openMapInternal(final Activity activity, final MapParam mapParam, MapPageStatusListener listener) {
        // Stored before the page starts because the page reads them in its set-up instead of from
        // the intent; a later open overwrites them for any page still showing.
        MapParamHelper.setMapParam(mapParam);
        MapParamHelper.setMapPageStatusListener(listener);
        checkLocationStatus(activity);
    }

    private void openMapWithLocation(Activity activity) {
        // With a null activity the parameter is stored but nothing opens.
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, ZWMapActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    public void openMap(Activity activity, MapParam mapParam) {
        openMap(activity, mapParam, null);
    }

    @Override
    public void openMap(final Activity activity, final MapParam mapParam, MapPageStatusListener listener) {
        // Permissions are requested on the application context. A rejection only shows a toast and
        // opens nothing; without a permission service nothing opens either.
        IPermissionService permissionService = ServiceManager.getInstance().getService(IPermissionService.class.getName());
        if (permissionService == null) {
            return;
        }
        permissionService.requestPermissions(ApplicationAgent.getApplication(),
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                new IPermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        openMapInternal(activity, mapParam, listener);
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

    @Override
    public void openMapWithoutPermissionRequest(Activity activity, MapParam mapParam) {
        // A null listener leaves back presses and page lifecycle unreported, so back closes the
        // page as usual.
        openMapWithoutPermissionRequest(activity, mapParam, null);
    }

    @Override
    public void openMapWithoutPermissionRequest(Activity activity, MapParam mapParam, MapPageStatusListener listener) {
        openMapInternal(activity, mapParam, listener);
    }

    @Override
    public void updateMap(MapParam mapParam) {
        ZWMapEvent zwMapEvent = new ZWMapEvent();
        zwMapEvent.mapParam = mapParam;
        // Sticky, so the page still gets the update if it registers with the bus later; a newer
        // post replaces an unconsumed older one of the same type.
        EventBus.getDefault().postSticky(zwMapEvent);
    }

    private static class ZWMapServiceHolder {
        private static final ZWMapService sZWMapService = new ZWMapService();
    }

}
