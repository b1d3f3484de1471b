/*
 * Turns gateway HTTP responses into business callbacks. onSuccess(int, Headers, String) takes the
 * envelope from parsingGatewayData and, when a session key is set, may decrypt its content. It
 * then reads status and message from the inner JSON using the keys supplied by the static
 * resultManager, and calls either the typed onSuccess or onFailure. Transport errors reach
 * onFailure(int, Headers, String, Throwable) and are turned into numeric codes that failWithCode
 * pairs with messages from APPResponseError. The decrypt delegate and result manager are static,
 * so every handler instance shares them and they must be set before responses arrive.
 */
package com.brinevik.mbank.sdk.ipv6test;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.brinevik.http.HttpResponseException;
import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.framework.utils.StringUtil;
import com.brinevik.mobile.network.http.APPResponseDecryptDelegate;
import com.brinevik.mobile.network.http.APPResponseError;
import com.brinevik.mobile.network.http.OnSuccessException;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.Headers;

/**
 * 调用自平台（网关）的回调接口
 *
 * @param <T> 根据业务接口实际返回数据的类定义的泛型参数
 */
public abstract class APPIpv6ResponseHandler<T> extends AppGatewayBaseResponseHandler {
    /**
     * Target type for Gson when mapping the result; it stays null in the string-only constructors.
     */
    private Class<T> responseClass;
    /**
     * When true, success is judged by status alone and onSuccess receives null.
     */
    private boolean stringOnly = true;
    /**
     * Content after any decryption, stored only when the envelope parsed without failure.
     */
    private String responseString;
    private static APPResponseDecryptDelegate decryptDelegate;

    //设置解密的代理实现类
    public static void setDecryptDelegate(APPResponseDecryptDelegate delegate) {
        decryptDelegate = delegate;
    }

    /**
     * 设置网关返回协议中字段键值的接口实现类，可通过实现ServiceResultManager，并调用此方法进行动态设置
     */
    public static void setServiceResultManager(
            ServiceResultManager serviceResultManager) {
        resultManager = serviceResultManager;
    }

    public APPIpv6ResponseHandler(Class<T> cls) {
        // Defaults to UTF-8 with no session key, so no decryption is attempted.
        this(cls, "UTF-8", (String) null);
    }

    public APPIpv6ResponseHandler(Class<T> cls, String sessionKey) {
        this(cls, "UTF-8", sessionKey);
    }

    public APPIpv6ResponseHandler(Class<T> cls, String charset, String sessionKey) {
        super(charset);
        this.sessionKey = sessionKey;
        this.responseClass = cls;
        stringOnly = false;
    }

    /**
     * String-only constructors call the parent's no-argument constructor, so its default charset
     * applies.
     */
    public APPIpv6ResponseHandler(String sessionKey) {
        this.sessionKey = sessionKey;
        stringOnly = true;
    }

    public APPIpv6ResponseHandler() {
        stringOnly = true;
    }

    /**
     * 解析数据失败
     */
    @Override
    protected boolean parsingDataFailure(int errorCode) {
        failWithCode(errorCode);
        return true;
    }

    /**
     * 直接根据自定义错误码响应错误信息
     *
     * @param errorCode 自定义错误码
     */
    private void failWithCode(int errorCode) {
        onFailure(String.valueOf(errorCode),
                APPResponseError.getCustomErrorMsg(errorCode));
    }

    /**
     * 响应处理失败时回调
     *
     * @param errcode    错误码
     * @param errmsgInfo 错误信息
     */
    public abstract void onFailure(String errcode, String errmsgInfo);

    @Override
    protected boolean onStatusFailure(String status, String message) {
        onFailure(status, message);
        return true;
    }

    /**
     * Wrapping callback exceptions lets the outer catch tell them apart from parsing errors, so
     * they are rethrown rather than reported as -801.
     */
    private void dispatchSuccess(T responseJsonBean) {
        try {
            onSuccess(responseJsonBean);
        } catch (Exception e) {
            throw new OnSuccessException(e);
        }

    }

    /**
     * 响应处理成功时回调
     *
     * @param responseBodyJsonBean 响应数据对象
     */
    public abstract void onSuccess(T responseBodyJsonBean);

    @Override
    public void onSuccess(int statusCode, Headers headers, String responseBody) {
        // An empty body skips parsing and is reported as -801 both to analytics and to onFailure.
        if (StringUtil.isEmpty(responseBody)) {
            Logs.d("APPRestIpv6Client", "接口返回:" + "空");
            analyticsPost("-801");
            failWithCode(-801);
            return;
        }
        ParsingData data = parsingGatewayData(responseBody);
        String status = data.status;
        String message = data.message;
        String jsonString = data.content;
        // Analytics receives the envelope status, before the inner JSON can override it.
        analyticsPost(status);
        // 解析数据成功
        if (!data.failed) {
            // 解密处理
            if (sessionKey != null) {
                // For SM_V1 and SM_V2 the content is only logged, not passed to the delegate. For
                // other algorithms it is decrypted only if a delegate exists, otherwise it is used
                // as received.
                if ("SM_V1".equals(APPRestIpv6Client.getEncryptionAlgorithm()) || "SM_V2".equals(APPRestIpv6Client.getEncryptionAlgorithm())) {
                    Logs.d("APPRestIpv6Client", "接口解密返回:" + jsonString);
                } else if (decryptDelegate != null) {
                    jsonString = decryptDelegate.getDecryptString(jsonString, sessionKey);
                    Logs.d("APPRestIpv6Client", "接口解密返回:" + jsonString);
                }
            }
            responseString = jsonString;
            try {
                Gson gson = new Gson();
                JsonObject jsonObject = new JsonParser().parse(jsonString)
                        .getAsJsonObject();

                // A status field in the inner JSON replaces the envelope status; without it the
                // envelope status stands.
                String statusKey = resultManager.getStatusKey();
                if (jsonObject.has(statusKey)) {
                    status = jsonObject.get(statusKey).getAsString();
                }
                // 尝试获取message信息，用于响应处理失败时错误信息的展示
                String messgaeKey = resultManager.getMessgaeKey();
                if (jsonObject.has(messgaeKey)) {
                    JsonElement jsonElement = jsonObject.get(messgaeKey);
                    // A JSON null message becomes an empty string, since getAsString cannot read
                    // null.
                    if (jsonElement.isJsonNull()) {
                        message = "";
                    } else {
                        message = jsonElement.getAsString();
                    }
                }

                // 仅仅根据协议中状态判定成功、失败即可
                if (stringOnly) {
                    if (status.equals(resultManager.getSuccessStatus())) {
                        dispatchSuccess(null);
                    } else {
                        onFailure(status, message);
                    }
                } else {
                    String resultKey = resultManager.getResultKey();
                    // If the result key is "data" and the inner JSON is
                    // {"status":"0","data":{...}} with success status "0", only the data object is
                    // mapped. A missing field gives -803 and an unmappable one gives -800. With an
                    // empty result key, the whole object is mapped instead.
                    if (status.equals(resultManager.getSuccessStatus())) {
                        // 尝试获取二级数据结构，并进行JSON 切割（转换成bean）
                        if (!StringUtil.isEmpty(resultKey)) {
                            if (jsonObject.has(resultKey)) {
                                JsonElement secondJsonElement = jsonObject
                                        .get(resultKey);
                                try {
                                    dispatchSuccess(gson.fromJson(
                                            secondJsonElement, responseClass));
                                } catch (JsonSyntaxException e) {
                                    failWithCode(-800);
                                }
                            } else {
                                failWithCode(-803);
                            }
                        } else {
                            try {
                                dispatchSuccess(gson.fromJson(jsonObject, responseClass));
                            } catch (JsonSyntaxException e) {
                                failWithCode(-800);
                            }
                        }
                    } else {
                        onFailure(status, message);
                    }
                }
            } catch (OnSuccessException e) {
                // Exceptions thrown by the caller's onSuccess escape the handler instead of
                // becoming failure callbacks.
                throw new IllegalArgumentException(e);
            } catch (JsonSyntaxException e) {
                // Content that is not a JSON object makes getAsJsonObject throw
                // IllegalStateException, which also ends as -801.
                failWithCode(-801);
            } catch (IllegalStateException e) {
                failWithCode(-801);
            } catch (Exception e) {
                failWithCode(-801);
            }

        }
    }

    public String getResponseString() {
        return responseString;
    }

    /**
     * Maps every transport failure to one numeric code and reports it to analytics and
     * failWithCode.
     */
    @Override
    public void onFailure(int statusCode, Headers headers,
                          String responseString, Throwable error) {
        Logs.e("Exception", error.getMessage(), error);
        if (error instanceof HttpResponseException) {
            HttpResponseException e = (HttpResponseException) error;
            String errorCode = String.valueOf(e.getStatusCode());
            analyticsPost(errorCode);
            Logs.e("Exception", errorCode + " : " + e.getMessage());
            // 错误码是数字字符串，则采用错误码 否则返回统一错误码
            int httpStatus = StringUtil.parseInt(errorCode);
            if (httpStatus != -1) {
                failWithCode(httpStatus);
            } else {
                failWithCode(-900);
            }

        } else if (error instanceof SSLPeerUnverifiedException) {
            analyticsPost("-901");
            failWithCode(-901);
        } else if (statusCode == 0) {
            analyticsPost("-900");
            failWithCode(-900);
        } else {
            analyticsPost(statusCode + "");
            failWithCode(statusCode);
        }
    }

    /**
     * Supplies the success status value and the field names that onSuccess reads from the inner
     * JSON.
     */
    public interface ServiceResultManager {
        String getSuccessStatus();//获取表示成功的状态值

        String getResultKey();//获取请响应信息包装键值

        String getMessgaeKey();//获取响应信息键值

        String getStatusKey();//获取响应码键值
    }
}
