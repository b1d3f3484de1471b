// Stand-in for the Weex host's callback into JS (Weex SDK, not served): the host hands its own
// implementation to each module method.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
