package com.alibaba.jupiter.extension.sso.api;

import com.alibaba.gov.android.api.network.request.ZWRequest;

/**
 * Asks for a ticket of the app appId with the SSO token: {success, data:{ticketId}}.
 */
public class SSOTicketApi extends ZWRequest {
    public SSOTicketApi(String appId, String token) {
        super("/sso/ticket");
        addParam("appId", appId);
        addParam("token", token);
    }
}
