/*
 * Entry point with a single start call.
 */
package com.alibaba.gov.android.api.pbk.licensecenter;

public interface IEPLicenseCenterService {
    void start();
}
