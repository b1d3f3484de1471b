package com.ali.zw.jupiter.message;

import com.alibaba.ariver.app.api.Page;

/**
 * Asks the container's page to load a URL (received by JupiterPageExtension).
 */
public class LoadUrlEvent {
    public final Page page;
    public final String url;

    public LoadUrlEvent(Page page, String url) {
        this.page = page;
        this.url = url;
    }
}
