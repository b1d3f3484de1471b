/*
 * Scan outcomes, each holding the four-digit code string that OcrResult stores.
 */
package com.valmeza.ocr.lib.constants;

public enum OCRErrorCode {
    SUCCESS("0000"),
    CAMERA_PERMISSION_EXCEPTION("1001"),
    CAMERA_EXCEPTION("1002"),
    USER_CANCEL("1003");

    private final String value;

    OCRErrorCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
