/*
 * Lets DinamicX load web images through the picture loader service, which is looked up in the
 * service bus by interface name on every call.
 */
package com.alibaba.android.tesseract.core.dx.view;

import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.gov.android.api.picLoader.IPictureLoaderService;
import com.alibaba.gov.android.servicebus.manager.ServiceManager;
import com.taobao.android.dinamicx.IDXWebImageInterface;

/**
 * 模板引擎的网络图片加载，交给框架的图片加载服务
 */
public class DxImageViewImpl implements IDXWebImageInterface {
    @Override
    public void setImage(ImageView imageView, String url) {
        // A missing view or URL, or a picture loader that is not registered, leaves the view
        // unchanged.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        IPictureLoaderService service = ServiceManager.getInstance()
                .getService(IPictureLoaderService.class.getName());
        if (service != null) {
            service.load(imageView.getContext(), url).into(imageView);
        }
    }
}
