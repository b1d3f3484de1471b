package com.brinevik.mobile.biz.h5.util;

/**
 * Settings of the H5 container, set by ZjnxApp.init.
 */
public class H5BaseApp {
    /** Debug builds accept any SSL certificate. */
    public static boolean isDebug;
    /** Page resources are served from the packaged H5 cache when present. */
    public static boolean useH5Cache;
}
