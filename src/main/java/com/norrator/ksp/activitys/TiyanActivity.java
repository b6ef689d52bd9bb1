/*
 * Task centre screen with three swipeable pages under a tab strip: two TiyanView pages built with
 * modes 1 and 2, and an AdSdkView in the middle. Each page is initialized only when shown, through
 * its MallFragment.InitCallBack onInit: page 0 at startup, then whichever page is selected. At
 * startup the screen also requests action 33, which fetches the ad SDK list and only shows a toast
 * when the request or the server reports a failure. The AdSdkView is released in onDestroy, and
 * changePosiotion lets callers switch pages.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.fragment.mall.MallFragment;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.GetAdSdkNewRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.AdService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.money.AdSdkView;
import com.norrator.ksp.view.money.TiyanView;
import com.norrator.ksp.view.viewpage.GuidePageAdapter;
import com.norrator.ksp.view.widget.PagerSlidingTabStrip;
import com.norrator.ksp.view.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**  
 * 体验中心，在这里做初始化的工作
 */
public class TiyanActivity extends BaseActivity implements
		View.OnClickListener {

	private ViewPager vp_tiyan;
	
	private ArrayList<View> content_views;
	private final int ACTION_USER_LOGIN = 1;
	/**
	 * The array's length sets how many pages the loop builds, and its entries become the tab
	 * titles. A new title therefore needs a matching case in initContentAndViewPaper.
	 */
	private String[] tab_title= {"体验任务","联盟任务","今日体验"};
	
	public List<GetAdSdkNewRes.AdSdk> m_data = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tiyan);
		((TextView) findViewById(R.id.tv_title)).setText("任务中心");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	}
	
	private void initView() {
		initContentAndViewPaper();
	}

	public void initData() {
		//初始化第一个界面
		((MallFragment.InitCallBack) content_views.get(0)).onInit();
		// Action 33 is handled in onConnection, which asks AdService for the SDK list. The result
		// is only checked for failure.
		connHideProgress(33);
	}
	
	private void initContentAndViewPaper(){
		vp_tiyan=(ViewPager)findViewById(R.id.vp_tiyan);
		content_views = new ArrayList<View>();
		
		// Views are added in tab order, so indexes 0, 1 and 2 of content_views match the three
		// titles. onDestroy relies on the AdSdkView staying at index 1.
		for (int i = 0; i < tab_title.length; i++) {
			switch (i) {
			case 0:
				TiyanView view = new TiyanView(TiyanActivity.this, 1);
				content_views.add(view);
				break;
			case 1:
				AdSdkView adSdkView=new AdSdkView(TiyanActivity.this, 1);
				content_views.add(adSdkView);
				break;
			case 2:
				TiyanView view2 = new TiyanView(TiyanActivity.this, 2);
				content_views.add(view2);
				break;
			default:
				break;
			}
			
			
		}
		
		GuidePageAdapter mAdapter=new GuidePageAdapter(content_views, Arrays.asList(tab_title));
		//初始化首页选项卡
		PagerSlidingTabStrip tabs_home = (PagerSlidingTabStrip)findViewById(R.id.tabs_tiyan);
		vp_tiyan.setAdapter(mAdapter);
		tabs_home.setViewPager(vp_tiyan);
		
		// Any page selection calls onChange, so going back to a page calls its onInit again.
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
	
	/**
	 * viewpager页面切换的时候触发
	 * @param position viewpager页面的下标
	 */
	private void onChange(int position) {
		//通知当前页面初始化
		((MallFragment.InitCallBack) content_views.get(position)).onInit();
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response response = null;
		switch (action) {
		case 33:
			AdService us = new AdService();
			response = us.getAdSdkNew(1);
			break;
			
		}
		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {
		switch (action) {
			case 33:
				showLoddingView(false);
				Response resp = (Response) data;
				String msg = "";
				if (!Utils.isNull(resp) && resp.isSuccess) {
					GetAdSdkNewRes myData = (GetAdSdkNewRes) resp.obj;
					// flag 0 means success, and nothing more is done with the response. Any other
					// flag shows the server's msg.
					if (myData.flag == 0){//成功
					}else {
						msg = myData.msg;
						ToastUtil.show(TiyanActivity.this, msg);
					}
				}else {
					msg="初始化失败";
					ToastUtil.show(TiyanActivity.this, msg);
				}
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The size check covers a destroy before the pages were built. The direct cast of index 1
		// assumes the full three-page list in its built order.
		if (content_views!=null&&content_views.size()>0) {
			((AdSdkView)content_views.get(1)).ondestory();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseApplication.getInstance().resumePush();
	}
	
	public void changePosiotion(int position) {
		// Skips setCurrentItem when that page is already showing. vp_tiyan is null only before
		// onCreate has built the pages.
		if (vp_tiyan!=null&&vp_tiyan.getCurrentItem()!=position) {
			vp_tiyan.setCurrentItem(position);
		}
	}

	public void showMianOffWall() {
	}
}
