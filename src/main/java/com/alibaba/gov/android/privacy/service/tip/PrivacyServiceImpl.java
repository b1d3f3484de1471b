/*
 * Implements showPrivacyTip by showing the PrivacyTipDialog instance in the given activity's
 * support FragmentManager, passing the callback straight through.
 */
package com.alibaba.gov.android.privacy.service.tip;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.gov.android.api.privacy.IPrivacyCallback;
import com.alibaba.gov.android.api.privacy.IPrivacyService;
import com.alibaba.gov.android.privacy.service.tip.ui.PrivacyTipDialog;

/**
 * 类描述：IPrivacyService实现类
 */
public class PrivacyServiceImpl implements IPrivacyService {

    /**
     * Used as the fragment tag that the dialog is shown under.
     */
    private static final String TAG = "PrivacyTipDialog";

    @Override
    public void showPrivacyTip(FragmentActivity activity, IPrivacyCallback callback) {
        PrivacyTipDialog.getInstance().show(activity.getSupportFragmentManager(), TAG, callback);
    }
}
