package com.alibaba.jupiter.extension.tool;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    /** @return the asset's JSON, or null when it is missing or unreadable */
    public static JSONObject loadAssertJsonFile(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
