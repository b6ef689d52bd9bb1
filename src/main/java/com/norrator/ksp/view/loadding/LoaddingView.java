/*
 * Full-screen loading overlay: a gray vertical layout centers a drawn circle above a status text,
 * and two 500 ms translate animations move the circle up 80 dp and back down. The end listener of
 * each animation posts a message to the handler, which starts the other one, so the bounce loops.
 * startMyAnimation starts the loop. clearMyAnimation, or removing the view from its parent, stops
 * it at the next end message. onTouchEvent consumes every touch the overlay receives.
 */
package com.norrator.ksp.view.loadding;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.ScreenUtils;
import com.norrator.ksp.view.utils.MyColors;
import com.norrator.ksp.view.utils.MyIds;

public class LoaddingView extends FrameLayout{

	public LoaddingView(Context context) {
		super(context);
		init();
	}
	
	public LoaddingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoaddingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	
	private LinearLayout rootView;
	
	/**
	 * The whole tree is built in code; the circle gets the id MyIds.LODDINGVIEW_V_CIRCLEVIEW,
	 * which the animation methods and the handler look up with findViewById.
	 */
	private void init(){
		
		rootView = new LinearLayout(getContext());
		rootView.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		rootView.setLayoutParams(params);
		rootView.setBackgroundColor(MyColors.BG_GRAY);
		rootView.setGravity(Gravity.CENTER);
		MyCircleView mycircle = new MyCircleView(getContext());
		mycircle.setId(MyIds.LODDINGVIEW_V_CIRCLEVIEW);
		rootView.addView(mycircle);
		TextView tv_content = new TextView(getContext());
		LinearLayout.LayoutParams tv_content_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// A 10 dp top margin keeps the text below the circle.
		tv_content_params.setMargins(0,ScreenUtils.dip2px(getContext(), 10), 0, 0);
		tv_content.setLayoutParams(tv_content_params);
		tv_content.setTextColor(MyColors.WORD_75);
		tv_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv_content.setText("当前网络不可用");
		tv_content.setText("拼命加载中....");
		rootView.addView(tv_content);
		this.addView(rootView);
		initAnimation();
	}
	
	private TranslateAnimation translateAnimationUp;
	private TranslateAnimation translateAnimationDownload;
	/**
	 * Message codes the animation listeners send and the handler switches on.
	 */
	private final int MESSAGE_HANDLE_ANIMATIONUP_END = 1;
	private final int MESSAGE_HANDLE_ANIMATIONDOWNLOAD_END = 2;
	private void initAnimation(){

		// Y goes from 0 to -80 dp, decelerating; the down animation runs -80 dp back to 0,
		// accelerating. The circle therefore slows at the top and speeds up toward the rest
		// position. Each runs once (repeat count 0), and the handler chains them.
		translateAnimationUp = new TranslateAnimation(0, 0, 0, ScreenUtils.dip2px(getContext(), -80));
		translateAnimationUp.setDuration(500);
		translateAnimationUp.setRepeatCount(0);
		translateAnimationUp.setInterpolator(new DecelerateInterpolator());
		
		translateAnimationDownload = new TranslateAnimation(0, 0, ScreenUtils.dip2px(getContext(), -80), 0);
		translateAnimationDownload.setDuration(500);
		translateAnimationDownload.setRepeatCount(0);
		translateAnimationDownload.setInterpolator(new AccelerateInterpolator());
		translateAnimationUp.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Posting the message defers starting the down animation to a later handler
				// message instead of starting it inside this callback.
				handler.sendEmptyMessage(MESSAGE_HANDLE_ANIMATIONUP_END);
			}
		});
		
		translateAnimationDownload.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				handler.sendEmptyMessage(MESSAGE_HANDLE_ANIMATIONDOWNLOAD_END);
			}
		});
	}
	
	/**
	 * Set by startMyAnimation and cleared by clearMyAnimation; the handler checks it before
	 * starting the next half of the bounce.
	 */
	private boolean animating;

	public void clearMyAnimation(){
		// Clearing the flag first means an end message that still arrives won't restart the
		// circle.
		animating = false;
		findViewById(MyIds.LODDINGVIEW_V_CIRCLEVIEW).clearAnimation();
	}
	
	public void startMyAnimation(){
		// Rebuilds the animations if either is missing, then always begins with the upward half.
		if(translateAnimationUp == null || translateAnimationDownload == null){
			initAnimation();
		}
		animating = true;
		findViewById(MyIds.LODDINGVIEW_V_CIRCLEVIEW).startAnimation(translateAnimationUp);
	}
	
	
	// Alternates the up and down animations so the circle keeps bouncing
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Hidden (taken out of its parent) or cleared: the bounce stops there.
			if (getParent() == null || !animating) {
				return;
			}
			// An up end starts the down animation and a down end starts the up one, so with 500 ms
			// each a full bounce takes about 1 s.
			switch (msg.what) {
			case MESSAGE_HANDLE_ANIMATIONUP_END:
				MyLog.error(getClass(), "收到up完成消息啦");
				findViewById(MyIds.LODDINGVIEW_V_CIRCLEVIEW).startAnimation(translateAnimationDownload);
				break;
			case MESSAGE_HANDLE_ANIMATIONDOWNLOAD_END:
				MyLog.error(getClass(), "收到download完成消息啦");
				findViewById(MyIds.LODDINGVIEW_V_CIRCLEVIEW).startAnimation(translateAnimationUp);
				break;

			default:
				break;
			}
			
		};
		
	};
	
	/**
	 * Returning true consumes every touch event that reaches this overlay.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
