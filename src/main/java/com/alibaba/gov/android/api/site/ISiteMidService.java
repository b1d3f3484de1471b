/*
 * Two site lookups, each returning a SiteModel.
 */
package com.alibaba.gov.android.api.site;

/**
 * 站点服务：当前选中的站点与默认站点
 */
public interface ISiteMidService {
    SiteModel getGlobalSite();

    SiteModel getDefaultSite();
}
