/*
 * Module lifecycle hooks: an eager load, a lazy load and an unload.
 */
package com.alibaba.gov.android.api.moduleservice;

public interface IModuleService {

    void loadModule();

    void loadModuleLazy();

    void unloadModule();
}
