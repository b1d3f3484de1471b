// Stand-in for the government sign-in server's user-centre endpoints (account login, user info,
// face-init and binding a real identity, auth code and psid, third-party verification), part of
// GovServer. Accounts are created by their first login and live as long as the process.
package govserver;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class LoginRoutes {
    /** account -> {password, userName, authLevel, userType, name, idCard} */
    private static final Map<String, JSONObject> sAccounts = new ConcurrentHashMap<>();
    /** token -> account */
    private static final Map<String, String> sSessions = new ConcurrentHashMap<>();
    /** bizNo of a face-init -> {idCard, name} */
    private static final Map<String, JSONObject> sFaceInits = new ConcurrentHashMap<>();
    /** auth code -> token (used once) */
    private static final Map<String, String> sAuthCodes = new ConcurrentHashMap<>();

    static void register() {
        GovServer.route("/uc/login", (path, params) -> {
            String account = params.getString("account");
            String password = params.getString("password");
            if (empty(account) || empty(password)) {
                return fail("账号或密码不能为空");
            }
            JSONObject user = sAccounts.get(account);
            if (user == null) {
                if (password.length() < 6) {
                    return fail("密码至少6位");
                }
                user = new JSONObject().fluentPut("password", password).fluentPut("userName", account)
                        .fluentPut("authLevel", "1").fluentPut("userType", 1);
                sAccounts.put(account, user);
            } else if (!password.equals(user.getString("password"))) {
                return fail("账号或密码错误");
            }
            String token = newId();
            sSessions.put(token, account);
            return ok(userData(token));
        });
        GovServer.route("/uc/user/info", (path, params) -> {
            String token = params.getString("token");
            return token != null && sSessions.containsKey(token) ? ok(userData(token)) : fail("登录已失效，请重新登录");
        });
        GovServer.route("/uc/verify/faceInit", (path, params) -> {
            String idCard = params.getString("idCard");
            String name = params.getString("name");
            if (!GovServer.validIdNumber(idCard) || name == null || name.trim().length() < 2) {
                return fail("身份证号或姓名不正确");
            }
            String bizNo = newId();
            sFaceInits.put(bizNo, new JSONObject().fluentPut("idCard", idCard).fluentPut("name", name));
            return ok(new JSONObject().fluentPut("bizNo", bizNo).fluentPut("url", "/uc/verify/faceResult?bizNo=" + bizNo));
        });
        GovServer.route("/uc/user/addUserInfo", (path, params) -> {
            String account = params.getString("token") == null ? null : sSessions.get(params.getString("token"));
            if (account == null) {
                return fail("登录已失效，请重新登录");
            }
            JSONObject face = sFaceInits.get(String.valueOf(params.getString("bizNo")));
            if (face == null || !face.getString("idCard").equals(params.getString("idCard"))
                    || !face.getString("name").equals(params.getString("name"))) {
                return fail("人脸认证信息与身份信息不符");
            }
            sFaceInits.remove(params.getString("bizNo"));
            sAccounts.get(account).fluentPut("authLevel", "3").fluentPut("name", face.getString("name"))
                    .fluentPut("idCard", face.getString("idCard"));
            return new JSONObject().fluentPut("success", true);
        });
        GovServer.route("/uc/authCode", (path, params) -> {
            String token = params.getString("token");
            if (token == null || !sSessions.containsKey(token)) {
                return fail("登录已失效，请重新登录");
            }
            String code = newId();
            sAuthCodes.put(code, token);
            return new JSONObject().fluentPut("success", true).fluentPut("data", code);
        });
        GovServer.route("/uc/authCodeLogin", (path, params) -> {
            String token = params.getString("authCode") == null ? null : sAuthCodes.remove(params.getString("authCode"));
            return token == null ? fail("授权码无效") : ok(new JSONObject().fluentPut("psid", UUID.nameUUIDFromBytes(token.getBytes()).toString()));
        });
        GovServer.route("/uc/thirdVerify/account", (path, params) -> {
            JSONObject user = params.getString("account") == null ? null : sAccounts.get(params.getString("account"));
            if (user == null || !user.getString("password").equals(params.getString("password"))) {
                return fail("账号或密码错误");
            }
            return ok(new JSONObject().fluentPut("account", params.getString("account")).fluentPut("name", user.getString("name")));
        });
        GovServer.route("/uc/thirdVerify/face", (path, params) -> {
            JSONObject face = params.getString("authToken") == null ? null : sFaceInits.get(params.getString("authToken"));
            return face == null ? fail("人脸认证结果无效") : ok(face);
        });
    }

    private static JSONObject userData(String token) {
        JSONObject user = sAccounts.get(sSessions.get(token));
        return new JSONObject().fluentPut("token", token).fluentPut("userName", user.getString("userName"))
                .fluentPut("authLevel", user.getString("authLevel")).fluentPut("userType", user.getIntValue("userType"));
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static JSONObject ok(Object data) {
        return new JSONObject().fluentPut("success", true).fluentPut("data", data);
    }

    private static JSONObject fail(String msg) {
        return new JSONObject().fluentPut("success", false).fluentPut("errorMsg", msg);
    }
}
