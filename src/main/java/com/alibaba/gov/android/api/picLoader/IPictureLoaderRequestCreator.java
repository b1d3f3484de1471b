/*
 * Abstract builder for one picture load. Each option method returns a creator, so calls chain, and
 * into(ImageView) ends the chain with no return value. round takes four corner radii named by
 * position; no unit is fixed here.
 */
package com.alibaba.gov.android.api.picLoader;

import android.widget.ImageView;

/**
 * One picture request: options first, then into(ImageView) loads it.
 */
public abstract class IPictureLoaderRequestCreator {
    public abstract IPictureLoaderRequestCreator centerCrop();

    public abstract IPictureLoaderRequestCreator errorPlaceHolder(int resourceId);

    public abstract IPictureLoaderRequestCreator loadingPlaceHolder(int resourceId);

    public abstract IPictureLoaderRequestCreator resize(int width, int height);

    public abstract IPictureLoaderRequestCreator round(float topLeft, float topRight, float bottomLeft, float bottomRight);

    public abstract IPictureLoaderRequestCreator onLoadCallback(OnPictureLoaderCallback callback);

    public abstract void into(ImageView imageView);
}
