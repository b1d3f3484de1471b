/*
 * Static helpers for the login module: reading the current token from IUserManagerService,
 * checking an 18-character resident ID number, pulling text from template input events, and
 * logging out by clearing the stored user and sending a local logout broadcast.
 */
package com.alibaba.gov.android.login.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.gov.android.api.account.IUserManagerService;
import com.alibaba.gov.android.api.account.UserInfo;
import com.alibaba.gov.android.foundation.ApplicationAgent;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.event.DXTextInputEvent;

public class LoginUtil {
    /**
     * Weights for the first 17 digits of an ID number, in position order.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    /** The logged-in user's token, or null. */
    public static String getToken() {
        IUserManagerService service = ServiceManager.getInstance().getService(IUserManagerService.class.getName());
        UserInfo userInfo = service == null ? null : service.getUserInfo();
        return userInfo == null ? null : userInfo.getToken();
    }

    /** An 18-character resident ID number whose last character is its check character. */
    public static boolean isIDNumber(String id) {
        // The format check runs first and requires 17 digits followed by a digit or an X in either
        // case, so null, shorter or longer strings fail before any sum is taken.
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        // The weighted sum mod 11 picks the expected last character from this string. For example,
        // a remainder of 2 expects X, and the given last character is upper-cased so that x
        // matches too.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** The text of a template input event. */
    public static String getText(DXEvent event) {
        return event instanceof DXTextInputEvent ? ((DXTextInputEvent) event).getText() : null;
    }

    /** Forgets the user and tells the login receivers. */
    public static void logout() {
        IUserManagerService service = ServiceManager.getInstance().getService(IUserManagerService.class.getName());
        if (service != null) {
            service.clearUserInfo();
        }
        LocalBroadcastManager.getInstance(ApplicationAgent.getApplication())
                .sendBroadcast(new Intent("com.alibaba.gov.sdk.logout.broadcast"));
    }
}
