/*
 * Opens the message center from any Context.
 */
package com.alibaba.gov.android.api.messagecenter;

import android.content.Context;

public interface IEGMessageCenterService {
    void showMessageCenter(Context context);
}
