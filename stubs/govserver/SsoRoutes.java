// Stand-in for the government SSO server's endpoints (SSO rules, account authorisation, SSO login,
// app tickets), part of GovServer.
package govserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class SsoRoutes {
    /** SSO token (gsid) -> the authorised account. */
    private static final Map<String, JSONObject> sSessions = new ConcurrentHashMap<>();

    static void register() {
        GovServer.route("/sso/config", (path, params) -> ok(new JSONArray().fluentAdd(new JSONObject()
                .fluentPut("urlPrefix", "https://mapi.zjzwfw.gov.cn/")
                .fluentPut("params", new JSONObject().fluentPut("platform", "h5"))
                .fluentPut("checkParamKey", "ssoSessionId"))));
        GovServer.route("/sso/accountAuth", (path, params) -> {
            String name = params.getString("name");
            String idCard = params.getString("idCard");
            int type = params.getIntValue("accountType");
            if (name == null || name.trim().isEmpty() || !(type == 2 ? idCard != null && idCard.matches("[0-9A-Z]{18}") : GovServer.validIdNumber(idCard))) {
                return fail(2, "姓名或证件号码不正确");
            }
            String gsid = UUID.randomUUID().toString().replace("-", "");
            sSessions.put(gsid, new JSONObject().fluentPut("name", name).fluentPut("idCard", idCard).fluentPut("accountType", type));
            return ok(new JSONObject().fluentPut("gsid", gsid));
        });
        GovServer.route("/sso/login", (path, params) -> {
            String url = params.getString("url");
            String token = params.getString("token");
            if (url == null || url.isEmpty()) {
                return fail(2, "缺少url");
            }
            if (token == null || token.isEmpty()) {
                return ok(new JSONObject().fluentPut("authFlag", false));
            }
            if (!sSessions.containsKey(token)) {
                return fail(3, "登录已失效，请重新登录");
            }
            String session = UUID.nameUUIDFromBytes((token + url).getBytes()).toString().replace("-", "");
            String redirectUrl = url + (url.contains("?") ? "&" : "?") + params.getString("checkParamKey") + "=" + session;
            return ok(new JSONObject().fluentPut("authFlag", true).fluentPut("redirectUrl", redirectUrl));
        });
        GovServer.route("/sso/ticket", (path, params) -> {
            String appId = params.getString("appId");
            if (appId == null || appId.isEmpty() || !sSessions.containsKey(params.getString("token"))) {
                return fail(3, "票据申请失败");
            }
            return ok(new JSONObject().fluentPut("ticketId", appId + "-" + UUID.randomUUID().toString().replace("-", "")));
        });
    }

    private static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("success", true).fluentPut("data", data);
    }

    private static JSONObject fail(int resultCode, String detail) {
        return new JSONObject().fluentPut("success", false).fluentPut("resultCode", resultCode).fluentPut("errorDetail", detail);
    }
}
