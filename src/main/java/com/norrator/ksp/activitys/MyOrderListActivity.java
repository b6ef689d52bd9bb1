/*
 * Lists the user's orders, or a second record list when the intent extra type is 12, page by page
 * in a pull-to-refresh list. Every resume reloads from page 0 through action 72. The reply either
 * fills the empty state or is appended by updateData, which advances page and stops paging when a
 * page has fewer than 30 rows. Pull-down reloads, scrolling to the end fetches the next page, and
 * tapping a row opens the address form or, for type 11, the order detail.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.MyOrderListAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.goods.GetMyOrderListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单列表界面
 */
public class MyOrderListActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView prlistView;
	private MyOrderListAdapter adapter;
	/**
	 * Index of the next page to request; starts at 0 and rises by one per non-empty reply.
	 */
	private int page = 0;
	private List<GetMyOrderListRes.MyOrderlistItem> m_data = new ArrayList<GetMyOrderListRes.MyOrderlistItem>();
	/**
	 * Sent to getMyOrderList as the list kind; 12 also swaps the title.
	 */
	private int type = 11;// 默认获取订单列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_prlistview);
		((TextView) findViewById(R.id.tv_title)).setText("我的订单");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
	}

	private void initView() {
		if (getIntent().hasExtra("type")) {
			type = getIntent().getIntExtra("type",
					11);
		}
		if (type == 12) {
			((TextView) findViewById(R.id.tv_title)).setText("我的夺宝记录");
		}
		initListView();
	}

	private void initListView() {
		prlistView = (PullToRefreshListView) findViewById(R.id.lv_simple_prlistview);
		// The pull-up gesture is off; further pages load by scrolling to the end instead.
		prlistView.setPullLoadEnabled(false);
		prlistView.setScrollLoadEnabled(true);

		prlistView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						page = 0;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// page already points past the last loaded page, so this requests the next
						// one.
						connHideProgress(72,
								page);
					}
				});

		prlistView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// arg2 indexes m_data directly; an order needing an address goes to
						// AddressActivity whatever the type.
						if (m_data.get(arg2).needinputaddress) {
							Intent intent = new Intent(BaseApplication
									.getInstance(), AddressActivity.class);
							intent.putExtra("orderid", m_data.get(arg2).orderid);
							startActivity(intent);
						} else if (type == 11) {
							// The order id comes from the tag on the row's name view; rows with a
							// null tag are not opened.
							if (!Utils.isNull(arg1.findViewById(
									R.id.tv_item_myorderlist_name).getTag())) {
								String orderid =  ""+arg1.findViewById(
										R.id.tv_item_myorderlist_name).getTag();
								Intent intent = new Intent(BaseApplication
										.getInstance(),
										OrderDetailActivity.class);
								intent.putExtra("orderid", orderid
										);
								startActivity(intent);
							}
						}
					}
				});

		adapter = new MyOrderListAdapter(this);
		prlistView.getRefreshableView().setAdapter(adapter);
		prlistView.getRefreshableView().setDividerHeight(0);
	}

	@Override
	public Object onConnection(int actionId, Object... params)
			throws BaseException {
		Response resp = null;
		switch (actionId) {
		case 72:
			UserService us = new UserService();
			resp = us.getMyOrderList(type, params[0] + "");
			break;

		}
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {
		if (action == 72) {
			// Both refresh indicators are reset because a reply may answer either gesture.
			prlistView.onPullDownRefreshComplete();
			prlistView.onPullUpRefreshComplete();
			showLoddingView(false);
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				GetMyOrderListRes myData = (GetMyOrderListRes) resp.obj;
				// Nothing on the first page means no records at all: flag 9 shows the server
				// message in a dialog, and other flags show the empty view. An empty later page
				// goes to updateData, which ends paging.
				if (page <= 0
						&& (myData.data == null || myData.data.size() <= 0)) {
					if (myData.flag == 9) {
						DialogUtil.showSimpleDialog(this, myData.msg);
					} else {
						showEmptyViewNoData();
					}
				} else {
					updateData(myData);
				}
			} else {
				showEmptyViewErrorData();
			}
		}
	}

	private void updateData(GetMyOrderListRes myData) {
		if (m_data == null || myData.data == null || myData.data.size() <= 0) {
			ToastUtil.show(this, "没有更多数据啦");
			prlistView.setHasMoreData(false);
		} else {
			page++;
			m_data.addAll(myData.data);
			adapter.setData(m_data);
			// A short page ends paging: a first reply of 30 rows gives page 1 with more to load,
			// then 12 rows gives page 2 and no more.
			if (myData.data.size() < 30) {
				prlistView.setHasMoreData(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	private void initData() {
		prlistView.setHasMoreData(true);
		// Both branches reset page and drop loaded rows. Only a load with no rows yet goes through
		// connection; reloading shown rows uses connHideProgress.
		if (m_data.size() == 0) {
			page = 0;
			m_data.clear();
			connection(72, page);
		} else {
			page = 0;
			m_data.clear();
			connHideProgress(72, page);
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
}
