package com.brinevik.mobile.h5core.jsbridge;

/**
 * Answers the page: receives what native code hands back to the page's JS.
 */
public interface WVJBResponseCallback {
    void onCallback(Object data);
}
