package com.alibaba.gov.android.login.page.login;

import com.alibaba.gov.android.login.page.base.BaseLoginActivity;
import com.alibaba.gov.android.login.page.base.BaseLoginPresenter;

/**
 * The login module's default page (epgov://login/account): account and password.
 */
public class LoginActivity extends BaseLoginActivity {

    @Override
    protected BaseLoginPresenter<?> createPresenter() {
        return new LoginPresenter(this);
    }
}
