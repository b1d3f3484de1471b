package com.alibaba.gov.android.api.picLoader;

import android.content.Context;

import java.io.File;

/**
 * The older picture loader; the same contract as IPictureLoaderService.
 */
public interface IZWPicLoader {
    IZWPicLoaderRequestCreator load(Context context, int resourceId);

    IZWPicLoaderRequestCreator load(Context context, File file);

    IZWPicLoaderRequestCreator load(Context context, String path);
}
