package cn.com.dorrario.dfp.android.token;

import android.content.Context;

import cn.com.dorrario.dfp.android.core.storage.TokenStorage;
import cn.com.dorrario.dfp.android.obj.ApiResponse;
import cn.com.dorrario.dfp.android.obj.customer.TokenCallback;
import cn.com.dorrario.dfp.android.utilities.DfpConfig;
import cn.com.dorrario.dfp.volley.AuthFailureError;
import cn.com.dorrario.dfp.volley.DefaultRetryPolicy;
import cn.com.dorrario.dfp.volley.RequestQueue;
import cn.com.dorrario.dfp.volley.Response;
import cn.com.dorrario.dfp.volley.VolleyError;
import cn.com.dorrario.dfp.volley.toolbox.JsonObjectRequest;
import cn.com.dorrario.dfp.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One instance per process. The context and callback are shared by all requests, so a later
 * setCallback also receives the results of requests already in flight.
 */
public class TokenManager {

    private TokenCallback callback;

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily and only once.
     */
    private static class InstanceHolder {

        public static final TokenManager INSTANCE = new TokenManager();
    }

    public static TokenManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    private Context context;

    private RequestQueue requestQueue;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCallback(TokenCallback callback) {
        this.callback = callback;
    }

    /**
     * setContext must be called first. A null context throws here, the exception is caught below,
     * and its message, which may be null, is passed to onTokenFailed.
     */
    public void requestToken(JSONObject params) {
        try {
            // The queue is created once and reused for every later request.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            }
            if (requestQueue == null) {
                if (callback != null) {
                    callback.onTokenFailed("requestQueue is null");
                }
                return;
            }

            // 只做了https判断,结果未被使用
            if (DfpConfig.serverUrl != null) {
                DfpConfig.serverUrl.contains("https");
            }

            // Together with setShouldCache(false), this means a token is never served from an
            // earlier cached response.
            requestQueue.getCache().clear();//清除可能保留的cache
            // 构造网络请求, 1 为 POST
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(1, DfpConfig.serverUrl, params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Volley delivers this on the main thread. Every branch below ends in exactly
                    // one callback call, if a callback is set.
                    ApiResponse udResponse = ApiResponse.parseResponse(response);
                    if (udResponse != null) {
                        try {
                            JSONObject rsp_header = udResponse.getHeader();
                            if (rsp_header != null) {
                                // getInt and getString throw when the key is missing or has the
                                // wrong type. Those cases land in the catch below as "on Success
                                // Exception".
                                int statusCode = rsp_header.getInt("status");
                                if (statusCode == 0) {
                                    JSONObject rsp_body = udResponse.getBody();
                                    if (rsp_body == null) {
                                        if (callback != null) {
                                            callback.onTokenFailed("rsp_body is null");
                                        }
                                        return;
                                    }
                                    int code = rsp_body.getInt("retCode");
                                    if (code == 0) {
                                        String tokenId = rsp_body.getString("tokenId");
                                        //获取当前时间
                                        long currTime = System.currentTimeMillis();
                                        // The token is stored together with the receive time in
                                        // epoch milliseconds, written as a decimal string.
                                        TokenStorage.getInstance().saveToken(context, tokenId, currTime + "");
                                        if (callback != null) {
                                            callback.onTokenSuccess(tokenId);
                                        }
                                    } else {
                                        if (callback != null) {
                                            callback.onTokenFailed("retCode：" + code);
                                        }
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onTokenFailed("status：" + statusCode);
                                    }
                                }
                            } else {
                                if (callback != null) {
                                    callback.onTokenFailed("rsp_header is null");
                                }
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onTokenFailed("on Success Exception");
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onTokenFailed("udResponse is null");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (callback != null) {
                        // The error text is chosen in order: the exception message, then the HTTP
                        // status code, then a fixed fallback.
                        if (error != null && error.getMessage() != null) {
                            callback.onTokenFailed(error.getMessage());
                        } else if (error != null && error.networkResponse != null) {
                            callback.onTokenFailed(error.networkResponse.statusCode + "");
                        } else {
                            callback.onTokenFailed("Network Error");
                        }
                    }
                }
            }) {
                //设置请求头
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> header = new HashMap<String, String>();
                    header.put("Content-Type", "application/json;");
                    return header;
                }
            };

            // A timeout of 0 keeps Volley's default retry policy. Otherwise a single attempt is
            // made with that many milliseconds, no retries and no backoff, and the long value is
            // narrowed to int.
            if (DfpConfig.timeout != 0) {
                int timeout = (int) DfpConfig.timeout;
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, 0, 0.0F));
            }
            jsonObjectRequest.setShouldCache(false);//设置不缓存数据
            requestQueue.add(jsonObjectRequest);

        } catch (Exception e) {
            if (callback != null) {
                callback.onTokenFailed(e.getMessage());
            }
        }
    }
}
