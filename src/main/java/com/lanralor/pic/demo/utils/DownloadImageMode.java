package com.lanralor.pic.demo.utils;

/**
 * What DownloadImage stores as a view's tag when a callback is given: the requesting object, the
 * image URL and the callback to deliver the bitmap to.
 */
public class DownloadImageMode {
	private Object parent;
	private String imageUrl;
	private DownloadImage.ImageCallback callback;

	public Object getParent() {
		return parent;
	}

	public void setParent(Object parent) {
		this.parent = parent;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public DownloadImage.ImageCallback getCallback() {
		return callback;
	}

	public void setCallback(DownloadImage.ImageCallback callback) {
		this.callback = callback;
	}
}
