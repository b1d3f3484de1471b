/*
 * Contract for a page instance. It owns the root view and the list, renders a full page from local
 * or remote data, appends further pages, shows and hides a loading dialog, exposes the
 * DataContext, and sends component events to subscribers registered by type.
 */
package com.alibaba.android.tesseract.core.instance;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.tesseract.core.event.base.ISubscriber;
import com.alibaba.android.tesseract.core.request.IRequestCallback;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Tesseract 页面实例：把页面数据中的组件渲染到 RecyclerView
 */
public interface ITesseractInstance {
    View getRootView();

    RecyclerView getRecyclerView();

    /** 渲染整页数据（替换当前组件） */
    void renderData(JSONObject data);

    /** 通过网关请求页面数据并渲染 */
    void renderRemoteData(Map<String, String> params, Map<String, String> headers, IRequestCallback callback);

    /** 请求 url 的页面数据并渲染 */
    void renderRemoteData(String url, Map<String, String> headers, IRequestCallback callback);

    void showLoading(String message);

    void hideLoading();

    boolean canLoadMore();

    /** 追加下一页数据 */
    void loadMore(JSONObject data);

    void refresh(int type);

    void destroy();

    DataContext getDataContext();

    void registerSubscriber(String eventType, ISubscriber subscriber);
}
