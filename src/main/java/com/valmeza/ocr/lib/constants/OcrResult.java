package com.valmeza.ocr.lib.constants;

/** A scan's outcome: code (OCRErrorCode value), message, the card image (Base64 PNG) and its fields (JSON). */
public class OcrResult {
    private final String code;
    private final String msg;
    private final String image;
    private final String data;

    public OcrResult(OCRErrorCode code, String msg, String image, String data) {
        this.code = code.getValue();
        this.msg = msg;
        this.image = image;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getImage() {
        return image;
    }

    public String getData() {
        return data;
    }
}
