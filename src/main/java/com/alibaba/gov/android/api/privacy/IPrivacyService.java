package com.alibaba.gov.android.api.privacy;

import androidx.fragment.app.FragmentActivity;

public interface IPrivacyService {

    /**
     * Shows the privacy-policy tip over the activity; the callback hears agree or disagree.
     */
    void showPrivacyTip(FragmentActivity activity, IPrivacyCallback callback);
}
