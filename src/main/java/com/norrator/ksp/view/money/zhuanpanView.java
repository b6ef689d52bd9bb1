/*
 * Draws a lottery wheel that a background thread spins and slows down until it stops on a chosen
 * sector. The wheel image is rotated about its centre while the pointer image stays fixed in the
 * middle. A tap on the pointer asks RaffleActivity for a result. startRotate sets the target angle
 * and starting step under the same lock the thread uses. When the wheel stops, the thread reports
 * the chosen sign once through RaffleCallBack. destory must be called to end the thread and free
 * both bitmaps.
 */
package com.norrator.ksp.view.money;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.RaffleActivity;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.widget.toast.ToastUtil;

public class zhuanpanView extends View implements Runnable {
	private Matrix panRotate = new Matrix();
	private Matrix panhandTrans = new Matrix();
	private Bitmap panpic;
	private Bitmap panhandpic;

	private int degree = 0;
	private int degreeAdd = 0;

	/**
	 * Target angle in degrees, counted from 0 at the start of a spin. The wheel counts as idle
	 * once degree reaches it.
	 */
	private int destdegree = 2220;
	private boolean flagRotate = false;
	private boolean run = true;
	/**
	 * Sign of the pending result. It is set to -1 after the stop has been reported, so each spin
	 * fires the callback only once.
	 */
	private int select;
	private Thread myThread;
	private Context context;
	
	
	private int centerX; //X坐标
	private int centerY; //Y坐标

	// 这里的构造函数要带两个参数
	public zhuanpanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//获得上下文
		this.context = context;
		
		//获得 Resources 对象
		Resources r = this.context.getResources();
		
		//从资源中读入Bitmap
		panpic = decodeRaw(r, R.drawable.ic_raffle_point);
		panhandpic = decodeRaw(r, R.drawable.ic_raffle_pan);
		// Both bitmaps are scaled to fixed dimension sizes. The wheel is square, and its half
		// sizes give the rotation centre used for drawing and for hit-testing.
		panhandpic = CutPicture(panhandpic,getResources().getDimensionPixelOffset(R.dimen.raffle_zhuanpan_with),getResources().getDimensionPixelOffset(R.dimen.raffle_zhuanpan_with));
		panpic = CutPicture(panpic,getResources().getDimensionPixelOffset(R.dimen.raffle_point_with),getResources().getDimensionPixelOffset(R.dimen.raffle_point_height));
		this.centerX = this.panhandpic.getWidth() / 2 ;
		this.centerY = this.panhandpic.getHeight() / 2 ;
		// The animation thread runs from construction until destory. It polls every 30 or 80 ms
		// even when the wheel is idle.
		myThread= new Thread(this);
		myThread.start();
	}
	
	private RaffleCallBack raffleCallBack;
	public void setRaffleCallBack(RaffleCallBack raffleCallBack){
		this.raffleCallBack = raffleCallBack;
	}

	private static Bitmap decodeRaw(Resources r, int id) {
		InputStream in = r.openRawResource(id);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
        // The wheel is drawn at the view origin, turned by degree about its own centre. The
        // pointer is drawn unrotated, centred on the same point.
        panhandTrans.setRotate(degree,this.centerX,this.centerY);
        canvas.drawBitmap(panhandpic, panhandTrans, null);
        canvas.drawBitmap(panpic,  this.centerX - this.panpic.getWidth() / 2, this.centerY - this.panpic.getHeight() / 2, null);
    }

	public void run() {
		try {
			while (run) {
				int result = -1;
				synchronized (this) {
					if (flagRotate == true && degree < destdegree) {
						degree = degree + degreeAdd;
						this.postInvalidate();
						// Once less than a full turn remains, the step becomes a tenth of the
						// remaining angle, so the wheel slows as it closes in. When under 10
						// degrees remain, the step instead drops by one per tick and never below
						// 1.
						if (destdegree - degree < 360 && destdegree - degree >= 10) {
							degreeAdd = (destdegree - degree) / 10;
						} else if (degreeAdd > 1) {
							degreeAdd--;
						}

					}
					else if(flagRotate == true && select!=-1){
						MyLog.error(getClass(), "停止啦");
						MyLog.error(getClass(), "停止啦----select:"+select);
						result = select;
						select=-1;
					}
				}
				// The callback runs outside the lock and on this animation thread, not the UI
				// thread.
				if (result != -1 && raffleCallBack!=null) {
					raffleCallBack.raffleResult(result);
				}
				if (degreeAdd < 100) {
					
					Thread.sleep(80);
				} else {
					Thread.sleep(30);
				}
			}
		} catch (InterruptedException e) {
			// An interrupt from destory (run false) ends the thread quietly. Any other interrupt
			// is reported and finishes the hosting Activity, which assumes the context is an
			// Activity.
			if (!run) {
				return;
			}
			e.printStackTrace();
			MyHttpUtils.uploadException(64, "zhuanpanview异常", e.getMessage());
			((Activity) context).finish();
		}

	}

	public synchronized int startRotate(int sign) {
		set_destdegree(sign);
		select = sign;
		Log.e("选中位置", select + "");

		// The starting step is chosen so that steps shrinking by one would cover at least the
		// whole target angle.
		degreeAdd = get_degreeadd(destdegree);
		degree = 0;
		flagRotate = true;
		return select;
	}
	
	public void startRotate1(int sign){
		if(UserInfoManager.getInstance(context).canRaffle()){
			startRotate(sign);
		}else{
			ToastUtil.show(context, "您的账户余额不足");
		}
	}
	
	public void stopRotate()
	{
		flagRotate = false;
	}
	
	private int get_degreeadd(int value)
	{
		// Returns the smallest n whose sum 1+2+...+n exceeds value. For value 10 the sums run 1,
		// 3, 6, 10, 15, so it returns 5.
		int add = 1;
		int count = 0;
		while(count <= value)
		{
			count = count + add;
			add = add + 1;
		}
		return add - 1;
	}
	
	public void set_destdegree(int sign){
		// Six full turns (2160 degrees), plus 45 degrees per sign, plus a random 3 to 39 degree
		// offset. Example: sign 2 gives 2253 to 2289.
		destdegree = sign*45+2160+ (int) (3+Math.random()*37);//转六圈之后转到
		MyLog.error(getClass(), "set_destdegree:"+sign);
		MyLog.error(getClass(), "set_destdegree--destdegree:"+destdegree);
	}
	
	 /**
     * 缩放
     * @param bitmap 原图
     * @return 缩放后的图像
     */
    public static Bitmap CutPicture(Bitmap bitmap,int width,int height) {
        // Scales the bitmap to exactly width by height, ignoring its aspect ratio. It returns null
        // when given null.
        Bitmap bitmap2 = null;
    	if (bitmap!=null) {
    		float scaleWidth = ((float) width) / bitmap.getWidth();
    		float scaleHeight = ((float) height) / bitmap.getHeight();
    		Matrix matrix = new Matrix();
    		matrix.postScale(scaleWidth, scaleHeight);
    		bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
    				bitmap.getHeight(), matrix, true);
		}
    	return bitmap2;
    }
    

    @Override  
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();// 获取触屏事件的x坐标
		int y = (int) event.getY();// 获取触屏事件的y坐标
		boolean flag = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下中心指针时抽奖
			MyLog.error(getClass(), "degreeAdd:"+degreeAdd);
			MyLog.error(getClass(), "degree:"+degree);
			// A press counts only while the wheel is idle (not yet spun, or at its target) and
			// inside a pointer-sized box at the wheel's centre. The context must be a
			// RaffleActivity.
			if ((degree>=destdegree || degree==0) && (x > (this.panhandpic.getWidth() - this.panpic.getWidth()) / 2 && x < (this.panhandpic.getWidth() + this.panpic.getWidth()) / 2 && y > (this.panhandpic.getHeight() - this.panpic.getHeight()) / 2 && y < (this.panhandpic.getHeight() + this.panpic.getHeight()) / 2)) {
				((RaffleActivity)context).getRaffleResult();
			}
			// Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
			flag = true;
			break;
		default:
			flag = super.onTouchEvent(event);
		}
		return flag;
	}

	public void destory(){
		run =false;
		if (myThread!=null && myThread.isAlive()) {
			// The interrupt wakes the thread from sleep. Because run is already false, the catch
			// block returns without reporting an error.
			myThread.interrupt();
			myThread = null;
		}
		
		RecycleBitmap.destoryBitmap(panpic);
		RecycleBitmap.destoryBitmap(panhandpic);
	}

	public interface RaffleCallBack{
		/**
		 * Receives the sign that was passed to startRotate, once the wheel has reached its target.
		 */
		public void raffleResult(int sign);
	}
}
