/*
 * Task-centre screen with three tabbed pages: a TiyanView of type 1, a share page built by
 * MyCreateViewUtils at screen size, and a TiyanView of type 2. Selecting a page runs onChange. The
 * share page opens MyZhuanfaManager.openZhuanfa, while the other two pages are cast to
 * MallFragment.InitCallBack and told to initialise. onResume either re-initialises the current
 * page or, when the share page is showing, moves back to page 0. The screen makes no network
 * requests of its own.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.MyZhuanfaManager;
import com.norrator.ksp.fragment.mall.MallFragment;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.utils.ScreenUtils;
import com.norrator.ksp.view.money.TiyanView;
import com.norrator.ksp.view.utils.MyCreateViewUtils;
import com.norrator.ksp.view.viewpage.GuidePageAdapter;
import com.norrator.ksp.view.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;

public class TaskCenterActivity extends BaseActivity implements View.OnClickListener
{

	private  ViewPager vp_tiyan;
	/**
	 * The titles fix the number and order of pages; index 1 must stay the share page because
	 * onChange and onResume test for position 1.
	 */
	private String[] tab_title={"体验有奖","分享有奖","今日体验"};
	private ArrayList<View> content_views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiyan);
		((TextView)findViewById(R.id.tv_title)).setText("任务中心");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
	}
	
	
	private void initView()
	{
		initContentAndViewPaper();
	}
	
	private void initData()
	{
		onChange(vp_tiyan.getCurrentItem());
	}
	
	private void initContentAndViewPaper()
	{
		vp_tiyan=(ViewPager)findViewById(R.id.vp_tiyan);
		content_views=new ArrayList<View>();
		// Each index from 0 to 2 adds exactly one view, so content_views has one page per title
		// and positions match onChange.
		for (int i = 0; i < tab_title.length; i++)
		{
			switch (i) {
			case 0:
				TiyanView view1=new TiyanView(this,1);
				content_views.add(view1);
				break;
			case 1:
				View view=MyCreateViewUtils.getView(this,ScreenUtils.getScreenWidth(this) , ScreenUtils.getScreenHeight(this),-1);
				content_views.add(view);
				break;
			case 2:
				TiyanView view2=new TiyanView(this,2);
				content_views.add(view2);
				break;
			default:
				break;
			}
		}
		GuidePageAdapter mAdapter = new GuidePageAdapter(content_views,Arrays.asList(tab_title));
		PagerSlidingTabStrip tabs_home=(PagerSlidingTabStrip)findViewById(R.id.tabs_tiyan);
		vp_tiyan.setAdapter(mAdapter);
		tabs_home.setViewPager(vp_tiyan);
		// Page selection is observed through the tab strip's listener rather than directly on the
		// ViewPager.
		tabs_home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				onChange(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}


	private void onChange(int position)
	{
		if (position==1)//分享
		{
			MyZhuanfaManager.openZhuanfa(this);
		}else
		{
				// The pages at positions 0 and 2 must implement InitCallBack, otherwise this cast
				// throws ClassCastException.
				com.norrator.ksp.fragment.mall.MallFragment.InitCallBack cb=(com.norrator.ksp.fragment.mall.MallFragment.InitCallBack)content_views.get(position);
				cb.onInit();
		}
	}


	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		// No action codes are handled here, so any request returns null.
		return null;
	}

	@Override
	public void onProcessData(int action, Object data)
	{
	}

	@Override
	public void onClick(View v) 
	{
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
	}


	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the first page's onInit comes from here.
		// After returning from sharing, the pager moves to page 0, and that page change reaches
		// onChange through the listener.
		if (vp_tiyan!=null&&vp_tiyan.getCurrentItem()==1)
		{
			changePosiotion(0);
		}else
			initData();
	}

	public void changePosiotion(int position)
	{
		// setCurrentItem is skipped when the position is already current, since no page change
		// would follow.
		if ( vp_tiyan!=null&&vp_tiyan.getCurrentItem()!=position) {
			vp_tiyan.setCurrentItem(position);
		}
	}
}
