/*
 * Decodes local drawables into bitmaps it tracks in LOADED and sets them on views;
 * recycleImageView and destoryBitmap later recycle only bitmaps found in that set. Resources that
 * do not decode to a bitmap are set the normal way and are never tracked. The pairing is by Bitmap
 * identity in the set, so a bitmap from anywhere else is left alone.
 */
package com.norrator.ksp.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 本地图片以Bitmap方式解码加载（不进资源缓存），用完可回收
 */
public class RecycleBitmap {

    /** 由本类解码出来的Bitmap，只有这些才会被回收（资源缓存中的Bitmap是共享的） */
    private static final Set<Bitmap> LOADED = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<Bitmap, Boolean>()));

    /**
     * 解码本地drawable：ImageView设置为图片，其他View设置为背景
     */
    public static void loadLocalDrawable(Context context, View view, int resId) {
        if (view == null) {
            return;
        }
        Bitmap bitmap = readBitmap(context, resId);
        // The fallback resource is not added to LOADED, so recycleImageView will later leave it
        // untouched.
        if (bitmap == null) {
            // 不是位图（如xml drawable），按普通资源设置
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resId);
            } else {
                view.setBackgroundResource(resId);
            }
            return;
        }
        // Tracked before being set, so the view's drawable is recognised at recycle time.
        LOADED.add(bitmap);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    /**
     * 以流的方式读取本地资源图片
     */
    public static Bitmap readBitmap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // ARGB_8888 keeps full colour and alpha at 4 bytes per pixel.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resId);
            // A decode failure returns null, and so does any exception while opening the resource;
            // the finally block closes the stream either way.
            return BitmapFactory.decodeStream(is, null, opt);
        } catch (Exception e) {
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 回收View的图片和背景（只回收本类加载的Bitmap）
     */
    public static void recycleImageView(View view) {
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            Bitmap bitmap = loadedBitmapOf(drawable);
            // The view drops its drawable before the bitmap is recycled, because drawing a
            // recycled bitmap throws.
            if (bitmap != null) {
                ((ImageView) view).setImageDrawable(null);
                destoryBitmap(bitmap);
            }
        }
        // Both the image and the background are checked, since loadLocalDrawable may have used
        // either slot.
        Bitmap bg = loadedBitmapOf(view.getBackground());
        if (bg != null) {
            view.setBackgroundDrawable(null);
            destoryBitmap(bg);
        }
    }

    private static Bitmap loadedBitmapOf(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && LOADED.contains(bitmap)) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * 回收Bitmap
     */
    public static void destoryBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            LOADED.remove(bitmap);
            // The isRecycled check lets a bitmap pass through here twice without recycling it
            // again.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
