package com.norrator.ksp.common;

import com.norrator.ksp.BuildConfig;

/**
 * 全局配置
 */
public class Config {

	/** 调试模式: logcat output, and MyLog.error also writes the log file */
	public static final boolean DEBUG = BuildConfig.DEBUG;

	/** 保存日志到SD卡 (ksp/log/yyyy-MM-dd.log) */
	public static final boolean SAVE_LOG = false;

	/**
	 * true: a user without userid must log in (getUserType); false: silent device registration.
	 * Read from the system property "ksp.need.login"; false by default. Not final, so a test in
	 * a running process can switch it as a start with -Dksp.need.login=true would.
	 */
	public static boolean NEED_LOGIN = Boolean.getBoolean("ksp.need.login");

	/** 版本模式: picks the web pages (1 or 2) */
	public static final int KSP_MODEL = 1;

	public static final String _UTF8 = "UTF-8";

	/** 下载广告图片的线程数 */
	public static final int THREAD_POOL_NUM_DOWNLOAD_IMAGE = 3;

	/**
	 * Host of the LAN interface server (host or host:port). Read from the system property
	 * "ksp.lan.host", so a run can point it at another machine; 192.168.1.200 by default.
	 */
	public static final String LAN_HOST = System.getProperty("ksp.lan.host", "192.168.1.200");

	/** WeChat app id, as used by the share code */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/** channel ("mid") and key of the forward-task module (com.dalrozo.vj) */
	public static final String ZHUANFA_CHANNEL = "YOUR_VJ_CHANNEL";
	public static final String ZHUANFA_KEY = "YOUR_VJ_KEY";
}
