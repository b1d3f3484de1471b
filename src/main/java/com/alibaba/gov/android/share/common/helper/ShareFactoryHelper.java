/*
 * Resolves a share type name to an IShareService by finding its entry in the configured share
 * items and instantiating the implementation class by reflection. When the entry names no class, a
 * fixed table from the built-in type names to class names is used. An empty or null type returns
 * null silently. Any other failure, including a type absent from the configuration, shows a toast
 * and returns null.
 */
package com.alibaba.gov.android.share.common.helper;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.gov.android.api.share.IShareService;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.foundation.utils.ToastUtil;
import com.alibaba.gov.android.share.common.data.ShareItem;

import java.util.List;

public class ShareFactoryHelper {
    public static ShareItem getCurrentShareItem(String shareType) {
        List<ShareItem> shareItems = ShareItemUtil.getShareItems();
        for (ShareItem shareItem : shareItems) {
            // shareType is the receiver here, so a null shareType would throw; getShareService
            // calls this only after its empty check.
            if (shareType.equals(shareItem.getType())) {
                return shareItem;
            }
        }
        return null;
    }

    private String getDefaultImplClass(String shareType) {
        if ("WeChatShare".equals(shareType)) {
            return "com.alibaba.gov.android.share.service.wx.WeChatShareService";
        } else if ("WeChatMomentsShare".equals(shareType)) {
            return "com.alibaba.gov.android.share.service.wx.WeChatMomentsShareService";
        } else if ("DingTalkShare".equals(shareType)) {
            return "com.alibaba.gov.android.share.service.ding.DingTalkShareService";
        } else if ("WeiboShare".equals(shareType)) {
            return "com.alibaba.gov.android.share.service.weibo.WeiboShareService";
        } else if ("CopyLinkShare".equals(shareType)) {
            return "com.alibaba.gov.android.share.service.copy.CopyLinkShareService";
        }
        // An unknown type gets an empty name that Class.forName cannot load, so the lookup ends in
        // the catch block and the toast.
        return "";
    }

    public IShareService getShareService(String shareType) {
        if (!TextUtils.isEmpty(shareType)) {
            String className = "";
            try {
                ShareItem shareItem = getCurrentShareItem(shareType);
                // A type missing from the configuration skips instantiation and falls through to
                // the toast without writing a log entry.
                if (shareItem != null) {
                    className = shareItem.getImplClass();
                    if (TextUtils.isEmpty(className)) {
                        className = getDefaultImplClass(shareType);
                    }
                    Class<?> objectClass = Class.forName(className);
                    // newInstance needs an accessible no-argument constructor, and the cast fails
                    // for a class that does not implement IShareService; both errors are caught
                    // below.
                    return (IShareService) objectClass.newInstance();
                }
            } catch (Exception e) {
                GLog.e("ZWShare", Log.getStackTraceString(e));
                e.printStackTrace();
            }
            ToastUtil.showToast("抱歉，暂不支持该分享方式");
        }
        return null;
    }
}
