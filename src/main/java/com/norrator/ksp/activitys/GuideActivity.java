/*
 * Runs the first-launch guide: three full-screen images in a ViewPager that advance on their own
 * every two seconds, with a button on the last image that leaves the guide. A Timer thread posts
 * to a Handler created on the UI thread, and that Handler moves the pager forward. Each page
 * selection cancels the old Timer and schedules a new one, so at most one advance is pending at a
 * time. The button records the NOT_FIRST_LOGIN preference and hands off to toMainActivity, and
 * onDestroy stops the Timer and drops the images.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.Config;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.ImageLoaderHelper;
import com.norrator.ksp.utils.image.RecycleBitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GuideActivity extends BaseActivity {
	private ViewPager vpGuidePager;
	/**
	 * The order of these drawables is the page order; the page built from the last entry gets the
	 * leave button.
	 */
	private int[] imgResId = { R.drawable.guide2,
			R.drawable.guide3, R.drawable.guide4 };
	private List<FrameLayout> imageList;
	private GestureDetector detector;
	private boolean isLastItem;
	/**
	 * Shared by updateUI and the page listener; whichever code schedules next cancels the previous
	 * Timer first.
	 */
	Timer mTimer = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_guide); 
		vpGuidePager = (ViewPager) findViewById(R.id.vpGuidePager);
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				int startX = (int) e1.getRawX();
				int endX = (int) e2.getRawX();
				return super.onScroll(e1, e2, distanceX, distanceY);
			}

		});
		updateUI();
	}

	private void updateUI() {
		// advances the pager by one page each time it is triggered
		final Handler handle = new Handler(){
			@Override
			public void handleMessage(Message msg) { 
				int index = vpGuidePager.getCurrentItem();
				// Moves forward one page per message, for example from index 1 to 2.
				if(index<3){
					vpGuidePager.setCurrentItem(index+1);
				}
				super.handleMessage(msg);
			}
		};
		imageList = new ArrayList<FrameLayout>();
		for (int i = 0; i < imgResId.length; i++) {
			FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(this)
					.inflate(R.layout.guide, null);
			ImageView view = (ImageView) frameLayout
					.findViewById(R.id.ivGuide);
			ImageLoaderHelper.loadLoacalImage(view, imgResId[i]);
			// Only the final page, at index imgResId.length - 1 (2 with three images), shows the
			// leave button.
			if (i == imgResId.length - 1) {
				ImageView btnToHome = (ImageView) frameLayout.findViewById(R.id.iv_btnToHome);
				RecycleBitmap.loadLocalDrawable(this, btnToHome, R.drawable.bg_line_circle );
				btnToHome.setVisibility(View.VISIBLE);
				btnToHome.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						PreferencesUtils.putBoolean(GuideActivity.this, "NOT_FIRST_LOGIN",
								true);
						toMainActivity();
					}
				});
			}
			imageList.add(frameLayout);
			// Each loop pass cancels the Timer from the previous pass. After the loop, only one
			// Timer remains, and it fires once 2000 ms later.
			if(mTimer!=null){
	    		mTimer.cancel();
	    		mTimer = null;
	    	}  
	    	mTimer = new Timer();
	        mTimer.schedule(new TimerTask() { 
	            @Override
	            public void run() {
	            	handle.sendEmptyMessage(0);
	            }
	        }, 2000);
		}

		vpGuidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				findViewById(R.id.v_dot0).setBackgroundResource(R.drawable.dot_normal_2);
				findViewById(R.id.v_dot1).setBackgroundResource(R.drawable.dot_normal_2);
				findViewById(R.id.v_dot2).setBackgroundResource(R.drawable.dot_normal_2);
				findViewById(R.id.v_dot3).setBackgroundResource(R.drawable.dot_normal_2);   
				// Resets all four dots, then highlights the dot whose position matches the
				// selected page index.
				findViewById(new int[] { R.id.v_dot0, R.id.v_dot1, R.id.v_dot2, R.id.v_dot3 }[arg0]).setBackgroundResource(R.drawable.dot_focused_2);  
				// The Timer restarts on every selection, including manual swipes, so each page
				// gets a full two seconds before the next automatic advance.
				if(mTimer!=null){
		    		mTimer.cancel();
		    		mTimer = null;
		    	}  
		    	mTimer = new Timer();
		        mTimer.schedule(new TimerTask() { 
		            @Override
		            public void run() {
		            	handle.sendEmptyMessage(0);
		            }
		        }, 2000);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			} 
 
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
 
		vpGuidePager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return imageList.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// The identity check works because instantiateItem returns the page view itself as
				// the key.
				return arg0 == arg1;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {

				ViewPager pViewPager = ((ViewPager) container);
				pViewPager.removeView(imageList.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {

				// If the view already has a parent, addView throws; the exception is printed and
				// the same view is still returned.
				try {
					((ViewPager) container).addView(
							imageList.get(position), 0);
				} catch (Exception e) {
					e.printStackTrace();

				}
				return imageList.get(position);
			}
		});
		vpGuidePager.setCurrentItem(0);
	}
	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		// This screen makes no requests, so there is nothing to fetch here or to handle in
		// onProcessData.
		return null;
	}

	@Override
	public void onProcessData(int action, Object data) {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling first keeps a pending TimerTask from sending a message to a pager that is
		// being torn down.
		if(mTimer!=null){
			mTimer.cancel();
			mTimer = null;
		}
		if(null!=imageList && imageList.size()>0){
			for (int i = 0; i < imageList.size(); i++) {
				FrameLayout frameLayout = imageList.get(i);
				if (frameLayout != null) {
					((ImageView) frameLayout.findViewById(R.id.ivGuide)).setImageBitmap(null);
					((ImageView) frameLayout.findViewById(R.id.ivGuide)).setImageResource(0);	
				}
				// The last page also holds the leave button image, so that image is cleared too.
				if (i == imageList.size() - 1) { 
					((ImageView) frameLayout.findViewById(R.id.iv_btnToHome)).setImageBitmap(null);
					((ImageView) frameLayout.findViewById(R.id.iv_btnToHome)).setImageResource(0);
				}
			}
			System.gc();
		}
		if(vpGuidePager!=null){
			vpGuidePager.removeAllViews();
		}
		if(imageList!=null){
			imageList.clear();
		}
	}
	private void toMainActivity() {
		// The login screen opens only when no user id is stored and Config.NEED_LOGIN is set;
		// otherwise the main screen opens directly.
		if(Utils.isNull(UserInfoManager.getInstance(this).getUserid())&&Config.NEED_LOGIN){
			Intent loginIntent = new Intent(this,LoginActivity.class); 
			this.startActivity(loginIntent);
		}else{
			Intent mainIntent = new Intent(this, MainActivity.class); 
			this.startActivity(mainIntent);
		}
		// Finishing in both branches removes the guide from the back stack.
		finish();
	}
}
