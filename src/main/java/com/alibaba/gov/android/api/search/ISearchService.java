/*
 * Entry point with a single start call.
 */
package com.alibaba.gov.android.api.search;

public interface ISearchService {
    void start();
}
