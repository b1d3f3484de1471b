package com.valmeza.livingdetection.avc;

/** A one-pass source of items, e.g. the frames fed to a video encoder. */
public interface IProvider<T> {
    boolean hasNext();

    T next();

    int size();
}
