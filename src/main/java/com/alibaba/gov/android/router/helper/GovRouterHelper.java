/*
 * Holds the router's two interceptor lists, one of pre-checks and one of post handlers, built
 * lazily on first request and kept in static fields for the life of the process. Each getter
 * returns the same list instance on every later call, so the order written here is the order the
 * lists hold, with DefaultInterceptor last in the post list.
 */
package com.alibaba.gov.android.router.helper;

import com.alibaba.gov.android.api.router.IRouterInterceptor;
import com.alibaba.gov.android.router.interceptor.internal.post.ContainerInterceptor;
import com.alibaba.gov.android.router.interceptor.internal.post.DebugInterceptor;
import com.alibaba.gov.android.router.interceptor.internal.post.DebugToolInterceptor;
import com.alibaba.gov.android.router.interceptor.internal.post.DefaultInterceptor;
import com.alibaba.gov.android.router.interceptor.internal.post.EPGovBizInterceptor;
import com.alibaba.gov.android.router.interceptor.internal.post.FileUrlInterceptor;
import com.alibaba.gov.android.router.interceptor.internal.post.MainTabInterceptor;
import com.alibaba.gov.android.router.interceptor.internal.post.ScanCodeInterceptor;
import com.alibaba.gov.android.router.interceptor.internal.post.UserStatusInterceptor;
import com.alibaba.gov.android.router.interceptor.internal.pre.NonHierarchicalUriInterceptor;
import com.alibaba.gov.android.router.interceptor.internal.pre.ValidUriInterceptor;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: GovRouter辅助类
 */
public class GovRouterHelper {

    /**
     * Log tag shared by the router interceptors, for example UserStatusInterceptor's login error
     * log.
     */
    public static final String TAG = "Gov-Router";

    private static List<IRouterInterceptor> sPreInterceptors;

    private static List<IRouterInterceptor> sPostInterceptors;


    /**
     * The returned list is mutable and shared, so anything a caller adds or removes is seen by
     * every later caller.
     */
    public static List<IRouterInterceptor> getPostInterceptors() {
        if (sPostInterceptors == null) {
            sPostInterceptors = new ArrayList<>();
            sPostInterceptors.add(new UserStatusInterceptor());
            sPostInterceptors.add(new FileUrlInterceptor());
            sPostInterceptors.add(new ContainerInterceptor());
            sPostInterceptors.add(new EPGovBizInterceptor());
            sPostInterceptors.add(new MainTabInterceptor());
            sPostInterceptors.add(new ScanCodeInterceptor());
            sPostInterceptors.add(new DebugInterceptor());
            sPostInterceptors.add(new DebugToolInterceptor());
            sPostInterceptors.add(new DefaultInterceptor());
        }
        return sPostInterceptors;
    }

    /**
     * Two entries, ValidUriInterceptor then NonHierarchicalUriInterceptor, built once like the
     * post list.
     */
    public static List<IRouterInterceptor> getPreInterceptors() {
        if (sPreInterceptors == null) {
            sPreInterceptors = new ArrayList<>();
            sPreInterceptors.add(new ValidUriInterceptor());
            sPreInterceptors.add(new NonHierarchicalUriInterceptor());
        }
        return sPreInterceptors;
    }

}
