package com.alibaba.gov.android.api.share;

import android.app.Activity;

/**
 * One share channel (DingTalk, ...); implementations need a public no-argument constructor.
 */
public interface IShareService {
    void share(Activity activity, ShareBuilder builder);
}
