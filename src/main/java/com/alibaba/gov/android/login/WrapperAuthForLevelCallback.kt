/*
 * Forwards each level-auth result to whatever callback GlobalHolder holds in
 * sAuthForLevelCallback, which authForLevel sets; when none is set, the result is dropped.
 */
package com.alibaba.gov.android.login

import com.alibaba.gov.android.api.login.IAuthForLevelCallback
import com.alibaba.gov.android.login.util.GlobalHolder

class WrapperAuthForLevelCallback : IAuthForLevelCallback {
    override fun onError(errorCode: String?, errorMsg: String?) {
        GlobalHolder.sAuthForLevelCallback?.onError(errorCode, errorMsg)
    }

    override fun onSuccess(success: Boolean) {
        GlobalHolder.sAuthForLevelCallback?.onSuccess(success)
    }
}
