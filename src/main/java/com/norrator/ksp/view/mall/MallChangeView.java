/*
 * Shows one mall type's product list in pages of 30, with a fixed-height header row above the
 * items. Requests go out through connection or connHideProgress under action 27; onConnection
 * turns them into a MallService call, and onProcessData appends the returned products. The page
 * field counts pages already appended, so a pull-down or onInit resets it to 0 and reaching the
 * list's end fetches the next one. While the user scrolls near the top, the header row's offset
 * goes to the MyScrollCallBack, and when scrolling stops it is saved per type so myScrollTo can
 * report it later.
 */
package com.norrator.ksp.view.mall;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.ProductDetailActivity;
import com.norrator.ksp.adapter.MyProductListAdapter;
import com.norrator.ksp.fragment.mall.MallFragment;
import com.norrator.ksp.interfac.MyScrollCallBack;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.mall.Product;
import com.norrator.ksp.manager.bean.mall.ProductList;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.MallService;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.TLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.BaseView;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MallChangeView extends BaseView implements MallFragment.InitCallBack {

	/**
	 * Number of pages appended so far, and so the next page to request; it rises only in
	 * updateData after a non-empty page, and pull-down resets it.
	 */
	public int page = 0;
	private PullToRefreshListView prlistView;
	private ListView listview;
	private MyProductListAdapter adapter;
	/**
	 * Replaced by a new list on each first-page load and handed to the adapter again after every
	 * append.
	 */
	private List<Product> m_data = new ArrayList<Product>();;
	/**
	 * True from the start of a touch scroll until the list goes idle, so onScroll reports offsets
	 * only during scrolls the user began.
	 */
	private boolean isScroll = false;
	private MyScrollCallBack mallListener;
	
	/**
	 * Sent to the service, picks the preference key for the saved header offset, and for 7 turns
	 * off item clicks.
	 */
	private int type;

	public MallChangeView(Context context,MyScrollCallBack mallListener,int type) {
		super(context, R.layout.layout_mall_change);
		this.mallListener = mallListener;
		this.type = type;
		initListView();
	}

	private void initListView() {
		// 初始化话List
		prlistView = (PullToRefreshListView) findViewById(R.id.lv_mall_change);
		// Pull-up is off and scroll load is on, so the next page is requested when the list
		// reaches its end rather than by a drag.
		prlistView.setPullLoadEnabled(false);
		prlistView.setScrollLoadEnabled(true);
		prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting page first is what lets initData start over, since it does nothing
				// while page is above 0.
				page = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for the page after the last appended one; page only advances once that
				// response carries data.
				connHideProgress(27, page);
			}
		});
		prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
                TLog.e("点击啦", "arg2:::" + arg2);
                
                if(type == 7){
                    return;
                }
                // position 0 is the header view
                if(arg2 > 0 && arg2 - 1 < m_data.size()){
                    // Subtracting one undoes the header offset: a tap at position 1 opens
                    // m_data.get(0).
                    String pid = 	m_data.get(arg2-1).pid;
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    intent.putExtra("pid", pid);
                    startActivity(intent);
                }
            }

		});

		adapter = new MyProductListAdapter(mContext,type);
		listview = prlistView.getRefreshableView();
	    listview.setAdapter(adapter);
	    listview.setDividerHeight(0);
	    
	    int height = getResources().getDimensionPixelOffset(R.dimen.mall_head_height);
        
        View head = LayoutInflater.from(mContext).inflate(R.layout.layout_mall_item_head,null);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        head.setLayoutParams(params);
        listview.addHeaderView(head);
	    
	    listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
                // The header row's top is reported only while position 0 is on screen; it grows
                // more negative as the row scrolls away, e.g. -40 after 40 pixels.
                if (mallListener != null && isScroll) {
                    if(view.getChildCount() > 0 && view.getFirstVisiblePosition() == 0){
                        mallListener.onScrollCallBack(view.getChildAt(0).getTop());
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops at the top, the header's top is stored under a per-type
                // key: type 6 uses index_0, 5 uses index_1 and 7 uses index_2.
                if(scrollState == SCROLL_STATE_IDLE){
                    isScroll = false;
                    if(view.getFirstVisiblePosition() == 0){
                        switch (type) {
                        case 5:
                            PreferencesUtils.putInt(mContext, "mall_head_index_1", view.getChildAt(0).getTop());
                            break;
                        case 6:
                            PreferencesUtils.putInt(mContext, "mall_head_index_0", view.getChildAt(0).getTop());
                            break;
                        case 7:
                            PreferencesUtils.putInt(mContext, "mall_head_index_2", view.getChildAt(0).getTop());
                            break;
                        }
                    }
                }else if(SCROLL_STATE_TOUCH_SCROLL == scrollState){
                    isScroll = true;
                }
            }
            
        });
	}

	public void initData() {
		MyLog.error(getClass(), "onPageScrolled---222");
		// Callers must set page to 0 first; otherwise no request is made.
		if (page == 0) {
		    MyLog.error(getClass(), "onPageScrolled---333");
			m_data = new ArrayList<Product>();

			connection(27, page);
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		Object resp = null;

		switch (action) {
		case 27:
			MallService ms = new MallService();
			// The page number is sent as a string, with a fixed page size of 30.
			resp = ms.getMallData(type, "" + params[0], "30");
			break;
		}
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {
		showLoddingView(false);

		switch (action) {
		case 27:
			// Both refresh indicators are finished for every response, including failures.
			prlistView.onPullDownRefreshComplete();
			prlistView.onPullUpRefreshComplete();

			Response resp = (Response) data;
			if (Utils.isNull(resp) || !resp.isSuccess) {
				showEmptyViewErrorData();
			} else {
				ProductList myData = (ProductList) resp.obj;
				// An empty result shows the no-data view only on the first page; an empty later
				// page goes to updateData, which turns off further loading.
				if (page <= 0 && (myData.data == null || myData.data.size() <= 0)) {
					showEmptyViewNoData();
				} else {
					updateData(myData);
				}
			}
			break;
		}
	}

	private void updateData(ProductList myData) {
		if (m_data == null || myData.data==null) {
			ToastUtil.show(mContext, "没有更多数据啦");
			prlistView.setHasMoreData(false);
		} else {
		    // Only the first page for type 6 passes the header image URL to the callback.
		    if(page == 0 && type == 6){
		        mallListener.onSetMallHead(myData.headurl);
		    }
		    if (myData.data.size() == 0) {
				ToastUtil.show(mContext, "没有更多数据啦");
				prlistView.setHasMoreData(false);
		    } else {
				// page is advanced before appending, so after the first page arrives it is 1 and
				// the next scroll load requests page 1.
				page++;
				m_data.addAll(myData.data);
				adapter.setData(m_data);
		    }
		}
	}

	@Override
	public void onCreate() {

	}
	
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // While the list is at the top, the header offset is reported again on resume so the
        // host's header can be lined up with this list.
        if(prlistView.getRefreshableView().getChildCount() > 0 && prlistView.getRefreshableView().getFirstVisiblePosition() == 0){
            mallListener.onScrollCallBack(prlistView.getRefreshableView().getChildAt(0).getTop());
            MyLog.error(getClass(), "onResume----top:"+prlistView.getRefreshableView().getChildAt(0).getTop());
        }
    }

	@Override
	public void onInit() {
	    initData();
	}
	
	public void myScrollTo(int height){
        // Reports the offset saved when this type's list last came to rest at the top, defaulting
        // to 0; nothing is reported once the header row has scrolled away.
        if (prlistView.getRefreshableView().getFirstVisiblePosition() == 0) {
            int myHeight = 0;
            switch (type) {
            case 5:
                myHeight = PreferencesUtils.getInt(mContext, "mall_head_index_1", 0);
                break;
            case 6:
                myHeight = PreferencesUtils.getInt(mContext, "mall_head_index_0", 0);
                break;
            case 7:
                myHeight = PreferencesUtils.getInt(mContext, "mall_head_index_2", 0);
                break;
            }
            MyLog.error(getClass(), "myHeight--type:" + type);
            MyLog.error(getClass(), "myHeight:" + myHeight);
            mallListener.onScrollCallBack(myHeight);
        }
	}

}
