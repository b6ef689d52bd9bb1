/*
 * Turns a sorted parameter map into request strings and decrypts tokens. The two map helpers walk
 * the TreeMap in ascending key order, so the output is the same whatever order entries were put
 * in. appendWithCode joins keys and values with a delimiter, while makeSign concatenates them with
 * none. decryptToken derives a shorter key from a 32-character secret and hands it to MyAES.
 */
package com.norrator.ksp.utils.data;

import com.norrator.ksp.utils.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.TreeMap;

/**
 * 请求数据相关的工具
 * 
 * 
 */
public class HttpDataUtils {
	
	/**
	 * 把Treemap（key&values） 添加到字符串里面
	 * 
	 * @param bundle
	 * @return
	 */
	public static String appendWithCode(TreeMap<String, String> bundle) {

		// Example: {b=2, a=1} gives "a###1###b###2" once the final three-character delimiter is
		// trimmed; an empty map returns "", and a null value is appended as "null".
		StringBuffer sb = new StringBuffer();
		for (String key : bundle.keySet()) {
			sb.append(key);
			sb.append("###");
			sb.append(bundle.get(key));
			sb.append("###");
		}

		return sb.length() == 0 ? "" : sb.substring(0, sb.length() - 3);
	}
	
	/**
	 * 将字符串进行URL编码
	 * 
	 * @param str
	 * @return
	 */
	public static String urlEncode(String str) {
		if (str == null || str.equals("")) {
			return "";
		}
		return URLEncoder.encode(str);
	}

	/**
	 * 将请求的URL连接的参数生成校验字符串
	 * 
	 * @param bundle
	 *            请求参数
	 * @return
	 */
	public String makeSign(TreeMap<String, String> bundle) {
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		byte[] buff_byte = null;
		try {
			// Keys and values are written as UTF-8 bytes back to back, so {a=1, b=2} gives "a1b2".
			for (String key : bundle.keySet()) {
				buff.write(key.getBytes("UTF-8"));
				buff.write(bundle.get(key).getBytes("UTF-8"));
			}
			buff_byte = buff.toByteArray();
			buff.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String(buff_byte);
	}
	/**
	 * 解密
	 * @param myToken
	 * @param secret
	 * @return
	 */
	public static String decryptToken(String myToken,String secret){
		String result=null;
		if(secret.length()==32){
			// Keeps the first 10 and the last 6 characters, a 16-character key; any other secret
			// length logs an error and returns null.
			String mySecret=secret.substring(0, 10)+secret.substring(26, 32);
			result=MyAES.AES_Decrypt(mySecret, myToken);
		}else{
			MyLog.error(HttpDataUtils.class, "secret长度不对");
		}
		return result;
	}
}
