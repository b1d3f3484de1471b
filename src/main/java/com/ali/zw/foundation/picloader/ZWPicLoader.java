/*
 * Deprecated singleton shaped like PictureLoaderServiceImpl: each load call returns a fresh
 * ZWPicLoaderRequestCreator for a resource id, File or string path, typed as the interface. The
 * instance is built when the class loads, and the private constructor stops other code from
 * creating more.
 */
package com.ali.zw.foundation.picloader;

import android.content.Context;

import com.alibaba.gov.android.api.picLoader.IZWPicLoader;
import com.alibaba.gov.android.api.picLoader.IZWPicLoaderRequestCreator;

import java.io.File;

@Deprecated
public class ZWPicLoader implements IZWPicLoader {
    private static ZWPicLoader zwPicLoader = new ZWPicLoader();

    public static ZWPicLoader getInstance() {
        return zwPicLoader;
    }

    private ZWPicLoader() {

    }

    @Override
    public IZWPicLoaderRequestCreator load(Context context, int resourceId) {
        return new ZWPicLoaderRequestCreator(context, resourceId);
    }

    @Override
    public IZWPicLoaderRequestCreator load(Context mContext, File file) {
        return new ZWPicLoaderRequestCreator(mContext, file);
    }

    @Override
    public IZWPicLoaderRequestCreator load(Context mContext, String path) {
        return new ZWPicLoaderRequestCreator(mContext, path);
    }

}
