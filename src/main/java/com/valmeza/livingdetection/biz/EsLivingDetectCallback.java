package com.valmeza.livingdetection.biz;

import com.valmeza.livingdetection.bean.EsLivingDetectResult;

/** Receives the outcome of one liveness run (or of a refused start). */
public interface EsLivingDetectCallback {
	void onFinish(EsLivingDetectResult result);
}
