package com.alibaba.gov.android.api.share;

public interface IOnShareTypeSelectListener {
    /**
     * @param typeName the chosen share type, null when the picker was cancelled
     */
    void onItemSelected(String typeName);
}
