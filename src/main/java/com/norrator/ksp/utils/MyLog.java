/*
 * Wraps android.util.Log under the tag "ksp", gated by Config.DEBUG, and prefixes each message
 * with the caller's simple class name. When saving applies, errors are appended to a per-day file
 * ksp/log/<date>.log on external storage. initLogFile trims that folder: it keeps only today's
 * file, or deletes that file once it passes 5 MiB when it is the only one.
 */
package com.norrator.ksp.utils;

import android.util.Log;

import com.norrator.ksp.common.Config;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.app.AndroidDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * 打印log工具类
 */
public class MyLog {

	/**
	 * Public and non-final, so callers can change the tag at runtime.
	 */
	public static String LOG_TAG = "ksp";

	public final static void info(Class<?> clazz, String info) {
		if (Config.DEBUG == true) {
			Log.i(MyLog.LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " "
					+ info);
		}
	}

	/**
	 * Console output and file saving are independent here: DEBUG logs to the console, and SAVE_LOG
	 * writes the stack trace of t.
	 */
	public final static void error(Class<?> clazz, String error, Throwable t) {
		if (Config.DEBUG == true) {
			Log.e(MyLog.LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " "
					+ error, t);
		}
		if (Config.SAVE_LOG == true) {
			MyLog.saveCrashInfo2File(t, error);
		}
	}

	/**
	 * In this overload DEBUG alone already writes the message to file; SAVE_LOG matters only when
	 * DEBUG is off.
	 */
	public final static void error(Class<?> clazz, String error) {
		if (Config.DEBUG == true) {
			Log.e(MyLog.LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " "
					+ error);
			saveCrashInfo2File(null, error);
		} else if (Config.SAVE_LOG == true) {
			MyLog.saveCrashInfo2File(null, error);
		}
	}

	public final static void debug(Class<?> clazz, String info) {
		if (Config.DEBUG == true) {
			Log.d(MyLog.LOG_TAG, ">>>>>>>>>>>" + clazz.getSimpleName() + " "
					+ info);
		}
	}

	public final static String getCurrentTimeString() {
		Calendar now = Calendar.getInstance();
		// Month is zero-based, hence the +1, and fields are not zero-padded, so a minute of 7
		// appears as "7".
		String created = String.valueOf(now.get(Calendar.YEAR)) + "-"
				+ (now.get(Calendar.MONTH) + 1) + "-"
				+ now.get(Calendar.DAY_OF_MONTH) + " "
				+ now.get(Calendar.HOUR_OF_DAY) + ":"
				+ now.get(Calendar.MINUTE) + ":" + now.get(Calendar.SECOND)
				+ ":" + now.get(Calendar.MILLISECOND);
		return created;
	}

	private static void saveCrashInfo2File(Throwable ex, String errorMsg) {
		try {
			StringBuffer sb = new StringBuffer();
			// A throwable's stack replaces the message; errorMsg is written only when ex is null.
			if (ex != null) {
				sb.append(getExceptionStack(ex));
			} else {
				sb.append(errorMsg);
			}
			// Entries are separated by "==" lines, since the file is opened in append mode.
			sb.append("\r\n==");
			String fileName = DateUtil.getCurrentDateYmd() + ".log";
			// Nothing is written when no SD card is reported, and every exception in this method
			// is printed and swallowed.
			if (AndroidDevice.isSDCardAvaiable()) {
				String path = AndroidDevice.getExternalStoragePath();
				if (path == null) {
					if (ex != null) {
						ex.printStackTrace();
					}
				}
				File dir = new File(path + '/' + "ksp/log");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path
						+ '/' + "ksp/log" + '/' + fileName, true);
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getExceptionStack(Throwable e) {
		StackTraceElement[] stackTraceElements = e.getStackTrace();
		String result = e.toString() + "\n";
		// Frames are written from last to first, so the outermost caller comes first and the throw
		// site last, each as "at [class,file,method,line]".
		for (int i = stackTraceElements.length - 1; i >= 0; i--) {
			result += "at [" + stackTraceElements[i].getClassName() + ",";
			result += stackTraceElements[i].getFileName() + ",";
			result += stackTraceElements[i].getMethodName() + ",";
			result += stackTraceElements[i].getLineNumber() + "]\r\n";
		}
		return result;
	}
	
	/****
	 * 初始化log文件
	 */
	public static void initLogFile(){
		
		if (Config.SAVE_LOG== true) {
			String path = AndroidDevice.getExternalStoragePath();
			File dir = new File(path + '/' + "ksp/log");
			if (!dir.exists()) {
				dir.mkdirs();
			} else {
				String files[]=dir.list();
				// With one file or none, only today's file is size-checked; 5242880 bytes is 5
				// MiB.
				if(files.length<=1){
					
					// getLogFilePath returns an empty path when today's file is absent, so
					// exists() is false and nothing is deleted.
					File logfile=new File(getLogFilePath());
					try {
						long logfilesize=FileUtils.getFileSize(logfile);
						// This goes through error(), which with SAVE_LOG on appends the line to
						// the log file just measured.
						MyLog.error(MyLog.class, "logfilesize:"+logfilesize);
						if(logfile.exists()&&logfilesize>5242880L){
							logfile.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
						MyHttpUtils.uploadException(77,"获取log文件大小异常",e.getMessage());
					}
				}else{
					// With two or more files, every file except today's is deleted.
					for (int i = 0; i < files.length; i++) {
						MyLog.error(MyLog.class, "列出的files："+files[i]);
						if(!files[i].equals(DateUtil.getCurrentDateYmd() + ".log")){
							File file=new File(path + '/' + "ksp/log" + '/' + files[i]);
							if(file.exists()){
								file.delete();
								MyLog.error(MyLog.class, "删除日志："+files[i]);
							}
						}
					}
				}
	
			}
		}
	}
	
	/***
	 * 获取文本路径
	 * @return
	 */
	public static String getLogFilePath(){
		// Returns today's log path only when that file exists, otherwise an empty string.
		String path=AndroidDevice.getExternalStoragePath() + '/' + "ksp/log" + '/' + DateUtil.getCurrentDateYmd() + ".log";
		File file=new File(path);
		if(!file.exists())
		{
			path="";
		}
		return path;
	}

}
