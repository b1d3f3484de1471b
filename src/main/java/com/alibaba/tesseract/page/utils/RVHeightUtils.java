/*
 * One map for the whole process holds a height per page name.
 */
package com.alibaba.tesseract.page.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 各页面 RecyclerView 的高度（首次绘制时记录）
 */
public class RVHeightUtils {
    private static final Map<String, Integer> sHeights = new HashMap<>();

    public static void putRVHeight(String pageName, int height) {
        // A second put for the same page replaces the earlier height.
        sHeights.put(pageName, height);
    }
}
