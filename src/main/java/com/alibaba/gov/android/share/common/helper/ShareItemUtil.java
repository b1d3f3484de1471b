/*
 * Parses the share section of the app configuration once into a static list of ShareItem entries
 * and looks entries up by type. The first getShareItems call reads the "share" config string,
 * expects a JSON object whose "shareItems" field holds an array of objects, and copies desc, type,
 * shareKey, shareSecret and implClass from each. getCurrentShareItem reads the cached list
 * directly, so getShareItems must have run before it.
 */
package com.alibaba.gov.android.share.common.helper;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.gov.android.common.config.AppConfig;
import com.alibaba.gov.android.foundation.utils.GLog;
import com.alibaba.gov.android.share.common.data.ShareItem;

import java.util.ArrayList;
import java.util.List;

public class ShareItemUtil {
    /**
     * Null until the first getShareItems call and never reset afterwards, so configuration changes
     * made later are not picked up.
     */
    private static List<ShareItem> sShareItemList;

    public static ShareItem getCurrentShareItem(String shareType) {
        if (!TextUtils.isEmpty(shareType)) {
            List<ShareItem> shareItems = sShareItemList;
            for (ShareItem shareItem : shareItems) {
                if (shareType.equals(shareItem.getType())) {
                    return shareItem;
                }
            }
        }
        return null;
    }

    public static List<ShareItem> getShareItems() {
        GLog.i("ZWShare", "ShareItemUtil.getShareItems, sShareItemList = " + sShareItemList);
        if (sShareItemList == null) {
            sShareItemList = new ArrayList<ShareItem>();
            try {
                String shareItemsStr = AppConfig.getString("share");
                GLog.i("ZWShare", "shareItemsStr = " + shareItemsStr);
                // A missing or malformed config string leaves param null or throws here; either
                // way the catch below runs.
                JSONObject param = JSONObject.parseObject(shareItemsStr);
                JSONArray jsonArray = JSONArray.parseArray(param.getString("shareItems"));
                for (int i = 0; i < jsonArray.size(); ++i) {
                    // Each array element must be a JSON object; anything else throws a
                    // ClassCastException and empties the list.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                    ShareItem shareItem = new ShareItem();
                    shareItem.setDesc(jsonObject.getString("desc"));
                    shareItem.setType(jsonObject.getString("type"));
                    shareItem.setShareKey(jsonObject.getString("shareKey"));
                    shareItem.setShareSecret(jsonObject.getString("shareSecret"));
                    shareItem.setImplClass(jsonObject.getString("implClass"));
                    sShareItemList.add(shareItem);
                }
            } catch (Exception e) {
                GLog.e("ZWShare", Log.getStackTraceString(e));
                e.printStackTrace();
                // Items added before the error are discarded, so the list ends empty rather than
                // partial. The empty list stays cached and is not loaded again.
                sShareItemList.clear();
            }
        }
        return sShareItemList;
    }
}
