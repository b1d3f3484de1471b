/*
 * Drives identity binding. Text input events fill the state's id number and name, and a submit
 * event validates them. A valid pair starts face verification: faceInit asks the server for a face
 * session, and faceValidate runs the recognition service with the returned bizNo and url. On
 * recognition success, addUserInfo posts the certified id with the state's fields, and the
 * activity closes once the server answers. The loading dialog is shown around both network calls
 * and dismissed on success and on error.
 */
package com.alibaba.gov.android.login.page.bindid;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.api.facerecognation.callback.IEPFaceRecognitionCallback;
import com.alibaba.gov.android.api.facerecognation.factory.IEPFaceRecognitionFactoryService;
import com.alibaba.gov.android.api.facerecognation.service.base.IEPFaceRecognitionService;
import com.alibaba.gov.android.api.network.IZWHttpService;
import com.alibaba.gov.android.api.tesseractpage.TransformEvent;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.foundation.utils.ToastUtil;
import com.alibaba.gov.android.login.WrapperAuthForLevelCallback;
import com.alibaba.gov.android.login.api.ZWAddUserInfoApi;
import com.alibaba.gov.android.login.api.ZWLoginFaceInitApi;
import com.alibaba.gov.android.login.page.base.BaseLoginPresenter;
import com.alibaba.gov.android.login.util.LoginByFaceHelper;
import com.alibaba.gov.android.login.util.LoginUtil;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class BindIdPresenter extends BaseLoginPresenter<BindIdState> {
    private static final String TAG = BindIdPresenter.class.getName();

    public BindIdPresenter(BindIdActivity activity, boolean skipVisible) {
        // The id number and name start as null and are filled by onEvent before submit.
        super(activity, "epgov://login/bind_id", new BindIdState(null, null, skipVisible));
    }

    private void addUserInfo(String bizNo) {
        mActivity.showDialog();
        IZWHttpService iZWHttpService = ServiceManager.getInstance().getService(IZWHttpService.class.getName());
        // The add request carries the current login token plus params built from the verified id
        // and the state's id number and name.
        JSONObject authForLevelParams = ZWAddUserInfoApi.buildAuthForLevelParams(bizNo, this.state.idCard, this.state.name);
        iZWHttpService.execute(new ZWAddUserInfoApi(LoginUtil.getToken(), authForLevelParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    mActivity.dismissDialog();

                    JSONObject row = (JSONObject) JSONObject.parse(response.getResult());
                    if (row != null) {
                        // The response is expected to carry a boolean success field. When it is
                        // true, user info is fetched again with the current token; otherwise the
                        // server's errorMsg is shown.
                        if ((boolean) row.get("success"))  {
                            ToastUtil.showToast("绑定成功");
                            LoginByFaceHelper.getUserInfo(LoginUtil.getToken(), mActivity, null);
                        } else {
                            ToastUtil.showToast(row.get("errorMsg").toString());
                        }
                        // The wrapper callback is told the outcome in both cases, after the toast.
                        WrapperAuthForLevelCallback callback = new WrapperAuthForLevelCallback();
                        callback.onSuccess((boolean) row.get("success"));
                    }

                    // The activity closes after any parsed response, including a null body, but
                    // stays open on a network error.
                    mActivity.finish();
                }, throwable -> {
                    mActivity.dismissDialog();
                    ToastUtil.showToast(throwable.toString());
                    // Errors reach the wrapper through onError with the localized and plain
                    // messages.
                    WrapperAuthForLevelCallback callback = new WrapperAuthForLevelCallback();
                    callback.onError(throwable.getLocalizedMessage(), throwable.getMessage());
                });

    }

    private void faceInit() {
        mActivity.showDialog();
        IZWHttpService iZWHttpService = ServiceManager.getInstance().getService(IZWHttpService.class.getName());

        JSONObject params = ZWLoginFaceInitApi.buildAuthForLevelParams(this.state.idCard, this.state.name);

        iZWHttpService.execute(new ZWLoginFaceInitApi(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject jsonObject = (JSONObject) JSONObject.parse(response.getResult());
                    mActivity.dismissDialog();
                    // On success, the data object supplies bizNo and url for the face check. On
                    // failure, only a toast is shown and the page stays open.
                    if ((boolean) jsonObject.get("success")) {
                        jsonObject = jsonObject.getJSONObject("data");
                        faceValidate((String) jsonObject.get("bizNo"), (String) jsonObject.get("url"));
                    } else {
                        ToastUtil.showToast(jsonObject.get("errorMsg").toString());
                    }
                }, throwable -> {
                    mActivity.dismissDialog();
                    ToastUtil.showToast(throwable.toString());
                });
    }

    private void faceValidate(String bizNo, String url) {
        IEPFaceRecognitionFactoryService iepFaceRecognitionFactoryService =
                ServiceManager.getInstance().getService(IEPFaceRecognitionFactoryService.class.getName());
        // Recognition is attempted only when the factory returns a service for ZimRecognition;
        // otherwise nothing happens and no message is shown.
        IEPFaceRecognitionService iepFaceRecognitionService =
                iepFaceRecognitionFactoryService.getRecognitionService("ZimRecognition");
        if (iepFaceRecognitionService != null) {
            Map<String, Object> params = new HashMap();
            params.put("certifyId", bizNo);
            params.put("url", url);
            params.put("guc-accountType", "person");
            params.put("guc-accountSource", "inner");
            iepFaceRecognitionService.faceRecognition(mActivity, params, new IEPFaceRecognitionCallback() {
                @Override
                public void onCancel(Map<String, String> resultMap) {
                    // Cancel and failure only toast the message entry, serialized as JSON, so a
                    // string appears in quotes.
                    ToastUtil.showToast(JSON.toJSONString(resultMap.get("message")));
                }

                @Override
                public void onFail(Map<String, String> resultMap) {
                    ToastUtil.showToast(JSON.toJSONString(resultMap.get("message")));
                }

                @Override
                public void onSuccess(Map<String, String> resultMap) {
                    // The certifyId returned here is what addUserInfo sends as bizNo.
                    String certifyId = resultMap.get("certifyId");
                    addUserInfo(certifyId);
                }
            });
        }
    }

    @Override
    protected void initEvents() {
        registerEvent("idAuthSubmit", event -> {
            // The checks run in order, so an invalid id number is reported before the name. The
            // name must be non-null and at least two characters long, so a single-character name
            // is rejected.
            if (!LoginUtil.isIDNumber(this.state.idCard)) {
                ToastUtil.showToast("请输入正确的身份证号");
            } else if (this.state.name == null || this.state.name.length() < 2) {
                ToastUtil.showToast("请输入正确的名字");
            } else {
                faceInit();
            }
        });

        registerEvent("idAuthCancel", event -> mActivity.finish());
    }

    @Override
    public void onEvent(TransformEvent result) {
        try {
            // The first argument names the input field, and its text is copied into the matching
            // state field. Any other field name is ignored.
            Object[] objects = result.getArgs();
            String field = (String) objects[0];
            switch (field) {
                case "input_id_area":
                    this.state.idCard = LoginUtil.getText((DXEvent) result.getEvent());
                    break;
                case "input_name_area":
                    this.state.name = LoginUtil.getText((DXEvent) result.getEvent());
                    break;
            }
        } catch (Exception e) {
            GLog.e(TAG, e.getMessage(), e);
        }
    }
}
