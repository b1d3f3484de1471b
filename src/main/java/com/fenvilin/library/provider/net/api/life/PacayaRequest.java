/*
 * Runs identity-code flows: each public method reads appKey, appId and organizeId from Pacaya,
 * subscribes to an RxJava chain that mixes local calls on mCtidAuthService with requests through
 * ApiManager's api service, and returns a result object that the chain's steps fill in as they
 * emit. generateCode, autoCode, checkAuthTypeObservable and saveBaseInfo are the building blocks
 * chained into the create, validate and update flows. setCtidAuthService must run before any flow
 * that uses mCtidAuthService. Subscriptions go into compositeDisposable, and mNetVoucherCode
 * carries the auth code from a validation step to a later update request.
 */
package com.fenvilin.library.provider.net.api.life;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import cn.anicert.lib_identify.identification.CtidAuthService;
import cn.anicert.lib_identify.identification.IctidAuthService;
import cn.anicert.lib_identify.third.CtidNum;
import cn.anicert.lib_identify.third.Result;

import com.fenvilin.library.app.Pacaya;
import com.fenvilin.library.provider.exception.Checks;
import com.fenvilin.library.provider.net.api.ApiManager;
import com.fenvilin.library.provider.net.entity.ApplyData;
import com.fenvilin.library.provider.net.entity.BaseResult;
import com.fenvilin.library.provider.net.entity.DataBean;
import com.fenvilin.library.provider.net.entity.QRApplyData;
import com.fenvilin.library.provider.net.entity.QRDownLoadApply;
import com.fenvilin.library.provider.net.entity.QRResultData;
import com.fenvilin.library.provider.net.entity.QrCardCtidData;
import com.fenvilin.library.provider.net.entity.ResultData;
import com.fenvilin.library.provider.net.entity.ResultQRStatu;
import com.fenvilin.library.provider.net.entity.SaveBaseInfo;
import com.fenvilin.library.provider.net.entity.ValidateQRResultData;
import com.fenvilin.library.provider.net.entity.local.LQRApply;
import com.fenvilin.library.provider.net.entity.local.LQRApplyCompound;
import com.fenvilin.library.provider.net.entity.local.LQRCardCtidData;
import com.fenvilin.library.provider.net.entity.local.LQRResult;
import com.fenvilin.library.provider.net.entity.local.LQRdownLoadDataApply;
import com.fenvilin.library.provider.net.entity.local.LSaveBaseInfo;
import com.fenvilin.library.provider.net.entity.local.LUpdateQrData;
import com.fenvilin.library.provider.net.entity.local.LValidateQRApply;
import com.fenvilin.library.provider.net.entity.local.LVerificateQRResult;
import com.fenvilin.library.provider.net.entity.local.holder.QRResultHolder;
import com.fenvilin.library.provider.net.entity.local.holder.ResponseHolder;
import com.fenvilin.library.provider.net.response.BaseHttpResponse;
import com.fenvilin.library.provider.net.response.CodePassStateResponse;
import com.fenvilin.library.provider.observer.CallbackObserver;
import com.fenvilin.library.utils.Base64Utils;
import com.fenvilin.library.utils.Sanitizer;
import com.fenvilin.library.utils.log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.Callable;

/**
 * {@link #checkAuthType(String, Integer, String, String)} 验证码返回
 * {@link #getPacayaVersionName()}  获取版本
 * {@link #createAssignCodeWithCTID(String)}  创建指定的二维码
 * {@link #createAuthAssignCodeWithCTID(String)} 创建指定带实名验证的二维码
 * {@link #downloadCtidInfo(String, String, String, String, String)}  下载ctid 信息
 *
 */

public class PacayaRequest {

    /**
     * Holds the subscriptions passed to attachDisposable, so whoever holds this object can end
     * them together through getCompositeDisposable; the observer in createAssignCodeWithCTID does
     * not add its subscription here.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Created once by setCtidAuthService from an Activity. Each chain calls it inside an operator,
     * so a flow started before setCtidAuthService hits a null reference there and the chain ends
     * through onError rather than the method throwing.
     */
    private CtidAuthService mCtidAuthService;
    /**
     * 验证码属性返回
     */
    private String mNetVoucherCode;

    /**
     * the method is used to choose a correct way to handler the observable,if diaposable is not error ,the operator will be
     * add to composite
     *
     * @param disposable the observable {@link Disposable}
     */
    private void attachDisposable(Disposable disposable) {

        // A null disposable is ignored rather than handed to CompositeDisposable.add, which in
        // RxJava 2 rejects null.
        if (disposable == null) {
            return;
        }
        // A subscription that is already disposed is not stored, so the composite keeps only ones
        // that can still be disposed.
        if (!disposable.isDisposed()) {
            compositeDisposable.add(disposable);
        }

    }

    /**
     * Validates a code string: checks the four inputs, asks mCtidAuthService for apply data, and
     * sends that value with appKey and businessType as an LValidateQRApply to validateQRApply.
     * Used directly by atchCodeWithQRCode and, with businessType 1, as a step of
     * createAssignCodeWithCTID.
     */
    private Observable<QRApplyData> autoCode(String organizeId, final String appId,
                                             final String appKey, final int businessType, final String qrCode) {

        // defer postpones the checks and the getApplyData call until subscription and repeats them
        // for each subscription, so anything they throw becomes an onError of the chain instead of
        // an exception from autoCode itself.
        return Observable.defer(new Callable<ObservableSource<Result<String>>>() {
            @Override
            public ObservableSource<Result<String>> call() throws Exception {
                Checks.checkNotEmpty(organizeId, "organizeId must not null");
                Checks.checkNotEmpty(appKey, "appk must not null");
                Checks.checkNotEmpty(appId, "appId must not null");
                Checks.checkNotEmpty(qrCode, "qrCode must not null");
                // The first ApplyData argument is 1 here and 0 in generateCode; the other two are
                // organizeId and appId.
                final IctidAuthService.ApplyData applyData = new IctidAuthService.ApplyData(1, organizeId, appId);
                return Observable.just(mCtidAuthService.getApplyData(applyData));
            }
        }).filter(new Predicate<Result<String>>() {
            @Override
            public boolean test(Result<String> stringResult) throws Exception {
                // A result with a null value or a non-zero code is dropped, so the chain completes
                // without emitting and no validation request is sent; callers then get no onNext
                // at all.
                return stringResult.value != null && stringResult.code == 0;
            }
        }).map(new Function<Result<String>, String>() {
            @Override
            public String apply(Result<String> stringResult) throws Exception {
                return stringResult.value;
            }
        }).flatMap(new Function<String, ObservableSource<QRApplyData>>() {
            @Override
            public ObservableSource<QRApplyData> apply(String s) throws Exception {
                // The apply string s comes from the previous step; appKey and businessType are
                // captured from the method arguments.
                LValidateQRApply lValidateQRApply = new LValidateQRApply(appKey, s, businessType);
                return ApiManager.getInstance().getApiService().validateQRApply(lValidateQRApply);
            }
        });
    }




    /**
     * Builds the validation request for a scanned code and posts it to verificateQRResult.
     * authMode picks the extra proof: 1 adds an auth code from getAuthCodeData, 2 requires
     * photoData, 3 does both. As a side effect, modes 1 and 3 overwrite mNetVoucherCode with that
     * auth code.
     */
    private Observable<ValidateQRResultData> checkAuthTypeObservable(
            final String appKey,
            final String bizSerialNum,
            final Integer authMode,
            final String photoData,
            String authApplyRetainData,
            final String randomNumber,
            final String appId,
            final String originId,
            final String ctidInfo) {
        // appKey is only the trigger item; its value s is unused and every input is read from the
        // captured parameters. Observable.just rejects null, so a null appKey throws from this
        // method at once instead of reaching the checks below.
        return Observable.just(appKey)
                .map(new Function<String, LVerificateQRResult>() {
                    @Override
                    public LVerificateQRResult apply(String s) throws Exception {

                        // These checks run when the item is mapped, so whatever they throw ends
                        // the chain through onError; photoData and authApplyRetainData are not
                        // checked here.
                        Checks.checkNotEmpty(appKey, "appKey Must not be null or empty");
                        Checks.checkNotEmpty(bizSerialNum, "bizSerialNum Must not be null or empty");
                        Checks.checkNotEmpty(randomNumber, "randomNumber Must not be null or empty");
                        Checks.checkNotEmpty(appId, "appId Must not be null or empty");
                        Checks.checkNotEmpty(originId, "originId Must not be null or empty");
                        Checks.checkNotEmpty(ctidInfo, "ctidInfo Must not be null or empty");

                        // Callers pass organizeId as originId, so QRCodeData is built from the
                        // code data, the organization id and the app id.
                        final IctidAuthService.QRCodeData qrCodeData = new IctidAuthService.QRCodeData(ctidInfo,
                                originId, appId);
                        //1.获取二维码信息 调 认证接口
                        Result<String> authQRCodeData = mCtidAuthService.getAuthQRCodeData(randomNumber, qrCodeData);

                        // The value of getAuthQRCodeData is copied without looking at its code, so
                        // a failed local call still produces a request carrying whatever value it
                        // returned.
                        LVerificateQRResult localVerificateQRResult = new LVerificateQRResult();
                        localVerificateQRResult.setIdcardAuthData(authQRCodeData.value);
                        localVerificateQRResult.setAppKey(appKey);
                        localVerificateQRResult.setQrCode(ctidInfo);
                        localVerificateQRResult.setAuthApplyRetainData(authApplyRetainData);


                        // authMode is an Integer compared with ints, so it is unboxed and a null
                        // authMode throws NullPointerException here. Example: authMode 3 passes
                        // both this test and the one below, so the request carries an auth code
                        // and a photo; authMode 2 skips this block and leaves mNetVoucherCode as
                        // it was.
                        if (authMode == 1 || authMode == 3) {
                            Result<String> authCodeResult =
                                    mCtidAuthService.getAuthCodeData(randomNumber,Pacaya.getInstant().getAppScreenOrientationMode());
                            // Only the code and message are logged; the auth code value itself is
                            // not.
                            Logger.log("authCodeData-- ", " -- code ---" + authCodeResult.code + "--msg---" + authCodeResult.msg);

                            localVerificateQRResult.setAuthCode(authCodeResult.value);
                            // Shared state: createAssignCodeWithCTID reads this field in its next
                            // step to set the voucher code on its result and send it to
                            // updateQrData.
                            mNetVoucherCode = authCodeResult.value;
                        }

                        if (authMode == 2 || authMode == 3) {

                            // For modes 2 and 3 an empty photoData is handed to
                            // Checks.checkNotEmpty, the only place photoData is checked.
                            if (TextUtils.isEmpty(photoData)) {
                                Checks.checkNotEmpty(photoData, "photoData");
                            }

                            localVerificateQRResult.setPhotoData(photoData);
                        }
                        // photoData is set for every mode, so mode 1 sends whatever the caller
                        // gave, including null or an empty string.
                        localVerificateQRResult.setPhotoData(photoData);
                        localVerificateQRResult.setAuthMode(authMode);
                        localVerificateQRResult.setBizSerialNum(bizSerialNum);
                        return localVerificateQRResult;
                    }
                })
                .flatMap(new Function<LVerificateQRResult, ObservableSource<ValidateQRResultData>>() {
                    @Override
                    public ObservableSource<ValidateQRResultData> apply(LVerificateQRResult lVerificateQRResult) throws Exception {
                        // The full request is logged through its toString before it is sent.
                        Logger.log("info ---- >", lVerificateQRResult.toString());
                        return ApiManager.getInstance().getApiService().verificateQRResult(lVerificateQRResult);
                    }
                });
    }


    /**
     * 生成识别二维码
     * 属于核心流程 在 {@link #providerBaseHttpResponse(Object)} 指定 BaseHttpResponse 不能为空
     *
     * @param ctidinfo ctid 数据info
     * @param qrResultDataConsumer 接收结果码与信息的对象
     * @return 二维码结果
     */
    private Observable<QRResultData> generateCode(
            final String ctidinfo, final Object qrResultDataConsumer) {
        // Config values are read when generateCode is called, not when the chain is subscribed,
        // and are captured for every step.
        final String appKey = Pacaya.getInstant().getAppKey();
        final String appId = Pacaya.getInstant().getAppId();
        final String organizeId = Pacaya.getInstant().getOrganizeId();
        // The first step is deferred so the checks and getApplyData run at subscription and report
        // through onError.
        return Observable.defer(new Callable<ObservableSource<Result<String>>>() {
            @Override
            public ObservableSource<Result<String>> call() throws Exception {
                Checks.checkNotEmpty(organizeId, "organizeId must not be null");
                Checks.checkNotEmpty(ctidinfo, "ctidInfo must not be null");
                Checks.checkNotEmpty(appKey, "appKey must not be null");
                Checks.checkNotEmpty(appId, "appId must not be null");
                // Apply data with first argument 0, unlike autoCode, which uses 1.
                IctidAuthService.ApplyData applyData = new IctidAuthService.ApplyData(0, organizeId, appId);
                return Observable.just(mCtidAuthService.getApplyData(applyData));
            }
        }).map(new Function<Result<String>, String>() {
            @Override
            public String apply(Result<String> stringResult) throws Exception {
                // There is no code check here: the value is passed on as is, and in RxJava 2 a
                // null returned from map ends the chain with a NullPointerException.
                return stringResult.value;
            }
        }).flatMap(new Function<String, ObservableSource<QRApplyData>>() {
            @Override
            public ObservableSource<QRApplyData> apply(@NonNull String s)
                    throws Exception {
                // The apply string and appKey form the qrApply request; its response carries the
                // randNum and bizSerialNum used two steps later.
                LQRApply lqrApply = new LQRApply(s, appKey);
                return ApiManager.getInstance().getApiService().qrApply(lqrApply);
            }
        })
                .map(new Function<QRApplyData, QRApplyData>() {
                    // The consumer is updated before the filter, so a failed apply still leaves
                    // its code and message on the caller's result even though the chain then
                    // completes empty.
                    @Override
                    public QRApplyData apply(QRApplyData qrApplyData) throws Exception {
                        //更新结果
                        updateResult(qrResultDataConsumer, qrApplyData);
                        return qrApplyData;
                    }
                })
                .filter(new Predicate<QRApplyData>() {
                    @Override
                    public boolean test(@NonNull QRApplyData qrApplyData)
                            throws Exception {
                        // Only a successful response that carries data goes on; anything else
                        // completes the chain with no further requests.
                        return qrApplyData != null && qrApplyData.checkSuccess() && qrApplyData.getData() != null;
                    }
                })
                .map(new Function<QRApplyData, LQRApplyCompound>() {
                    @Override
                    public LQRApplyCompound apply(@NonNull QRApplyData qrApplyData)
                            throws Exception {
                        // ctidinfo must be Base64 text; Android's Base64.decode throws
                        // IllegalArgumentException on bad input, which ends the chain with an
                        // error.
                        final byte[] ctidBytes = Base64.decode(ctidinfo, Base64.DEFAULT);
                        ApplyData applyData = qrApplyData.getData();
                        final String randNum = applyData.getRandNum();
                        final IctidAuthService.ReqCodeData req = new IctidAuthService.ReqCodeData(ctidBytes, organizeId,
                                appId);

                        // The random number from the server response is combined with the decoded
                        // ctid bytes, organizeId and appId to produce the check data sent to
                        // qrResult.
                        Result<String> reqQRCodeData = mCtidAuthService.getReqQRCodeData(randNum, req);
                        Logger.log("LQRApplyCompound", reqQRCodeData.value + " :" +
                                "BizSerialNum : " + applyData.getBizSerialNum());
                        // The compound only carries the check data and the serial number into the
                        // qrResult step.
                        LQRApplyCompound result = new LQRApplyCompound(reqQRCodeData.value,
                                applyData.getBizSerialNum());
                        return result;
                    }
                })
                .flatMap(new Function<LQRApplyCompound, ObservableSource<QRResultData>>() {
                    @Override
                    public ObservableSource<QRResultData> apply(@NonNull LQRApplyCompound
                                                                        lqrApplyCompound) throws Exception {
                        // qrResult gets appKey, the check data and the serial number from the
                        // apply step.
                        LQRResult lqrResult = new LQRResult(appKey, lqrApplyCompound.getCheckData(),
                                lqrApplyCompound.getBizSerialNum());
                        return ApiManager.getInstance().getApiService().qrResult(lqrResult);
                    }
                })
                .map(new Function<QRResultData, QRResultData>() {
                    @Override
                    public QRResultData apply(@NonNull QRResultData qrResultData) throws Exception {
                        //更新结果
                        updateResult(qrResultDataConsumer, qrResultData);
                        // The final response's code and message have just replaced those from the
                        // apply step on the consumer; the QRResultData itself goes on to the
                        // caller's chain.
                        return qrResultData;
                    }
                });
    }


    /**
     * 做类型 的 转换  由于 qrResultDataConsumer  传入有可能是 ResponseHolder  或
     * BaseHttpResponse 所以http 实体类进行 判断
     *
     * @param qrResultDataConsumer
     */
    private BaseHttpResponse providerBaseHttpResponse(Object qrResultDataConsumer) {
        // Any other type, including null, gives null, which makes updateResult do nothing.
        BaseHttpResponse baseHttpResponse = null;
        if (qrResultDataConsumer instanceof ResponseHolder) {
            // The cast is unchecked; the holder's current response is what gets updated, not the
            // holder itself.
            ResponseHolder<? extends BaseHttpResponse> responseHolder =
                    (ResponseHolder<? extends BaseHttpResponse>) qrResultDataConsumer;
            baseHttpResponse = responseHolder.getResponse();
        } else if (qrResultDataConsumer instanceof BaseHttpResponse) {
            baseHttpResponse = (BaseHttpResponse) qrResultDataConsumer;
        }
        return baseHttpResponse;
    }

    /**
     * Copies only code and msg from result; data is left for the caller to set or clear. result
     * must not be null, since its getters are called whenever target resolves to a response.
     */
    private void updateResult(Object target, BaseHttpResponse result) {
        BaseHttpResponse httpResponse = providerBaseHttpResponse(target);
        if (httpResponse != null) {
            httpResponse.setCode(result.getCode());
            httpResponse.setMsg(result.getMsg());
        }
    }

    /**
     * 获取版本
     *
     * @return 版本编号
     */
    public String getPacayaVersionName() {
        // The version is a fixed literal returned as is.
        return "1.0.3";
    }


    /**
     * 创建指定标识的二维码
     *
     * @param businessType 业务类型
     * @param qrCode       二维码
     * @return 返回
     */
    public QRApplyData atchCodeWithQRCode(int businessType, String qrCode) {

        // result starts empty and is filled only in onNext, so if autoCode's filter drops the
        // apply data or the request fails, the caller gets it with no code, message or data set
        // here.
        final QRApplyData result = new QRApplyData();
        final String appId = Pacaya.getInstant().getAppId();
        final String appKey = Pacaya.getInstant().getAppKey();
        final String organizeId = Pacaya.getInstant().getOrganizeId();

        // The result object is returned right after subscribe; no scheduler is set in this chain,
        // so whether it is filled by then depends on the observable the api service returns.
        autoCode(organizeId, appId, appKey, businessType, qrCode)
                .subscribe(new CallbackObserver<QRApplyData>() {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        attachDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull QRApplyData qrApplyData) {
                        // All three fields are copied from the server response.
                        result.setData(qrApplyData.getData());
                        result.setCode(qrApplyData.getCode());
                        result.setMsg(qrApplyData.getMsg());
                    }
                });
        return result;
    }


    /**
     * 验证实名认证
     *
     * @param bizSerialNum 二维码商户流水号
     * @param authMode     1 验证码验证  2照片识别 3前两个都支持
     * @param randomNumber 随机数
     * @param ctidInfo     二维码信息
     * @return 二维码验证结构 {@link ValidateQRResultData}
     */
    public ValidateQRResultData checkAuthType(String bizSerialNum, Integer authMode,
                                              String randomNumber, String ctidInfo) {

        // photoData and authApplyRetainData are passed as null, so this overload fits mode 1;
        // modes 2 and 3 send the null photo into the photoData check.
        return checkAuthType(bizSerialNum, authMode, null, null, randomNumber
                , ctidInfo);
    }


    /**
     * 验证实名认证
     *
     * @param bizSerialNum         二维码商户流水号
     * @param authMode             1 验证码验证  2照片识别 3前两个都支持
     * @param photoData            头像数据
     * @param authApplyRetainData  保留
     * @param randomNumber         随机数
     * @param ctidInfo             二维码信息
     * @return 二维码验证结构 {@link ValidateQRResultData}
     */
    public ValidateQRResultData checkAuthType(String bizSerialNum, Integer authMode, String photoData,
                                              String authApplyRetainData,
                                              String randomNumber, String ctidInfo) {
        // Same pattern as atchCodeWithQRCode: an empty result that only onNext fills.
        final ValidateQRResultData result = new ValidateQRResultData();
        final String organizeId = Pacaya.getInstant().getOrganizeId();
        String appKey = Pacaya.getInstant().getAppKey();
        final String appId = Pacaya.getInstant().getAppId();


        // organizeId is passed in the originId position of checkAuthTypeObservable.
        checkAuthTypeObservable(appKey, bizSerialNum, authMode, photoData, authApplyRetainData, randomNumber,
                appId
                , organizeId, ctidInfo)
                .subscribe(new CallbackObserver<ValidateQRResultData>() {
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                        attachDisposable(disposable);
                    }

                    @Override
                    public void onNext(@NonNull ValidateQRResultData validateQRResultData) {
                        result.setData(validateQRResultData.getData());
                        result.setCode(validateQRResultData.getCode());
                        result.setMsg(validateQRResultData.getMsg());
                    }
                });


        return result;
    }

    /**
     * 生成指定的二维码(根据ctidInfo 生成二维码)
     *
     * @return 二维码 结构 {@link QRResultData}
     */
    public QRResultData createAssignCodeWithCTID(String ctidInfo) {

        // The holder wraps the QRResultData that is returned; every step updates the wrapped
        // response through updateResult and clears its data on a failure.
        final QRResultHolder qrResultHolder = new QRResultHolder(new QRResultData());
        final String organizeId = Pacaya.getInstant().getOrganizeId();
        final String appKey = Pacaya.getInstant().getAppKey();
        final String appId = Pacaya.getInstant().getAppId();

        // Steps, in order: generate the code image, save base info, validate the code with
        // autoCode type 1, run a mode 1 auth check, then send the new voucher code to
        // updateQrData. A failing step stops the chain with an IllegalArgumentException that
        // carries its code and message.
        generateCode(ctidInfo, qrResultHolder)
                .flatMap(new Function<QRResultData, Observable<SaveBaseInfo>>() {
                    @Override
                    public Observable<SaveBaseInfo> apply(@NonNull QRResultData qrResultData) throws
                            Exception {
                        // Code and message are copied again before branching, so on failure the
                        // holder shows this step's result.
                        updateResult(qrResultHolder, qrResultData);
                        if (qrResultData.checkSuccess()) {
                            ResultData resultData = qrResultData.getData();

                            // Data is stored before the later steps, which clear it again if they
                            // fail.
                            qrResultHolder.getResponse().setData(resultData);

                            // The width and image stream from the response, with the fixed 500,
                            // are turned into a string by Base64Utils.analyzeBitmap; that string
                            // is the qrData used by every later step.
                            String qrData = Base64Utils.analyzeBitmap(resultData.getWidth(), resultData
                                            .getImgStream()
                                    , 500);
                            qrResultHolder.setQrData(qrData);

                            return saveBaseInfo(ctidInfo, qrData);
                        } else {
                            // The error carries the code and message; nothing after this step
                            // runs.
                            return Observable.error(new IllegalArgumentException("code:" + qrResultData.getCode() +
                                    " " +
                                    "msg:" + qrResultData.getMsg()));
                        }
                    }
                })
                .flatMap(new Function<SaveBaseInfo, Observable<QRApplyData>>() {
                    @Override
                    public Observable<QRApplyData> apply(@NonNull SaveBaseInfo baseInfo) throws Exception {
                        updateResult(qrResultHolder, baseInfo);
                        if (baseInfo.checkSuccess()) {
                            // The rendered qrData is validated as the qrCode with business type 1;
                            // if autoCode's filter drops the apply data, the chain completes
                            // without reaching the auth check or the update.
                            return autoCode(organizeId, appId, appKey, 1, qrResultHolder.getQrData());
                        } else {
                            // Data is cleared, but qrData stays on the holder on this path.
                            qrResultHolder.getResponse().setData(null);
                            return Observable.error(new IllegalArgumentException("code:" + baseInfo.getCode() + "" +
                                    " " +
                                    "msg :" + baseInfo.getMsg()));
                        }
                    }
                })
                .flatMap(new Function<QRApplyData, ObservableSource<ValidateQRResultData>>() {
                    @Override
                    public ObservableSource<ValidateQRResultData> apply(QRApplyData qrApplyData) throws Exception {
                        updateResult(qrResultHolder, qrApplyData);
                        if (!qrApplyData.checkSuccess()) {
                            // On a failed validation both the data and qrData are removed.
                            qrResultHolder.getResponse().setData(null);
                            qrResultHolder.setQrData(null);
                            return Observable.error(new IllegalArgumentException("code:" + qrApplyData.getCode() +
                                    " " +
                                    "" +
                                    "msg" + qrApplyData.getMsg()));
                        } else {
                            Logger.log("qrResultDataVM:", qrResultHolder.getQrData());
                            ApplyData applyData = qrApplyData.getData();
                            // Mode 1 with empty photo and retain data, so the check only adds an
                            // auth code and sets mNetVoucherCode. The serial number and random
                            // number come from the validation response, organizeId fills originId,
                            // and qrData is passed as ctidInfo.
                            return checkAuthTypeObservable(appKey,
                                    applyData.getBizSerialNum()
                                    , 1,
                                    "",
                                    "",
                                    applyData.getRandNum()
                                    , appId, organizeId, qrResultHolder.getQrData());
                        }
                    }
                })
                .flatMap(new Function<ValidateQRResultData, ObservableSource<BaseHttpResponse>>() {
                    @Override
                    public ObservableSource<BaseHttpResponse> apply(ValidateQRResultData baseResponse) throws Exception {
                        updateResult(qrResultHolder, baseResponse);
                        if (baseResponse.checkSuccess()) {

                            // mNetVoucherCode was set by the mode 1 check in the previous step, so
                            // this step must stay after it.
                            qrResultHolder.getResponse().setNetVoucherCode(mNetVoucherCode);
                            LUpdateQrData lUpdateQrData = new LUpdateQrData(qrResultHolder.getQrData(),
                                    mNetVoucherCode, appKey);

                            // The update request is chained inside this step so its own response
                            // can be checked before the chain emits.
                            return ApiManager.getInstance().getApiService().updateQrData(lUpdateQrData)
                                    .flatMap(new Function<BaseHttpResponse, ObservableSource<BaseHttpResponse>>() {
                                        @Override
                                        public ObservableSource<BaseHttpResponse> apply(BaseHttpResponse
                                                                                                baseHttpResponse)
                                                throws Exception {
                                            updateResult(qrResultHolder, baseHttpResponse);
                                            if (!baseHttpResponse.checkSuccess()) {
                                                // A failed update clears the data and resets the
                                                // voucher code to an empty string.
                                                qrResultHolder.getResponse().setData(null);
                                                qrResultHolder.getResponse().setNetVoucherCode("");
                                                return Observable.error(new IllegalArgumentException("code:" +
                                                        baseHttpResponse.getCode() + " msg" + baseHttpResponse.getMsg()));
                                            }
                                            return Observable.just(baseHttpResponse);
                                        }
                                    });
                        } else {
                            // A failed auth check clears the data; the holder keeps that check's
                            // code and message.
                            qrResultHolder.getResponse().setData(null);
                            return Observable.error(new IllegalArgumentException("code :"
                                    + baseResponse.getCode() + " msg:" + baseResponse.getMsg()));
                        }

                    }
                })
                .subscribe(new CallbackObserver<BaseHttpResponse>() {
                    // This observer keeps no reference to the subscription and ignores the final
                    // item; results are read from the holder.
                    @Override
                    protected void onSubscribed(Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull BaseHttpResponse baseHttpResponse) {
                    }
                });
        // The wrapped response is returned; it carries the code and message of the last step that
        // ran, and data and voucher code only where the steps that set them succeeded.
        return qrResultHolder.getResponse();
    }

    /**
     * 生成指定的二维码
     *
     * @return 二维码 结构 {@link QRResultData}
     */
    public QRResultData createAuthAssignCodeWithCTID(String ctidInfo) {

        // Creates and saves the code without the validation, auth and update steps of
        // createAssignCodeWithCTID.
        final QRResultData result = new QRResultData();
        // result is passed to generateCode directly, so updateResult reaches it through the
        // BaseHttpResponse branch.
        generateCode(ctidInfo, result).flatMap(new Function<QRResultData, Observable<SaveBaseInfo>>() {
            @Override
            public Observable<SaveBaseInfo> apply(@NonNull QRResultData qrResultData) throws Exception {

                // Data is set before the save and cleared again if saving fails.
                if (qrResultData.checkSuccess()) {
                    result.setData(qrResultData.getData());
                    ResultData resultData = qrResultData.getData();

                    // The rendered qrData is used only for the save request; it is not stored on
                    // result.
                    String qrData = Base64Utils.analyzeBitmap(resultData.getWidth(), resultData
                            .getImgStream(), 500);
                    return saveBaseInfo(ctidInfo, qrData);
                } else {
                    // A failed generation ends the chain; result keeps the code and message
                    // written by generateCode's last step.
                    return Observable.error(new IllegalArgumentException("code" + qrResultData.getCode() + " msg" + qrResultData.getMsg()));
                }
            }
        }).
                map(new Function<SaveBaseInfo, QRResultData>() {
                    @Override
                    public QRResultData apply(SaveBaseInfo saveBaseInfo) throws Exception {
                        // The save response's code and message replace those of the generation,
                        // and result is emitted either way, so success is read from its code.
                        updateResult(result, saveBaseInfo);
                        if (!saveBaseInfo.checkSuccess()) {
                            result.setData(null);
                        }
                        return result;
                    }
                }).subscribe(new CallbackObserver<QRResultData>() {
            @Override
            protected void onSubscribed(Disposable disposable) {
                attachDisposable(disposable);
            }

            @Override
            public void onNext(@NonNull QRResultData qrResultData) {

            }
        });
        return result;
    }

    /**
     * Meant for callers that already hold a voucher code; downloadCtidInfoV2 obtains it from
     * getAuthCodeData instead. Flow: request download apply data, check the four identity fields
     * and the voucher code, build a sanitized request with auth data from mCtidAuthService, and
     * post it to downloadCtidInfo.
     */
    @Deprecated
    public QrCardCtidData downloadCtidInfo(final String authIdCard,
                                           final String authName,
                                           final String idCardValidStart,
                                           final String idCardValidEnd,
                                           final String netVoucherCode) {
        // organizeId and appId feed the IdCardData built later in the chain.
        String organizeId = Pacaya.getInstant().getOrganizeId();
        final String appId = Pacaya.getInstant().getAppId();
        final String appKey = Pacaya.getInstant().getAppKey();

        final QrCardCtidData result = new QrCardCtidData();
        //数据需要获取到
        Observable.defer(new Callable<ObservableSource<QRDownLoadApply>>() {
            @Override
            public ObservableSource<QRDownLoadApply> call() throws Exception {
                // appKey is read from Pacaya again at subscription, and the literal type argument
                // is passed to the apply request as is.
                Checks.checkNotEmpty(Pacaya.getInstant().getAppKey(), "appk must no  null");
                LQRdownLoadDataApply lQRdownLoadDataApply = new LQRdownLoadDataApply("0X10", Pacaya.getInstant()
                        .getAppKey());
                return ApiManager.getInstance().getApiService().downLoadDataApply(lQRdownLoadDataApply);
            }
        }).map(new Function<QRDownLoadApply, QRDownLoadApply>() {
            @Override
            public QRDownLoadApply apply(QRDownLoadApply qrDownLoadApply) throws Exception {
                // Code and message of the apply step are copied before the filter, so a rejected
                // apply still reports why.
                result.setMsg(qrDownLoadApply.getMsg());
                result.setCode(qrDownLoadApply.getCode());
                return qrDownLoadApply;
            }
        })
                //源数据过滤 终止
                .filter(new Predicate<QRDownLoadApply>() {
                    @Override
                    public boolean test(@NonNull QRDownLoadApply qrDownLoadApply) throws Exception {
                        // Only a successful apply continues; otherwise the chain completes and
                        // result keeps the apply step's code and message with no data.
                        return qrDownLoadApply != null && qrDownLoadApply.checkSuccess();
                    }
                })
                .map(new Function<QRDownLoadApply, LQRCardCtidData>() {
                    @Override
                    public LQRCardCtidData apply(@NonNull QRDownLoadApply qrDownLoadApply) throws Exception {
                        //2.重新封装 LQRCardCtidData 请求数据
                        Checks.checkNotEmpty(authIdCard, "authIdCard must not be null");
                        // These checks run only after the apply request has succeeded, so that
                        // request is sent even for empty arguments.
                        Checks.checkNotEmpty(authName, "authName must not be null");
                        Checks.checkNotEmpty(idCardValidStart, "idCardValidStart must not be null");
                        Checks.checkNotEmpty(idCardValidEnd, "idCardValidEnd must not be null");
                        Checks.checkNotEmpty(netVoucherCode, "netVoucherCode must not be null");

                        final LQRCardCtidData lqrCardCtidData = new LQRCardCtidData();
                        // The four identity fields are passed through Sanitizer.sanitize;
                        // netVoucherCode is set as the caller gave it.
                        lqrCardCtidData.setAuthIdCard(Sanitizer.sanitize(authIdCard));
                        lqrCardCtidData.setAuthName(Sanitizer.sanitize(authName));
                        lqrCardCtidData.setIdCardValidStart(Sanitizer.sanitize(idCardValidStart));
                        lqrCardCtidData.setIdCardValidEnd(Sanitizer.sanitize(idCardValidEnd));
                        lqrCardCtidData.setNetVoucherCode(netVoucherCode);
                        lqrCardCtidData.setAppKey(Pacaya.getInstant().getAppKey());

                        DataBean dataBean = qrDownLoadApply.getData();
                        // The serial number and, below, the random number both come from the apply
                        // response's data, which must not be null here.
                        lqrCardCtidData.setBusinessSerial(dataBean.getBusinessSerialNumber());

                        // IdCardData is built with the literal 3, a null second argument and an
                        // empty byte array, plus organizeId and appId.
                        IctidAuthService.IdCardData idCardData = new IctidAuthService.IdCardData(3,
                                null
                                , new byte[0], organizeId, appId);

                        Result<String> authIdCardData = mCtidAuthService.getAuthIDCardData(dataBean
                                .getRandomNumber(), idCardData);

                        // A null result from getAuthIDCardData yields an empty string instead of a
                        // NullPointerException; a non-null result's value is taken whatever its
                        // code.
                        String authIdCardDataValue = authIdCardData == null ? "" : authIdCardData.value;
                        lqrCardCtidData.setIdcardAuthData(authIdCardDataValue);

                        return lqrCardCtidData;
                    }
                }).flatMap(new Function<LQRCardCtidData, ObservableSource<QrCardCtidData>>() {
            @Override
            public ObservableSource<QrCardCtidData> apply(LQRCardCtidData lqrCardCtidData) throws Exception {
                // The download response goes to onNext, which overwrites the apply step's code and
                // message on result.
                return ApiManager.getInstance().getApiService().downloadCtidInfo(lqrCardCtidData);
            }
        }).subscribe(new CallbackObserver<QrCardCtidData>() {
            @Override
            protected void onSubscribed(Disposable disposable) {
                attachDisposable(disposable);
            }

            @Override
            public void onNext(@NonNull QrCardCtidData qrCardCtidData) {
                // Data, code and message all come from the download response.
                result.setData(qrCardCtidData.getData());
                result.setCode(qrCardCtidData.getCode());
                result.setMsg(qrCardCtidData.getMsg());
            }
        });

        return result;
    }

    /**
     * 功能描述: 下载ctid 信息
     *
     * @param authIdCard       身份证号
     * @param authName         姓名
     * @param idCardValidStart 有效开始期限
     * @param idCardValidEnd   结束期限
     * @return {@link QrCardCtidData}
     */
    public QrCardCtidData downloadCtidInfoV2(final String authIdCard,
                                             final String authName,
                                             final String idCardValidStart,
                                             final String idCardValidEnd) {

        // Same flow as downloadCtidInfo, except the voucher code comes from getAuthCodeData with
        // the app's screen orientation mode and the request goes to downloadCtidInfoV2.
        final String organizeId = Pacaya.getInstant().getOrganizeId();
        final String appId = Pacaya.getInstant().getAppId();
        final String appKey = Pacaya.getInstant().getAppKey();

        final QrCardCtidData result = new QrCardCtidData();
        //数据需要获取到
        Observable.defer(new Callable<ObservableSource<QRDownLoadApply>>() {
            @Override
            public ObservableSource<QRDownLoadApply> call() throws Exception {
                Checks.checkNotEmpty(Pacaya.getInstant().getAppKey(), "appk must no  null");
                LQRdownLoadDataApply lQRdownLoadDataApply = new LQRdownLoadDataApply("0X10", Pacaya.getInstant()
                        .getAppKey());
                return ApiManager.getInstance().getApiService().downLoadDataApply(lQRdownLoadDataApply);
            }
        }).map(new Function<QRDownLoadApply, QRDownLoadApply>() {
            @Override
            public QRDownLoadApply apply(QRDownLoadApply qrDownLoadApply) throws Exception {
                result.setMsg(qrDownLoadApply.getMsg());
                result.setCode(qrDownLoadApply.getCode());
                return qrDownLoadApply;
            }
        })
                //源数据过滤 终止
                .filter(new Predicate<QRDownLoadApply>() {
                    @Override
                    public boolean test(@NonNull QRDownLoadApply qrDownLoadApply) throws Exception {
                        return qrDownLoadApply != null && qrDownLoadApply.checkSuccess();
                    }
                })
                .map(new Function<QRDownLoadApply, LQRCardCtidData>() {
                    @Override
                    public LQRCardCtidData apply(@NonNull QRDownLoadApply qrDownLoadApply) throws Exception {
                        //2.重新封装 LQRCardCtidData 请求数据
                        Checks.checkNotEmpty(authIdCard, "authIdCard must not be null");
                        Checks.checkNotEmpty(authName, "authName must not be null");
                        Checks.checkNotEmpty(idCardValidStart, "idCardValidStart must not be null");
                        Checks.checkNotEmpty(idCardValidEnd, "idCardValidEnd must not be null");

                        // A successful apply must carry data, since it is dereferenced here; its
                        // random number feeds both getAuthCodeData and getAuthIDCardData.
                        String randomNumber = qrDownLoadApply.getData().getRandomNumber();
                        int  appScreenOrientationMode=  Pacaya.getInstant().getAppScreenOrientationMode();
                        Result<String> authCodeData = mCtidAuthService.getAuthCodeData(randomNumber,appScreenOrientationMode);
                        // A failure code from the auth service ends the chain with an error, so no
                        // download is sent without a voucher code.
                        String netVoucherCode = authCodeData.value;
                        Logger.log("randomNumber==", randomNumber + "==authCodeData ==" + authCodeData.code);
                        if (authCodeData.code != 0) {
                            throw new IllegalArgumentException("code:" + authCodeData.code + " msg:" + authCodeData.msg);
                        }
                        final LQRCardCtidData lqrCardCtidData = new LQRCardCtidData();

                        lqrCardCtidData.setAuthIdCard(Sanitizer.sanitize(authIdCard));
                        lqrCardCtidData.setAuthName(Sanitizer.sanitize(authName));
                        lqrCardCtidData.setIdCardValidStart(Sanitizer.sanitize(idCardValidStart));
                        lqrCardCtidData.setIdCardValidEnd(Sanitizer.sanitize(idCardValidEnd));
                        lqrCardCtidData.setNetVoucherCode(netVoucherCode);
                        lqrCardCtidData.setAppKey(Pacaya.getInstant().getAppKey());

                        DataBean dataBean = qrDownLoadApply.getData();
                        lqrCardCtidData.setBusinessSerial(dataBean.getBusinessSerialNumber());

                        IctidAuthService.IdCardData idCardData = new IctidAuthService.IdCardData(3,
                                null
                                , new byte[0], organizeId, appId);

                        // The same random number drives both local calls, read again from
                        // dataBean.
                        Result<String> authIdCardData = mCtidAuthService.getAuthIDCardData(dataBean
                                .getRandomNumber(), idCardData);

                        String authIdCardDataValue = authIdCardData == null ? "" : authIdCardData.value;
                        lqrCardCtidData.setIdcardAuthData(authIdCardDataValue);

                        return lqrCardCtidData;
                    }
                }).flatMap(new Function<LQRCardCtidData, ObservableSource<QrCardCtidData>>() {
            @Override
            public ObservableSource<QrCardCtidData> apply(LQRCardCtidData lqrCardCtidData) throws Exception {
                // The final response reaches onNext, which replaces the apply step's values on
                // result.
                return ApiManager.getInstance().getApiService().downloadCtidInfoV2(lqrCardCtidData);
            }
        }).subscribe(new CallbackObserver<QrCardCtidData>() {
            @Override
            protected void onSubscribed(Disposable disposable) {
                attachDisposable(disposable);
            }

            @Override
            public void onNext(@NonNull QrCardCtidData qrCardCtidData) {
                result.setData(qrCardCtidData.getData());
                result.setCode(qrCardCtidData.getCode());
                result.setMsg(qrCardCtidData.getMsg());
            }
        });
        return result;
    }


    /**
     * Builds an LSaveBaseInfo from appKey, the ctid data and the rendered code and posts it to
     * saveBaseInfo; it is the save step of the three generation flows and can also be subscribed
     * on its own.
     */
    public Observable<SaveBaseInfo> saveBaseInfo(final String citInfo, final String qrData) {
        return Observable.defer(new Callable<ObservableSource<LSaveBaseInfo>>() {
            @Override
            public ObservableSource<LSaveBaseInfo> call() throws Exception {
                // The checks run inside defer, so they happen at subscription and report through
                // onError.
                Checks.checkNotEmpty(citInfo, "citInfo must not null");
                Checks.checkNotEmpty(qrData, "qrData must not null");
                LSaveBaseInfo lSaveBaseInfo = new LSaveBaseInfo(Pacaya.getInstant().getAppKey(), citInfo, qrData);
                Logger.log("lSaveBaseInfo", lSaveBaseInfo.toString());
                return Observable.just(lSaveBaseInfo);
            }
        }).flatMap(new Function<LSaveBaseInfo, ObservableSource<SaveBaseInfo>>() {
            @Override
            public ObservableSource<SaveBaseInfo> apply(LSaveBaseInfo lSaveBaseInfo) throws Exception {
                return ApiManager.getInstance().getApiService().saveBaseInfo(lSaveBaseInfo);
            }
        });

    }


    /**
     * Runs synchronously outside Rx: qrData is Base64-decoded with Android's DEFAULT flags and the
     * bytes go to the static CtidAuthService.getCtidNum, so it does not need setCtidAuthService
     * first. Bad Base64 makes Base64.decode throw IllegalArgumentException to the caller.
     */
    public Result<CtidNum> requestCtidNum(String qrData) {
        return CtidAuthService.getCtidNum(Base64.decode(qrData, Base64.DEFAULT));

    }


    /**
     * 请求码通
     *
     * @param qrCode
     * @return
     */
    public BaseResult<Boolean> requestCodePassState(String qrCode) {
        // value starts false, so a request that fails or has not emitted yet reads as false.
        final BaseResult<Boolean> result = new BaseResult<>();
        result.setValue(false);
        ApiManager.getInstance().getApiService().requestCodePassState(new ResultQRStatu(qrCode))
                .map(new Function<CodePassStateResponse, Boolean>() {
                    @Override
                    public Boolean apply(CodePassStateResponse codePassStateResponse) throws Exception {
                        // Code and message are copied even when the flag turns out false.
                        result.setCode(codePassStateResponse.getCode());
                        result.setMsg(codePassStateResponse.getMsg());
                        // Example: data present with the flag true gives true; missing data, or
                        // the flag false, gives false.
                        return (codePassStateResponse.getData() != null && codePassStateResponse.getData()
                                .getQrcodeAuthFlag());
                    }
                }).subscribe(new CallbackObserver<Boolean>() {
            @Override
            protected void onSubscribed(Disposable disposable) {
                attachDisposable(disposable);
            }

            @Override
            public void onNext(@NonNull Boolean result1) {
                result.setValue(result1);
            }
        });
        return result;
    }


    /**
     * This exposes the composite filled by attachDisposable, so its holder can dispose all tracked
     * requests together.
     */
    CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }


    /**
     * The Activity is checked for null. The service is created only on the first call; later
     * calls, even with a different Activity, keep the first instance.
     */
    void setCtidAuthService(Activity activity) {
        Checks.checkNotNull(activity);
        if (mCtidAuthService == null) {
            mCtidAuthService = new CtidAuthService(activity);
        }
    }


    /**
     * Regenerates the code for ctidInfo, saves it with saveBaseInfo and posts it with the caller's
     * netVoucherCode to updateQrData. result carries the code and message of the last step that
     * ran; data survives only when save and update both succeed.
     */
    public QRResultData updateQRData(final String ctidInfo, final String netVoucherCode) {
        final QRResultData result = new QRResultData();
        generateCode(ctidInfo, result).flatMap(new Function<QRResultData, ObservableSource<SaveBaseInfo>>() {
            @Override
            public ObservableSource<SaveBaseInfo> apply(@NonNull QRResultData qrResultData) throws Exception {
                // Written again here as in the other generation flows; a failed generation ends
                // the chain with its code and message.
                updateResult(result, qrResultData);
                if (!qrResultData.checkSuccess()) {
                    return Observable.error(new IllegalArgumentException("code：" + qrResultData.getCode() + " " +
                            "msg" + qrResultData.getMsg()));
                }
                result.setData(qrResultData.getData());

                ResultData resultData = qrResultData.getData();
                String qrData = Base64Utils.analyzeBitmap(resultData.getWidth(), resultData
                        .getImgStream(), 500);
                // qrData is kept on result so the update step can read it; the last step resets
                // it.
                result.setQrData(qrData);

                return saveBaseInfo(ctidInfo, qrData);
            }
        }).flatMap(new Function<SaveBaseInfo, ObservableSource<BaseHttpResponse>>() {

            @Override
            public Observable<BaseHttpResponse> apply(@NonNull SaveBaseInfo saveBaseInfo) throws Exception {
                updateResult(result, saveBaseInfo);
                // A failed save clears both data and qrData before the error.
                if (!saveBaseInfo.checkSuccess()) {
                    result.setData(null);
                    result.setQrData(null);
                    return Observable.error(new IllegalArgumentException("code：" + saveBaseInfo.getCode() + "" +
                            " msg" + saveBaseInfo.getMsg()));
                }
                String appKey = Pacaya.getInstant().getAppKey();
                // The update uses the code rendered two steps earlier and the voucher code the
                // caller passed, not mNetVoucherCode.
                LUpdateQrData lUpdateQrData = new LUpdateQrData(result.getQrData(), netVoucherCode, appKey);
                return ApiManager.getInstance().getApiService().updateQrData(lUpdateQrData);
            }
        }).filter(new Predicate<BaseHttpResponse>() {
            @Override
            public boolean test(BaseHttpResponse baseHttpResponse) throws Exception {
                updateResult(result, baseHttpResponse);
                // qrData is reset to an empty string after any update response, whether it
                // succeeded or not.
                result.setQrData("");
                if (!baseHttpResponse.checkSuccess()) {
                    result.setData(null);
                }
                // Only a successful update is emitted; the observer ignores it anyway, so this
                // filter matters for its side effects on result.
                return baseHttpResponse.checkSuccess();
            }
        }).subscribe(new CallbackObserver<BaseHttpResponse>() {
            @Override
            protected void onSubscribed(Disposable disposable) {
                attachDisposable(disposable);
            }

            @Override
            public void onNext(@NonNull BaseHttpResponse baseHttpResponse) {
            }
        });
        return result;
    }


}
