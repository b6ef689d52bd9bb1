package com.norrator.ksp.view.ads;

import android.content.Context;

import com.norrator.ksp.manager.bean.BannerInfo;

public class AdViewManager {
	/**
	 * Builds a banner with no initial data. Banner item clicks are passed to exeAd; the banner's
	 * articles have no action, so their clicks do nothing.
	 */
	public static AdvertBannerView getAdBannerView(final Context context) {
		AdvertBannerView mAdvsView = new AdvertBannerView(context, null,
				new AdvertRallBack() {
					public void clickItem(Object entity) {
						if (entity instanceof BannerInfo.BannerItem) {
							exeAd(context, (BannerInfo.BannerItem) entity);
						}
					}
				});
		return mAdvsView;
	}
	/**
	 * Flag 0 makes the banner use w and h instead of screen width by banner_height.
	 */
	public static AdvertBannerView getAdBannerView(final Context context,int w,int h) {
		AdvertBannerView mAdvsView = new AdvertBannerView(context, null,
				new AdvertRallBack() {
					public void clickItem(Object entity) {
						if (entity instanceof BannerInfo.BannerItem) {
							exeAd(context, (BannerInfo.BannerItem) entity);
						}
					}
				},0,w,h);
		return mAdvsView;
	}

	/**
	 * adInfo and its action must be non-null, or equals throws.
	 */
	public static void exeAd(Context cont, BannerInfo.BannerItem adInfo) {
		if (adInfo.action.equals("1")) {
		} else if (adInfo.action.equals("2")) {
		}
	}
}
