package com.norrator.ksp.utils.data;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the request body and the "key" header: AES-128/ECB/PKCS5Padding, Base64 text. The key
 * is the UTF-8 bytes of the given string, cut or padded with zero bytes to 16 bytes.
 */
public class MyAES {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static SecretKeySpec makeKey(String sKey) {
		byte[] key = new byte[16];
		byte[] raw = sKey.getBytes(UTF8);
		System.arraycopy(raw, 0, key, 0, Math.min(raw.length, key.length));
		return new SecretKeySpec(key, "AES");
	}

	/** encrypts sSrc; null when the key or text is null or encryption fails */
	public static String AES_Encrypt(String sKey, String sSrc) {
		if (sKey == null || sSrc == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, makeKey(sKey));
			byte[] encrypted = cipher.doFinal(sSrc.getBytes(UTF8));
			return Base64.encodeToString(encrypted, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** decrypts Base64 text made by AES_Encrypt; null when it cannot */
	public static String AES_Decrypt(String sKey, String sSrc) {
		if (sKey == null || sSrc == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, makeKey(sKey));
			byte[] original = cipher.doFinal(Base64.decode(sSrc, Base64.DEFAULT));
			return new String(original, UTF8);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
