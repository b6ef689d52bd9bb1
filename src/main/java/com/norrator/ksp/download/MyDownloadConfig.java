/*
 * Integer codes for an app's download state and for the action a button triggers; DownloadViewUtil
 * switches on the state codes.
 */
package com.norrator.ksp.download;

/**
 * 下载
 * 
 * 
 */
public class MyDownloadConfig {
	// 未下载
	public static final int STATUS_NOT_DOWNLOAD = 0;
	// 更新
	public static final int STATUS_UPDATE = 5;
	// 正在下载
	public static final int STATUS_DOWNLOADIN = 1;
	// 下载暂停
	public static final int STATUS_DOWNLOAD_STOP = 2;
	// 下载完成
	public static final int STATUS_DOWNLOAD_COMPLETE = 3;
	// 安装完成
	public static final int STATUS_INSTALL_COMPLETE = 4;

	/**
	 * Action codes 0 to 5 reuse the same numbers as the state codes, so a value alone does not
	 * show which set it belongs to.
	 */
	public static final int ACTIOC_DOWNLOAD_START = 0;
	public static final int ACTIOC_DOWNLOAD_STOP = 1;
	public static final int ACTIOC_DOWNLOAD_RESUME = 2;
	public static final int ACTIOC_DOWNLOAD_INSTALL = 3;
	public static final int ACTIOC_DOWNLOAD_OPEN = 4;
	public static final int ACTIOC_DOWNLOAD_UPDATE=5;
}
