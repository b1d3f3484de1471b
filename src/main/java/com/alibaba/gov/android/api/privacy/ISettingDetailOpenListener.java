/*
 * Hears that the settings detail page closed; it carries no result.
 */
package com.alibaba.gov.android.api.privacy;

public interface ISettingDetailOpenListener {

    void onSettingPageClosed();
}
