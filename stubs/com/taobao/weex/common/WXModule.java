// Stand-in for the Weex host's module base class (Weex SDK, not served).
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
