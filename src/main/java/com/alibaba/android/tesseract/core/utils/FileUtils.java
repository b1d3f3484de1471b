package com.alibaba.android.tesseract.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件读取
 */
public class FileUtils {
    /** 读取 assets 下的文本文件，失败返回 null */
    public static String getAssertFile(Context context, String fileName) {
        if (context == null) {
            return null;
        }
        // try-with-resources closes the asset stream whether the read succeeds or fails.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The stream is copied in 4 KB chunks until read returns -1 at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, such as a missing asset, is logged with the file name and turned into
            // null.
            LogUtils.e("FileUtils", fileName, e.toString());
            return null;
        }
    }
}
