/*
 * Universal Image Loader displayer that fits a bitmap to the screen width minus two normal
 * margins. It keeps the aspect ratio and centres the view horizontally with a top margin, then
 * sets the bitmap.
 */
package com.norrator.ksp.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrator.ksp.common.MyDimenFactory;
import com.norrator.ksp.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class MyScallFitDisplayer implements BitmapDisplayer {
    private Context context;
    private ImageView imageView;

    public MyScallFitDisplayer(Context context, ImageView imageView) {
        this.context = context;
        this.imageView = imageView;
    }


    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Any ImageAware other than ImageViewAware is rejected before any sizing happens.
        if(!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        } else {
            // Layout goes to the imageView given at construction, while the bitmap goes to
            // imageAware.
            int width= ScreenUtils.getScreenWidth(context);
            int swith= width-MyDimenFactory.getInstance(context).margin_normal * 2;
            float scall = ((float) swith) / bitmap.getWidth();
            // Example: swith 1000 and an 800x600 bitmap give scall 1.25 and height 750. The int
            // cast truncates any fraction.
            int height =(int)(bitmap.getHeight()*scall);

            LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(swith,height);
            params.gravity= Gravity.CENTER_HORIZONTAL;//imageview居中
            params.topMargin=MyDimenFactory.getInstance(context).margin_normal;
            imageView.setLayoutParams(params);

            imageAware.setImageBitmap(bitmap);
        }
    }
}
