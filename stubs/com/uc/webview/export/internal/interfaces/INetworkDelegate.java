// Stand-in for the UC web core's network hook (UC WebView SDK, not served).
package com.uc.webview.export.internal.interfaces;

public interface INetworkDelegate {
    IResponseData onReceiveResponse(IResponseData responseData);

    IRequestData onSendRequest(IRequestData requestData);
}
