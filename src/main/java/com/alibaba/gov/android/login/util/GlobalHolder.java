package com.alibaba.gov.android.login.util;

import com.alibaba.gov.android.api.login.IAuthForLevelCallback;
import com.alibaba.gov.android.api.login.ILoginCallback;
import com.alibaba.gov.android.api.login.IThirdPartVerifyCallback;

/**
 * The callbacks of the login flows in progress, relayed by the Wrapper*Callback classes.
 */
public class GlobalHolder {
    public static ILoginCallback sLoginCallback;
    public static IAuthForLevelCallback sAuthForLevelCallback;
    public static IThirdPartVerifyCallback sThirdPartVerifyCallback;
}
