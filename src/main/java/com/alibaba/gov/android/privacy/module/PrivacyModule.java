/*
 * Registers the permission and privacy-tip service implementations with the shared ServiceManager
 * under their interface class names when the module loads, and removes both on unload, so other
 * modules can look them up by interface name without depending on these implementation classes.
 */
package com.alibaba.gov.android.privacy.module;

import com.alibaba.gov.android.api.moduleservice.IModuleService;
import com.alibaba.gov.android.api.privacy.IPermissionService;
import com.alibaba.gov.android.api.privacy.IPrivacyService;
import com.alibaba.gov.android.privacy.service.permission.PermissionServiceImpl;
import com.alibaba.gov.android.privacy.service.tip.PrivacyServiceImpl;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

public class PrivacyModule implements IModuleService {

    @Override
    public void loadModule() {
        ServiceManager.getInstance().registerService(IPermissionService.class.getName(), new PermissionServiceImpl());
        ServiceManager.getInstance().registerService(IPrivacyService.class.getName(), new PrivacyServiceImpl());
    }

    @Override
    public void loadModuleLazy() {

    }

    @Override
    public void unloadModule() {
        // Services are unregistered in the reverse of the order they were registered.
        ServiceManager.getInstance().unRegisterService(IPrivacyService.class.getName());
        ServiceManager.getInstance().unRegisterService(IPermissionService.class.getName());
    }
}
