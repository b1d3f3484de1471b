// Stand-in for the uni-app host's module base class (io.dcloud uni-app SDK, not served).
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
