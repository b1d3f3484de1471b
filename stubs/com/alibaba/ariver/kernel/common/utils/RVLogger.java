// Stand-in for the mini-program container's logger (Alipay Ariver, not served).
package com.alibaba.ariver.kernel.common.utils;

import android.util.Log;

public class RVLogger {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
