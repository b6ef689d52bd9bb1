package com.dalrozo.vj.api;

import com.dalrozo.vj.util.Base64Encoder;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encodes the request query for the "msg" parameter: AES-128/ECB/PKCS5Padding, the key being the
 * first 16 UTF-8 bytes of the given key (zero-padded when shorter), the cipher text given back as
 * Base64 (Base64Encoder, so a space follows every 60 characters).
 */
public class Encryptor {
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String content, String key) {
		try {
			byte[] keyBytes = new byte[16];
			byte[] raw = key.getBytes("UTF-8");
			System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, keyBytes.length));
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
			return Base64Encoder.encode(cipher.doFinal(content.getBytes("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
