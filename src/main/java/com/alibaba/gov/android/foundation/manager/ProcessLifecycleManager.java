package com.alibaba.gov.android.foundation.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the listeners told by ActivityManager when the app moves to the foreground or the
 * background. Listeners are added to and removed from getProcessLifecycles().
 */
public class ProcessLifecycleManager {

    public interface ProcessLifecycle {
        void foreground();

        void background();
    }

    private final List<ProcessLifecycle> mProcessLifecycles = new CopyOnWriteArrayList<>();

    private ProcessLifecycleManager() {
    }

    private static class ProcessLifecycleManagerHolder {
        private static final ProcessLifecycleManager sInstance = new ProcessLifecycleManager();
    }

    public static ProcessLifecycleManager getInstance() {
        return ProcessLifecycleManagerHolder.sInstance;
    }

    public List<ProcessLifecycle> getProcessLifecycles() {
        return mProcessLifecycles;
    }
}
