/*
 * An alert telling the user the app needs a higher authentication level. Cancel closes it, and the
 * confirm button asks ILoginService to start authForLevel.
 */
package com.alibaba.gov.android.router.interceptor.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.alibaba.gov.android.api.login.ILoginService;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

/**
 * @Description: 认证等级不足的提示，可去实名认证
 */
public class AuthorityAlterDialog extends AlertDialog {

    public AuthorityAlterDialog(Context context) {
        super(context);
        setTitle("提示");
        setMessage("该应用需要更高的认证等级，请先完成实名认证");
        setButton(BUTTON_NEGATIVE, "取消", (dialog, which) -> dismiss());
        setButton(BUTTON_POSITIVE, "去认证", (dialog, which) -> {
            ILoginService service = ServiceManager.getInstance().getService(ILoginService.class.getName());
            if (service != null) {
                // With a null callback the result is not reported here, and with no login service
                // registered the tap does nothing.
                service.authForLevel(context, null);
            }
        });
    }
}
