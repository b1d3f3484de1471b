/*
 * Hands out a list's bitmaps in order, one per next call, with hasNext turning false once the
 * index reaches the list size.
 */
package com.valmeza.livingdetection.avc;

import android.graphics.Bitmap;

import java.util.List;

public class BitmapProvider implements IProvider<Bitmap> {
    int index = 0;
    List<Bitmap> list;

    public BitmapProvider(List<Bitmap> list) {
        this.list = list;
    }
    @Override
    public boolean hasNext() {
        return index < list.size();
    }

    @Override
    public Bitmap next() {
        Bitmap ret = list.get(index);
        index++;
        return ret;
    }

    @Override
    public int size() {
        return list.size();
    }
}
