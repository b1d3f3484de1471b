/*
 * Computes a digest through MessageDigest by algorithm name, with HashAlgorithm holding the name
 * callers pass. An unknown name is rethrown as an IllegalArgumentException rather than a checked
 * exception.
 */
package com.valmeza.livingdetection.device;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
	public enum HashAlgorithm {
		MD5("MD5");

		private final String algorithm;

		HashAlgorithm(String algorithm) {
			this.algorithm = algorithm;
		}

		public String getAlgorithm() {
			return algorithm;
		}
	}

	public static byte[] digest(String algorithm, byte[] data) {
		try {
			return MessageDigest.getInstance(algorithm).digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
