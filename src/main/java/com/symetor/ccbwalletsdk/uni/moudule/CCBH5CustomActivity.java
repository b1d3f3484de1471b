/*
 * Web view screen that inherits all behaviour from the SDK's base web view activity and adds
 * nothing in onCreate.
 */
package com.symetor.ccbwalletsdk.uni.moudule;

import android.os.Bundle;

import com.ccbsdk.ui.activity.CCBBaseWebViewActivity;

public class CCBH5CustomActivity extends CCBBaseWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
