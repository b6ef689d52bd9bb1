/*
 * Turns bytes into standard Base64 text with "=" padding. Full three-byte groups go through the
 * main loop, and a tail of one or two bytes is padded separately. After every 15 groups, or 60
 * characters, a space is added.
 */
package com.dalrozo.vj.util;

import java.util.Vector;

//对传入的字节数组进行Base64编码
public class Base64Encoder {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    static private Vector cache = new Vector();	//Vector线程安全
    
    
	public static String encode(byte[] data) {
		int start = 0;
		int len = data.length;
		// Only the starting capacity of the buffer; it grows if needed.
		StringBuffer buf = new StringBuffer(data.length * 3 / 2);

		// A full group fits while i <= len - 3; for len 4 the loop runs once, with i 0, leaving i
		// 3.
		int end = len - 3;
		int i = start;
		int n = 0;

		while (i <= end) {		//编码核心方法：每三个字节拆成四组6位，逐组替换为字符
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 0x0ff) << 8)
					| (((int) data[i + 2]) & 0x0ff);

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append(ALPHABET[(d >> 6) & 63]);
			buf.append(ALPHABET[d & 63]);

			i += 3;

			// n runs 0 through 14, so the space follows the 15th group. Callers that need unbroken
			// Base64 must strip it.
			if (n++ >= 14) {		//连续编码处理一定数量后，进行空格分隔处理
				n = 0;
				buf.append(" ");
			}
		}

		// Two leftover bytes give three characters and one "="; with len 4, i is 3 = len - 1, so
		// the one-byte branch gives two characters and "==".
		if (i == start + len - 2) {	//最后剩余两个字节的进行处理
			int d = ((((int) data[i]) & 0x0ff) << 16)
					| ((((int) data[i + 1]) & 255) << 8);

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append(ALPHABET[(d >> 6) & 63]);
			buf.append("=");
		} else if (i == start + len - 1) {	//最后只剩余一个字节的进行处理
			int d = (((int) data[i]) & 0x0ff) << 16;

			buf.append(ALPHABET[(d >> 18) & 63]);
			buf.append(ALPHABET[(d >> 12) & 63]);
			buf.append("==");
		}

		return buf.toString();
	}
}
