/*
 * Deprecated counterpart of PictureLoaderRequestCreator written against IZWPicLoaderRequestCreator
 * and OnPicLoaderCallback; it builds one Glide request from a resource id, Uri, File or string
 * path and runs it on an ImageView. Constructors set default options and choose the source.
 * centerCrop, the placeholders and round add to a shared RequestOptions, resize writes to the
 * request builder, and into() merges the options and starts the load. Setters return this so they
 * chain, and all of them, the callback included, count only if called before into().
 */
package com.ali.zw.foundation.picloader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.alibaba.gov.android.api.picLoader.IZWPicLoaderRequestCreator;
import com.alibaba.gov.android.api.picLoader.OnPicLoaderCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

@Deprecated
public class ZWPicLoaderRequestCreator extends IZWPicLoaderRequestCreator {
    /**
     * Holds the defaults (memory cache off, all disk caching, low priority) plus every setter's
     * additions until into() applies them.
     */
    private RequestOptions requestOptions;
    private RequestBuilder requestBuilder;
    /**
     * A null value makes into() load directly into the view; a non-null value routes the result
     * through the callback first.
     */
    private OnPicLoaderCallback onPicloaderCallback;

    /**
     * Options are created before the source is bound, so any setter used later works on an
     * existing object.
     */
    public ZWPicLoaderRequestCreator(Context mContext, int resId) {
        initRequestOptions();
        requestBuilder = Glide.with(mContext).load(resId);
    }

    public ZWPicLoaderRequestCreator(Context mContext, Uri uri) {
        initRequestOptions();
        requestBuilder = Glide.with(mContext).load(uri);
    }

    public ZWPicLoaderRequestCreator(Context mContext, File file) {
        initRequestOptions();
        requestBuilder = Glide.with(mContext).load(file);
    }

    public ZWPicLoaderRequestCreator(Context mContext, String path) {
        initRequestOptions();
        requestBuilder = Glide.with(mContext).load(path);
    }

    /**
     * With the memory cache skipped, repeated loads of the same image decode again, served from
     * the disk cache where DiskCacheStrategy.ALL stored it.
     */
    private void initRequestOptions() {
        requestOptions = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.LOW) //设置加载优先级
        ;
    }

    @Override
    public IZWPicLoaderRequestCreator centerCrop() {
        //设置图片等比例拉伸
        requestOptions.centerCrop();
        return this;
    }

    @Override
    public IZWPicLoaderRequestCreator errorPlaceHolder(int resourceId) {
        //设置加载失败时的图片
        requestOptions.error(resourceId);
        return this;
    }

    @Override
    public void into(ImageView imageView) {
        // No callback: Glide owns the view and shows the placeholder, error and result images in
        // it.
        if (onPicloaderCallback == null) {
            requestBuilder.apply(requestOptions).into(imageView);
        } else {
            // Callback set: the custom target receives the result, so the view changes only when a
            // drawable arrives, and the placeholders are not drawn into it.
            requestBuilder.apply(requestOptions).into(new SimpleTarget<Drawable>() {
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    // The callback gets a fixed exception message rather than the error drawable.
                    onPicloaderCallback.onFail(new Exception("图片加载失败"));
                }

                @Override
                public void onResourceReady(Drawable bitmapDrawable, Transition<? super Drawable> transition) {
                    // The callback runs before the drawable is set on the view.
                    onPicloaderCallback.onSuccess(bitmapDrawable);
                    //图片加载成功后，加载到imageview中
                    imageView.setImageDrawable(bitmapDrawable);

                }
            });
        }


    }

    @Override
    public IZWPicLoaderRequestCreator loadingPlaceHolder(int resourceId) {
        //设置正在加载时的图片
        requestOptions.placeholder(resourceId);
        return this;
    }

    @Override
    public IZWPicLoaderRequestCreator resize(int width, int height) {
        // The size override goes on requestBuilder itself rather than into requestOptions, and
        // into() applies requestOptions afterwards.
        requestBuilder.override(width, height);
        return this;
    }

    @Override
    public IZWPicLoaderRequestCreator round(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // Wraps the four corner values, top-left, top-right, bottom-left, bottom-right, in a
        // bitmap transformation added to the shared options.
        requestOptions.apply(RequestOptions.bitmapTransform(new RoundBitmapTransformation(topLeft, topRight, bottomLeft, bottomRight)));
        return this;
    }

    @Override
    public IZWPicLoaderRequestCreator onLoadCallback(OnPicLoaderCallback onPicLoaderCallback) {
        // Takes effect only for a later into() call, since into() checks this field at that
        // moment.
        this.onPicloaderCallback = onPicLoaderCallback;
        return this;
    }

}
