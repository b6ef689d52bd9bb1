/*
 * Hashes the string's UTF-8 bytes with MessageDigest and hex-encodes the digest; any exception, a
 * null input among them, is caught and gives null.
 */
package com.norrator.ksp.utils.data;

import java.security.MessageDigest;

/**
 * MD5 of a string (UTF-8), as 32 lower-case hex digits.
 */
public class MyMD5 {

	public static String stringToMD5(String string) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// A byte below 0x10 gets a leading zero, so 0x0a is written "0a" and the result
				// stays 32 characters.
				if ((b & 0xFF) < 0x10) {
					hex.append("0");
				}
				hex.append(Integer.toHexString(b & 0xFF));
			}
			return hex.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
