/*
 * Looks up an IShareService by type, or shows a type picker over an Activity.
 */
package com.alibaba.gov.android.api.share;

import android.app.Activity;

public interface IShareFactoryService {
    IShareService getShareService(String shareType);

    void show(Activity activity, IOnShareTypeSelectListener onShareTypeSelectListener);
}
