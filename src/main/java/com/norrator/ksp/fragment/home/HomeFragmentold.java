/*
 * Builds a three-tab pager with one MallChangeView per tab, under a header view whose tab and
 * underline indicators follow the pager. Scroll callbacks from the pages move the header up by
 * changing its top margin, clamped to the header image height. Selecting a tab initialises that
 * page and scrolls it to match the header's current offset. Each resume reinitialises the current
 * tab from page 0. No network requests are made here.
 */
package com.norrator.ksp.fragment.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseBBGFragment;
import com.norrator.ksp.interfac.MyScrollCallBack;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.TLog;
import com.norrator.ksp.view.mall.MallChangeView;
import com.norrator.ksp.view.mall.MallHeadView;
import com.norrator.ksp.view.viewpage.GuidePageAdapter;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicatorEx;

import java.util.ArrayList;
import java.util.Arrays;

public class HomeFragmentold extends BaseBBGFragment implements
		View.OnClickListener, MyScrollCallBack {
	public interface InitCallBack {
		void onInit();
	}

	/**
	 * The number of titles sets how many content pages are built and the labels the adapter
	 * receives.
	 */
	private String[] tab_title = { "提现充值", "实物商品", "兑换记录" };

	private ViewPager vp_mall;
	private ArrayList<View> content_views;
	private MallHeadView mallHeadView;
	private int headImageHeight;
	/**
	 * Current header top margin: 0 or negative, and never below -headImageHeight once that height
	 * is known.
	 */
	private int heightTop;// head.topMargin

	@Override
	public int getLayoutId() {
		return R.layout.layout_ft_mall;
	}

	@Override
	public void initUI() {
		initView();
	}

	private void initView() {
		initContentAndViewPaper();
		headImageHeight = getResources().getDimensionPixelOffset(
				R.dimen.mall_head_image_height);
		// The stored per-tab header index is reset to 0 for all three tabs each time the view is
		// built.
		PreferencesUtils.putInt(mContext, "mall_head_index_0", 0);
		PreferencesUtils.putInt(mContext, "mall_head_index_1", 0);
		PreferencesUtils.putInt(mContext, "mall_head_index_2", 0);
	}

	private void initContentAndViewPaper() {
		vp_mall = (ViewPager) findViewById(R.id.vp_mall);
		mallHeadView = new MallHeadView(mContext);
		content_views = new ArrayList<View>();
		for (int i = 0; i < tab_title.length; i++) {
			switch (i) {
			case 0:
				// The third constructor argument tells the three pages apart: 6, 5 and 7 for tabs
				// 0, 1 and 2.
				MallChangeView chongzhi = new MallChangeView(mContext, this, 6);
				content_views.add(chongzhi);
				break;
			case 1:
				MallChangeView shiwu = new MallChangeView(mContext, this, 5);
				content_views.add(shiwu);
				break;
			case 2:
				MallChangeView jilu = new MallChangeView(mContext, this, 7);
				content_views.add(jilu);
				break;
			default:
				break;
			}
		}
		// 适配器
		GuidePageAdapter mAdapter = new GuidePageAdapter(content_views,
				Arrays.asList(tab_title));
		vp_mall.setAdapter(mAdapter);

		// 绑定自定义的上面指示器
		TabPageIndicator mTabPageIndicator = mallHeadView
				.getTabPageIndicator();
		// 绑定自定义的下面指示器
		UnderlinePageIndicatorEx mUnderlinePageIndicator = mallHeadView
				.getUnderlineIndicator();
		mTabPageIndicator.setViewPager(vp_mall);
		mUnderlinePageIndicator.setViewPager(vp_mall);
		mUnderlinePageIndicator.setFades(false);
		// The tab indicator forwards page changes to the underline indicator, whose own listener
		// below calls onChange on each selection.
		mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicator);
		((LinearLayout) findViewById(R.id.ll_mall_head)).addView(mallHeadView);
		mUnderlinePageIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						onChange(arg0);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1,
							int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
						TLog.e("arg0", "arg0:" + arg0);
					}
				});
	}

	/**
	 * Every page must be both an InitCallBack and a MallChangeView. Scrolling by -heightTop keeps
	 * the new page aligned with the header: heightTop = -120 gives myScrollTo(120).
	 */
	private void onChange(int position) {
		if (content_views != null && content_views.size() > 0) {
			((InitCallBack) content_views.get(position)).onInit();
		}
		((MallChangeView) content_views.get(position)).myScrollTo(-heightTop);
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		// No action codes are handled, so every request yields null.
		return null;
	}

	@Override
	public void onProcessData(int action, Object data) {

	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * 初始化加载数据
	 */
	private void loadData() {
		// Skips the reload before the pager and pages exist or when there are no pages.
		if (vp_mall != null && content_views != null
				&& content_views.size() > 0) {
			MallChangeView v = (MallChangeView) content_views.get(vp_mall
					.getCurrentItem());
			// Page is reset to 0 before onInit, so the current tab restarts from its first page.
			v.page = 0;
			((InitCallBack) v).onInit();
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onScrollCallBack(int height) {
		MyLog.error(getClass(), "开始啦scroll----height:" + height);
		heightTop = height;
		// The clamp applies only once headImageHeight is positive. With a height of 200, a scroll
		// of -350 gives -200 and a scroll of -50 stays -50.
		if (headImageHeight > 0) {
			if (-height > headImageHeight) {
				heightTop = -headImageHeight;
			}
		}
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mallHeadView
				.getLayoutParams();
		// A negative top margin slides the header up by that many pixels.
		params.topMargin = heightTop;
		mallHeadView.setLayoutParams(params);
	}

	@Override
	public void onScrollCallBackIDE(int height) {

	}

	@Override
	public void onSetMallHead(String image) {
		// Pages report the header image through this callback, and the header view displays it.
		mallHeadView.setHeadImage(image);
	}
}
