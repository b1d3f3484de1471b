/*
 * Keeps a map from service name to class and builds a fresh instance on each lookup through the
 * class's no-argument constructor, so callers never share an instance. Registration refuses a null
 * class or a name already taken, and unregistering drops the entry.
 */
package com.alibaba.gov.android.servicebus.manager;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.lang.reflect.Constructor;
import java.util.Map;

class RegisterServiceWithClassManager {
    private Map<String, Class> mAllService = new ArrayMap<String, Class>();

    /**
     * 获取服务
     *
     * @param serviceName 需要获取的服务名称
     */
    <T> T getService(String serviceName) {
        if (TextUtils.isEmpty(serviceName)) {
            return null;
        }
        Class cls = mAllService.get(serviceName);
        if (cls == null) {
            return null;
        }
        try {
            // getDeclaredConstructor with setAccessible also reaches a private no-argument
            // constructor; a class without one, or whose constructor throws, is logged and null is
            // returned.
            Constructor constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return (T) constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 注册服务
     */
    boolean registerService(String serviceName, Class cls) {
        if (cls == null) {
            return false;
        }
        // First registration wins: a second call with the same name returns false and keeps the
        // earlier class.
        if (mAllService.containsKey(serviceName)) {
            return false;
        }
        mAllService.put(serviceName, cls);
        return true;
    }

    /**
     * 反注册服务
     */
    void unRegisterService(String serviceName) {
        mAllService.remove(serviceName);
    }
}
