/*
 * Wraps an inflated banner layout: a ViewFlow of article images, a dot indicator and a title. It
 * is not a View itself; callers add getView() to their own layout. The adapter reports a very
 * large count and maps each position to an article with position % size, and the first position is
 * set to size × 1000, so the banner can scroll either way from the start. Each switch updates the
 * dots and the title, and acting as a list scroll listener pauses the automatic flow while the
 * host list scrolls.
 */
package com.norrator.ksp.view.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.article.Article;
import com.norrator.ksp.utils.ScreenUtils;
import com.norrator.ksp.utils.TLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.ViewManager;
import com.norrator.ksp.utils.image.ImageLoaderHelper;
import com.norrator.ksp.view.dot.MyDotView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdvertBannerView implements AbsListView.OnScrollListener {

    public interface BannerCallBack {
	void doSomeThing(View mView);
    }

    private BannerCallBack bannerCallBack;

    public void setBannerCallBack(BannerCallBack bannerCallBack) {
	this.bannerCallBack = bannerCallBack;
    }

    private Context mContext;
    private List<Article> advList;
    public ViewFlow myViewFlow;
    private MyDotView dv_ads;
    private TextView title;
    /**
     * -1 (the three-argument constructor) sizes the ViewFlow to screen width × banner_height; 0 or
     * 1 use the width and height passed in.
     */
    private int flag = -1;
    private int height;
    private int width;


    /**
     * Rebuilds the adapter and restarts the flow for the new list; a null or empty list leaves the
     * dots and timer as they were.
     */
    public void refreshData(List<Article> advList) {
	this.advList = advList;
	initDataSource();
    }


    private AdvertRallBack mAdvertRallBack;
    private View convertView;
    private LayoutInflater mInflater;

    public View getView() {
	return convertView;
    }

    public AdvertBannerView(Context context, List<Article> bannerList,
			    AdvertRallBack _advertRallBack) {
	mContext = context;
	advList = bannerList;
	mAdvertRallBack = _advertRallBack;
	mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	convertView = mInflater.inflate(R.layout.adv_viewpager, null);
	initView();
	initDataSource();
    }
    public AdvertBannerView(Context context, List<Article> bannerList,
							AdvertRallBack _advertRallBack,int flag,int width ,int height) {
		mContext = context;
		advList = bannerList;
		this.flag = flag;
		this.width = width;
		this.height = height;
		mAdvertRallBack = _advertRallBack;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = mInflater.inflate(R.layout.adv_viewpager, null);
		initView();
		initDataSource();
    }
    private void initView() {
	myViewFlow = (ViewFlow) convertView.findViewById(R.id.adViewPager);
	dv_ads = (MyDotView) convertView.findViewById(R.id.dv_ads);
	title = (TextView) convertView.findViewById(R.id.tv_banner);
    }

    /**
     * Called from both constructors and from refreshData, so each call replaces the adapter and
     * switch listener.
     */
    private void initDataSource() {
	int content_w = ScreenUtils.getScreenWidth(mContext);
	int fontSize = mContext.getResources().getDimensionPixelOffset(
		R.dimen.banner_height);
	if (flag == 0) {
	    ViewManager.setFrameLayoutParams(myViewFlow, width, height);
	} else if (flag == 1) {
	    ViewManager.setFrameLayoutParams(myViewFlow, width, height);
	} else {
	    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
		    content_w, fontSize);
	    myViewFlow.setLayoutParams(lp);
	}
	myViewFlow
		.setAdapter(new ViewFlowBannerAdapter(mContext, mAdvertRallBack));
	myViewFlow.setOnViewSwitchListener(switchListener);
	myViewFlow.setmSideBuffer(1);
	if (advList != null && advList.size() > 0) {	    
	    dv_ads.initCount(advList.size());
	    // Starting at size × 1000 keeps the start in the middle of the virtual range; with 3
	    // articles it is 3000, and 3000 % 3 = 0 shows the first article.
	    myViewFlow.setSelection(advList.size() * 1000);
	    myViewFlow.startAutoFlowTimer();
	}
    }

    private int alph = 255;

    public class ViewFlowBannerAdapter extends BaseAdapter {
	private View.OnClickListener advertClickListener;
	private Context context;

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private List<String> urls;
	private AdvertRallBack mAdvertRallBack;

	public ViewFlowBannerAdapter(Context mContext,
				     AdvertRallBack _advertRallBack) {
	    context = mContext;
	    mAdvertRallBack = _advertRallBack;
	    advertClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    Object ad = v.getTag();
		    if (!Utils.isNull(ad) && mAdvertRallBack != null) {
			mAdvertRallBack.clickItem(ad);
		    }
		}
	    };
	}

	@Override
	public int getCount() {
	    // A single article gives a count of 1, so one banner doesn't repeat; any other size, null
	    // included, gives Integer.MAX_VALUE.
	    if (Utils.isNull(advList) || advList.size() != 1) {
		return Integer.MAX_VALUE;
	    }
	    return 1;
	}

	@Override
	public Object getItem(int position) {
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    TLog.e("count----parent", "count----parent:" + parent.getChildCount());
	    if (Utils.isNull(convertView)) {
		convertView = View.inflate(mContext, R.layout.imageview_banner,
			null);
	    }
	    if (advList != null && advList.size() > 0) {
		// Position wraps onto the list; with 3 articles, position 3001 shows article 1. Only
		// images[0] is used, so each article must carry at least one image entry.
		Article article = advList.get(position % advList.size());
		String downUrl = article.images[0];
		if (!Utils.isNull(downUrl)) {
		    ImageLoaderHelper.displayBigImage(R.drawable.bg_gray, (ImageView) convertView, downUrl);
		}
		// The article is the tag that advertClickListener hands to the AdvertRallBack.
		convertView.setTag(article);
		if (!Utils.isNull(advertClickListener)) {
		    convertView.setOnClickListener(advertClickListener);
		}
	    }
	    return convertView;
	}

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
			 int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	// The flow runs only while the host list is idle and stops during any scroll.
	if (scrollState == SCROLL_STATE_IDLE) {
	    isAutoRun(true);
	} else {
	    isAutoRun(false);
	}
    }

    public void isAutoRun(boolean flag) {
	if (flag) {
	    myViewFlow.startAutoFlowTimer();
	} else {
	    myViewFlow.stopAutoFlowTimer();
	}
    }

    public void setImageAlph(int alph) {
	this.alph = alph;
	// Each ViewFlow child is cast to ImageView, and the alpha is on the 0 to 255 scale; with no
	// children the value is only stored.
	if (myViewFlow.getChildCount() > 0) {
	    for (int i = 0; i < myViewFlow.getChildCount(); i++) {
		((ImageView) myViewFlow.getChildAt(i)).setAlpha(alph);
	    }
	} else {
	    return;
	}

    }

    public void setDefault() {
	// Alpha 0 makes every current banner image fully transparent.
	setImageAlph(0);
    }

    ViewFlow.ViewSwitchListener switchListener = new ViewFlow.ViewSwitchListener() {

	@Override
	public void onSwitched(View view, int position) {
	    try {
		// A null or empty list makes the lookup or the modulo throw, and the catch below swallows
		// it, so the dots and title don't change.
		dv_ads.onChange(position % advList.size());
		title.setText(advList.get(position % advList.size()).title);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    };

}
