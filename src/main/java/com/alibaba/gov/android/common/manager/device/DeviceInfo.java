/*
 * Holds a device id string, null until setDeviceId is called.
 */
package com.alibaba.gov.android.common.manager.device;

/**
 * 设备信息
 */

public class DeviceInfo {

    private String mDeviceId;

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

}
