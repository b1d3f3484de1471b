/*
 * Result of an IPictureLoaderRequestCreator load: either the loaded Drawable or the Exception.
 */
package com.alibaba.gov.android.api.picLoader;

import android.graphics.drawable.Drawable;

public interface OnPictureLoaderCallback {
    void onSuccess(Drawable drawable);

    void onFail(Exception e);
}
