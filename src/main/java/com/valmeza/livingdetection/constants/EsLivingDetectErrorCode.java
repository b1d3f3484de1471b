/*
 * Result codes carried in EsLivingDetectResult; FaceAuthActivity reports all but ELD_PARAME_ERROR.
 */
package com.valmeza.livingdetection.constants;

public enum EsLivingDetectErrorCode {
	ELD_SUCCESS, ELD_EXCEPTION, ELD_PARAME_ERROR, ELD_FAILED, ELD_PERMISSION, ELD_EXIT
}
