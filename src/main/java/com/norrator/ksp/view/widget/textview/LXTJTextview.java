/*
 * A TextView that applies the typeface from the asset fonts/LXTJ.TTF. Every constructor, whether
 * used from code or from layout inflation, ends in init, so no instance keeps the default font.
 */
package com.norrator.ksp.view.widget.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norrator.ksp.utils.MyLog;

public class LXTJTextview extends TextView {
	
	
	public LXTJTextview(Context context) {
		super(context);
		init(context);
	}
	
	public LXTJTextview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LXTJTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		MyLog.error(getClass(), "进入了设置字体");
		// A new Typeface is created from the asset for each instance.
		Typeface mFontLShu = Typeface.createFromAsset(context.getAssets(),
				"fonts/LXTJ.TTF");
        setTypeface(mFontLShu);
    }

}
