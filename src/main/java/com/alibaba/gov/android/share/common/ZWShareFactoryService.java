/*
 * Singleton entry point for sharing. It turns a share type name into a share service and shows the
 * picker dialog. getShareService builds a new ShareFactoryHelper per call, and that helper reads
 * the configured share items and instantiates the matching implementation by reflection. show only
 * passes the type name that the dialog reports back to the listener.
 */
package com.alibaba.gov.android.share.common;

import android.app.Activity;

import com.alibaba.gov.android.api.share.IOnShareTypeSelectListener;
import com.alibaba.gov.android.api.share.IShareFactoryService;
import com.alibaba.gov.android.api.share.IShareService;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.share.common.helper.ShareFactoryHelper;
import com.alibaba.gov.android.share.uikit.ShareDialog;

public class ZWShareFactoryService implements IShareFactoryService {
    private ZWShareFactoryService() {

    }

    private static class ZWShareFactoryServiceHolder {
        private static ZWShareFactoryService sInstance = new ZWShareFactoryService();
    }

    public static ZWShareFactoryService getInstance() {
        return ZWShareFactoryServiceHolder.sInstance;
    }

    /**
     * 根据分享类型，返回分享服务
     *
     * @param shareType 分享类型
     */
    @Override
    public IShareService getShareService(String shareType) {
        GLog.i("ZWShare", "shareFactoryService.getShareService(" + shareType + ")");
        // The helper holds no state of its own; the share items it reads are cached statically in
        // ShareItemUtil, so a new helper per call does not reparse the configuration.
        ShareFactoryHelper shareFactoryHelper = new ShareFactoryHelper();
        return shareFactoryHelper.getShareService(shareType);
    }

    /**
     * 展示分享Dialog
     *
     * @param onShareTypeSelectListener 返回选中的 shareType
     */
    @Override
    public void show(Activity activity, final IOnShareTypeSelectListener onShareTypeSelectListener) {
        ShareDialog.Builder builder = new ShareDialog.Builder(activity);
        // The selection reaches the caller only through this dismiss callback. With a null
        // listener the dialog still shows, but its result is dropped.
        builder.setOnDismissListener(new ShareDialog.OnDialogDismissListener() {
            @Override
            public void onDismiss(final String typeName) {
                if (onShareTypeSelectListener != null) {
                    onShareTypeSelectListener.onItemSelected(typeName);
                }
            }
        });
        builder.build().show();
    }
}
