/*
 * Shows either the completed view or the in-progress view of a list row, chosen by download
 * status.
 */
package com.norrator.ksp.download;

import android.view.View;

public class DownloadViewUtil {

	/**
	 * 根据状态 改变应用列表中的view
	 * 
	 * @param completeView
	 * @param downoadinView
	 * @param status
	 */
	public static void changeViewStatus(View completeView, View downoadinView,
			int status) {
		// If either view is null, neither view is touched.
		if (completeView != null && downoadinView != null) {
			// Status codes not listed here leave both views as they are. INVISIBLE hides a view
			// but keeps its layout space.
			switch (status) {
			case MyDownloadConfig.STATUS_NOT_DOWNLOAD://未下载
			case MyDownloadConfig.STATUS_INSTALL_COMPLETE://安装完成
			case MyDownloadConfig.STATUS_DOWNLOAD_COMPLETE://下载完成

			case MyDownloadConfig.STATUS_UPDATE://更新
				completeView.setVisibility(View.VISIBLE);
				downoadinView.setVisibility(View.INVISIBLE);
				break;
			case MyDownloadConfig.STATUS_DOWNLOADIN:// 在下载
			case MyDownloadConfig.STATUS_DOWNLOAD_STOP:
				downoadinView.setVisibility(View.VISIBLE);
				completeView.setVisibility(View.INVISIBLE);
				break;
			}
		}

	}

}
