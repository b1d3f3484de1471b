/*
 * Connects the container's pages to Jupiter's hooks. Each navigation goes first to the single
 * override callback and then to the registered override providers, and the user agent passes
 * through every UA provider in turn. The instance registers itself on the default EventBus when it
 * is built, so LoadUrlEvent and JupiterEvent reach it on the main thread. JupiterEvent acts on the
 * page remembered from the last navigation.
 */
package com.ali.zw.jupiter;

import com.ali.zw.jupiter.message.JupiterEvent;
import com.ali.zw.jupiter.message.LoadUrlEvent;
import com.ali.zw.jupiter.provider.ProviderManager;
import com.ali.zw.mvp.jupiter.api.provider.IJupiterOverrideUrlProvider;
import com.ali.zw.mvp.jupiter.api.provider.IJupiterUAProvider;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.gov.android.api.jupiter.provider.IJupiterProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Joins the container's pages to Jupiter: the override-URL callback and providers see each
 * navigation, the UA providers set the user agent, and the page receives LoadUrlEvent and
 * JupiterEvent.
 */
public class JupiterPageExtension implements Page.Extension {
    /**
     * A weak reference, so remembering the last page does not keep it alive. It starts empty, so a
     * CLOSE_PAGE before any navigation does nothing.
     */
    private WeakReference<Page> lastPage = new WeakReference<>(null);

    public JupiterPageExtension() {
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url, Page page) {
        // The page is recorded before any check, so even a URL that gets taken over updates the
        // page that CLOSE_PAGE will exit.
        lastPage = new WeakReference<>(page);
        JupiterCallbackManager.OverrideUrlCallback callback = JupiterCallbackManager.getInstance().getOverrideUrlCallback();
        if (callback != null && callback.shouldOverrideUrlLoading(url, page)) {
            return true;
        }
        // Providers are asked in registration order, and the first one that returns true stops the
        // rest. With no callback and no providers the page loads the URL itself.
        List<IJupiterProvider> providers = ProviderManager.getInstance().getProvider(IJupiterOverrideUrlProvider.class.getName());
        if (providers != null) {
            for (IJupiterProvider provider : providers) {
                if (((IJupiterOverrideUrlProvider) provider).shouldOverrideUrlLoading(url, page)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String getUserAgent(String userAgent) {
        List<IJupiterProvider> providers = ProviderManager.getInstance().getProvider(IJupiterUAProvider.class.getName());
        if (providers != null) {
            for (IJupiterProvider provider : providers) {
                // Each provider gets the previous provider's result. Example: with base X and
                // providers that append A and then B, the page gets X A B.
                userAgent = ((IJupiterUAProvider) provider).getUA(userAgent);
            }
        }
        return userAgent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadUrl(LoadUrlEvent event) {
        // The event names its own page, so unlike CLOSE_PAGE it does not depend on the last
        // navigation.
        if (event.page != null) {
            event.page.loadUrl(event.url);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJupiterEvent(JupiterEvent event) {
        Page page = lastPage.get();
        // Any other code is ignored, and so is CLOSE_PAGE once the remembered page has been
        // collected.
        if (event.code == JupiterEvent.CLOSE_PAGE && page != null) {
            page.exit();
        }
    }
}
