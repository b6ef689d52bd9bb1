/*
 * Shows the user's withdrawal history as a paged, pull-to-refresh list. setupContent makes this
 * activity the list's refresh and load-more listener, then loads page 1 behind the progress
 * dialog. Each answer's "list" array becomes WithdrawRecord rows, which either replace or extend
 * records depending on the page, and the result goes to the adapter. page and hasNextPage hold the
 * paging state: onRefresh resets the page, onLoadMore advances it and loadFailed steps it back.
 * Every outcome ends in finishLoad, which resets the dialog, the footer and the header together.
 */
package com.dalrozo.vj.activity;

import android.view.View;
import android.widget.TextView;

import com.dalrozo.vj.adapter.WithdrawRecordAdapter;
import com.dalrozo.vj.api.RemoteApi;
import com.dalrozo.vj.model.WithdrawRecord;
import com.dalrozo.vj.outside.android.xutils.exception.HttpException;
import com.dalrozo.vj.util.ResourceUtils;
import com.dalrozo.vj.view.PullListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Withdrawal log: pages of /cuserwitlog/1 (page from 1); a page with no rows ends the paging.
 */
public class CuserwitLogActivity extends BaseActivity implements PullListView.OnRefreshListener, PullListView.OnGetMoreListener {

	private TextView titleText;
	private View backLayout;
	private PullListView listView;
	private WithdrawRecordAdapter adapter;
	private ArrayList<WithdrawRecord> records = new ArrayList<WithdrawRecord>();
	private RemoteApi apiClient = new RemoteApi();
	/**
	 * Number of the page most recently asked for. A value of 1 also means the answer replaces the
	 * list instead of adding to it.
	 */
	private int page = 1;
	/**
	 * Becomes false once a page comes back with no rows, and onLoadMore then stops asking.
	 */
	private boolean hasNextPage = true;

	@Override
	public int getLayoutId() {
		return ResourceUtils.getLayoutId(this, "vj_activity_cuserwitlog");
	}

	@Override
	public void initViews() {
		titleText = (TextView) findViewById(ResourceUtils.getViewId(this, "title"));
		backLayout = findViewById(ResourceUtils.getViewId(this, "back"));
		listView = (PullListView) findViewById(ResourceUtils.getViewId(this, "listview"));
	}

	@Override
	public void setupContent() {
		titleText.setText("提现记录");
		adapter = new WithdrawRecordAdapter(this, records);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnGetMoreListener(this);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		showProgress();
		loadData();
	}

	private void loadData() {
		apiClient.fetchUserWitLog(this, page + "", new RemoteApi.ResultCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject json, boolean fromCache) {
				ArrayList<WithdrawRecord> list = new ArrayList<WithdrawRecord>();
				JSONArray array = json.optJSONArray("list");
				if (array != null) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.optJSONObject(i);
						if (item != null) {
							list.add(new WithdrawRecord(item));
						}
					}
				}
				// Any non-empty page, even a short one, allows one more request, so paging ends
				// only after an empty answer.
				hasNextPage = list.size() > 0;
				if (page == 1) {
					// A refresh drops the rows of later pages. For example, after pages 1 to 3 are
					// loaded, a refresh leaves only the new page 1.
					records = list;
				} else {
					records.addAll(list);
				}
				adapter.setRecords(records);
				finishLoad(PullListView.LOAD_DONE);
			}

			@Override
			public void onError(String errCode, String message) {
				loadFailed();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadFailed();
			}
		});
	}

	/** The page that failed is asked for again by the next load-more. */
	private void loadFailed() {
		// A failing first page or refresh stays at 1. For example, a failed page 3 puts page back
		// to 2.
		if (page > 1) {
			page--;
		}
		finishLoad(PullListView.LOAD_FAILED);
	}

	private void finishLoad(int state) {
		dismissProgress();
		listView.setLoadState(state);
		// This runs after load-more answers too, so a refresh header that is still open is folded
		// away either way.
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		if (hasNextPage) {
			page++;
			loadData();
		} else {
			// PullListView set its footer to loading before calling this method. Resetting it
			// shows 加载完成 and lets a later scroll to the end ask again.
			listView.setLoadState(PullListView.LOAD_DONE);
		}
	}
}
