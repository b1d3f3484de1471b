/*
 * Account authorisation runs as one screen whose confirm button, or the intent's mode "2", starts
 * authorize(). authorize() posts an AccountAuthApi request built from the trimmed name and ID
 * fields and the intent's account type and public key. The server's "data" goes to report(), while
 * a refused or failed request only shows its message and lets the user try again. report() is the
 * single exit: it broadcasts the outcome in-process, hands the result to the callback held by
 * SSOServiceManager, and finishes the screen.
 */
package com.alibaba.jupiter.extension.sso.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.alibaba.jupiter.extension.sso.IAuthCallback;
import com.alibaba.jupiter.extension.sso.SSOServiceManager;
import com.alibaba.jupiter.extension.sso.api.AccountAuthApi;
import com.zhiHuiAnJi.R;

/**
 * Account authorisation started by SSOServiceManager.accountAuth. Mode "2" brings the name and ID
 * number and authorises them at once; mode "1" asks for them. The server's data (with "gsid") or
 * the failure goes to SSOServiceManager's auth callback; giving up reports 1002.
 */
public class AuthConfirmActivity extends Activity {
    private TextView message;
    private EditText name;
    private EditText idCard;
    private Button confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jupiter_auth_confirm);
        message = findViewById(R.id.jupiter_auth_message);
        name = findViewById(R.id.jupiter_auth_name);
        idCard = findViewById(R.id.jupiter_auth_idcard);
        confirm = findViewById(R.id.jupiter_auth_confirm);
        confirm.setOnClickListener(v -> authorize());
        // Cancel goes through onBackPressed, so the button and the back key both report code 1002.
        findViewById(R.id.jupiter_auth_cancel).setOnClickListener(v -> onBackPressed());
        // Any other mode, or none, leaves the fields empty and waits for the user to press
        // confirm.
        if ("2".equals(getIntent().getStringExtra("auth_mode"))) {
            name.setText(getIntent().getStringExtra("auth_name"));
            idCard.setText(getIntent().getStringExtra("auth_idcard"));
            authorize();
        }
    }

    private void authorize() {
        // The HTTP service is looked up on every attempt, so a service registered after onCreate
        // is still found.
        IZWHttpService httpService = ServiceManager.getInstance().getService(IZWHttpService.class.getName());
        if (httpService == null) {
            // Without the service the screen reports 1102 and closes, and no request is sent.
            report(null, 1102, "获取网络服务异常!");
            return;
        }
        message.setText(R.string.jupiter_auth_running);
        // Confirm stays disabled while a request is in flight so that a second tap cannot send it
        // twice; showError enables it again.
        confirm.setEnabled(false);
        // The account type defaults to 1 (a person) when the intent does not carry one.
        httpService.execute(new AccountAuthApi(idCard.getText().toString().trim(), name.getText().toString().trim(),
                        getIntent().getIntExtra("account_type", 1), getIntent().getStringExtra("auth_publickey")))
                .subscribe(response -> {
                    JSONObject object = JSON.parseObject(response.getResult());
                    // Success needs a parsed body, "success" set to true and a non-null "data"
                    // object; anything else is treated as a refusal.
                    if (object != null && object.getBooleanValue("success") && object.getJSONObject("data") != null) {
                        report(object.getJSONObject("data"), 0, null);
                    } else {
                        // A body that cannot be parsed, or one without "errorDetail", leaves the
                        // message text empty.
                        showError(object == null ? null : object.getString("errorDetail"));
                    }
                }, throwable -> showError(throwable.getMessage()));
    }

    private void showError(String error) {
        message.setText(error);
        confirm.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // Back does not call the superclass, because report() itself finishes the activity after
        // telling the callback.
        report(null, 1002, getString(R.string.jupiter_auth_cancelled));
    }

    private void report(JSONObject data, int code, String error) {
        // The action is chosen by whether data is present, so codes 1002 and 1102 both go out as
        // ACTION_AUTH_FAILURE.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(data != null ? "ACTION_AUTH_SUCCESS" : "ACTION_AUTH_FAILURE").setPackage(getPackageName()));
        // With no callback registered, only the broadcast and finish() take place.
        IAuthCallback callback = SSOServiceManager.getInstance().getAuthCallback();
        if (callback != null) {
            if (data != null) {
                callback.onSuccess(data);
            } else {
                callback.onFail(code, error);
            }
        }
        finish();
    }
}
