/*
 * A fluent holder: each setter stores its value and returns this, so calls chain, and every field
 * stays null until it is set. Nothing here checks the fields, so the IShareService receives any
 * combination as given.
 */
package com.alibaba.gov.android.api.share;

import android.graphics.Bitmap;

/**
 * What to share: a text (title only) or a web page (actionUrl with title, desc and a thumbnail).
 */
public class ShareBuilder {
    private String mTitle;
    private String mDesc;
    private String mActionUrl;
    /**
     * Both an image URL and a Bitmap can be set; nothing here picks between them.
     */
    private String mImageUrl;
    private Bitmap mBitmap;
    /**
     * Listener for the share outcome; it may stay null.
     */
    private IShareCallback mShareCallback;

    public String getTitle() {
        return mTitle;
    }

    public ShareBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public String getDesc() {
        return mDesc;
    }

    public ShareBuilder setDesc(String desc) {
        mDesc = desc;
        return this;
    }

    public String getActionUrl() {
        return mActionUrl;
    }

    public ShareBuilder setActionUrl(String actionUrl) {
        mActionUrl = actionUrl;
        return this;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public ShareBuilder setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
        return this;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public ShareBuilder setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        return this;
    }

    public IShareCallback getShareCallback() {
        return mShareCallback;
    }

    public ShareBuilder setShareCallback(IShareCallback shareCallback) {
        mShareCallback = shareCallback;
        return this;
    }
}
