/*
 * Holds the single DeviceInfo for the app; getDeviceInfo returns whatever was last passed to
 * injectDeviceInfo.
 */
package com.alibaba.gov.android.common.manager.device;

/**
 * 设备信息管理
 */

public class DeviceInfoManager {

    /**
     * Null until injectDeviceInfo is called, so callers must handle null.
     */
    private DeviceInfo mDeviceInfo;

    /**
     * The shared instance is created when getInstance is first called.
     */
    private static class DeviceInfoManagerHolder {
        private static final DeviceInfoManager sInstance = new DeviceInfoManager();
    }

    public static DeviceInfoManager getInstance() {
        return DeviceInfoManagerHolder.sInstance;
    }

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public void injectDeviceInfo(DeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

}
