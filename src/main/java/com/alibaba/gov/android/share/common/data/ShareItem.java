/*
 * Plain holder for one configured share target. It keeps the text a chooser row shows, the type
 * name reported when the row is picked, a key and secret for that target, and an implClass string.
 * Every field starts null and is set only through its setter.
 */
package com.alibaba.gov.android.share.common.data;

/**
 * One entry of the "share" config's shareItems.
 */
public class ShareItem {
    private String mDesc;
    private String mType;
    private String mShareKey;
    private String mShareSecret;
    private String mImplClass;

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getShareKey() {
        return mShareKey;
    }

    public void setShareKey(String shareKey) {
        mShareKey = shareKey;
    }

    public String getShareSecret() {
        return mShareSecret;
    }

    public void setShareSecret(String shareSecret) {
        mShareSecret = shareSecret;
    }

    public String getImplClass() {
        return mImplClass;
    }

    public void setImplClass(String implClass) {
        mImplClass = implClass;
    }
}
