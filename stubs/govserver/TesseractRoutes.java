// Stand-in for the Tesseract page server (page data and its load-more paging), part of GovServer.
// The pages ship beside it in tesseract_pages.json: {pageId: {"title", "pageSize", "components"}}.
package govserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

class TesseractRoutes {
    private static final String PAGES = "stubs/govserver/tesseract_pages.json";

    static void register() {
        // first page of a page; GET with the page url's query, or POST of the same params (mgop)
        GovServer.route("/portal/athena/page", (path, params) -> page(params, 1));
        // next page: the page url's params plus the global of the last page shown
        GovServer.route("/portal/athena/showMore", (path, params) -> {
            JSONObject global = params.getJSONObject("global");
            return page(params, (global == null ? 0 : global.getIntValue("pageNo")) + 1);
        });
    }

    private static JSONObject page(JSONObject params, int pageNo) {
        String pageId = params.getString("pageId");
        JSONObject page;
        try {
            page = JSON.parseObject(new String(Files.readAllBytes(Paths.get(PAGES)), StandardCharsets.UTF_8))
                    .getJSONObject(pageId == null ? "" : pageId);
        } catch (Exception e) {
            page = null;
        }
        if (page == null) {
            return new JSONObject().fluentPut("success", false).fluentPut("resultCode", "2")
                    .fluentPut("errorMsg", "页面不存在: " + pageId);
        }
        JSONArray all = page.getJSONArray("components");
        int size = page.getIntValue("pageSize") > 0 ? page.getIntValue("pageSize") : all.size();
        int from = Math.min((pageNo - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        JSONObject global = new JSONObject().fluentPut("title", page.getString("title"))
                .fluentPut("pageId", pageId).fluentPut("siteId", params.getString("siteId"))
                .fluentPut("pageNo", pageNo).fluentPut("hasMore", to < all.size());
        JSONObject data = new JSONObject().fluentPut("global", global)
                .fluentPut("components", new JSONArray(all.subList(from, to)));
        return new JSONObject().fluentPut("success", true).fluentPut("resultCode", "0").fluentPut("data", data);
    }
}
