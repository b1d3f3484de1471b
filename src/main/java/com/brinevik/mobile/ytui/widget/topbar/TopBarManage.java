package com.brinevik.mobile.ytui.widget.topbar;

import android.content.Context;
import android.view.View;

/**
 * Base of the top-bar controllers: the bar's view and its context.
 */
public class TopBarManage {
    protected final Context context;
    private final View topBarView;

    public TopBarManage(Context context, View topBarView) {
        this.context = context;
        this.topBarView = topBarView;
    }

    public View getTopBarView() {
        return topBarView;
    }
}
