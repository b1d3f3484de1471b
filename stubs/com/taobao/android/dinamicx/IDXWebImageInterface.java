// Stand-in for DinamicX's (Taobao template engine) web-image hook: the app supplies how an image URL is loaded.
package com.taobao.android.dinamicx;

import android.widget.ImageView;

public interface IDXWebImageInterface {
    void setImage(ImageView imageView, String url);
}
