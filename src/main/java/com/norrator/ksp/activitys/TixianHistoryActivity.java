/*
 * Shows the user's withdrawal history as a paged list that grows as the user scrolls. page holds
 * the index of the next page to request, and m_data holds the rows gathered so far. onCreate and
 * pull-down start over from page 0, while reaching the bottom requests the current page without a
 * progress indicator. onConnection fetches one page for action 43, and onProcessData either shows
 * an empty or error view or passes the rows to updateData, which appends them and decides whether
 * more pages exist.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.TixianHistoryAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.GetTixianHistoryRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现记录界面
 */
public class TixianHistoryActivity extends BaseActivity implements
		View.OnClickListener {

	private PullToRefreshListView prlistView;
	private TixianHistoryAdapter adapter;
	/**
	 * Index of the next page to fetch. It is incremented only after a page that actually returned
	 * rows.
	 */
	private int page = 0;

	private List<GetTixianHistoryRes.TixianBean> m_data = new ArrayList<GetTixianHistoryRes.TixianBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_history);
		((TextView) findViewById(R.id.tv_title)).setText("提现记录");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	}

	private void initView() {
		initListView();
	}

	public void initData() {
		// Collected rows are dropped before the request, so the fetched page starts a fresh list.
		// The adapter still holds the old rows until the response arrives.
		m_data = new ArrayList<GetTixianHistoryRes.TixianBean>();
		connection(43, page);
	}

	private void initListView() {
		prlistView = ((PullToRefreshListView) findViewById(R.id.lv_tixian_history));
		prlistView.setPullLoadEnabled(false); // 关闭上拉加载
		prlistView.setScrollLoadEnabled(true); // 手指移动到ListView底部的时候就可以自动加载更多
		prlistView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Resetting page and re-enabling more data undoes an earlier last-page
						// state before reloading from the start.
						page = 0;
						prlistView.setHasMoreData(true);
						initData();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Requests the current page without clearing m_data, so its rows are
						// appended to what is already shown.
						connHideProgress(43,
								page);
					}
				});
		prlistView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
		adapter = new TixianHistoryAdapter(TixianHistoryActivity.this);

		prlistView.getRefreshableView().setAdapter(adapter);
		prlistView.getRefreshableView().setDividerHeight(0);
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response response = null;
		switch (action) {
		case 43:
			UserService us = new UserService();
			response = us.getTixianHistory(params[0] + "");
			break;

		}
		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {
		switch (action) {
		case 43:
			// Both refresh indicators are closed, whichever kind of load produced this response.
			prlistView.onPullDownRefreshComplete();
			prlistView.onPullUpRefreshComplete();
			showLoddingView(false);
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				GetTixianHistoryRes myData = (GetTixianHistoryRes) resp.obj;
				// An empty first page means there is no history at all. An empty later page goes
				// to updateData, which reports the end of the list instead.
				if (page<=0 && (myData.data == null ||  myData.data.size() <= 0)) {
					showEmptyViewNoData();
				} else {
					updateData(myData);
				}
			} else {
				showEmptyViewErrorData();
			}
			break;
		}
	}

	private void updateData(GetTixianHistoryRes myData) {
		if (m_data != null && myData.data != null && myData.data.size()>0) {
			page++;
			m_data.addAll(myData.data);
			adapter.setData(m_data);
			// A page with fewer than 30 rows is treated as the last one. For example, 30 rows from
			// page 0 move page to 1 and allow another load; then 12 rows move it to 2 and stop
			// further loading.
			if (myData.data.size()<30) {
				prlistView.setHasMoreData(false);
			}
		}else {
			ToastUtil.show(TixianHistoryActivity.this, "没有更多数据啦");
			prlistView.setHasMoreData(false);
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
