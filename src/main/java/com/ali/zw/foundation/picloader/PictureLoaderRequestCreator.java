/*
 * Builds one Glide image request step by step and then runs it against an ImageView. A constructor
 * picks the source (resource id, Uri, File or string path) and sets default options. The chained
 * setters add to a shared RequestOptions object, except resize, which writes to the request
 * builder. into() applies the options and starts the load. Each setter returns the same instance
 * so calls chain, and every setter, onLoadCallback included, must come before into(), which reads
 * this state only when it runs.
 */
package com.ali.zw.foundation.picloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.alibaba.gov.android.api.picLoader.IPictureLoaderRequestCreator;
import com.alibaba.gov.android.api.picLoader.OnPictureLoaderCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class PictureLoaderRequestCreator extends IPictureLoaderRequestCreator {
    /**
     * Starts with no memory cache, full disk caching and low priority, then collects whatever the
     * setters add; it is merged into the request only in into().
     */
    private RequestOptions requestOptions;
    private RequestBuilder requestBuilder;
    /**
     * Decides in into() whether the load goes straight to the view or through a custom target.
     */
    private OnPictureLoaderCallback onPicloaderCallback;

    /**
     * Every constructor sets the default options before binding the source, so setters called
     * afterwards always find requestOptions non-null.
     */
    public PictureLoaderRequestCreator(Context mContext, int resId) {
        initRequestOptions();
        requestBuilder = Glide.with(mContext).load(resId);
    }

    public PictureLoaderRequestCreator(Context mContext, Uri uri) {
        initRequestOptions();
        requestBuilder = Glide.with(mContext).load(uri);
    }

    public PictureLoaderRequestCreator(Context mContext, File file) {
        initRequestOptions();
        requestBuilder = Glide.with(mContext).load(file);
    }

    public PictureLoaderRequestCreator(Context mContext, String path) {
        initRequestOptions();
        requestBuilder = Glide.with(mContext).load(path);
    }

    /**
     * Skipping the memory cache means each load is decoded again from disk or source, while
     * DiskCacheStrategy.ALL keeps both the original and the transformed data on disk.
     */
    private void initRequestOptions() {
        requestOptions = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.LOW) //设置加载优先级
        ;
    }

    @Override
    public PictureLoaderRequestCreator centerCrop() {
        //设置图片等比例拉伸
        requestOptions.centerCrop();
        return this;
    }

    @Override
    public PictureLoaderRequestCreator errorPlaceHolder(int resourceId) {
        //设置加载失败时的图片
        requestOptions.error(resourceId);
        return this;
    }

    @Override
    public void into(ImageView imageView) {
        // Without a callback Glide draws straight into the view, so the loading and error
        // placeholders show there too.
        if (onPicloaderCallback == null) {
            requestBuilder.apply(requestOptions).into(imageView);
        } else {
            // With a callback the result goes to a custom target instead of the view, so this code
            // touches the view only on success and never draws the placeholders into it.
            requestBuilder.apply(requestOptions).into(new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // The error drawable is not passed on; the callback only gets a generic
                    // exception.
                    onPicloaderCallback.onFail(new Exception("图片加载失败"));
                }

                @Override
                public void onResourceReady(Drawable bitmapDrawable, Transition<? super Drawable> transition) {
                    // The callback receives the drawable before the view shows it.
                    onPicloaderCallback.onSuccess(bitmapDrawable);
                    //图片加载成功后，加载到imageview中
                    imageView.setImageDrawable(bitmapDrawable);

                }
            });
        }


    }

    @Override
    public PictureLoaderRequestCreator loadingPlaceHolder(int resourceId) {
        //设置正在加载时的图片
        requestOptions.placeholder(resourceId);
        return this;
    }

    @Override
    public IPictureLoaderRequestCreator resize(int width, int height) {
        // Unlike the other setters this writes to requestBuilder directly; into() then applies
        // requestOptions on top of it.
        requestBuilder.override(width, height);
        return this;
    }

    @Override
    public PictureLoaderRequestCreator round(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // Adds a bitmap transformation built from the four corner values, in the order top-left,
        // top-right, bottom-left, bottom-right.
        requestOptions.apply(RequestOptions.bitmapTransform(new RoundBitmapTransformation(topLeft, topRight, bottomLeft, bottomRight)));
        return this;
    }

    @Override
    public IPictureLoaderRequestCreator onLoadCallback(OnPictureLoaderCallback onPicLoaderCallback) {
        // Read only when into() runs, so it must be set before then; passing null returns to
        // loading directly into the view.
        this.onPicloaderCallback = onPicLoaderCallback;
        return this;
    }

}
