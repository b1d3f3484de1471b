/*
 * Stores the selected server environment as four boolean flags in shared preferences, one per key,
 * and reads each back through its own is-method, false when never set. setEnv clears all four and
 * then sets one, so at most one flag is true afterwards. isDebug reads the app's generated
 * BuildConfig.DEBUG by reflection.
 */
package com.alibaba.gov.android.foundation.env;

import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.foundation.utils.PackageInfoUtil;
import com.alibaba.gov.android.foundation.utils.SharedPreferencesUtil;

import java.lang.reflect.Field;

public class EnvUtil {

    private static final String TAG = "gov_EnvUtil";

    public static final String KEY_PRE = "key_alibaba_gov_env_pre";
    public static final String KEY_DAILY = "key_alibaba_gov_env_daily";
    public static final String KEY_RELEASE = "key_alibaba_gov_env_release";
    public static final String KEY_TEST = "key_alibaba_gov_env_test";

    public static boolean isDaily() {
        return SharedPreferencesUtil.getBoolean(KEY_DAILY,false);
    }

    public static boolean isPre() {
        return SharedPreferencesUtil.getBoolean(KEY_PRE,false);
    }

    public static boolean isRelease() {
        return SharedPreferencesUtil.getBoolean(KEY_RELEASE,false);
    }

    public static boolean isTest() {
        return SharedPreferencesUtil.getBoolean(KEY_TEST,false);
    }

    private static void resetEnvStatus() {
        SharedPreferencesUtil.putBoolean(KEY_PRE,false);
        SharedPreferencesUtil.putBoolean(KEY_DAILY,false);
        SharedPreferencesUtil.putBoolean(KEY_RELEASE,false);
        SharedPreferencesUtil.putBoolean(KEY_TEST,false);
    }


    public static void setEnv(String env){
        // Unknown names, including null, return before any flag is cleared, so the stored
        // environment stays as it was.
        if (!KEY_RELEASE.equals(env) && !KEY_PRE.equals(env)
                && !KEY_DAILY.equals(env) && !KEY_TEST.equals(env)) {
            return;
        }
        resetEnvStatus();
        SharedPreferencesUtil.putBoolean(env,true);
    }

    public static boolean isDebug() {
        try {
            Class<?> buildConfigClass = Class.forName(PackageInfoUtil.getPackageName() + ".BuildConfig");
            Field debugField = buildConfigClass.getDeclaredField("DEBUG");
            // DEBUG is a static field, so the object argument is ignored; a missing class or field
            // is logged and reported as false.
            return debugField.getBoolean(new Object());
        } catch (Exception e) {
            GLog.e(TAG,e.getLocalizedMessage(),e);
        }
        return false;
    }
}
