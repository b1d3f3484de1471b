package com.alibaba.gov.android.api.jupiter.provider;

/**
 * The container's menu for one page.
 */
public interface IJupiterMenuProvider extends IJupiterProvider {
}
