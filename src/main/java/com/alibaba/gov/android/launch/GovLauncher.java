/*
 * init injects the Application if it has changed, loads the asset config into AppConfig, registers
 * the services and then starts Jupiter and SSO, all under one lock. The order matters. The
 * Tesseract registration reads the Application from ApplicationAgent, so injection has to come
 * first. The baseHost override is written only after the asset config is set. A config that fails
 * to load is logged, and the rest of init still runs.
 */
package com.alibaba.gov.android.launch;

import android.app.Application;

import com.ali.zw.foundation.picloader.PictureLoaderServiceImpl;
import com.alibaba.android.tesseract.core.instance.ITesseract;
import com.alibaba.android.tesseract.core.instance.TesseractManager;
import com.ali.zw.jupiter.Jupiter;
import com.ali.zw.jupiter.JupiterServiceImpl;
import com.ali.zw.mvp.jupiter.api.provider.IJupiterOverrideUrlProvider;
import com.ali.zw.mvp.jupiter.api.provider.IJupiterStartUrlInterceptor;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.jupiter.IJupiterService;
import com.alibaba.gov.android.api.picLoader.IPictureLoaderService;
import com.alibaba.jupiter.extension.provider.MultiportAccountAuthProvider;
import com.alibaba.jupiter.extension.provider.preinterceptor.LegalAppPreInterceptor;
import com.alibaba.jupiter.extension.sso.ISSOService;
import com.alibaba.jupiter.extension.sso.SSOServiceManager;
import com.alibaba.gov.android.api.location.ILocationService;
import com.alibaba.gov.android.api.location.IMapService;
import com.alibaba.gov.android.api.cashierdesk.ICashierService;
import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.api.share.IShareFactoryService;
import com.alibaba.gov.android.cashierdesk.common.ZWCashierDesk;
import com.alibaba.gov.android.share.common.ZWShareFactoryService;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.foundation.ApplicationAgent;
import com.alibaba.gov.android.foundation.network.ZWHttpService;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.location.service.ZWLocationService;
import com.alibaba.gov.android.location.service.ZWMapService;
import com.alibaba.gov.android.privacy.module.PrivacyModule;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.gov.android.api.account.IUserManagerService;
import com.alibaba.gov.android.api.facerecognation.factory.IEPFaceRecognitionFactoryService;
import com.alibaba.gov.android.api.login.ILoginService;
import com.alibaba.gov.android.api.router.IRouterService;
import com.alibaba.gov.android.facerecognition.common.ZWFaceRecognitionFactoryService;
import com.alibaba.gov.android.login.UserManagerServiceImpl;
import com.alibaba.gov.android.login.ZWLoginServiceImpl;
import com.alibaba.gov.android.router.impl.GovRouterImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The framework's start: injects the Application, loads AppConfig from the shipped asset
 * gov_config.json ({"global_config": {...}, "module_config": {...}}) and registers the service
 * implementations on ServiceManager under their interfaces' names. Calling it again reloads the
 * config and registers the same services again.
 */
public class GovLauncher {

    private static final String TAG = "GovLauncher";
    private static final String CONFIG_ASSET = "gov_config.json";

    public static synchronized void init(Application application) {
        // the activity tracking is hooked up once per Application
        if (ApplicationAgent.getApplication() != application) {
            // The check compares by identity, so a repeat call with the same Application skips
            // injection but still reloads the config and registers the services again.
            ApplicationAgent.injectApplication(application);
        }
        loadConfig(application);
        registerServices();
        // the H5 container and its SSO, with the config's "Jupiter" entry
        Jupiter.init(application);
        SSOServiceManager.getInstance().init(application);
    }

    private static void loadConfig(Application application) {
        // A missing asset throws here and is caught below; the stream is closed in either case.
        try (InputStream in = application.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; a 10000-byte asset is
            // copied in chunks of 4096, 4096 and 1808 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Malformed JSON throws before either setter runs, which leaves AppConfig as it was.
            JSONObject config = JSONObject.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            // Each section is passed on as JSON text; a missing section gives null.
            AppConfig.setGlobalConfig(config.getString(AppConfig.GLOBAL_CONFIG));
            AppConfig.setModuleConfig(config.getString(AppConfig.MODULE_CONFIG));
            // a run may point the server elsewhere (-Dgov.baseHost=http://host:port)
            String baseHost = System.getProperty("gov.baseHost");
            // The value is written into the global config after the setters, so it overrides the
            // asset's value. It uses the same "baseHost" key that ZWHttpService.buildRequest puts
            // in front of relative paths.
            if (baseHost != null && AppConfig.getGlobalConfig() != null) {
                AppConfig.getGlobalConfig().put("baseHost", baseHost);
            }
        } catch (Exception e) {
            // Any failure is only logged, and init goes on to register the services with whatever
            // AppConfig holds at that point.
            GLog.e(TAG, "cannot load " + CONFIG_ASSET, e);
        }
    }

    private static void registerServices() {
        // Each service is keyed by its interface's fully qualified name, which is the string
        // callers pass to getService, as PageLoading does for IPictureLoaderService.
        ServiceManager serviceManager = ServiceManager.getInstance();
        serviceManager.registerService(IZWHttpService.class.getName(), ZWHttpService.getInstance());
        // The SSO singleton is registered here; init starts it only after registerServices
        // returns.
        serviceManager.registerService(ISSOService.class.getName(), SSOServiceManager.getInstance());
        serviceManager.registerService(IPictureLoaderService.class.getName(), PictureLoaderServiceImpl.getInstance());
        serviceManager.registerService(IShareFactoryService.class.getName(), ZWShareFactoryService.getInstance());
        serviceManager.registerService(ICashierService.class.getName(), ZWCashierDesk.getInstance());
        // The Jupiter service, the login service and the PrivacyModule are created fresh on every
        // call, unlike the singletons, so a repeat init registers new instances.
        IJupiterService jupiterService = new JupiterServiceImpl();
        // Both providers are attached before the service is registered, each keyed by its provider
        // interface's name.
        jupiterService.registerProvider(IJupiterStartUrlInterceptor.class.getName(), new LegalAppPreInterceptor());
        jupiterService.registerProvider(IJupiterOverrideUrlProvider.class.getName(), new MultiportAccountAuthProvider());
        serviceManager.registerService(IJupiterService.class.getName(), jupiterService);
        new PrivacyModule().loadModule();
        serviceManager.registerService(ILocationService.class.getName(), ZWLocationService.getInstance());
        serviceManager.registerService(IMapService.class.getName(), ZWMapService.getInstance());
        // This needs the Application that init has already injected.
        serviceManager.registerService(ITesseract.class.getName(), TesseractManager.getInstance(ApplicationAgent.getApplication()));
        serviceManager.registerService(IRouterService.class.getName(), GovRouterImpl.getInstance());
        serviceManager.registerService(IUserManagerService.class.getName(), UserManagerServiceImpl.getInstance());
        serviceManager.registerService(ILoginService.class.getName(), new ZWLoginServiceImpl());
        serviceManager.registerService(IEPFaceRecognitionFactoryService.class.getName(), ZWFaceRecognitionFactoryService.getInstance());
    }
}
