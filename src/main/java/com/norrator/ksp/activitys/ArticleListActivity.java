/*
 * Builds a two-page ViewPager with tabs: an article list view and an ad article view, one page per
 * entry in tab_title. When a page is selected, and on every resume for the current page, the page
 * view is cast to MallFragment.InitCallBack and its onInit is called to load its data.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.fragment.mall.MallFragment;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.view.article.AdArticleView;
import com.norrator.ksp.view.article.BeautyArticleView;
import com.norrator.ksp.view.viewpage.GuidePageAdapter;
import com.norrator.ksp.view.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 聚合文章
 */
public class ArticleListActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager vp_article_List;
	/**
	 * The loop builds one view per title, and only indexes 0 and 1 have cases. A title added
	 * without a matching case adds no view, which leaves the title list longer than content_views.
	 */
	private String[] tab_title = { "精选美文", "高奖励" };
	private ArrayList<View> content_views;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list);
		((TextView)findViewById(R.id.tv_title)).setText("聚合文章");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
	}

	private float persharereward = 0.00f;

	private void initView(){
		initContentAndViewPaper();
	}
	
	
	/**
	 * viewpaper页面
	 */
	private void initContentAndViewPaper() {
		vp_article_List = (ViewPager) findViewById(R.id.vp_article_List);
		content_views = new ArrayList<View>();
		for (int i = 0; i < tab_title.length; i++) {
			switch (i) {
			case 0:
				BeautyArticleView articleView = new BeautyArticleView(this);
				content_views.add(articleView);
				break;
			case 1:
				AdArticleView adView = new AdArticleView(this);
				content_views.add(adView);
				break;
			}
		}
		GuidePageAdapter mAdapter = new GuidePageAdapter(content_views,Arrays.asList(tab_title));
		PagerSlidingTabStrip tabs_article_list = (PagerSlidingTabStrip) findViewById(R.id.tabs_article_list);
		vp_article_List.setAdapter(mAdapter);
		tabs_article_list.setViewPager(vp_article_List);
		
		// The listener is set on the tab strip rather than on the pager, and each page selection
		// reloads the newly shown page.
		tabs_article_list.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			@Override
			public void onPageSelected(int arg0) {
				onChange(arg0);
			}
		});
	}

	private void onChange(int arg0) {
		// Every page view must implement MallFragment.InitCallBack; any other view type fails this
		// cast with a ClassCastException.
		MallFragment.InitCallBack initCallBack = (MallFragment.InitCallBack) content_views.get(arg0);
		initCallBack.onInit();
	}
	
	/**
	 * 刷新当前页的数据
	 */
	public void initData(){
		// Refreshes only when the pager and the list exist and hold at least one page.
		if (null != vp_article_List && null != content_views) {
			if (content_views.size() > 0) {
				// getCurrentItem starts at 0, so the first resume after onCreate loads the first
				// tab.
				MallFragment.InitCallBack initCallBack = (MallFragment.InitCallBack) content_views.get(vp_article_List.getCurrentItem());
				initCallBack.onInit();
			}
		}
	}

	@Override
	public Object onConnection(int action, Object... params)throws BaseException {
		return null;
	}

	@Override
	public void onProcessData(int action, Object data) {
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
	protected void onResume() {
		super.onResume();
		initData();
	}

}
