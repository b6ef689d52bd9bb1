/*
 * Loads home data on each resume through a single AdService request, then shows a task list below
 * a header view. Tasks whose package is already installed are dropped from the list. The
 * invite-code button is hidden once the response says a code was entered, and tapping it opens
 * InviteCodeActivity. Tapping a task row stores its id in preferences and opens AppDetailActivity.
 * Pull and scroll loading are all disabled, so data refreshes only through onResume.
 */
package com.norrator.ksp.fragment.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.AppDetailActivity;
import com.norrator.ksp.activitys.InviteCodeActivity;
import com.norrator.ksp.adapter.HomeTaskListAdapter;
import com.norrator.ksp.base.BaseBBGFragment;
import com.norrator.ksp.download.MyPackageManeger;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.MyTask;
import com.norrator.ksp.manager.bean.home.GetHomeDataRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.AdService;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.home.HomeHeadView;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseBBGFragment implements View.OnClickListener {
	private PullToRefreshListView prlistView = null;
	private List<MyTask> m_data = new ArrayList<MyTask>();
	private HomeTaskListAdapter adapter = null;
	private HomeHeadView headView = null;
	
	@Override
	public int getLayoutId() {
		return R.layout.layout_ft_home;
	}

	@Override
	public void initUI() {
		initView();
	}

	private void initView() {
		initListView();
		// The invite-code image is loaded here, and onClick opens the invite screen when it is
		// tapped.
		RecycleBitmap.loadLocalDrawable(mContext, findViewById(R.id.iv_home_invitecode), R.drawable.ic_home_float_invitecode);
		findViewById(R.id.iv_home_invitecode).setOnClickListener(this);
	}

	private void initListView() {
		prlistView = (PullToRefreshListView) findViewById(R.id.lv_simple_prlistview);
		// All pull and scroll loading is off, which leaves the refresh listener's callbacks
		// unused.
		prlistView.setPullLoadEnabled(false);
		prlistView.setScrollLoadEnabled(false);
		prlistView.setPullRefreshEnabled(false);
		prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

					}
				});
		prlistView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MyLog.error(getClass(), "点击啦");
						int arg2 = position;
						MyLog.error(getClass(), "点击啦---arg2:"+arg2);
						// Position 0 is the header view added with addHeaderView, so only
						// positions from 1 up are task rows.
						if (arg2 > 0) {
							// The task id is read from the tag on the row's name view; rows
							// without a tag do nothing.
							if (!Utils.isNull(view.findViewById(R.id.tv_item_home_task_name).getTag())) {
								String cid = ""+view.findViewById(R.id.tv_item_home_task_name).getTag();
								// The detail screen's input goes through shared preferences rather
								// than intent extras, with the reward amount reset to 0.
								PreferencesUtils.putString(mContext, "appdetail_cid", cid);
								PreferencesUtils.putFloat(mContext, "appdetail_rewordmoney", 0);
								Intent intent = new Intent(mContext, AppDetailActivity.class);
								mContext.startActivity(intent);
							}
						} 

					}
				});
		headView = new HomeHeadView(mContext);
		adapter = new HomeTaskListAdapter(mContext);
		prlistView.getRefreshableView().setAdapter(adapter);
		prlistView.getRefreshableView().setDividerHeight(0);
		prlistView.getRefreshableView().addHeaderView(headView);
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response resp = null;
		AdService as;
		switch (action) {
		case ACTION_GETHOMEDATA:
			as = new AdService();
			resp = as.getHomeData();
			break;
		}
		// Any action other than ACTION_GETHOMEDATA returns null.
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {
		showLoddingView(false);
		Response resp;
		GetHomeDataRes myData;
		switch (action) {
		case ACTION_GETHOMEDATA:
			resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				myData = (GetHomeDataRes)resp.obj;
				// The view is updated only for flag 0 with data. Flag 9 shows the server message,
				// and any other flag changes nothing.
				if (myData.flag== 0&&myData.data!= null) {
					if (myData.data.hasinputinvitecode) {
						findViewById(R.id.iv_home_invitecode).setVisibility(View.GONE);
					} else {
						findViewById(R.id.iv_home_invitecode).setVisibility(View.VISIBLE);
					}
					if (myData.data.tasklist!=null&&myData.data.tasklist.size()>0) {
						// m_data now refers to the response's own list, so the removals below
						// change that list too.
						m_data = myData.data.tasklist;
					} else {
						m_data.clear();
					}
					// The manager instance is obtained with the context before the static init
					// call. It is then asked for the installed packages, keyed by package name.
					MyPackageManeger.getInstance(mContext);
					MyPackageManeger.init();
					Map<String, Integer> apps = MyPackageManeger.getInstance(mContext).getInstallPackages();
					for (int i = 0; i < m_data.size(); i++) {
						if (apps.containsKey(m_data.get(i).pkname)) {
							m_data.remove(i);
							// Stepping back after a removal re-checks the element that moved into
							// index i. For example, in [A, B, C] with A and B installed, A and
							// then B are both removed at index 0, and C is kept.
							i--;
						}
					}
					if (headView != null) {
						// The header gets the whole response data, not the filtered task list.
						headView.initView(myData.data );
					}
					adapter.setData(m_data);
				} else if(myData.flag == 9){
					ToastUtil.show(mContext, myData.msg);
				} 
			} else {
				showEmptyViewErrorData();
			}
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 初始化加载数据
	 */
	private void loadData() {
		// The first load uses connection; once tasks are shown, reloads use connHideProgress.
		if (m_data.size() == 0) {
			connection(ACTION_GETHOMEDATA);
		} else {
			connHideProgress(ACTION_GETHOMEDATA);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home_invitecode:
			Intent intent = new Intent(mContext, InviteCodeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Action code that ties the request in onConnection to its handler in onProcessData.
	 */
	private static final int ACTION_GETHOMEDATA = 60;
}
