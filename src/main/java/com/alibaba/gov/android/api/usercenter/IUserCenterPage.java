/*
 * Opens the settings page or the about-us page from a Context.
 */
package com.alibaba.gov.android.api.usercenter;

import android.content.Context;

public interface IUserCenterPage {
    void goToSettingPage(Context context);

    void goToAboutUsPage(Context context);
}
