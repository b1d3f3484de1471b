// Stand-in for the UC web core's set-up entry (UC WebView SDK, not served; the real core is a
// native library). Its licence check accepts no key, so a set-up always ends in the fallback to the
// system WebView; the network delegate is kept but sees no traffic, since only the UC core feeds it.
package com.uc.webview.export.extension;

import android.util.Log;

import com.uc.webview.export.internal.interfaces.INetworkDelegate;

import java.util.HashMap;
import java.util.Map;

public class UCCore {
    private static final String TAG = "UCCore";
    private static boolean sPrintLog;
    private static INetworkDelegate sNetworkDelegate;

    public static void setPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }

    public static void setNetworkDelegate(INetworkDelegate delegate) {
        sNetworkDelegate = delegate;
    }

    public static Setup setup(String key, Object value) {
        return new Setup().setup(key, value);
    }

    /** The options of one set-up, applied by startSync. */
    public static class Setup {
        private final Map<String, Object> options = new HashMap<>();

        public Setup setup(String key, Object value) {
            options.put(key, value);
            return this;
        }

        /** Checks the licence keys; with none accepted, the system WebView is used. */
        public void startSync() {
            Object keys = options.get("provided_keys");
            int count = keys instanceof String[] ? ((String[]) keys).length : 0;
            if (sPrintLog) {
                Log.w(TAG, "no valid licence key among " + count + " provided, core file "
                        + options.get("ucmZipFile") + " not loaded; falling back to the system WebView");
            }
        }
    }
}
