package com.alibaba.gov.android.eppbkit;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.tesseract.core.event.base.ISubscriber;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.tesseract.page.activity.BaseTesseractFragment;
import com.alibaba.tesseract.page.inter.ILifecycleCallback;
import com.alibaba.tesseract.page.inter.ILoadMoreListener;
import com.alibaba.tesseract.page.inter.IRefreshListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of a template page: it reads the page's config from its module, keeps the page's
 * event handlers and renders page data in a BaseTesseractFragment.
 */
public abstract class EPPBKitBasePresenter implements ILoadMoreListener, IRefreshListener {
    protected Context mContext;
    protected JSONObject mPageConfig;
    private final Map<String, ISubscriber> mSubscribers = new HashMap<>();
    private BaseTesseractFragment mFragment;
    private JSONObject mData;

    public EPPBKitBasePresenter(Activity activity) {
        mContext = activity;
    }

    /** service: the module's EPPBBaseServiceImpl, which holds the page config for pageScheme(). */
    public void init(Object service) {
        if (service instanceof EPPBBaseServiceImpl) {
            mPageConfig = ((EPPBBaseServiceImpl) service).getPageConfig(pageScheme());
        }
        if (mPageConfig == null) {
            mPageConfig = new JSONObject();
        }
        initEvents();
    }

    protected abstract void initEvents();

    public abstract String pageScheme();

    /** handler gets the events of type eventType that the page's components send. */
    protected void registerEvent(String eventType, ISubscriber handler) {
        mSubscribers.put(eventType, handler);
    }

    protected boolean autoRegister() {
        return true;
    }

    public String pageTitle() {
        return mPageConfig.getString("title");
    }

    public Fragment createFragment() {
        mFragment = new BaseTesseractFragment();
        mFragment.hideHeaderView(true);
        mFragment.setEnablePullRefresh(false);
        mFragment.setEnableLoadMore(false);
        mFragment.setEventSubscriberMap(mSubscribers);
        mFragment.setLoadMoreListener(this);
        mFragment.setRefreshListener(this);
        mFragment.registerLifecycle(new ILifecycleCallback() {
            @Override
            public void onResume() {
                // data parsed before the page's views existed
                if (mData != null) {
                    renderData(mData);
                }
            }

            @Override
            public void onLoginInvaliad() {
            }
        });
        return mFragment;
    }

    protected void renderData(JSONObject data) {
        mData = data;
        if (mFragment != null && mFragment.mTesseractInstance != null) {
            mFragment.refresh(data);
            mData = null;
        }
    }
}
