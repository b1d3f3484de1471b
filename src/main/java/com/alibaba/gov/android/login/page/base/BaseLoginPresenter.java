/*
 * Shared presenter for login pages that stores the owning activity, the page scheme and a typed
 * state object, and calls init with the login service at construction. setState renders a page by
 * parsing the state's JSON through a template parser. It feeds the result into renderData and then
 * viewReady, a hook for subclasses. onEvent, initEvents and viewReady are empty defaults here.
 */
package com.alibaba.gov.android.login.page.base;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.login.ILoginService;
import com.alibaba.gov.android.api.tesseractpage.TransformEvent;
import com.alibaba.gov.android.eppbkit.EPPBKitBasePresenter;
import com.alibaba.gov.android.eppbkit.EPPBKitParser;
import com.alibaba.gov.android.eppbkit.IEPPBKitParseCallback;
import com.alibaba.gov.android.foundation.utils.ToastUtil;
import com.alibaba.gov.android.login.ILoginState;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;

public class BaseLoginPresenter<STATE extends ILoginState> extends EPPBKitBasePresenter {
    protected String pageScheme;
    protected BaseLoginActivity mActivity;
    protected STATE state;
    /**
     * The field is static, so the login service is fetched once when the class loads and is shared
     * by every presenter instance.
     */
    protected static ILoginService loginService = ServiceManager.getInstance().getService(ILoginService.class.getName());


    public BaseLoginPresenter(BaseLoginActivity activity, String pageScheme, STATE state) {
        super(activity);
        this.mActivity = activity;
        this.pageScheme = pageScheme;
        this.state = state;
        init(loginService);
    }

    @Override
    protected void initEvents() {

    }


    /**
     * Navigation is handed to the login service with the given url.
     */
    public void gotoPage(String url) {
        loginService.start(url);
    }

    public void onEvent(TransformEvent event) {

    }


    @Override
    public boolean onLoadMore() {
        return false;
    }

    @Override
    public boolean onRefresh() {
        return false;
    }

    @Override
    public String pageScheme() {
        return pageScheme;
    }

    @SuppressLint("CheckResult")
    public void setState(STATE newState) {
        // When autoRegister is false, nothing is parsed or rendered.
        if (!autoRegister()) {
            return;
        }
        // The template address comes from the page config under templateUrl.
        EPPBKitParser parser = new EPPBKitParser(mContext, mPageConfig.getString("templateUrl"));
        // A null argument falls back to the constructor state. A parse error is shown as a toast,
        // and the page stays unrendered.
        parser.parse((newState == null) ? this.state.toJSParserJSON() : newState.toJSParserJSON(), new IEPPBKitParseCallback() {
            @Override
            public void onError(String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onSuccess(JSONObject data) {
                renderData(data);
                viewReady();
            }
        });
    }

    protected void viewReady() {

    }
}
