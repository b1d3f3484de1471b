/*
 * Two callbacks: the page resumed, and the login became invalid.
 */
package com.alibaba.tesseract.page.inter;

/**
 * 页面生命周期回调
 */
public interface ILifecycleCallback {
    void onResume();

    void onLoginInvaliad();
}
