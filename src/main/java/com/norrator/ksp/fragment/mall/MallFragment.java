/*
 * Shows three scrolling pages in a ViewPager under a shared head view that holds the tab and
 * underline indicators, and moves that head up as the pages scroll. The fragment is handed to
 * every page as its scroll callback, so onScrollCallBack shifts the head's top margin, clamped to
 * the head image height. When a page is selected, onChange starts that page's loading and scrolls
 * it to match the head's current offset. initUI has to run before onResume finds any pages to
 * reload.
 */
package com.norrator.ksp.fragment.mall;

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

public class MallFragment extends BaseBBGFragment implements View.OnClickListener,MyScrollCallBack {
	
	/**
	 * Its length sets how many pages are built, and title i labels page i.
	 */
	private String[] tab_title = {"提现充值","实物商品","兑换记录"};
	private ArrayList<View> content_views;
	private ViewPager vp_mall;
	
	private MallHeadView mallHeadView;
	/**
	 * Current top offset of the head: 0 or negative. It is set by onScrollCallBack and reused by
	 * onChange so a newly selected page lines up with the head.
	 */
	private int heightTop;
	/**
	 * Stays 0 until initView reads the dimension, and while it is 0 onScrollCallBack applies no
	 * clamp.
	 */
	private int headImageHeight;
	/**
	 * 获取当前视图资源id
	 * @return
	 */
	public int getLayoutId() {
		return R.layout.layout_ft_mall;
	}

	/**
	 * 初始化View 外部调用
	 */
	public void initUI() {
		initView();
	}

	private void initView() {
		initContentAndViewPaper();
		
		headImageHeight = getResources().getDimensionPixelOffset(R.dimen.mall_head_image_height);
		
		// Each time the UI is built, one preference key per page index is reset to 0.
		PreferencesUtils.putInt(mContext, "mall_head_index_0", 0);
		PreferencesUtils.putInt(mContext, "mall_head_index_1", 0);
		PreferencesUtils.putInt(mContext, "mall_head_index_2", 0);
	}

	private void initContentAndViewPaper() {
		
		vp_mall = (ViewPager) findViewById(R.id.vp_mall);

		mallHeadView = new MallHeadView(mContext);
		
		content_views = new ArrayList<View>();
		// Each index gets its own constructor argument, with this fragment as the callback.
		// Indexes past 2 add nothing, so an extra title would get no page.
		for (int i = 0; i < tab_title.length; i++) {
			switch (i) {
			case 0:
				MallChangeView changeView = new MallChangeView(mContext,this,6);
				content_views.add(changeView);
				break;
			case 1:
				changeView = new MallChangeView(mContext,this,5);
				content_views.add(changeView);
				break;
			case 2:
				changeView = new MallChangeView(mContext,this,7);
				content_views.add(changeView);
				break;
			default:
				break;
			}
		}
		
		// Views and titles go in by the same index order, so the adapter pairs them one to one.
		GuidePageAdapter mAdapter = new GuidePageAdapter(content_views, Arrays.asList(tab_title));
		vp_mall.setAdapter(mAdapter);
		
		TabPageIndicator mTabPageIndicator = mallHeadView.getTabPageIndicator();
		UnderlinePageIndicatorEx mUnderlinePageIndicator = mallHeadView.getUnderlineIndicator();
    	mTabPageIndicator.setViewPager(vp_mall);
    	mUnderlinePageIndicator.setViewPager(vp_mall);
    	mUnderlinePageIndicator.setFades(false);
		mTabPageIndicator.setOnPageChangeListener(mUnderlinePageIndicator);
		
		((LinearLayout)findViewById(R.id.ll_mall_head)).addView(mallHeadView);
		
		// Page selections reach onChange through this listener on the underline indicator.
		mUnderlinePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				onChange(arg0);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
				TLog.e("arg0", "arg0:"+arg0);
			}
		});
	}

	/**
	 * Calls onInit on the selected page, then passes the negated head offset. For example,
	 * heightTop -120 calls myScrollTo(120), and heightTop 0 calls myScrollTo(0).
	 */
	private void onChange(int index){
		if (content_views != null && content_views.size() >0 ) {
			((InitCallBack)content_views.get(index)).onInit();
		}
		
		((MallChangeView)content_views.get(index)).myScrollTo(-heightTop);
	}
	/**
	 * onChange casts every view in content_views to this type, so each page must implement it or a
	 * ClassCastException is thrown.
	 */
	public interface InitCallBack{
		public void onInit();
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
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
	 * Reloads only the page currently shown, resetting its page counter to 0 first. The null
	 * checks make a resume before initUI do nothing.
	 */
	private void loadData(){
		if (vp_mall !=null && content_views != null && content_views.size() > 0) {
			MallChangeView changeView = ((MallChangeView)content_views.get(vp_mall.getCurrentItem()));
			changeView.page = 0;
			changeView.onInit();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onScrollCallBack(int height) {
		MyLog.error(getClass(),"开始啦scroll----height:"+height);
		heightTop = height;
		// Example: with headImageHeight 300, height -450 gives 450 > 300, so heightTop becomes
		// -300; height -100 leaves heightTop at -100.
		if (headImageHeight > 0 && -height > headImageHeight) {
			heightTop = -headImageHeight;
		}
		// The cast holds because the head was added to the LinearLayout ll_mall_head.
		android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mallHeadView
				.getLayoutParams();
		params.topMargin = heightTop;
		mallHeadView.setLayoutParams(params);
	}

	@Override
	public void onScrollCallBackIDE(int height) {
		
	}
	/**
	 * Pages call this to pass an image url to the head view.
	 */
	@Override
	public void onSetMallHead(String url) {
		mallHeadView.setHeadImage(url);
	}
}
