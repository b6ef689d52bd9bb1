/*
 * Pairs a download URL with an int status; the STATE constants are the status codes, and DOWN_WAIT
 * is 0, the value state has in a new instance.
 */
package com.norrator.ksp.utils.http;

/**
 * 下载
 * 
 *
 */
public class Download 
{
	public String downUrl;
	public int state;
	public static final class STATE
	{
		//等待
		public static final int DOWN_WAIT = 0;
		//下载成功
		public static final int DOWN_SUCCESS = 1;
		//超时
		public static final int DOWN_TIMEOUT = 2;
		//IO异常
		public static final int DOWN_IOERROR = 3;
		//无数据
		public static final int DOWN_NO_DATA = 4;
		//未知错误
		public static final int DOWN_ERROR = 5;
		//再次下载
		public static final int DOWN_AGAIN = 6;
	}
}
