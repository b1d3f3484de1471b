/*
 * Process-wide facade over two registries. A lookup asks the object registry first and falls back
 * to the class registry, so a registered object shadows a class of the same name. Only objects can
 * be registered through it, and unregistering clears the name from both registries.
 */
package com.alibaba.gov.android.servicebus.manager;

public class ServiceManager {
    private RegisterServiceWithClassManager mRegisterServiceWithClassManager;
    private RegisterServiceWithObjManager mRegisterServiceWithObjManager;

    private ServiceManager() {
        mRegisterServiceWithClassManager = new RegisterServiceWithClassManager();
        mRegisterServiceWithObjManager = new RegisterServiceWithObjManager();
    }

    /**
     * The holder class is loaded only on the first getInstance call, so the single instance is
     * created lazily and exactly once under JVM class-initialization rules.
     */
    private static class ServiceManagerHolder {
        private static final ServiceManager sServiceManager = new ServiceManager();
    }

    public static ServiceManager getInstance() {
        return ServiceManagerHolder.sServiceManager;
    }

    /**
     * 获取服务
     *
     * @param serviceName 需要获取的服务名称
     */
    public <T> T getService(String serviceName) {
        // A null result from the object registry, whether from a missing entry or an empty name,
        // sends the lookup to the class registry, which may construct a new instance.
        if (mRegisterServiceWithObjManager.getService(serviceName) != null) {
            return mRegisterServiceWithObjManager.getService(serviceName);
        }
        return mRegisterServiceWithClassManager.getService(serviceName);
    }

    /**
     * 注册服务
     */
    public <T> boolean registerService(String serviceName, Object obj) {
        return mRegisterServiceWithObjManager.registerService(serviceName, obj);
    }

    /**
     * 反注册服务
     */
    public void unRegisterService(String serviceName) {
        mRegisterServiceWithClassManager.unRegisterService(serviceName);
        mRegisterServiceWithObjManager.unRegisterService(serviceName);
    }
}
