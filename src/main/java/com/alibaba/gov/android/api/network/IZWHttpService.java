package com.alibaba.gov.android.api.network;

import com.alibaba.gov.android.api.network.request.ZWRequest;
import com.alibaba.gov.android.api.network.response.ZWResponse;

import io.reactivex.Observable;

/**
 * The framework's HTTP gateway. execute sends the request when the Observable is subscribed and
 * emits one response whose result is the body text; a failed call or a non-2xx status is an error.
 */
public interface IZWHttpService {
    Observable<ZWResponse<String>> execute(ZWRequest request);
}
