/*
 * Provides AES encryption and decryption in which every call uses the same IV, taken from the
 * UTF-8 bytes of the iv field. Overloads that take a byte-array key wrap it through toKey into a
 * SecretKeySpec. Overloads that take no transformation default to "AES/CBC/PKCS5Padding". All
 * overloads end in the two methods that build a Cipher. initSecretKey produces random 128-bit
 * keys, and main runs one encrypt-then-decrypt round trip, logging the bytes and Base64 text.
 */
package com.brinevik.mbank.util.security;

import com.brinevik.mobile.component.logging.Logs;
import com.brinevik.mobile.security.codec.Base64Util;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCoder {
    /**
     * The string is 16 ASCII characters, so getBytes("UTF-8") yields the 16 bytes a CBC IV for AES
     * must have; another length makes cipher.init throw. Both encrypt and decrypt read it, so data
     * can only be decrypted with the same value used to encrypt it.
     */
    static String iv = "CSCSCSJYSHYT01Of";
    static String ytBase = "YTBASE";

    /**
     * 将字节数组格式化为 {b1,b2,...} 形式的字符串
     */
    private static String toByteArrayString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // Each byte prints as a signed int, so 0xFF appears as -1 and "01" gives {48,49}.
        for (byte b : bytes) {
            sb.append((int) b).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append("}");
        return sb.toString();
    }

    /**
     * 解密
     * 
     * @throws Exception
     */
    public static byte[] decrypt(byte[] data, Key key) throws Exception {
        return decrypt(data, key, "AES/CBC/PKCS5Padding");
    }

    /**
     * 解密
     * 
     * @throws Exception
     */
    public static byte[] decrypt(byte[] data, Key key, final String padding)
            throws Exception {
        // The padding argument is the full transformation string, not just a padding name. The key
        // must be 16, 24 or 32 bytes long, or init throws.
        Cipher cipher = Cipher.getInstance(padding);

        cipher.init(Cipher.DECRYPT_MODE, key,
                new IvParameterSpec(iv.getBytes("UTF-8")));
        // With PKCS5 padding, a wrong key or altered data usually makes doFinal throw
        // BadPaddingException rather than return garbage.
        return cipher.doFinal(data);
    }

    /**
     * 解密
     * 
     * @throws Exception
     */
    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return decrypt(data, key, "AES/CBC/PKCS5Padding");
    }

    /**
     * 解密
     * 
     * @throws Exception
     */
    public static byte[] decrypt(byte[] data, byte[] key, final String padding)
            throws Exception {
        return decrypt(data, toKey(key), padding);
    }

    /**
     * 加密
     * 
     * @throws Exception
     */
    public static byte[] encrypt(byte[] data, Key key) throws Exception {
        return encrypt(data, key, "AES/CBC/PKCS5Padding");
    }

    /**
     * 加密
     * 
     * @throws Exception
     */
    public static byte[] encrypt(byte[] data, Key key, final String padding)
            throws Exception {
        Cipher cipher = Cipher.getInstance(padding);
        cipher.init(Cipher.ENCRYPT_MODE, key,
                new IvParameterSpec(iv.getBytes("UTF-8")));
        // PKCS5 padding always adds 1 to 16 bytes, so 10 input bytes give 16 output bytes and 16
        // give 32.
        return cipher.doFinal(data);
    }

    /**
     * 加密
     * 
     * @throws Exception
     */
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return encrypt(data, key, "AES/CBC/PKCS5Padding");
    }

    /**
     * 加密
     * 
     * @throws Exception
     */
    public static byte[] encrypt(byte[] data, byte[] key, final String padding)
            throws Exception {
        return encrypt(data, toKey(key), padding);
    }

    public static String getIV() {
        return iv;
    }

    /**
     * 初始化密钥
     */
    public static byte[] initSecretKey() {
        // 128 bits gives a 16-byte key, which suits toKey and the overloads that take byte arrays.
        final int keySize = 128;
        KeyGenerator kg;
        try {
            kg = KeyGenerator.getInstance("AES");
            kg.init(keySize);
            SecretKey secretKey = kg.generateKey();
            return secretKey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            Logs.e("Exception", e.getMessage(), e);
        }
        // If AES is unavailable the method returns an empty array, and passing that to toKey makes
        // SecretKeySpec throw IllegalArgumentException.
        return new byte[0];
    }

    /**
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        String str = "0123456789";
        // Sixteen ASCII digits give a 16-byte AES-128 key.
        Key k = toKey("1234567890123456".getBytes());
        String hexStr;
        Logs.d("TAG", "加密前数据: string:" + str);
        Logs.d("TAG", "加密前数据: 字节:" + str.getBytes().length);
        Logs.d("TAG", "加密前数据: byte[]:" + toByteArrayString(str.getBytes()));
        // The 10-byte input pads to a 16-byte ciphertext, which is the length logged next.
        byte[] dataBt = AESCoder.encrypt(str.getBytes(), k);

        Logs.d("TAG", "加密后数据: byte[]:" + toByteArrayString(dataBt));
        Logs.d("TAG", "加密后数据: 字节:" + dataBt.length);
        hexStr = Base64Util.encode(dataBt);

        Logs.d("TAG", "加密后数据: hexStr:" + hexStr);

        // The same key and fixed IV recover the original 10 bytes.
        byte[] bytes = AESCoder.decrypt(dataBt, k);
        Logs.d("TAG", "解密后数据: byte[]:" + toByteArrayString(bytes));
        Logs.d("TAG", "解密后数据: string:" + new String(bytes));
    }

    /**
     * 转换密钥
     */
    public static Key toKey(byte[] key) {
        // No length is checked here, so a bad key size only fails later at cipher.init.
        return new SecretKeySpec(key, "AES");
    }
}
