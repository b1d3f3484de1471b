/*
 * Sends a liveness verification message to the service with HttpURLConnection and returns the
 * reply body as text. Any failure, including a non-200 status or a null base URL, is logged and
 * returns an empty string, so callers cannot tell the causes apart.
 */
package com.valmeza.livingdetection.util;

import com.alibaba.fastjson.JSONObject;
import com.valmeza.livingdetection.EsLivingDetectionManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Talks to the liveness verification service at EsLivingDetectionManager.service_base_url. */
public class HTTPClient {

	/**
	 * POSTs {"token", "verifyMsg"} as JSON to &lt;service_base_url&gt;/verifyMsg and returns the
	 * reply's text (JSON with code, msg and recID), or "" when the service can't be reached.
	 */
	public static String postVerifyMsg(String token, String verifyMsg) {
		HttpURLConnection conn = null;
		try {
			String base = EsLivingDetectionManager.service_base_url;
			// Drops one trailing slash, so "base/" and "base" both lead to "base/verifyMsg".
			if (base.endsWith("/")) {
				base = base.substring(0, base.length() - 1);
			}
			JSONObject body = new JSONObject();
			body.put("token", token);
			body.put("verifyMsg", verifyMsg);
			conn = (HttpURLConnection) new URL(base + "/verifyMsg").openConnection();
			// Waits up to 10 s to connect and up to 20 s for the reply.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				MyLog.error("verifyMsg http status " + conn.getResponseCode());
				return "";
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				// read returns -1 at end of stream, which ends the loop. The collected body is
				// then decoded as UTF-8.
				for (int n; (n = in.read(b)) > 0; ) {
					buf.write(b, 0, n);
				}
				return buf.toString("UTF-8");
			}
		} catch (Exception e) {
			MyLog.error("verifyMsg post failed: " + e);
			return "";
		} finally {
			// Disconnects on every path, including early returns and exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
