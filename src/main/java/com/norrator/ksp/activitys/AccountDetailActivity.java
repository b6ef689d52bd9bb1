/*
 * Shows the user's income records as a pull-to-refresh list loaded in pages of 30. Every onResume
 * calls initData, which clears the collected rows, resets page to 0 and requests action 12.
 * onConnection runs the UserService call, and onProcessData passes the result to updateData, which
 * appends rows and advances page. Scrolling to the bottom requests the current page value, and
 * loading stops once a page returns fewer than 30 rows.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.AccountDetailAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.AccountDetail;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收入明细
 * 
 * @ClassName: AccountDetailActivity
 */
public class AccountDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Index of the next page to request; only updateData raises it, and only after a page that
	 * contains rows.
	 */
	private int page = 0;
	/**
	 * Collects rows from every loaded page; the adapter gets this same list on each update, and
	 * initData empties it before a reload.
	 */
	private List<AccountDetail.AccountDetailItem> m_data = new ArrayList<AccountDetail.AccountDetailItem>();
	private PullToRefreshListView prlistView;
	private AccountDetailAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_prlistview);
		((TextView) findViewById(R.id.tv_title)).setText("收入明细");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
	}

	private void initView() {
		initListView();
	}

	private void initListView() {
		prlistView = (PullToRefreshListView) findViewById(R.id.lv_simple_prlistview);
		prlistView.setPullLoadEnabled(false); // 滑到底部是否有加载更多
		prlistView.setScrollLoadEnabled(true); // 自动加载更多
		prlistView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						page = 0;
						initData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 加载更多
						connHideProgress(12, page);
					}
				});
		
		prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
			}
		});

		adapter = new AccountDetailAdapter(this);
		prlistView.getRefreshableView().setAdapter(adapter);
		prlistView.getRefreshableView().setDividerHeight(0);
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response response;
		switch (action) {
		case 12:
			UserService us = new UserService();
			// Sends the page number as a string with a fixed size of "30", matching the 30-row
			// check in updateData.
			response = us.getAccountDetail(ServiceTimeUtils.getServiceTime(this),
					params[0]+"", "30");
			break;
		default:
			response = null;
			break;
		}
		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {

		if (action == 12) {
			// Both indicators are ended whichever gesture started the request, so neither keeps
			// spinning.
			prlistView.onPullDownRefreshComplete();
			prlistView.onPullUpRefreshComplete();

			showLoddingView(false);

			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				AccountDetail myData = (AccountDetail) resp.obj;

				// An empty first page means no records: flag 9 shows the server message in a
				// dialog, and any other flag shows the no-data view. An empty later page goes to
				// updateData, which reports that nothing more is available.
				if ((page <= 0 && (myData.data == null || myData.data
						.size() <= 0))) {
					if (myData.flag == 9) {
						DialogUtil
								.showSimpleDialog(AccountDetailActivity.this,
										myData.msg);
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

	private void updateData(AccountDetail myData) {

		// 当前有数据
		if (m_data != null && myData.data != null && myData.data.size() > 0) {

			page = page + 1;

			// 更新数据
			m_data.addAll(myData.data);
			adapter.setData(m_data);

			// 判断，数据条数小于30
			if (myData.data.size() < 30) {
				prlistView.setHasMoreData(false);
			}
		} else {
			ToastUtil.show(this, "没有更多数据啦");
			prlistView.setHasMoreData(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	};

	private void initData() {
		prlistView.setHasMoreData(true);
		// With no rows yet the request goes through connection, otherwise through
		// connHideProgress. Both branches reset page and clear the list, so the reload starts from
		// the first page.
		if (m_data.size() == 0) {
			page = 0;
			m_data.clear();
			connection(12, page);
		} else {
			page = 0;
			m_data.clear();
			connHideProgress(12, page);
		}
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
}
