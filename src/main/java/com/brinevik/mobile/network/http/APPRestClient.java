package com.brinevik.mobile.network.http;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

/**
 * The gateway client's session: the cookies of the gateway's session, which the H5 container
 * hands on to its pages. No gateway request of this build sets any.
 */
public class APPRestClient {
    private static final List<Cookie> cookies = new ArrayList<>();

    public static List<Cookie> getCookies() {
        synchronized (cookies) {
            return new ArrayList<>(cookies);
        }
    }
}
