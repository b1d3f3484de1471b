/*
 * Mutable holder for one tab's settings, with separate selected and unselected values for drawable
 * name, drawable resource id, icon URL, text and text colour, plus a page URI and a login flag.
 * Every getter returns the field unchanged and every setter stores its argument with no checks, so
 * a field that was never set reads as null, 0 or false.
 */
package com.alibaba.gov.android.api.tab;

public class TabConfig {
    private String mPageUri;
    private String mSelectedDrawableName;
    /**
     * Stored apart from mSelectedDrawableName; nothing here keeps the two consistent, and the int
     * stays 0 until it is set.
     */
    private int mSelectedDrawableResId;
    private String mSelectedIconUrl;
    private String mSelectedText;
    /**
     * Kept apart from mSelectedTextColorStr; setting one never changes the other, so a reader must
     * decide which to trust.
     */
    private int mSelectedTextColor;
    private String mSelectedTextColorStr;
    private String mUnSelectedDrawableName;
    /**
     * Independent of mUnSelectedDrawableName in the same way as the selected pair, and 0 until
     * set.
     */
    private int mUnSelectedDrawableResId;
    private String mUnSelectedIconUrl;
    private String mUnSelectedText;
    /**
     * Independent of mUnSelectedTextColorStr; only the matching setter changes each of them.
     */
    private int mUnSelectedTextColor;
    private String mUnSelectedTextColorStr;
    /**
     * False by default.
     */
    private boolean needLogin;

    public String getPageUri() {
        return mPageUri;
    }

    public String getSelectedDrawableName() {
        return mSelectedDrawableName;
    }

    public int getSelectedDrawableResId() {
        return mSelectedDrawableResId;
    }

    public String getSelectedIconUrl() {
        return mSelectedIconUrl;
    }

    public String getSelectedText() {
        return mSelectedText;
    }

    public int getSelectedTextColor() {
        return mSelectedTextColor;
    }

    public String getSelectedTextColorStr() {
        return mSelectedTextColorStr;
    }

    public String getUnSelectedDrawableName() {
        return mUnSelectedDrawableName;
    }

    public int getUnSelectedDrawableResId() {
        return mUnSelectedDrawableResId;
    }

    public String getUnSelectedIconUrl() {
        return mUnSelectedIconUrl;
    }

    public String getUnSelectedText() {
        return mUnSelectedText;
    }

    public int getUnSelectedTextColor() {
        return mUnSelectedTextColor;
    }

    public String getUnSelectedTextColorStr() {
        return mUnSelectedTextColorStr;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public void setPageUri(String pageUri) {
        mPageUri = pageUri;
    }

    public void setSelectedDrawableName(String selectedDrawableName) {
        mSelectedDrawableName = selectedDrawableName;
    }

    public void setSelectedDrawableResId(int selectedDrawableResId) {
        mSelectedDrawableResId = selectedDrawableResId;
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        mSelectedIconUrl = selectedIconUrl;
    }

    public void setSelectedText(String selectedText) {
        mSelectedText = selectedText;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        mSelectedTextColor = selectedTextColor;
    }

    public void setSelectedTextColorStr(String selectedTextColorStr) {
        mSelectedTextColorStr = selectedTextColorStr;
    }

    public void setUnSelectedDrawableName(String unSelectedDrawableName) {
        mUnSelectedDrawableName = unSelectedDrawableName;
    }

    public void setUnSelectedDrawableResId(int unSelectedDrawableResId) {
        mUnSelectedDrawableResId = unSelectedDrawableResId;
    }

    public void setUnSelectedIconUrl(String unSelectedIconUrl) {
        mUnSelectedIconUrl = unSelectedIconUrl;
    }

    public void setUnSelectedText(String unSelectedText) {
        mUnSelectedText = unSelectedText;
    }

    public void setUnSelectedTextColor(int unSelectedTextColor) {
        mUnSelectedTextColor = unSelectedTextColor;
    }

    public void setUnSelectedTextColorStr(String unSelectedTextColorStr) {
        mUnSelectedTextColorStr = unSelectedTextColorStr;
    }

}
