/*
 * Abstract builder for one picture load that reports through OnPicLoaderCallback. Each option
 * returns a creator for chaining, and into(ImageView) ends the chain. round takes four corner
 * radii named by position; no unit is fixed here.
 */
package com.alibaba.gov.android.api.picLoader;

import android.widget.ImageView;

/**
 * One picture request: options first, then into(ImageView) loads it.
 */
public abstract class IZWPicLoaderRequestCreator {
    public abstract IZWPicLoaderRequestCreator centerCrop();

    public abstract IZWPicLoaderRequestCreator errorPlaceHolder(int resourceId);

    public abstract IZWPicLoaderRequestCreator loadingPlaceHolder(int resourceId);

    public abstract IZWPicLoaderRequestCreator resize(int width, int height);

    public abstract IZWPicLoaderRequestCreator round(float topLeft, float topRight, float bottomLeft, float bottomRight);

    public abstract IZWPicLoaderRequestCreator onLoadCallback(OnPicLoaderCallback callback);

    public abstract void into(ImageView imageView);
}
