/*
 * Passes third-party verify results on to GlobalHolder.sThirdPartVerifyCallback and drops them
 * when it is null; the class is open so it can be subclassed.
 */
package com.alibaba.gov.android.login

import com.alibaba.fastjson.JSONObject
import com.alibaba.gov.android.api.login.IThirdPartVerifyCallback
import com.alibaba.gov.android.login.util.GlobalHolder

open class WrapperThirdPartVerifyCallback : IThirdPartVerifyCallback {

    override fun onSuccess(result: JSONObject?) {
        GlobalHolder.sThirdPartVerifyCallback?.onSuccess(result)
    }

    override fun onError(errorCode: String?, errorMsg: String?) {
        GlobalHolder.sThirdPartVerifyCallback?.onError(errorCode, errorMsg)
    }

}
