package com.alibaba.gov.android.share.common.helper;

import com.alibaba.gov.android.api.share.ShareBuilder;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;

/**
 * Hands the api and the pending share to the separately started callback activity.
 */
public class ShareHelper {
    public static IDDShareApi sDDShareApi;
    public static ShareBuilder sShareBuilder;

    /**
     * A new share begins: the previous one's api and request are let go.
     */
    public static void shareStarted() {
        sDDShareApi = null;
        sShareBuilder = null;
    }
}
