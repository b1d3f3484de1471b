/*
 * One payment option: mDesc is the label shown in the cashier dialog, mType is the key matched
 * against a pay type, and mImplClass is the class name that is instantiated.
 */
package com.alibaba.gov.android.cashierdesk.common.data;

/**
 * 支付方式
 */

public class Payment {

    private String mDesc;
    private String mImplClass;
    private String mType;

    public String getDesc() {
        return mDesc;
    }

    public String getImplClass() {
        return mImplClass;
    }

    public String getType() {
        return mType;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setImplClass(String implClass) {
        mImplClass = implClass;
    }

    public void setType(String type) {
        mType = type;
    }
}
