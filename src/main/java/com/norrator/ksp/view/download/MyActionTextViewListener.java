package com.norrator.ksp.view.download;

import com.norrator.ksp.download.MyDownloadListener0911;

/**
 * 下载控件实现接口,包括文字状态的改变和下载监听器的设置
 */
public interface MyActionTextViewListener {
	
	/**设置文字状态
	 * @param status  状态
	 */
	public void setTextViewStatus(int status);
	
	/**设置下载监听器
	 * @param listener  下载监听器
	 */
	public void setDownloadListener(MyDownloadListener0911 listener);
}
