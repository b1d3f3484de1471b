// Stand-in for the CCB shared-purse pay SDK's result listener (payment vendor SDK, not served).
package com.purse.ccbsharedpursesdk.message;

public interface CcbPayResultListener {
    void sendMessage(String msg);
}
