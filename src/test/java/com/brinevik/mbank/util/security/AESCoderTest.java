/*
 * Round-trips a UTF-8 text through AESCoder with a freshly generated key, checking that the
 * ciphertext differs from the plaintext and decrypts back to the same bytes.
 */
package com.brinevik.mbank.util.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class AESCoderTest {

    @Test
    public void encryptsAndDecryptsWithAGeneratedKey() throws Exception {
        byte[] key = AESCoder.initSecretKey();
        byte[] plain = "转账 100.00".getBytes(StandardCharsets.UTF_8);
        byte[] cipher = AESCoder.encrypt(plain, key);
        assertFalse(Arrays.equals(plain, cipher));
        assertArrayEquals(plain, AESCoder.decrypt(cipher, key));
    }
}
