/*
 * Contract for a view that shows a download action status and accepts a progress listener.
 */
package com.norrator.ksp.download;

public interface MyActionTextViewListener0911 {
	/**
	 * 以供给txtview设置状态用
	 */
	public  void setTextViewStatus(int actionstatus);
	
	/**
	 * 以供给progressview设置刷新回调
	 */
	public void setDownloadListener(MyDownloadListener0911 downloadListener);
	
	
}
