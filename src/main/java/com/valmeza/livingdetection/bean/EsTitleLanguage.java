package com.valmeza.livingdetection.bean;

/** Language of the titles shown during detection. */
public enum EsTitleLanguage {
	CN, JP, KR, EN, TCN, THA
}
