/*
 * Chains two requests through the IZWHttpService found in ServiceManager: refreshPsid sends
 * GetAuthCodeApi, parses the response's string result as JSON and, when its "success" flag is
 * true, passes the "data" string to getPsid, which sends AuthCodeLoginApi with it. Both requests
 * run on the io scheduler and deliver on the Android main thread. Errors are only printed, so
 * callers get neither a result nor a failure signal.
 */
package com.alibaba.gov.android.login

import com.alibaba.fastjson.JSON
import com.alibaba.gov.android.api.network.IZWHttpService
import com.alibaba.gov.android.api.network.response.ZWResponse
import com.alibaba.gov.android.login.api.AuthCodeLoginApi
import com.alibaba.gov.android.login.api.GetAuthCodeApi
import com.alibaba.gov.android.servicebus.manager.ServiceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class UserInfoPsidHelper {


    /**
     * The response is ignored, and a missing service makes this a silent no-op because every call
     * is null-safe.
     */
    private fun getPsid(authCode: String) {
        val serviceImpl = ServiceManager.getInstance().getService<IZWHttpService?>(IZWHttpService::class.java.name)
        val request = serviceImpl?.execute(AuthCodeLoginApi(authCode))
        request?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe({ }, { it.printStackTrace() })
    }

    fun refreshPsid() {
        val serviceImpl = ServiceManager.getInstance().getService<IZWHttpService>(IZWHttpService::class.java.name)
        val request = serviceImpl.execute(GetAuthCodeApi())
        request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ZWResponse<*>> {
                override fun accept(t: ZWResponse<*>?) {
                    try {
                        // A null response, a non-string result or malformed JSON throws here and
                        // falls into the catch below.
                        val json = JSON.parseObject(t!!.result as String)
                        val success = json.getBooleanValue("success")
                        if (success) {
                            val authCode = json.getString("data")
                            getPsid(authCode)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }, { it.printStackTrace() })
    }


}
