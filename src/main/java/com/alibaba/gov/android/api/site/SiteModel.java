/*
 * A mutable site with one public field, code.
 */
package com.alibaba.gov.android.api.site;

/**
 * 站点（行政区划）
 */
public class SiteModel {
    public String code;
}
