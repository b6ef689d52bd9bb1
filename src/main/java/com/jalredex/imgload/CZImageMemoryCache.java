/*
 * Two-level in-memory bitmap cache keyed by URL. A per-instance, access-ordered LinkedHashMap
 * holds up to 40 bitmaps strongly. When an insert pushes it past that, the least recently used
 * entry moves into a static map of SoftReferences shared by all instances, which the garbage
 * collector may clear. Lookups check the strong map first and then promote a still-live soft entry
 * back into it. Access to the strong map is synchronized on the map itself.
 */
package com.jalredex.imgload;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CZImageMemoryCache {
	private static final int HARD_CACHE_CAPACITY = 40;
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			HARD_CACHE_CAPACITY / 2);
	private HashMap<String, Bitmap> hashMap = new LinkedHashMap<String, Bitmap>(
			HARD_CACHE_CAPACITY / 2, 0.75f, true) {

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			// put calls this after each insertion. At 41 entries the eldest is moved to the soft
			// map, which keeps the strong map at 40.
			if (size() > HARD_CACHE_CAPACITY) {
				mSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};

	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap;
		if (hashMap != null && hashMap.size() > 0) {
			synchronized (hashMap) {
				try {
					bitmap = hashMap.get(url);
					if (bitmap != null) {
						// Access order already moves the entry on get, and this remove and put
						// re-insert it explicitly at the most recent end.
						hashMap.remove(url);
						hashMap.put(url, bitmap);
						return bitmap;
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
		if (mSoftBitmapCache != null && !TextUtils.isEmpty(url)) {
			SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(url);

			if (bitmapReference != null) {
				try {
					bitmap = bitmapReference.get();
					if (bitmap != null) {
						synchronized (hashMap) {
							hashMap.put(url, bitmap);
						}
						mSoftBitmapCache.remove(url);
						return bitmap;
					} else {
						mSoftBitmapCache.remove(url);
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (bitmap != null) {
			synchronized (hashMap) {
				hashMap.put(url, bitmap);
			}
		}
	}

	public void deleteBitmapFromCache(String url) {
		synchronized (hashMap) {
			if (hashMap.containsKey(url)) {
				hashMap.remove(url);
			}
		}
		if (mSoftBitmapCache.containsKey(url)) {
			mSoftBitmapCache.remove(url);
		}
	}

	public void deleteAllBitmapFromCache() {
		synchronized (hashMap) {
			hashMap.clear();
		}
		mSoftBitmapCache.clear();
	}
}
