/*
 * Picks the face-auth title for a code, in Chinese when the manager's current locale has Chinese
 * as its language and in English otherwise. Any other code, including an empty one, gives the
 * blink prompt.
 */
package com.valmeza.livingdetection.bean;

import com.valmeza.livingdetection.EsLivingDetectionManager;

import java.util.Locale;

/** Titles of the face-auth screen by code: "100" checking the result, "101" done. */
public class EsLivingTitle {
	public static String getTitleWithTitleEnum(String code) {
		boolean cn = Locale.CHINESE.getLanguage().equals(EsLivingDetectionManager.currentLocale.getLanguage());
		if ("100".equals(code)) {
			return cn ? "正在验证" : "Verifying";
		} else if ("101".equals(code)) {
			return cn ? "验证完成" : "Verified";
		}
		return cn ? "请正对屏幕并眨眼" : "Face the screen and blink";
	}
}
