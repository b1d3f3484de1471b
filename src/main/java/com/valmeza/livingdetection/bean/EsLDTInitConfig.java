/*
 * Holds the options of one detection run, defaulting to livingType 2 and Chinese titles unless the
 * two-argument constructor sets them. updateValues copies every field from another config.
 * toJsonStr writes the public flags, livingType and the language name, leaving out keyType and
 * takePhotoEveryType.
 */
package com.valmeza.livingdetection.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * Settings of a detection run. mode 1 asks for the user's identity (InputUserInfoActivity) before
 * face auth; withOCR/ocrFirst let that page scan the ID card, back side first.
 */
public class EsLDTInitConfig {
	public int mode;
	public boolean navigate;
	public boolean ocrFirst;
	public boolean withOCR;
	private int livingType = 2;
	private int keyType;
	private boolean takePhotoEveryType;
	private EsTitleLanguage titleLanguage = EsTitleLanguage.CN;

	public EsLDTInitConfig() {
	}

	public EsLDTInitConfig(EsTitleLanguage titleLanguage, int livingType) {
		this.titleLanguage = titleLanguage;
		this.livingType = livingType;
	}

	/**
	 * Copies field by field, so anyone holding a reference to this object sees the new values.
	 */
	public void updateValues(EsLDTInitConfig config) {
		mode = config.mode;
		navigate = config.navigate;
		ocrFirst = config.ocrFirst;
		withOCR = config.withOCR;
		livingType = config.livingType;
		keyType = config.keyType;
		takePhotoEveryType = config.takePhotoEveryType;
		titleLanguage = config.titleLanguage;
	}

	public int getLivingType() {
		return livingType;
	}

	public int getKeyType() {
		return keyType;
	}

	public boolean isTakePhotoEveryType() {
		return takePhotoEveryType;
	}

	public EsTitleLanguage getTitleLanguage() {
		return titleLanguage;
	}

	public String toJsonStr() {
		JSONObject json = new JSONObject();
		json.put("mode", mode);
		json.put("navigate", navigate);
		json.put("ocrFirst", ocrFirst);
		json.put("withOCR", withOCR);
		json.put("livingType", livingType);
		// Writes the enum constant's name, such as "CN".
		json.put("titleLanguage", titleLanguage.name());
		return json.toJSONString();
	}
}
