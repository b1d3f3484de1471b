package com.alibaba.gov.android.api.picLoader;

import android.content.Context;

import java.io.File;

/**
 * Loads pictures into views; each load returns a fresh request to configure.
 */
public interface IPictureLoaderService {
    IPictureLoaderRequestCreator load(Context context, int resourceId);

    IPictureLoaderRequestCreator load(Context context, File file);

    IPictureLoaderRequestCreator load(Context context, String path);
}
