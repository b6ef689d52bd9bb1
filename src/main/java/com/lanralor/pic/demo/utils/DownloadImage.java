/*
 * Loads bitmaps for views on a fixed thread pool, trying the memory cache, then the file cache,
 * then HTTP. addTask tags the view with its URL, or with a DownloadImageMode holding callback,
 * parent and URL; it serves memory hits at once and otherwise queues the view in taskMap. doTask
 * then submits one job per queued view. Each job runs getBitmap on a pool thread and posts the
 * result to a TaskHandler, which rechecks the view's tag before delivering and then drops the view
 * from taskMap, so addTask must come before doTask.
 */
package com.lanralor.pic.demo.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norrator.ksp.utils.MyLog;
import com.lanralor.pic.demo.http.ImageGetForHttp;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <b>使用说明</b>
 * 
 * <br>
 * <br>
 * 1、控件使用TAG,taskMap中存储控件的hashCode,跟异步下载的任务图片匹配。<br>
 * <br>
 * 2、先用addTask添加任务，再调用doTask统一提交下载。
 */
public class DownloadImage {

	/**
	 * Multiplied by the processor count in the constructor, so 4 cores give 20 threads.
	 */
	private int POOL_SIZE = 5;// 单个CPU线程池大小

	private ImageMemoryCache imageMemoryCache;
	private ImageFileCache imageFileCache;
	private ExecutorService executorService;
	/**
	 * Keyed by Integer.toString(view.hashCode()), so each view has at most one entry; TaskHandler
	 * removes the entry once the result arrives.
	 */
	private Map<String, View> taskMap;
	/**
	 * Replaced with a new instance on each addTask that has a callback, so each view's tag keeps
	 * its own URL while this field points to the latest.
	 */
	private DownloadImageMode downloadImageMode;

	private class TaskWithResult implements Callable<String> {
		private String url;
		private Handler handler;

		public TaskWithResult(Handler hd, String url) {
			this.url = url;
			this.handler = hd;
		}

		/**
		 * Runs on a pool thread; when getBitmap fails the message still goes out with a null obj,
		 * so the handler always runs and clears the taskMap entry.
		 */
		public String call() throws Exception {
			Bitmap mBitmap = getBitmap(url);
			Message message = handler.obtainMessage(0, mBitmap);
			handler.sendMessage(message);
			return url;
		}
	}

	@SuppressLint("HandlerLeak")
	private class TaskHandler extends Handler {

		private String url;
		private View img;
		private ImageCallback callback;

		public TaskHandler(String url, View img, ImageCallback callback) {
			// The no-argument Handler constructor binds to the Looper of the constructing thread,
			// which is the thread calling doTask, so results are handled there.
			super();
			this.url = url;
			this.img = img;
			this.callback = callback;
		}

		@Override
		public void handleMessage(Message msg) {
			// The tag is read again at delivery time. If the view was rebound to another URL
			// meanwhile, neither path hands the stale bitmap on.
			Object obj = img.getTag();
			if (obj instanceof DownloadImageMode) {
				DownloadImageMode loadImageMode = (DownloadImageMode) obj;
				if (TextUtils.equals(loadImageMode.getImageUrl(), url)) {
					loadImageMode.getCallback().imageLoaded(loadImageMode.getParent(), img, (Bitmap) msg.obj, loadImageMode);
				}
				if (taskMap != null) {
					// Removed whether or not the URL matched, so the view can be queued again by a
					// later addTask.
					taskMap.remove(Integer.toString(img.hashCode()));
				}
			} else if (obj instanceof String) {
				if (callback != null) {
					callback.imageLoaded(null, img, (Bitmap) msg.obj, url);
				} else {
					// Without a callback, the bitmap is set only if the tag still equals this URL
					// and the download produced a bitmap.
					if (obj.equals(url) && msg.obj != null) {
						Bitmap mBitmap = (Bitmap) msg.obj;
						if (mBitmap != null) {
							if (img instanceof ImageView) {
								((ImageView) img).setImageBitmap(mBitmap);
							}
						}
					}
				}
				if (taskMap != null) {
					taskMap.remove(Integer.toString(img.hashCode()));
				}
			}
		}
	}

	public interface ImageCallback {
		/**
		 * @param parent
		 *            发送请求的对象
		 * @param img
		 *            要控制的图片
		 * @param loadedImage
		 *            返回的Bitmap
		 * @param imageMode
		 *            完整的模型
		 */
		public void imageLoaded(Object parent, View img, Bitmap loadedImage, DownloadImageMode imageMode);

		/**
		 * @param parent
		 *            发送请求的对象
		 * @param img
		 *            要控制的图片
		 * @param loadedImage
		 *            返回的Bitmap
		 * @param url
		 *            图片地址
		 */
		public void imageLoaded(Object parent, View img, Bitmap loadedImage, String url);
	}

	public DownloadImage() {
		super();
		// 根据cpu个数来创建线程池大小
		int CPU_NUMS = Runtime.getRuntime().availableProcessors();
		executorService = Executors.newFixedThreadPool(POOL_SIZE * CPU_NUMS);

		imageMemoryCache = new ImageMemoryCache();
		imageFileCache = new ImageFileCache();
		downloadImageMode = new DownloadImageMode();
		taskMap = new HashMap<String, View>();
	}

	public void addTask(String url, ImageView img) {
		// With no callback the tag becomes the plain URL string.
		addTask(null, url, img, null);
	}

	public void addTask(Object parent, String url, View img, ImageCallback callback) {
		// 如果图片的url和空间为空，则直接返回
		if (img == null || TextUtils.isEmpty(url)) {
			return;
		}
		// 为每个控件设置一个TAG,导致重新请求数据的不是对象，而是URL
		if (callback != null) {
			downloadImageMode = new DownloadImageMode();
			downloadImageMode.setCallback(callback);
			downloadImageMode.setParent(parent);
			downloadImageMode.setImageUrl(url);
			img.setTag(downloadImageMode);
		} else {
			img.setTag(url);
		}

		// 1.首先同内存中查找内容，
		Bitmap bitmap = imageMemoryCache.getBitmapFromCache(url);

		// 2.找到直接contorler控件
		if (bitmap != null) {
			if (callback != null) {
				// A memory hit is delivered synchronously on the caller's thread and the view is
				// never queued.
				callback.imageLoaded(parent, img, bitmap, downloadImageMode);
			} else {
				if (img instanceof ImageView) {
					((ImageView) img).setImageBitmap(bitmap);
				}
			}
		}
		// 3.没有找到则加入任务列表，等待doTask提交
		else {
			if (taskMap == null) {
				return;
			}
			synchronized (taskMap) {
				// 保存任务ID以填充数据
				// <控件hashCode, 控件>
				String strH = Integer.toString(img.hashCode());

				// 同一控件只添加一次
				if (taskMap.containsKey(strH) == false) {
					taskMap.put(strH, img);
				}
			}
		}
	}

	/**
	 * 添加了所有任务之后执行任务(总调度)
	 */
	public void doTask() {
		if (taskMap == null) {
			return;
		}
		// Entries stay until their handler runs, so a second doTask before delivery submits the
		// same views again.
		synchronized (taskMap) {
			Collection<View> values = taskMap.values();
			Iterator<View> it = values.iterator();
			while (it.hasNext()) {
				View v = it.next();
				if (v == null) {
					continue;
				}
				Object obj = v.getTag();
				String getUrl;
				if (obj instanceof DownloadImageMode) {
					DownloadImageMode loadImageMode = (DownloadImageMode) obj;
					getUrl = loadImageMode.getImageUrl();
				} else {
					// A null tag gives a null URL, which the empty check below skips.
					getUrl = (String) obj;
				}
				if (TextUtils.isEmpty(getUrl) == false) {
					loadImage(getUrl, v);
				}
			}
		}
	}

	private void loadImage(String url, View img) {
		loadImage(url, img, null);
	}

	private void loadImage(final String url, final View img, ImageCallback callback) {
		// Created here on the calling thread so delivery returns to that thread's Looper.
		Handler hd = new TaskHandler(url, img, callback);
		executorService.submit(new TaskWithResult(hd, url));
	}

	/**
	 * 获得一个Bitmap，依次从内存、文件缓存和网络获取，会在当前线程中下载
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getBitmap(String url) {
		// 1.首先同内存中查找内容
		Bitmap bitmap = imageMemoryCache.getBitmapFromCache(url);
		// 2.本地缓存拿
		if (bitmap == null) {
			// 文件缓存中获取
			bitmap = imageFileCache.getImage(url);
			// A file-cache hit is copied into memory.
			if (bitmap == null) {
				// 本地和文件缓存中都没有，就从网络获取
				bitmap = ImageGetForHttp.downloadBitmap(url);
				// Only successful downloads are cached in both tiers; on failure null is returned
				// and the next call tries the network again.
				if (bitmap != null) {
					Log.v("DownloadImage","getBitmap \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u037c\u01ac\ufffd\ufffd"+url);
					// 缓存到内存和文件缓存中
					imageMemoryCache.addBitmapToCache(url, bitmap);
					imageFileCache.saveBmpToSd(bitmap, url);
				}
			} else {// 从SD卡或则缓存文件夹中获取到，存到内存中
				Log.w("DownloadImage \ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u037c\u01ac\ufffd\ufffd",""+url);
				MyLog.error(getClass(), "开始圆角");
				MyLog.error(getClass(), "结束圆角");
				imageMemoryCache.addBitmapToCache(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 释放一个图片的缓存
	 * 
	 * @param url
	 */
	public void deleteImageCache(String url) {
		// Clears both the memory tiers and the file copy, so the next getBitmap downloads again.
		imageMemoryCache.deleteBitmapFromCache(url);
		imageFileCache.deleteImage(url);
	}

	public void deleteImageMemoryCache(String url) {
		imageMemoryCache.deleteBitmapFromCache(url);
	}

	public void deleteAllMemoryCache() {
		imageMemoryCache.deleteAllBitmapFromCache();
	}
}
