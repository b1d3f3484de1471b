package com.valmeza.livingdetection.bean;

import com.alibaba.fastjson.JSONObject;

/** The detection token given by the caller: a JSON object with "token" and an optional "baseURL". */
public class LDTToken {
	private String token;
	private String baseURL;

	/** Throws when the text is not a JSON object. */
	public static LDTToken fromJsonStr(String json) {
		JSONObject obj = JSONObject.parseObject(json);
		LDTToken t = new LDTToken();
		t.token = obj.getString("token");
		t.baseURL = obj.getString("baseURL");
		return t;
	}

	public String getToken() {
		return token;
	}

	public String getBaseURL() {
		return baseURL;
	}
}
