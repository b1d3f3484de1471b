/*
 * Keeps a static Application reference, filled either from a given context or, when none is given,
 * by reflection on the framework's ActivityThread. The nested FileProvider subclass runs this
 * setup in its onCreate, so declaring it as a provider sets the reference while the app process
 * creates its providers.
 */
package com.symetor.ccbwalletsdk.utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Utils {

    private static final ExecutorService UTIL_POOL = Executors.newFixedThreadPool(3);

    private static final Handler UTIL_HANDLER = new Handler(Looper.getMainLooper());


    /**
     * 当前 Application
     */
    public static Application application;


    /**
     * 通过反射 ActivityThread 获取当前 Application
     */
    public static Application getApplication() {
        // Every reflection failure is printed and falls through to the final throw, so callers
        // always get a NullPointerException rather than a checked exception; a null app is
        // reported the same way.
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object thread = activityThread.getMethod("currentActivityThread").invoke(null);
            Object app = activityThread.getMethod("getApplication").invoke(thread);
            if (app == null) {
                throw new NullPointerException("u should init first");
            }
            return (Application) app;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        throw new NullPointerException("u should init first");
    }

    /**
     * @param app Application
     */
    public static void setApplication(final Application app) {
        // The first call fixes the reference, using reflection when app is null; later calls
        // replace it only with a non-null app of a different class, so passing the same class
        // again changes nothing.
        if (application == null) {
            if (app == null) {
                application = getApplication();
            } else {
                application = app;
            }
        } else if (app != null && app.getClass() != application.getClass()) {
            application = app;
        }
    }

    /**
     * @param context Context
     */
    public static void setApplicationFromContext(final Context context) {
        if (context == null) {
            setApplication(getApplication());
            return;
        }
        // The cast throws ClassCastException if getApplicationContext returns something other than
        // an Application.
        setApplication((Application) context.getApplicationContext());
    }

    public static final class FileProvider4UtilCode extends FileProvider {
        @Override
        public boolean onCreate() {
            setApplicationFromContext(getContext());
            // Returning true tells the framework the provider loaded.
            return true;
        }
    }
}
