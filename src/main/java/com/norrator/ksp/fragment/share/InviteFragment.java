/*
 * Paged list of invited people under a header view that shows summary data, loaded with action
 * code 36 and a page index. Each resume calls initData, which resets the page to 0, replaces the
 * accumulated list and requests page 0. Scrolling to the bottom asks for the current page again
 * through onPullUpToRefresh. onProcessData fills the header from page 0 only and stops paging on
 * an empty page. Otherwise updateData appends the rows and advances page, so the next scroll asks
 * for the next index.
 */
package com.norrator.ksp.fragment.share;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.InvitePeoplesAdapter;
import com.norrator.ksp.base.BaseBBGFragment;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.invite.GetInviteDataRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.invite.InviteHeadView;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class InviteFragment extends BaseBBGFragment implements
		View.OnClickListener {
	private PullToRefreshListView prlistView;
	private InviteHeadView inviteHeadView;
	private InvitePeoplesAdapter adapter;
	private ListView listview;
	private int page = 0;// 加载数据的页数，初始化为第0页
	/**
	 * Rows from all pages loaded so far; the adapter is handed this whole list after each append.
	 */
	private List<GetInviteDataRes.InvitePeople> m_data = new ArrayList<GetInviteDataRes.InvitePeople>();

	@Override
	public int getLayoutId() {
		return R.layout.layout_ft_invite;
	}

	@Override
	public void initUI() {
		initListView();
	}

	/**
	 * The header is created only by initListView, so the null check guards calls made before the
	 * list is set up.
	 */
	public void initView(GetInviteDataRes.InviteData m_data) {
		if (inviteHeadView != null) {
			inviteHeadView.initData(m_data);
		}
	}

	public void initData() {
		// Turned back on because an earlier empty page switches it off.
		prlistView.setHasMoreData(true);
		page = 0;
		// A new list instead of clear(), so the list the adapter was last given is left as it was.
		m_data = new ArrayList<GetInviteDataRes.InvitePeople>();
		connHideProgress(36, page);
	}

	private void initListView() {
		prlistView = (PullToRefreshListView) findViewById(R.id.lv_invite);
		// Only scroll-to-bottom loading is enabled; both pull gestures are off, so
		// onPullDownToRefresh is never expected to fire.
		prlistView.setPullLoadEnabled(false);
		prlistView.setScrollLoadEnabled(true);
		prlistView.setPullRefreshEnabled(false);
		prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Sends the current index; for example, after two pages have loaded, page is 2 and
				// page 2 is requested.
				connHideProgress(36, page);
			}
		});

		prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
		adapter = new InvitePeoplesAdapter(mContext);
		listview = prlistView.getRefreshableView();
		listview.setAdapter(adapter);
		listview.setDividerHeight(0);
		// Guards against adding a second header if the list is set up again.
		if (inviteHeadView == null) {
			inviteHeadView= new InviteHeadView(mContext);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			inviteHeadView.setLayoutParams(params);
			listview.addHeaderView(inviteHeadView);
		}
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response response = null;
		switch (action) {
		case 36:
			UserService us = new UserService();
			// The page index is sent as a string, so 0 becomes "0".
			response = us.getInviteData(params[0]+"");
			break;
		}

		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {

		if (action == 36) {
			// Both completions are called because the same response can end either kind of loading
			// indicator.
			prlistView.onPullDownRefreshComplete();
			prlistView.onPullUpRefreshComplete();
			showLoddingView(false);
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				GetInviteDataRes myData = (GetInviteDataRes) resp.obj;
				// Only the first page's summary goes to the header; later pages carry only rows.
				if (page == 0 && myData.data != null) {
					initView(myData.data);
				}
				// A missing or empty list ends paging and returns before updateData, so page is
				// not advanced.
				if (myData.data == null || myData.data.invitepeoples == null
						|| myData.data.invitepeoples.size() == 0) {
					prlistView.setHasMoreData(false);
					return;
				}
				if (page > 0
						|| (myData.data != null && myData.data.invitepeoples
								.size() > 0)) {
					updateData(myData.data);
				}
			}
		}
	}

	private void updateData(GetInviteDataRes.InviteData myData) {
		if (m_data == null || myData == null) {
			ToastUtil.show(mContext, "没有更多数据啦");
			prlistView.setHasMoreData(false);
			return;
		}
		if (myData.invitepeoples.size() == 0) {
			ToastUtil.show(mContext, "没有更多数据啦");
			prlistView.setHasMoreData(false);
			return;
		}
		// Advanced only after a non-empty page; the first response moves page from 0 to 1, so the
		// next scroll asks for page 1.
		page++;
		m_data.addAll(myData.invitepeoples);
		adapter.setData(m_data);
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onClick(View view) {
	}

}
