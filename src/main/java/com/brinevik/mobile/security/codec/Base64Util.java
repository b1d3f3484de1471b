/*
 * Encodes bytes as standard Base64 text, with padding and no line breaks.
 */
package com.brinevik.mobile.security.codec;

import java.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
