/*
 * Loads images from URLs into ImageViews. All callers share one static memory cache, a
 * three-thread download pool and a Handler on the main thread. loadImage answers from the cache at
 * once when it can. Otherwise it clears the view and queues a download, whose bitmap is cached and
 * then posted back to the main thread.
 */
package com.dalrozo.vj.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image from a URL into an ImageView off the main thread, with a memory cache. The view
 * is tagged with its URL, so a recycled row only shows the image last asked for.
 */
public class ImageLoader2 {
	/**
	 * The limit counts bytes, because sizeOf returns row bytes times height. For example, a
	 * 100×100 ARGB_8888 bitmap counts 400 × 100 = 40,000 of the 4 MiB.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void loadImage(final ImageView imageView, final String url, Context context) {
		// Set first, even for an empty URL, so a download still running for this view's old URL no
		// longer matches the tag.
		imageView.setTag(url);
		if (url == null || url.length() == 0) {
			imageView.setImageDrawable(null);
			return;
		}
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		// Cleared so a reused view does not show its previous image while the new one loads.
		imageView.setImageDrawable(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download or undecodable data leaves the view empty and caches nothing,
				// so the next call tries again.
				if (bitmap == null) {
					return;
				}
				cache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
