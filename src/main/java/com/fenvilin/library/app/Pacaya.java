/*
 * Keeps one process-wide holder for request credentials and the Application, and hands out
 * PacayaRequest objects tied to an Activity, a Fragment or the whole app. The setters write
 * straight into a RequestConfig made in the constructor and return the same object, so calls can
 * be chained. init stores the Application, starts the camera provider, hooks the activity
 * lifecycle callbacks and installs the logger. The provider overloads all end in one of three
 * lifecycle managers, chosen by the host behind the given argument.
 */
package com.fenvilin.library.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvilin.library.gazxing.activity.CameraProvider;
import com.fenvilin.library.provider.exception.Checks;
import com.fenvilin.library.provider.net.api.DefaultRequestConfig;
import com.fenvilin.library.provider.net.api.RequestConfig;
import com.fenvilin.library.provider.net.api.life.ActivityLifeManager;
import com.fenvilin.library.provider.net.api.life.ApplicationLifeManager;
import com.fenvilin.library.provider.net.api.life.FragmentLifeManager;
import com.fenvilin.library.provider.net.api.life.PacayaRequest;
import com.fenvilin.library.utils.log.DefaultLogAdapter;
import com.fenvilin.library.utils.log.Logger;

/**
 * Pacaya 全局初始化类
 */
public class Pacaya {
    /**
     * Set only by init, so providerApplication returns null until init has run.
     */
    private Application application;
    /**
     * Assigned only in the constructor, so every getter and setter below reads and writes this one
     * config.
     */
    private RequestConfig xRequestConfig;

    private PacayaRequest get(final Activity activity) {
        return ActivityLifeManager.getInstant().getPacayaRequest(activity);
    }

    private PacayaRequest get(Fragment fragment) {
        return FragmentLifeManager.getInstant().getPacayaRequest(fragment);
    }

    /**
     * Used only by provider(Context), as the fallback for a context with no Activity behind it.
     */
    @Deprecated
    private PacayaRequest getApplication() {
        return ApplicationLifeManager.getInstant().getPacayaRequest();
    }

    private Pacaya() {
        this.xRequestConfig = new DefaultRequestConfig();
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstant call, and class initialisation runs
     * it once even when several threads call at the same time.
     */
    private static final class InstanceHolder {
        private static final Pacaya INSTANCE = new Pacaya();
    }

    public static Pacaya getInstant() {
        return InstanceHolder.INSTANCE;
    }

    public String getAppKey() {
        return xRequestConfig.getAppKey();
    }

    public String getAppId() {
        return xRequestConfig.getAppId();
    }

    public String getOrganizeId() {
        return xRequestConfig.getOrganizeId();
    }

    public String getAppSecretKey() {
        return xRequestConfig.getAppSecretKey();
    }

    public int getAppScreenOrientationMode() {
        return xRequestConfig.getScreenOrientationMode();
    }

    /**
     * Each setter writes into xRequestConfig and returns this, e.g.
     * getInstant().setAppKey(k).setAppId(i).init(app).
     */
    public Pacaya setAppKey(String appKey) {
        xRequestConfig.setAppKey(appKey);
        return this;
    }

    public Pacaya setAppId(String appId) {
        xRequestConfig.setAppId(appId);
        return this;
    }

    public Pacaya setOrganizeId(String organizeId) {
        xRequestConfig.setOrganizeId(organizeId);
        return this;
    }

    public Pacaya setAppSecretKey(String appSecretKey) {
        xRequestConfig.setAppSecretKey(appSecretKey);
        return this;
    }

    public Pacaya setAppScreenOrientationMoe(int screenOrientationMoe) {
        xRequestConfig.setScreenOrientationMode(screenOrientationMoe);
        return this;
    }

    /**
     * Rejects a null Application before any state changes, so a failed call leaves nothing half
     * set up.
     */
    public void init(Application application) {
        Checks.checkNotNull(application, "Application must not be null");
        this.application = application;
        CameraProvider.init(application);
        // Only activities created after this registration are reported to the activity manager.
        this.application.registerActivityLifecycleCallbacks(ActivityLifeManager.getInstant().lifecycleCallbacks);
        Logger.setLogAdapter(new DefaultLogAdapter());
    }

    public Application providerApplication() {
        return application;
    }

    /**
     * Resolves through the view's Context, so a view hosted in an Activity gets that Activity's
     * request.
     */
    public PacayaRequest provider(final View view) {
        Checks.checkNotNull(view, "view must not be null");
        return provider(view.getContext());
    }

    public PacayaRequest provider(final Activity activity) {
        Checks.checkNotNull(activity, "activity must not be null");
        return getInstant().get(activity);
    }

    public PacayaRequest provider(final Fragment fragment) {
        Checks.checkNotNull(fragment, "fragment must not be null");
        return getInstant().get(fragment);
    }

    public PacayaRequest provider(Context context) {
        Checks.checkNotNull(context, "context must not be null");
        // A FragmentActivity still resolves to get(Activity), the only overload whose parameter
        // type it matches.
        if (context instanceof FragmentActivity) {
            return getInstant().get((FragmentActivity) context);
        } else if (context instanceof Activity) {
            return getInstant().get((Activity) context);
        } else if (context instanceof ContextWrapper) {
            // Unwraps one base level and retries. An Application is itself a ContextWrapper, so it
            // is unwrapped as well, and the loop ends at a plain base context that falls through
            // to the application request.
            return getInstant().provider(((ContextWrapper) context).getBaseContext());
        }
        return getInstant().getApplication();
    }
}
