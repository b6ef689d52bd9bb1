/*
 * Header panel for the mall screen: the one-argument constructor inflates layout_mall_head into
 * this frame and shows a default drawable in the head image, which setHeadImage later replaces
 * from a URL. The two getters hand out the tab and underline indicators from that layout for
 * whoever binds them to a pager.
 */
package com.norrator.ksp.view.mall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrator.ksp.R;
import com.norrator.ksp.utils.TLog;
import com.norrator.ksp.utils.image.ImageLoaderHelper;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicatorEx;

public class MallHeadView extends FrameLayout implements View.OnClickListener {

	private Context context;
	private View view;


	/**
	 * Only calls super, so context stays null and no layout is inflated; the image and indicator
	 * lookups find nothing after this constructor.
	 */
	public MallHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MallHeadView(Context context) {
		super(context);
		this.context = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.layout_mall_head, null);
		addView(view);
		
		initUI();
	}

	/**
	 * 设置头部显示图片
	 * @param url
	 */
	public void setHeadImage(String url){
        ImageLoaderHelper.displayImage(R.drawable.bg_head_deafault, (ImageView)findViewById(R.id.iv_mall_head), url);
	}
	
	private void initUI() {
		// 初始化图片
		RecycleBitmap.loadLocalDrawable(context, findViewById(R.id.iv_mall_head), R.drawable.bg_head_deafault);
	}
	
	public TabPageIndicator getTabPageIndicator(){
	    return (TabPageIndicator) findViewById(R.id.tab_indicator_main);
	}
	
	public UnderlinePageIndicatorEx getUnderlineIndicator(){
	    return (UnderlinePageIndicatorEx) findViewById(R.id.underline_indicator_main);
	}
	
	@Override
	public void onClick(View v) {
		TLog.e("点击啦", "点击啦");
	}


}
