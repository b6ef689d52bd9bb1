package com.jalredex.imgload;

import com.lanralor.pic.demo.utils.DownloadImage;

/**
 * The one shared image loader of CZImageloadHelper: the same loader as DownloadImage (memory,
 * file cache, then network), under the name this package uses.
 */
public class CZDownloadImage extends DownloadImage {
	private static CZDownloadImage instance;

	public static synchronized CZDownloadImage getInstance() {
		if (instance == null) {
			instance = new CZDownloadImage();
		}
		return instance;
	}
}
