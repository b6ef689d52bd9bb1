/*
 * Shows a pull-to-refresh list of tasks of one kind, chosen by type, and fetched 30 per page under
 * action 30. A pull down or onInit resets to page 0 and calls initData. Scrolling to the end asks
 * for the current page. BaseView runs onConnection for the request and hands the Response to
 * onProcessData. That method either merges the page through updateData or shows an empty or error
 * view. The page and m_data fields are shared by the refresh listener, the response handling and
 * updateData.
 */
package com.norrator.ksp.view.money;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.AppDetailActivity;
import com.norrator.ksp.adapter.TaskCenterAdapter;
import com.norrator.ksp.common.MyZhuanfaManager;
import com.norrator.ksp.download.MyPackageManeger;
import com.norrator.ksp.fragment.mall.MallFragment;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.MyTask;
import com.norrator.ksp.manager.bean.money.TaskListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.AdService;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.TLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.BaseView;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 体验赚钱
 */
public class TiyanView extends BaseView implements MallFragment.InitCallBack,View.OnClickListener {

	private PullToRefreshListView prlistView;// 下拉刷新list 的ui
	private ListView listview;

	private TaskCenterAdapter adapter;

	/**
	 * Index of the next page to request. It is incremented only when a non-empty page arrives, so
	 * it counts fetched pages, not visible rows.
	 */
	public int page = 0;
	/**
	 * All tasks loaded since the last reset. initData replaces it with a new list, and each later
	 * page is appended to it.
	 */
	private List<MyTask> m_data = new ArrayList<MyTask>();

	/**
	 * Besides 1, the value 3 is handled specially: a tap on an item only shows a toast.
	 */
	private int type;//1赚钱任务
	
	public TiyanView(Context context,int type) {
		super(context, R.layout.layout_tiyan);
		this.type=type;
		// Only type 1 shows the "get more task" banner, and this view handles its clicks in
		// onClick.
		if(type == 1){
			RecycleBitmap.loadLocalDrawable(mContext, findViewById(R.id.iv_get_more_task), R.drawable.bg_get_more_task);
			findViewById(R.id.ll_get_more_task).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_get_more_task).setOnClickListener(this);
		}
		initListView();
	}
	
	private void initListView() {

		prlistView = (PullToRefreshListView) findViewById(R.id.lv_tiyan);
		prlistView.setPullLoadEnabled(false);
		// Pull-up loading is off and scroll loading is on, so onPullUpToRefresh fires when the
		// list is scrolled to the end.
		prlistView.setScrollLoadEnabled(true);
		// 监听当前刷新状态
		prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is reset before initData, because initData only starts a request when
				// page is 0.
				page = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 加载下一页
				connHideProgress(30, page);
			}

		});

		prlistView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> adapterView,
							View view, int arg2, long arg3) {
						TLog.e("点击啦", "arg2:::" + arg2);
						if(type==3){
							ToastUtil.show(mContext, "要明天才能体验哦！");
						}else{
							// The row's tv_name view carries the task id as its tag. The id is
							// handed to AppDetailActivity through preferences rather than intent
							// extras, with the reward amount reset to 0.
							if (!Utils.isNull(view.findViewById(R.id.tv_name).getTag())) {
								String cid = "" + view.findViewById(R.id.tv_name).getTag();
								PreferencesUtils.putString(mContext, "appdetail_cid",cid);
								PreferencesUtils.putFloat(mContext, "appdetail_rewordmoney",0);
								Intent intent = new Intent(mContext,AppDetailActivity.class);
								mContext.startActivity(intent);
							}	
						}
					}
				});

		adapter = new TaskCenterAdapter(mContext);
		listview = prlistView.getRefreshableView();
		listview.setAdapter(adapter);
		listview.setDividerHeight(0);

	}

	/***********************************************************************
	 * 数据初始化
	 **********************************************************************/
	private void initData() {
		MyLog.error(getClass(), "onPageScrolled---222");
		// A call while page is already past 0 does nothing, so repeated onInit calls cannot wipe a
		// list that has been paged.
		if (page == 0) {
			MyLog.error(getClass(), "onPageScrolled---333");
			m_data = new ArrayList<MyTask>();
			connection(30, page);
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		Response resp = null;
		switch (action) {
		case 30:
			AdService as = new AdService();
			// params[0] is the page index, sent as a string together with the page size "30".
			resp = as.getTiyanData(type,"" + params[0], "30");
			break;

		}
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {
		showLoddingView(false);
		switch (action) {
		case 30: {
			// Both refresh indicators are closed whichever gesture started the request, and on
			// failure too.
			prlistView.onPullDownRefreshComplete();
			prlistView.onPullUpRefreshComplete();
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				TaskListRes myData = (TaskListRes) resp.obj;
				// A first page with no items shows the empty view. A later empty or null page goes
				// to updateData, which reports that there is no more data.
				if (page > 0 || (myData.data != null && myData.data.size() > 0)) {
					updateData(myData);
				} else {
					m_data.clear();
					adapter.setData(m_data);
					showEmptyViewNoData();
				}

			} else {
				showEmptyViewErrorData();
			}

			break;
		}
		}
	}

	private void updateData(TaskListRes myData) {
		// A null data list is treated the same as an empty page: scroll loading stops.
		if (m_data != null && myData.data != null) {
			if (myData.data.size() == 0) {
				ToastUtil.show(mContext, "没有更多数据啦");
				prlistView.setHasMoreData(false);
			} else {
				page++;
				// 赋值
				m_data.addAll(myData.data);
				
				if(type==1){//处理下安装成功的
					MyPackageManeger.getInstance(mContext);
					MyPackageManeger.init();
					Map<String, Integer> apps = MyPackageManeger.getInstance(mContext).getInstallPackages();
					// Tasks whose package is already installed are removed. After each removal i
					// is stepped back, so the item that shifted into slot i is also checked.
					// Example: with [A,B] and A installed, A is removed, i goes to -1 and then 0,
					// and B is checked next.
					for (int i = 0; i < m_data.size(); i++) {
						if (apps.containsKey(m_data.get(i).pkname)) {  
							m_data.remove(i);
							i--;
						}
					}
				}
				
				adapter.setData(m_data);
			}
		} else {
			ToastUtil.show(mContext, "没有更多数据啦");
			prlistView.setHasMoreData(false);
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
	}

	@Override
	public void onInit() {
		initData();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_get_more_task:
			MyZhuanfaManager.openZhuanfa(mContext);
			break;
		}
	}

}
