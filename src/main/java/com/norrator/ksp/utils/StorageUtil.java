package com.norrator.ksp.utils;

import java.text.DecimalFormat;

/**
 * 存储大小格式化
 */
public class StorageUtil {

	/** bytes as text with two decimals: "512B", "1.50K", "2.25M", "1.10G" */
	public static String getFormatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format(size / 1024d) + "K";
		} else if (size < 1073741824) {
			return df.format(size / 1048576d) + "M";
		}
		return df.format(size / 1073741824d) + "G";
	}
}
