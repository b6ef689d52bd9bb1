package com.norrator.ksp.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	public static final int SIZETYPE_B = 1;
	public static final int SIZETYPE_KB = 2;
	public static final int SIZETYPE_MB = 3;
	public static final int SIZETYPE_GB = 4;

	/** size of one file in bytes; 0 when it does not exist */
	public static long getFileSize(File file) throws Exception {
		if (file == null || !file.exists()) {
			return 0;
		}
		return file.length();
	}

	/** size of a file, or of a folder with everything in it, in bytes */
	private static long getFilesSize(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFilesSize(f);
			}
		}
		return size;
	}

	/**
	 * Size of a file or folder in the unit sizeType names (SIZETYPE_B, _KB, _MB, _GB).
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		long size = getFilesSize(new File(filePath));
		switch (sizeType) {
		case SIZETYPE_KB:
			return size / 1024d;
		case SIZETYPE_MB:
			return size / 1048576d;
		case SIZETYPE_GB:
			return size / 1073741824d;
		default:
			return size;
		}
	}

	/**
	 * Deletes everything inside the folder (sub-folders too); the folder itself stays.
	 */
	public static boolean delAllFile(String path) {
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			return false;
		}
		boolean deleted = false;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) {
					delAllFile(f.getAbsolutePath());
				}
				deleted |= f.delete();
			}
		}
		return deleted;
	}
}
