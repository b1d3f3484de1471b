/*
 * Exposes bank wallet SDK features to the Weex JavaScript side as three module methods that run
 * off the UI thread. initSDK reads face-SDK settings and session server URLs and keys from its
 * JSON argument, configures the SDK, then initialises it with a listener. That listener reports
 * the init outcome to the caller's callback, forwards H5 results to the callback saved by
 * intoCustomizedH5Activity, and answers the SDK's requests for OCR scans. H5 results reach
 * JavaScript only after intoCustomizedH5Activity has stored a callback, and each later call
 * replaces it. ccbPay hands a parameter string to the shared purse payment builder and relays each
 * payment message to its callback.
 */
package com.symetor.ccbwalletsdk.uni.moudule;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.symetor.ccbwalletsdk.CCBWalletSDK;
import com.symetor.ccbwalletsdk.CCBWalletSDKResultListener;
import com.ccbsdk.api.CCBSDK;
import com.ccbsdk.api.ResponseThirdSDKListener;
import com.ccbsdk.api.SDKInitListener;
import com.ccbsdk.entity.ExtensionConfig;
import com.purse.ccbsharedpursesdk.message.CcbPayResultListener;
import com.purse.ccbsharedpursesdk.pay.CcbSharedPursePay;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class ccbwalletModule extends WXModule {

    /**
     * Callback from the most recent intoCustomizedH5Activity call, read by onReceiveH5Result in
     * the listener registered by initSDK.
     */
    JSCallback resultCallback;

    @JSMethod(uiThread = false)
    public void initSDK(JSONObject json,JSCallback back) {
        Log.d("ccbwalletModule","initSDK");
        // Without a Weex instance whose context is an Activity, nothing is configured and back is
        // never invoked.
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            // fastjson getString returns null for a missing key, and such nulls are passed into
            // the config unchanged.
            String faceSDK_appSecretS = json.getString("faceSDK_appSecretS");
            String faceSDK_safeConsoleAddr = json.getString("faceSDK_safeConsoleAddr");
            String faceSDK_chnlId = json.getString("faceSDK_chnlId");
            String faceSDK_chnlTxnCd = json.getString("faceSDK_chnlTxnCd");

            ExtensionConfig extensionConfig = new ExtensionConfig();
            extensionConfig.setApplication(activity.getApplication());
            extensionConfig.setFaceSDK_appSecretS(faceSDK_appSecretS);
            extensionConfig.setFaceSDK_safeConsoleAddr(faceSDK_safeConsoleAddr);
            extensionConfig.setFaceSDK_chnlId(faceSDK_chnlId);
            extensionConfig.setFaceSDK_chnlTxnCd(faceSDK_chnlTxnCd);
            // Both detection flags are fixed to true here rather than read from json.
            extensionConfig.setFaceSDK_isDeteExepInfo(true);
            extensionConfig.setFaceSDK_isDetectFailReg(true);

            // The extension parameters are registered with the SDK before initSDK is called below.
            CCBSDK.configureExtendFuncParam(extensionConfig);

            // 配置SDK固定参数
            // SDK appKey
            String appKey = json.getString("appKey");

            // 会话服务器域名
            String baseUrl_b = json.getString("bPublicUrl");

            // 会话服务器端加密公钥
            String encryKey_b = json.getString("bPublicKey");

            // 会话服务器域名
            String baseUrl_s = json.getString("sPublicUrl");

            // 会话服务器端加密公钥
            String encryKey_s = json.getString("sPublicKey");

            // appKey is followed by the b pair and then the s pair, each given as URL then
            // encryption key.
            CCBSDK.instance().initSDK(activity, appKey,baseUrl_b,encryKey_b,baseUrl_s,encryKey_s, new SDKInitListener() {
                @Override
                public void onSuccess(String s) {
                    Log.e("onSuccess", s);
                    // Success and failure strings go to the same callback, so the JavaScript side
                    // must tell them apart by content.
                    back.invoke(s);
                }

                @Override
                public void onFailed(String s) {
                    Log.e("onFailed", s);
                    back.invoke(s);
                }

                @Override
                public void onReceiveH5Result(String result) {
                    Log.e("onReceiveH5Result", result);
                    // H5 results that arrive before intoCustomizedH5Activity has stored a callback
                    // are only logged.
                    if(resultCallback != null){
                        resultCallback.invoke(result);
                    }

                }
                // Scene id 0001 opens openOcrFront, 0002 opens openOcrBack and 0003 opens
                // openOcrBankCard, each returning its result string through onRespSDKWithHandle;
                // any other id gets no response, and params is not read.
                @Override
                public void invokeOtherSDKWithHandle(String scnId, String params, final ResponseThirdSDKListener responseThirdSDKListener) {

                    // 其他SDK调起功能，调起后回传信息
                    if("0001".equals(scnId)) {
                        CCBWalletSDK.openOcrFront(activity, new CCBWalletSDKResultListener() {
                            @Override
                            public void onResult(String result) {
                                responseThirdSDKListener.onRespSDKWithHandle(result);
                            }
                        });
                    }
                    if("0002".equals(scnId)) {
                        CCBWalletSDK.openOcrBack(activity, new CCBWalletSDKResultListener() {
                            @Override
                            public void onResult(String result) {
                                responseThirdSDKListener.onRespSDKWithHandle(result);
                            }
                        });
                    }
                    if("0003".equals(scnId)) {
                        CCBWalletSDK.openOcrBankCard(activity, new CCBWalletSDKResultListener() {
                            @Override
                            public void onResult(String result) {
                                responseThirdSDKListener.onRespSDKWithHandle(result);
                            }
                        });
                    }
                }

                // This overload only logs scnIdFromSDK; it sends no response and ignores scnId,
                // params and map.
                @Override
                public void invokeOtherSDKWithHandle(String scnIdFromSDK, String scnId, String params, Map map) {
                    Log.e("invokeOtherSDKWithHandle",scnIdFromSDK);
                }
            });
        }
    }

    /**
     * back is stored as resultCallback before the Activity check, so it replaces any earlier
     * callback even when no screen is opened.
     */
    @JSMethod(uiThread = false)
    public void intoCustomizedH5Activity(JSONObject json,JSCallback back) {
        resultCallback = back;
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();

            // getJSONObject yields null when the key is missing, and the object itself is passed
            // to the SDK as the third-party parameters.
            JSONObject thirdParametersMap = json.getJSONObject("thirdParametersMap");
            String productId = json.getString("productId");
            String scnId = json.getString("scnId");
            String wvEntrance = json.getString("wvEntrance");

            // An SDK exception is printed and its message goes to back; otherwise back only
            // receives later H5 results through resultCallback.
            try {
                CCBWalletSDK.intoCustomizedH5Activity(activity, productId, scnId, thirdParametersMap, wvEntrance);
            } catch (Exception e) {
                e.printStackTrace();
                back.invoke(e.getMessage());
            }
        }

    }


    /**
     * params is read before the Activity check; with no Activity context, nothing is paid and
     * callback is never invoked.
     */
    @JSMethod(uiThread = false)
    public void ccbPay(JSONObject json,JSCallback callback) {
        Log.d("ccbwalletModule","ccbPay");
        Log.d("ccbwalletModule",json.toJSONString());
        String params = json.getString("params");
        if (mWXSDKInstance != null && mWXSDKInstance.getContext() instanceof Activity) {
            Activity activity = (Activity) mWXSDKInstance.getContext();
            // The builder receives activity, listener and params, and pay() is called straight
            // after build().
            new CcbSharedPursePay.Builder()
                    .setActivity(activity)//上下文
                    .setListener(new CcbPayResultListener() {//支付结果回调
                        @Override
                        public void sendMessage(String msg) {
                            Log.d("ccbwalletModule","sendMessage:"+msg);
                            // Each payment message is passed to callback as a raw string, without
                            // parsing.
                            callback.invoke(msg);
                        }

                    })
                    .setParams(params)//数据
                    .build()
                    .pay();
        }
    }
}
