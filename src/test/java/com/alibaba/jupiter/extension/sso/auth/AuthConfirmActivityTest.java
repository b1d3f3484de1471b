/*
 * Checks the confirmation screen that accountAuth opens. The request is started, the launched
 * activity is built from the recorded intent, and the test waits until the confirm button is
 * enabled, taking that as the sign that the server's answer has arrived. For the wrong identity
 * data the server's message appears in the message view and no callback fires. Only tapping cancel
 * reports code 1002 and finishes the activity.
 */
package com.alibaba.jupiter.extension.sso.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.launch.GovLauncher;
import com.alibaba.jupiter.extension.sso.IAuthCallback;
import com.alibaba.jupiter.extension.sso.SSOServiceManager;
import com.zhiHuiAnJi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import govserver.GovServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AuthConfirmActivityTest {
    @Test
    public void aWrongIdNumberShowsTheReasonAndGivingUpReports1002() throws Exception {
        GovServer.start();
        GovLauncher.init(RuntimeEnvironment.getApplication());
        List<String> results = new ArrayList<>();
        SSOServiceManager.getInstance().accountAuth("110105194912310021", "张三", 1, null, new IAuthCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                results.add("ok");
            }

            @Override
            public void onFail(int code, String msg) {
                results.add(String.valueOf(code));
            }
        });
        // accountAuth starts an activity instead of calling back directly, so the intent is taken
        // from the application's queue of started activities.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AuthConfirmActivity activity = Robolectric.buildActivity(AuthConfirmActivity.class, intent).setup().get();
        TextView message = activity.findViewById(R.id.jupiter_auth_message);
        for (int i = 0; i < 500 && !activity.findViewById(R.id.jupiter_auth_confirm).isEnabled() ; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("姓名或证件号码不正确", message.getText().toString());
        // Neither success nor failure reaches the callback while the screen is still open.
        assertTrue(results.isEmpty());
        activity.findViewById(R.id.jupiter_auth_cancel).performClick();
        assertEquals("1002", results.get(0));
        assertTrue(activity.isFinishing());
    }
}
