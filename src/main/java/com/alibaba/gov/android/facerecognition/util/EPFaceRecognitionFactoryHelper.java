/*
 * Turns a recognition type string into a new IEPFaceRecognitionService instance. It looks up the
 * configured item with that type, takes the item's implClass or a built-in default for
 * "ZimRecognition" and "CtidRecognition", and creates the class by reflection. An empty type
 * returns null silently. An unknown type or any load, instantiation or cast failure shows a toast
 * and returns null.
 */
package com.alibaba.gov.android.facerecognition.util;

import android.text.TextUtils;

import com.alibaba.gov.android.api.facerecognation.service.base.IEPFaceRecognitionService;
import com.alibaba.gov.android.facerecognition.data.EPFaceRecognitionItem;
import com.alibaba.gov.android.foundation.utils.ToastUtil;

import java.util.List;

/**
 * 识别方式帮助类
 *
 * */
public class EPFaceRecognitionFactoryHelper {

    /**
     * Linear scan where the first matching item wins. type must be non-null, which the caller's
     * isEmpty check ensures.
     */
    private static EPFaceRecognitionItem getCurrentRecognitionItem(String type) {
        List<EPFaceRecognitionItem> items = EPFaceRecognitionUtil.getFaceRecognitionItems();
        for (EPFaceRecognitionItem item : items) {
            if (type.equals(item.getType())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns "" for any other type, which makes Class.forName throw, and that throw is caught by
     * the caller.
     */
    private static String getDefaultImplClass(String type) {
        String implClass = "";
        if ("ZimRecognition".equals(type)) {
            implClass = "com.alibaba.gov.android.facerecognition.service.zim.ZimFaceRecognitionService";
        } else if ("CtidRecognition".equals(type)) {
            implClass = "com.alibaba.gov.android.facerecognition.service.ctid.CtidFaceRecognitionService";
        }
        return implClass;
    }

    public static IEPFaceRecognitionService getFaceRecognitionService(String type) {
        if (!TextUtils.isEmpty(type)) {
            try {
                EPFaceRecognitionItem item = getCurrentRecognitionItem(type);
                if (item != null) {
                    String implClass = item.getImplClass();
                    if (TextUtils.isEmpty(implClass)) {
                        implClass = getDefaultImplClass(type);
                    }
                    // newInstance needs an accessible no-arg constructor. A class that does not
                    // implement the interface fails at the cast, and that failure is also caught
                    // below.
                    Class<?> aClass = Class.forName(implClass);
                    return (IEPFaceRecognitionService) aClass.newInstance();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached both when no item matches and after a caught exception.
            ToastUtil.showToast("抱歉，暂不支持该认证方式");
        }
        return null;
    }

}
