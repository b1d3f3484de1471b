// Stand-in for the liveness verification service behind the token's baseURL: a loopback HTTP server
// that checks each verifyMsg it is sent and answers with code, msg and recID.
package liveserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

public class LivenessServer {
	private static HttpServer server;

	/** Starts the server once per process on a free loopback port; returns its base URL. */
	public static synchronized String start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/liveness/verifyMsg", exchange -> {
				byte[] reply = verify(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
						.toJSONString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				exchange.sendResponseHeaders(200, reply.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(reply);
				}
			});
			server.start();
		}
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/liveness";
	}

	/** "0000" with recID = MD5(token + verifyMsg) when the token is there and verifyMsg decodes. */
	static JSONObject verify(String body) {
		JSONObject reply = new JSONObject();
		JSONObject req;
		try {
			req = JSONObject.parseObject(body);
		} catch (Exception e) {
			req = null;
		}
		String token = req == null ? null : req.getString("token");
		String verifyMsg = req == null ? null : req.getString("verifyMsg");
		if (token == null || token.isEmpty()) {
			reply.put("code", "1001");
			reply.put("msg", "token为空");
			return reply;
		}
		try {
			JSONObject msg = JSONObject.parseObject(new String(Base64.getDecoder().decode(verifyMsg), StandardCharsets.UTF_8));
			if (msg.getString("frameMd5") == null) {
				throw new IllegalArgumentException("no frame");
			}
			StringBuilder recId = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest((token + verifyMsg).getBytes(StandardCharsets.UTF_8))) {
				recId.append(String.format("%02x", b & 0xff));
			}
			reply.put("code", "0000");
			reply.put("msg", "验证通过");
			reply.put("recID", recId.toString());
		} catch (Exception e) {
			reply.put("code", "1002");
			reply.put("msg", "verifyMsg无效");
		}
		return reply;
	}
}
