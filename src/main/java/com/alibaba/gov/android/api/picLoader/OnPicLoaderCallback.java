/*
 * Result of an IZWPicLoaderRequestCreator load: either the loaded Drawable or the Exception.
 */
package com.alibaba.gov.android.api.picLoader;

import android.graphics.drawable.Drawable;

public interface OnPicLoaderCallback {
    void onSuccess(Drawable drawable);

    void onFail(Exception e);
}
