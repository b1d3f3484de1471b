/*
 * Keeps one process-wide set of hooks for the H5 container. Each hook kind has a single slot that
 * its setter overwrites and its getter reads, and every slot is null until set, so callers must
 * check. File chooser callbacks are the one kind kept as a list, so several listeners can be
 * registered and removed independently. The instance is created lazily through a holder class.
 */
package com.ali.zw.jupiter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * H5容器的一些动作的通知，回调，管理类
 */
public class JupiterCallbackManager {

    /**
     * Private, so getInstance is the only way to reach the instance.
     */
    private JupiterCallbackManager() {
    }

    public static final JupiterCallbackManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * guarantees that INSTANCE is created exactly once without explicit locking.
     */
    private static class SingletonHolder {
        static final JupiterCallbackManager INSTANCE = new JupiterCallbackManager();
    }

    /**
     * Single-slot hooks like this one keep only the last value set; setting a new one drops the
     * previous one.
     */
    ActivityLifecycleCallback mActivityLifecycleCallback;

    OverrideUrlCallback mOverrideUrlCallback;

    PageStateCallback mPageStateCallback;

    InterceptRequestProvider mInterceptRequestProvider;

    ReceivedTitleCallback mReceivedTitleCallback;

    /**
     * A copy-on-write list, so code iterating the callbacks sees a snapshot and never gets
     * ConcurrentModificationException while others add or remove. Adding the same callback twice
     * stores it twice.
     */
    List<ShowFileChooserCallback> showFileChooserCallbacks = new CopyOnWriteArrayList<>();

    TitleViewMenuCallback mTitleViewMenuCallback;

    TrackCallback mTrackCallback;

    UserAgentProvider mUserAgentProvider;

    public void addShowFileChooserCallback(ShowFileChooserCallback filePathCallback) {
        showFileChooserCallbacks.add(filePathCallback);
    }

    public ActivityLifecycleCallback getActivityLifecycleCallback() {
        return mActivityLifecycleCallback;
    }

    public InterceptRequestProvider getInterceptRequestProvider() {
        return mInterceptRequestProvider;
    }

    public OverrideUrlCallback getOverrideUrlCallback() {
        return mOverrideUrlCallback;
    }

    public PageStateCallback getPageStateCallback() {
        return mPageStateCallback;
    }

    public ReceivedTitleCallback getReceivedTitleCallback() {
        return mReceivedTitleCallback;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect the manager.
     */
    public List<ShowFileChooserCallback> getShowFileChooserCallback() {
        return showFileChooserCallbacks;
    }

    public TitleViewMenuCallback getTitleViewMenuCallback() {
        return mTitleViewMenuCallback;
    }

    public TrackCallback getTrackCallback() {
        return mTrackCallback;
    }

    public UserAgentProvider getUserAgentProvider() {
        return mUserAgentProvider;
    }

    /**
     * Removes only the first equal entry and does nothing if none matches.
     */
    public void removeShowFileChooserCallback(ShowFileChooserCallback filePathCallback) {
        showFileChooserCallbacks.remove(filePathCallback);
    }

    public void setActivityLifecycleCallback(ActivityLifecycleCallback callback) {
        this.mActivityLifecycleCallback = callback;
    }

    public void setInterceptRequestProvider(InterceptRequestProvider provider) {
        this.mInterceptRequestProvider = provider;
    }

    public void setOverrideUrlCallback(OverrideUrlCallback callback) {
        this.mOverrideUrlCallback = callback;
    }

    public void setPageStateCallback(PageStateCallback callback) {
        this.mPageStateCallback = callback;
    }

    public void setReceivedTitleCallback(ReceivedTitleCallback callback) {
        this.mReceivedTitleCallback = callback;
    }

    public void setTitleViewMenuCallback(TitleViewMenuCallback callback) {
        this.mTitleViewMenuCallback = callback;
    }

    public void setTrackCallback(TrackCallback callback) {
        this.mTrackCallback = callback;
    }

    public void setUserAgentProvider(UserAgentProvider provider) {
        this.mUserAgentProvider = provider;
    }

    /**
     * Activity生命周期回调
     */
    public interface ActivityLifecycleCallback {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onCreate(FragmentActivity activity, App app);

        void onDestroy(FragmentActivity activity, App app);

        void onPause(FragmentActivity activity, App app);

        void onResume(FragmentActivity activity, App app);
    }

    public interface InterceptRequestProvider {
        /**
         * Receives the full URL and its host as separate arguments.
         */
        WebResourceResponse getResponse(String url, String host);
    }

    /**
     * 处理url的回调
     */
    public interface OverrideUrlCallback {
        /**
         * @param url 当前页面将要跳转的Url
         * @return 是否拦截
         */
        boolean shouldOverrideUrlLoading(String url, Page page);
    }

    /**
     * 更多按钮的菜单回调
     */
    public interface TitleViewMenuCallback {
        List<View> getTitleViewMenu();
    }

    /**
     * 统计
     */
    public interface TrackCallback {
        /**
         * Records a named step of container startup for appId at the given timestamp.
         */
        void trackContainerPerf(String appId, long timeStamp, String step);

        void trackJsapiError(String apiName, String param, String errorCode, String errorMsg, String extra);

        void trackPageError(int errorCode, String description, String failingUrl);
    }

    /**
     * UA提供接口
     */
    public interface UserAgentProvider {
        String provideUserAgent(String uaTag);
    }

    /**
     * WebView生命周期回调
     * 包括了PageStart,PageFinished
     */
    public interface PageStateCallback {
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);
    }

    /**
     * 页面标题回调
     */
    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView webView, String title);
    }

    /**
     * WebView的打开文件对话框的监听
     */
    public interface ShowFileChooserCallback {
        /**
         * Mirrors the two WebChromeClient file chooser paths: onShowFileChooser hands back a Uri
         * array and takes chooser parameters, while openFileChooser hands back a single Uri.
         */
        void onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
        void openFileChooser(ValueCallback<Uri> uploadMsg);
    }
}
