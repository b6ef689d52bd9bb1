/*
 * Draws a filled, antialiased sky-blue circle with a 15 dp radius, centered in a fixed 30 × 30 dp
 * view; the loading overlay bounces it.
 */
package com.norrator.ksp.view.loadding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.norrator.ksp.utils.ScreenUtils;
import com.norrator.ksp.view.utils.MyColors;
import com.norrator.ksp.view.utils.MyLayoutParamsUtils;

public class MyCircleView extends View {

	public MyCircleView(Context context) {
		super(context);
		// mywith and myheight are already set here, because field initializers run after
		// super(context) and before the rest of the constructor body.
		setLayoutParams(MyLayoutParamsUtils.getViewGroupParams(mywith, myheight));
	}
	

	private int mywith = ScreenUtils.dip2px(getContext(), 30);
	private int myheight = ScreenUtils.dip2px(getContext(), 30);
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(MyColors.BLUE_SKY);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		// The center is half the box size and the radius is 15 dp, so the circle fills the box
		// edge to edge; at density 2 that is a 60 px box, center (30, 30), radius 30.
		canvas.drawCircle(mywith/2, myheight/2, ScreenUtils.dip2px(getContext(), 15), p);
	}
	

}
