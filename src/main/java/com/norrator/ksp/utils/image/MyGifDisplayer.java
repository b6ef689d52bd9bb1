/*
 * Universal Image Loader displayer that first sizes the given ImageView to the screen width minus
 * two normal margins, scaling the height to keep the bitmap's aspect ratio. It then tries to build
 * a GifDrawable from the bitmap re-encoded as PNG bytes, and shows it as the GifImageView's
 * background. Otherwise it sets the bitmap as a still image.
 */
package com.norrator.ksp.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrator.ksp.common.MyDimenFactory;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.ScreenUtils;
import com.norrator.ksp.view.widget.gif.GifImageView;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

public class MyGifDisplayer implements BitmapDisplayer {
    private Context context;
    private ImageView imageView;

    public MyGifDisplayer(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }


    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {

        // Example: screen width 1080 and margin_normal 20 give swith 1040. A 520x300 bitmap then
        // gives scall 2.0 and height 600. Fractions are truncated by the int cast.
        int width = ScreenUtils.getScreenWidth(context);
        int swith = width - MyDimenFactory.getInstance(context).margin_normal * 2;
        float scall = ((float) swith) / bitmap.getWidth();
        int height = (int) (bitmap.getHeight() * scall);

        // These params only apply when the view's parent is a LinearLayout. The view is centred
        // horizontally with one margin above it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(swith, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;//imageview居中
        params.topMargin = MyDimenFactory.getInstance(context).margin_normal;
        imageView.setLayoutParams(params);

        GifDrawable gifFromBytes = null;
        try {
            // On IOException gifFromBytes stays null and the bitmap is shown as a still image.
            gifFromBytes = new GifDrawable(Bitmap2Bytes(bitmap));
        } catch (IOException e) {
            e.printStackTrace();
            MyLog.error(getClass(), "不是gif格式");
        }
        // The success path requires imageAware to wrap a GifImageView because of the cast. The
        // drawable goes to the background, not the image.
        if (gifFromBytes != null) {
            ((GifImageView) imageAware).setBackgroundDrawable(gifFromBytes);
        } else {
            imageAware.setImageBitmap(bitmap);
        }

    }

    /**
     * Lossless PNG encoding into memory. The quality argument of 100 has no effect for PNG.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
