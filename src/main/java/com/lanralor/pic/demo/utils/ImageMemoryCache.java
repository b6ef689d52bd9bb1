/*
 * Two-tier bitmap cache keyed by URL: an access-ordered map of at most 8 strong references per
 * instance, and a static soft-reference map shared by all instances. When the strong map grows
 * past 8, its least recently used entry is demoted to the soft map. A soft hit whose bitmap is
 * still alive is moved back into the strong map.
 */
package com.lanralor.pic.demo.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 将下载到的Bitmap放到缓存里面,对象还是通过URL
 * <br>
 * <br>
 * 两层缓存：一层是强引用缓存；一层是软引用缓存，当内存不足的时候，系统会回收SoftReference引用的对象
 */
public class ImageMemoryCache {
	private static final int HARD_CACHE_CAPACITY = 8;
	private HashMap<String, Bitmap> hashMap;
	/**
	 * Static, so bitmaps demoted by any instance are visible to every other instance.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache;

	static {
		mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(HARD_CACHE_CAPACITY / 2);
	}

	public ImageMemoryCache() {
		super();
		// The third argument true orders entries by access, so the eldest entry is the least
		// recently used.
		hashMap = new LinkedHashMap<String, Bitmap>(HARD_CACHE_CAPACITY / 2, 0.75f, true) {
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				// 缓存大于8的话
				boolean result = false;
				// Checked after each insertion, so the ninth entry pushes the eldest into the soft
				// map and the strong map stays at 8.
				if (this.size() > HARD_CACHE_CAPACITY) {
					mSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
					result = true;
				}
				return result;
			}
		};
	}

	public Bitmap getBitmapFromCache(String key) {
		if (hashMap != null && hashMap.size() > 0) {
			synchronized (hashMap) {
				try {
					Bitmap mBitmap = hashMap.get(key);
					if (mBitmap != null) {
						// Removing and re-putting places the key at the tail, marking it most
						// recently used.
						hashMap.remove(key);
						hashMap.put(key, mBitmap);
						return mBitmap;
					}
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
			}// end of synchronized
		}

		if (mSoftBitmapCache != null) {
			if (!TextUtils.isEmpty(key)) {
				SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(key);
				if (bitmapReference != null) {
					try {
						Bitmap mBitmap = bitmapReference.get();
						if (mBitmap != null) {
							synchronized (hashMap) {
								// This promotion can itself demote another entry through
								// removeEldestEntry.
								hashMap.put(key, mBitmap);
							}
							mSoftBitmapCache.remove(key);
							return mBitmap;
						} else {
							// A reference already cleared by the collector is dropped so later
							// lookups skip it.
							mSoftBitmapCache.remove(key);
						}
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		// Null bitmaps are ignored; an existing key is overwritten.
		if (bitmap != null) {
			synchronized (hashMap) {
				hashMap.put(key, bitmap);
			}
		}
	}

	public void deleteBitmapFromCache(String key) {
		synchronized (hashMap) {
			if (hashMap.containsKey(key)) {
				hashMap.remove(key);
			}
		}

		if (mSoftBitmapCache.containsKey(key)) {
			mSoftBitmapCache.remove(key);
		}
	}

	public void deleteAllBitmapFromCache() {
		synchronized (hashMap) {
			hashMap.clear();

		}
		mSoftBitmapCache.clear();
	}
}
