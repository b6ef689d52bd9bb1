/*
 * Wraps the shared ImageLoader singleton with three preset option sets. Local drawables load
 * without caching; network images go through memory and disk cache with a placeholder. Each call
 * builds its own DisplayImageOptions, and every load runs inside the image loader, so the view
 * shows the image later, not on return.
 */
package com.norrator.ksp.utils.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 基于Universal-Image-Loader的图片加载帮助类（ImageLoader在BaseApplication中初始化）
 */
public class ImageLoaderHelper {

    /**
     * 加载本地drawable图片：ImageView设置为图片，其他View设置为背景
     */
    public static void loadLoacalImage(View view, int drawableId) {
        // A null view is ignored before any load is started.
        if (view == null) {
            return;
        }
        String uri = "drawable://" + drawableId;
        // Caching is off because a resource can be decoded again at any time. EXACTLY scales the
        // image to the target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(false)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        if (view instanceof ImageView) {
            ImageLoader.getInstance().displayImage(uri, (ImageView) view, options);
        } else {
            // A plain View has no image slot, so the bitmap is loaded through a listener and set
            // as the background when it arrives. A null bitmap leaves the old background in place.
            final View target = view;
            ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        target.setBackgroundDrawable(new BitmapDrawable(target.getResources(), loadedImage));
                    }
                }
            });
        }
    }

    /**
     * 加载网络图片，加载中、地址为空或失败时显示defaultResId
     */
    public static void displayImage(int defaultResId, ImageView imageView, String url) {
        // One resource fills three roles: loading placeholder, image for a null or empty url, and
        // image on failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * 加载网络大图（如广告横幅）：按控件尺寸缩放，RGB_565解码以节省内存
     */
    public static void displayBigImage(int defaultResId, ImageView imageView, String url) {
        // RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888: a 1080 × 540 banner needs about
        // 1.1 MB instead of 2.3 MB. It has no alpha channel, so transparent parts do not survive.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId)
                .showImageOnFail(defaultResId)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
