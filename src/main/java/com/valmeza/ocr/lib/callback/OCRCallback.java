package com.valmeza.ocr.lib.callback;

import com.valmeza.ocr.lib.constants.OcrResult;

/** Receives one ID-card scan: the recognised card, or why there is none. */
public interface OCRCallback {
    void onSuccess(OcrResult result);

    void onError(OcrResult result);
}
