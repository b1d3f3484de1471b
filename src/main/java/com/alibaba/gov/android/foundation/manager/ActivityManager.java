/*
 * Tracks the most recently created or resumed activity and turns activity start and stop counts
 * into app-wide foreground and background notifications. registerActivityLifecycleCallbacks must
 * be called with the application before getCurrentActivity can return anything; the callbacks then
 * update the single shared instance from getInstance. Listeners come from ProcessLifecycleManager
 * and are notified on the transitions between zero and one started activities.
 */
package com.alibaba.gov.android.foundation.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.SoftReference;
import java.util.List;

public class ActivityManager {

    /**
     * A soft reference lets the activity be collected under memory pressure, so callers of
     * getCurrentActivity must handle null.
     */
    private SoftReference<Activity> sActivitySoftReference;

    private ActivityManager() {

    }

    public static ActivityManager getInstance() {
        // The holder class is initialized on first access, giving a lazily created single instance
        // without explicit locking.
        return ActivityManagerHolder.sActivityManager;
    }

    private void setCurrentActivity(Activity activity) {
        sActivitySoftReference = new SoftReference<>(activity);
    }

    public Activity getCurrentActivity() {
        if (sActivitySoftReference != null) {
            return sActivitySoftReference.get();
        }
        return null;
    }


    public void registerActivityLifecycleCallbacks(Application app) {
        if (app != null) {
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                // number of started activities; 0 means the app is in the background
                int count = 0;

                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Recording on create as well as on resume makes a new activity current before
                    // it reaches onResume.
                    setCurrentActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Only the 0 to 1 transition fires foreground; starting B while A is started
                    // moves count from 1 to 2 silently.
                    if (count == 0) {
                        List<ProcessLifecycleManager.ProcessLifecycle> listeners = ProcessLifecycleManager.getInstance().getProcessLifecycles();
                        for (ProcessLifecycleManager.ProcessLifecycle listener : listeners) {
                            listener.foreground();
                        }
                    }
                    count++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    setCurrentActivity(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // The next activity starts before the previous one stops, so switching
                    // activities goes 1, 2, 1 and never reaches 0, and no background event fires.
                    count--;
                    if (count == 0) {
                        List<ProcessLifecycleManager.ProcessLifecycle> listeners = ProcessLifecycleManager.getInstance().getProcessLifecycles();
                        for (ProcessLifecycleManager.ProcessLifecycle listener : listeners) {
                            listener.background();
                        }
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });
        }
    }


    private static class ActivityManagerHolder {
        private static final ActivityManager sActivityManager = new ActivityManager();
    }

}
