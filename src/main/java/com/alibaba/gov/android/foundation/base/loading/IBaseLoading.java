package com.alibaba.gov.android.foundation.base.loading;

/**
 * A loading indicator that a page can show and dismiss.
 */
public interface IBaseLoading {
    void show();

    void dismiss();
}
