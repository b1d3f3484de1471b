/*
 * Sets up the H5 container once per process and opens URLs in it. init registers LifeCycleListener
 * so sActivityStack tracks live activities, initializes Ariver, adds a package to the global pool,
 * and then, on a background thread, sets up the UC core and installs a network delegate that posts
 * request and response beans on the default EventBus. startUrl builds the launch Bundle on a new
 * thread, lets registered interceptors veto it, optionally registers a menu provider, and then
 * starts the app through RVMain. getTopActivity and getGlobalApplication only return values after
 * init has run.
 */
package com.ali.zw.jupiter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ali.zw.jupiter.provider.ProviderManager;
import com.ali.zw.mvp.jupiter.api.provider.IJupiterStartUrlInterceptor;
import com.ali.zw.mvp.jupiter.api.provider.bean.JupiterRequestData;
import com.ali.zw.mvp.jupiter.api.provider.bean.JupiterResponseData;
import com.alibaba.ariver.integration.RVInitializer;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.content.GlobalPackagePool;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.jupiter.IJupiterNavigationProviderService;
import com.alibaba.gov.android.api.jupiter.provider.IJupiterMenuProvider;
import com.alibaba.gov.android.api.jupiter.provider.IJupiterProvider;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.internal.interfaces.INetworkDelegate;
import com.uc.webview.export.internal.interfaces.IRequestData;
import com.uc.webview.export.internal.interfaces.IResponseData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

public class Jupiter {
    /**
     * Activities in creation order: pushed in onActivityCreated and removed in
     * onActivityDestroyed. Pause and resume are ignored, so the top is the most recently created
     * live activity, not necessarily the one in the foreground.
     */
    private static Stack<Activity> sActivityStack = new Stack<>();
    /**
     * Set before any setup work and never reset, so every init after the first returns at once,
     * even if the first one threw partway through.
     */
    private static boolean sInited = false;
    private static Application sApplication = null;

    /**
     * The delegate only observes traffic. It copies url, status and headers into beans, posts
     * them, and returns the same request or response object, so the UC core carries on unchanged.
     * It runs after initUCCore on the same background thread.
     */
    private static void configNetworkDelegate() {
        INetworkDelegate delegate = new INetworkDelegate() {
            @Override
            public IResponseData onReceiveResponse(IResponseData iResponseData) {
                JupiterResponseData jupiterResponseData = new JupiterResponseData(iResponseData.getUrl(), iResponseData.getStatus(), iResponseData.getHeaders(), iResponseData.getHeadersV2());
                EventBus.getDefault().post(jupiterResponseData);
                return iResponseData;
            }

            @Override
            public IRequestData onSendRequest(IRequestData iRequestData) {
                JupiterRequestData jupiterRequestData = new JupiterRequestData(iRequestData.getUrl(), iRequestData.getMethod(), iRequestData.getHeaders());
                EventBus.getDefault().post(jupiterRequestData);
                return iRequestData;
            }
        };
        UCCore.setNetworkDelegate(delegate);
    }

    /**
     * Null until init has run.
     */
    public static Application getGlobalApplication() {
        return sApplication;
    }

    //timing limit: must run after onCreate, or getTopActivity will return null
    public static WeakReference<Activity> getTopActivity() {
        // Returns null instead of letting peek throw EmptyStackException when no activity has been
        // created since the listener was registered. A new WeakReference is made on each call.
        if (sActivityStack.size() == 0) {
            return null;
        }

        return new WeakReference<>(sActivityStack.peek());
    }

    /**
     * Reads the "UCInitKey" array from the "Jupiter" config. Any failure inside the try, such as a
     * config that is not a JSONObject or a missing array, is logged rather than thrown, and the
     * keys collected so far are returned. This may be an empty array. Example: ["k1","k2"] becomes
     * {"k1","k2"}.
     */
    private static String[] getUCInitKey() {
        List<String> keyList = new ArrayList<>();

        // 从config中读取
        Object config = AppConfig.getConfig("Jupiter");
        try {
            JSONArray keys = ((JSONObject) config).getJSONArray("UCInitKey");
            for (int i = 0; i < keys.size(); i++) {
                keyList.add(keys.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return keyList.toArray(new String[]{});
    }

    /**
     * Synchronized together with sInited, so concurrent or repeated calls set things up only once.
     * sApplication must be assigned before initAriver, which reads it, and the listener is
     * registered first so that activities created afterwards reach the stack.
     */
    public static synchronized void init(Application application) {
        if (sInited) {
            return;
        }
        RVLogger.w("jupiter_init", "enter init...");
        sInited = true;
        Jupiter.sApplication = application;
        application.registerActivityLifecycleCallbacks(new LifeCycleListener());

        initAriver();

        GlobalPackagePool.getInstance().add("66666692");

        // startSync blocks until the core is ready, so it runs off the caller's thread, and the
        // network delegate is installed only after setup returns.
        Thread thread = new Thread(() -> {
            Jupiter.initUCCore(application);
            try {
                Jupiter.configNetworkDelegate();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });
        thread.start();
    }

    /**
     * Needs sApplication to be set already, because getGlobalApplication() is dereferenced here.
     */
    protected static void initAriver() {
        RVInitializer.init(getGlobalApplication().getApplicationContext());
        RVInitializer.addPageExtension(new JupiterPageExtension());
    }

    /**
     * Options are passed as string keys on one setup chain. provided_keys comes from the config,
     * and the core archive is read from the app's native library directory. startSync blocks the
     * calling thread.
     */
    private static void initUCCore(Application application) {
        UCCore.setPrintLog(true);
        UCCore.setup("CONTEXT", application)
                .setup("MULTI_CORE_TYPE", true)
                .setup("SYSTEM_WEBVIEW", false)
                .setup("AC", true)
                .setup("VERIFY_POLICY", 1073741871)
                .setup("delete_core", 63)
                .setup("WEBVIEW_POLICY", 2)
                .setup("init_setup_thread", true)
                .setup("VIDEO_AC", true)
                .setup("loadPolicy", "SPECIFIED_ONLY")
                .setup("provided_keys", getUCInitKey())
                .setup("wait_fallback_sys", 4000)   // 等待4秒
                .setup("ucmZipFile", application.getApplicationInfo().nativeLibraryDir + "/libWebViewCore_ri_7z_uc.so")
                .startSync();
    }

    /**
     * Returns immediately, and all the work runs on a new thread. A non-null startParams is the
     * caller's own Bundle: "url" and "KEY_PAGE_ID" (the current time in milliseconds) are written
     * into it.
     */
    public static void startUrl(Context context, String url, Bundle startParams) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = startParams;
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("url",url);
                bundle.putLong("KEY_PAGE_ID", System.currentTimeMillis());

                List<IJupiterProvider> interceptors = ProviderManager.getInstance().getProvider(IJupiterStartUrlInterceptor.class.getName());
                if (interceptors != null) {
                    // Interceptors are asked in list order. The first one that returns true stops
                    // the launch: later interceptors, the menu provider and startApp are all
                    // skipped.
                    for (IJupiterProvider jupiterProvider : interceptors) {
                        IJupiterStartUrlInterceptor interceptor = (IJupiterStartUrlInterceptor) jupiterProvider;
                        if (interceptor.intercept(bundle)) {
                            //if return true, abort
                            return;
                        }
                    }
                }

                IJupiterNavigationProviderService jupiterNavigationProviderService = ServiceManager.getInstance().getService(IJupiterNavigationProviderService.class.getName());
                if(jupiterNavigationProviderService != null){
                    // The menu provider is built for this URL and Bundle and registered before
                    // startApp is called.
                    ServiceManager.getInstance().registerService(IJupiterMenuProvider.class.getName(), jupiterNavigationProviderService.createJupiterMenuProvider(context, url, bundle));
                }
                RVMain.startApp(context, "20000067", bundle, null);
            }
        });
        thread.start();
    }

    /**
     * Only creation and destruction affect the stack, so the other callbacks are left empty.
     */
    private static class LifeCycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            Jupiter.sActivityStack.push(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removes the activity from wherever it sits in the stack, not just from the top.
            // Nothing happens if it is absent.
            Jupiter.sActivityStack.remove(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    }
}
