/*
 * Login page for identity binding that reads skipVisible from the launch extras and builds the
 * matching launch url.
 */
package com.alibaba.gov.android.login.page.bindid;

import android.net.Uri;

import com.alibaba.gov.android.login.page.base.BaseLoginActivity;
import com.alibaba.gov.android.login.page.base.BaseLoginPresenter;

public class BindIdActivity extends BaseLoginActivity {

    @Override
    protected BaseLoginPresenter<?> createPresenter() {
        Uri uri = getUriFromIntent(getIntent(), "epgov://login/bind_id");
        // A missing skipVisible query value defaults to true.
        return new BindIdPresenter(this,uri == null || uri.getBooleanQueryParameter("skipVisible",true));
    }

    public static String  getBindIdUrl(boolean skipVisible) {
        String url = "epgov://login/bind_id";
        url = url + "?skipVisible="+skipVisible;
        return url;
    }
}
