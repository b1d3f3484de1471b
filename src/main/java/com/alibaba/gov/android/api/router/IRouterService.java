package com.alibaba.gov.android.api.router;

import android.content.Context;

public interface IRouterService {

    void goToUri(Context context, String uri);
}
