package com.alibaba.gov.android.facerecognition.data;

/**
 * A face-recognition method from the config: its type, the text shown for it and, optionally,
 * the class that implements it.
 */
public class EPFaceRecognitionItem {
    private String type;
    private String desc;
    private String implClass;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImplClass() {
        return implClass;
    }

    public void setImplClass(String implClass) {
        this.implClass = implClass;
    }
}
