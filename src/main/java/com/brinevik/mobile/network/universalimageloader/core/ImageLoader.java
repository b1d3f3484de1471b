/*
 * Process-wide singleton that hands each URL and ImageView to Glide, which loads the image and
 * ties the request to the view.
 */
package com.brinevik.mobile.network.universalimageloader.core;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads network images into views (through Glide).
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }
}
