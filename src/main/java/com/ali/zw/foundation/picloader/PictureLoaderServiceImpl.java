/*
 * Eagerly created singleton that hands out a new PictureLoaderRequestCreator for each load call,
 * for a resource id, a File or a string path. Callers then chain options on that creator and
 * finish with into(). The private constructor leaves getInstance() as the only way to reach it.
 */
package com.ali.zw.foundation.picloader;

import android.content.Context;

import com.alibaba.gov.android.api.picLoader.IPictureLoaderService;

import java.io.File;

public class PictureLoaderServiceImpl implements IPictureLoaderService {
    private static PictureLoaderServiceImpl instance = new PictureLoaderServiceImpl();

    public static PictureLoaderServiceImpl getInstance() {
        return instance;
    }

    private PictureLoaderServiceImpl() {

    }

    @Override
    public PictureLoaderRequestCreator load(Context context, int resourceId) {
        return new PictureLoaderRequestCreator(context, resourceId);
    }

    @Override
    public PictureLoaderRequestCreator load(Context mContext, File file) {
        return new PictureLoaderRequestCreator(mContext, file);
    }

    @Override
    public PictureLoaderRequestCreator load(Context mContext, String path) {
        return new PictureLoaderRequestCreator(mContext, path);
    }

}
