// Stand-in for the ID-card OCR vendor's device engine: instead of reading printed text it reads the
// card's fields from a QR code in the frame (zxing), as JSON, and checks that the asked side is there.
package com.valmeza.ocr.engine;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class IdCardOcrEngine {

    /**
     * @param nv21       a camera preview frame
     * @param idcardType 0 = back side (needs "validDate"), 1 = front side (needs "name" and "idNumber")
     * @return the card's fields plus "idcardType", or null when the frame shows no such side
     */
    public static JSONObject recognize(byte[] nv21, int width, int height, int idcardType) {
        JSONObject card;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            card = JSONObject.parseObject(text);
        } catch (Exception e) {
            return null;
        }
        boolean side = idcardType == 0 ? card.containsKey("validDate")
                : card.containsKey("name") && card.containsKey("idNumber");
        if (!side) {
            return null;
        }
        card.put("idcardType", idcardType);
        return card;
    }
}
