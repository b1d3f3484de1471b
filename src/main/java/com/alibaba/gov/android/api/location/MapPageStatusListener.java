package com.alibaba.gov.android.api.location;

import android.app.Activity;

public interface MapPageStatusListener {

    void loaded(Activity activity);

    /**
     * @return true when the listener consumes the back press
     */
    boolean onBackPressed(Activity activity);

    void destroy(Activity activity);
}
