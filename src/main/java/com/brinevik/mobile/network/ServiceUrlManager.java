package com.brinevik.mobile.network;

/**
 * The bank gateway's address (set by ZjnxSdk.settingConfig) and the resource URLs under it.
 */
public class ServiceUrlManager {
    private static String serviceUrl = "";

    public static void setServiceUrl(String url) {
        serviceUrl = url == null ? "" : url;
    }

    /** The gateway's own pages are under this URL. */
    public static String getResourceBaseUrl() {
        return serviceUrl;
    }

    /** An icon or page name turned into an absolute URL under the gateway; absolute URLs stay. */
    public static String getResourceAbsUrl(String name) {
        if (name == null || name.contains("://")) {
            return name;
        }
        return serviceUrl + (name.startsWith("/") ? "" : "/") + name;
    }
}
