package com.alibaba.gov.android.facerecognition.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.facerecognition.data.EPFaceRecognitionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The face-recognition methods listed in the config's "faceRecognition" object under
 * "faceRecognitionItems" ({type, desc, implClass}); an empty list when there are none.
 */
public class EPFaceRecognitionUtil {

    public static List<EPFaceRecognitionItem> getFaceRecognitionItems() {
        List<EPFaceRecognitionItem> items = new ArrayList<>();
        JSONObject config = AppConfig.getJSONObjectConfig("faceRecognition");
        JSONArray array = config == null ? null : config.getJSONArray("faceRecognitionItems");
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                items.add(array.getJSONObject(i).toJavaObject(EPFaceRecognitionItem.class));
            }
        }
        return items;
    }
}
