/*
 * Hosts three tabbed pages of screenshot tasks in a ViewPager, one PictureTaskView per title,
 * built with its index 0 to 2. A page loads itself through its InitCallBack.onInit: page 0 at
 * creation, any page when it is selected, and the current page whenever message 1022 arrives from
 * ObServerManager. The activity registers for 1022 in initView and again in onResume, and clears
 * the listener in onDestroy.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.ObServerListener;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.fragment.mall.MallFragment;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.view.money.PictureTaskView;
import com.norrator.ksp.view.viewpage.GuidePageAdapter;
import com.norrator.ksp.view.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;

public class PictureTaskActivity extends BaseActivity implements View.OnClickListener, ObServerListener {

	/**
	 * The number of titles sets the number of pages built, and a title's position is the index
	 * given to its PictureTaskView.
	 */
	private String[] tab_title = { "任务列表", "正在进行", "历史任务" };
	private ArrayList<View> content_views;
	private ViewPager vp_simple;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_tab);
		((TextView)findViewById(R.id.tv_title)).setText("截图任务");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	}

	private void initView() {
		ObServerManager.getInstance(this).setMessageListener(1022, this);
		initContentAndViewPaper();
	}

	/**
	 * Only page 0 is loaded here because it is shown first; other pages wait for onPageSelected.
	 * The cast requires every page view to implement MallFragment.InitCallBack.
	 */
	public void initData() {
		((MallFragment.InitCallBack)content_views.get(0)).onInit();
	}

	private void initContentAndViewPaper() {
		vp_simple = (ViewPager) findViewById(R.id.vp_simple);
		content_views = new ArrayList<View>();
		for (int i = 0; i < tab_title.length; i++) {
			PictureTaskView pictureTaskView = new PictureTaskView(this, i);
			content_views.add(pictureTaskView);
		}

		GuidePageAdapter mAdapter = new GuidePageAdapter(content_views,
				Arrays.asList(tab_title));
		PagerSlidingTabStrip tabs_home = (PagerSlidingTabStrip) findViewById(R.id.tabs_simple);
		vp_simple.setAdapter(mAdapter);
		tabs_home.setViewPager(vp_simple);
		tabs_home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				onChange(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	private void onChange(int position) {
		((MallFragment.InitCallBack)content_views.get(position)).onInit();
	}

	/**
	 * This activity issues no action codes of its own, so the network hooks return null and do
	 * nothing.
	 */
	@Override
	public Object onConnection(int action, Object... values)
			throws BaseException {
		return null;
	}

	@Override
	public void onProcessData(int action, Object date) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObServerManager.getInstance(this).setMessageListener(1022, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here as well as in initView, so the listener is in place whenever the screen
		// is in front; onDestroy sets it back to null.
		ObServerManager.getInstance(this).setMessageListener(1022, this);
	}

	/**
	 * Moves the pager to position only when it differs from the current page, and does nothing
	 * while the pager is still null.
	 */
	public void changePosiotion(int position) {
		if (vp_simple != null && vp_simple.getCurrentItem() != position) {
			vp_simple.setCurrentItem(position);
		}
	}

	@Override
	public void ObServerResult(int messageType, Object obj) {
		switch (messageType) {
		case 1022 :
			// refresh the currently shown page
			if (vp_simple != null && content_views.size() > 0) {
				onChange(vp_simple.getCurrentItem());
			}
			break;
		}
	}
}
