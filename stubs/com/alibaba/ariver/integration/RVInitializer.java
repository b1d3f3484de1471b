// Stand-in for the mini-program container's start-up (Alipay Ariver, not served): it keeps the
// context and the page extensions that the host app adds.
package com.alibaba.ariver.integration;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RVInitializer {
    private static Context sContext;
    private static final List<Page.Extension> sExtensions = new CopyOnWriteArrayList<>();

    public static void init(Context context) {
        sContext = context;
    }

    static boolean isInitialized() {
        return sContext != null;
    }

    public static void addPageExtension(Page.Extension extension) {
        sExtensions.add(extension);
    }

    static List<Page.Extension> getPageExtensions() {
        return sExtensions;
    }
}
