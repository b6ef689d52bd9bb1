/*
 * Queues the URL and ImageView with the CZDownloadImage singleton and then tells it to run its
 * tasks.
 */
package com.jalredex.imgload;

import android.widget.ImageView;

public class CZImageloadHelper {
	
	public static void displayImage(ImageView imageview, String url) {
		CZDownloadImage.getInstance().addTask(url, imageview);
		CZDownloadImage.getInstance().doTask();
	}

}
