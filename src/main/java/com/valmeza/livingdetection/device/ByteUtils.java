/*
 * Turns bytes into lowercase hex, two digits per byte: {0x0f, 0xa0} gives "0fa0".
 */
package com.valmeza.livingdetection.device;

public class ByteUtils {
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
