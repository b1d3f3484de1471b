// Stand-in for the mini-program container's page (Alipay Ariver, not served): what a host app may
// do with an open page, and the extension a host app adds to every page (asked before each
// navigation and for the user agent).
package com.alibaba.ariver.app.api;

public interface Page {
    /** Loads the URL in this page as it is, without asking the extensions. */
    void loadUrl(String url);

    /** Closes this page. */
    void exit();

    interface Extension {
        /** @return true when the extension takes the navigation over and the page must not load it */
        boolean shouldOverrideUrlLoading(String url, Page page);

        /** @return the user agent to use, given the one so far */
        String getUserAgent(String userAgent);
    }
}
