// Stand-in for the liveness vendor's native library wrapper (com.valmeza.livingdetection.jni.EsLivingDetection):
// plain Java in place of the .so; every answer is computed from the frames and settings it is given.
package com.valmeza.livingdetection.jni;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class EsLivingDetection {
	/** The Java stand-in has no .so to load, so loading always succeeds. */
	public static boolean loadLibrarySuccess = true;

	private static boolean initialized;
	private static boolean blinkModel;
	private static int livingType = -1;
	private static boolean takePhotoEveryType;
	private static double lastMean = -1;

	public static synchronized void init() {
		initialized = true;
	}

	/** 1 when the blink model is ready. */
	public static synchronized int initBlinkModel() {
		blinkModel = true;
		return 1;
	}

	/** Accepts living types 1..9 (the actions asked of the user); 100 = ready. */
	public static synchronized LDTResult verifyInit(Context context, int type, int keyType, boolean photoEveryType) {
		if (!blinkModel) {
			return new LDTResult(0, "眨眼模型未初始化", "");
		}
		if (type < 1 || type > 9) {
			livingType = -1;
			return new LDTResult(1, "不支持的活体类型 " + type, "");
		}
		livingType = type;
		takePhotoEveryType = photoEveryType;
		lastMean = -1;
		JSONObject data = new JSONObject();
		data.put("livingType", type);
		data.put("keyType", keyType);
		return new LDTResult(100, "初始化成功", data.toJSONString());
	}

	/**
	 * Looks at one NV21 preview frame. A flat frame holds no face (0); the first frame with detail
	 * asks for a blink (50); a later one whose brightness moved against the last shows the blink
	 * and passes (100), with data = verifyMsg, the Base64 JSON of the type and the frame's digest.
	 */
	public static synchronized LDTResult detect(byte[] nv21, int width, int height) {
		if (livingType < 0) {
			return new LDTResult(-1, "未初始化", "");
		}
		int n = Math.min(nv21.length, width * height);
		long sum = 0;
		long sq = 0;
		for (int i = 0; i < n; i++) {
			int y = nv21[i] & 0xff;
			sum += y;
			sq += (long) y * y;
		}
		double mean = n == 0 ? 0 : (double) sum / n;
		double var = n == 0 ? 0 : (double) sq / n - mean * mean;
		if (var < 25) {
			return new LDTResult(0, "未检测到人脸", "");
		}
		if (lastMean < 0 || Math.abs(mean - lastMean) < 8) {
			lastMean = mean;
			return new LDTResult(50, "请眨眼", "");
		}
		lastMean = -1;
		JSONObject msg = new JSONObject();
		msg.put("livingType", livingType);
		msg.put("photoEveryType", takePhotoEveryType);
		msg.put("frameMd5", md5Hex(nv21));
		msg.put("time", System.currentTimeMillis());
		String verifyMsg = Base64.encodeToString(msg.toJSONString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
		return new LDTResult(100, "活体检测通过", verifyMsg);
	}

	private static String md5Hex(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
