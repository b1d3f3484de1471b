/*
 * Holds already-built service objects by name and returns the same instance on every lookup.
 * Unlike the class registry, a later registration under the same name replaces the earlier object;
 * only null objects are refused.
 */
package com.alibaba.gov.android.servicebus.manager;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.Map;

class RegisterServiceWithObjManager {
    private Map<String, Object> mAllService = new ArrayMap<String, Object>();

    /**
     * 获取服务
     *
     * @param serviceName 需要获取的服务名称
     */
    <T> T getService(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }
        try {
            // Generics are erased, so this cast never fails inside the method; a wrong type shows
            // up as a ClassCastException at the caller's assignment.
            return (T) mAllService.get(serviceName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 注册服务
     */
    boolean registerService(String serviceName, Object obj) {
        if (obj == null) {
            return false;
        }
        mAllService.put(serviceName, obj);
        return true;
    }

    /**
     * 反注册服务
     */
    void unRegisterService(String serviceName) {
        mAllService.remove(serviceName);
    }
}
