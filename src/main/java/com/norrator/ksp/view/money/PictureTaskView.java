/*
 * Shows picture tasks for one type in pages under action 53, with each row opening a task detail
 * screen. initData, used by onInit and pull-down, resets page and the list before requesting the
 * first page; scroll load requests the current page, and updateData appends it. For type 0, tasks
 * whose package is already installed are dropped after every append, using the installed-package
 * map from MyPackageManeger.
 */
package com.norrator.ksp.view.money;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.TaskDetailActivity;
import com.norrator.ksp.adapter.MyPictureTaskListAdapter;
import com.norrator.ksp.download.MyPackageManeger;
import com.norrator.ksp.fragment.mall.MallFragment;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.GetPictureTaskListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.AdService;
import com.norrator.ksp.utils.TLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.BaseView;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PictureTaskView extends BaseView implements MallFragment.InitCallBack,View.OnClickListener {

	/**
	 * Count of non-empty pages appended, and also the page number for the next scroll-load
	 * request.
	 */
	public int page = 0;
	private PullToRefreshListView prlistView;
	private ListView listview;
	private MyPictureTaskListAdapter adapter;
	private List<GetPictureTaskListRes.PictureTask> m_data = new ArrayList<GetPictureTaskListRes.PictureTask>();;
	private int type;

    public PictureTaskView(Context context, int type) {
		super(context, R.layout.layout_simple_prlistview);
		this.type = type;
		initListView();
	}

	private void initListView() {
		// 初始化话List
		prlistView = (PullToRefreshListView) findViewById(R.id.lv_simple_prlistview);
		prlistView.setPullLoadEnabled(false);
		prlistView.setScrollLoadEnabled(true);
		prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				connHideProgress(53, page);
			}
		});

		prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {

                TLog.e("点击啦", "arg2:::" + arg2);
                // The task id is read from the tag on the row's title view. The concatenation runs
                // before the check, so a missing tag would become the text "null"; the check
                // therefore tests the tag itself.
                String taskid = "" + view.findViewById(R.id.tv_title).getTag();
                if(Utils.isNull(view.findViewById(R.id.tv_title).getTag())){
                    return;
                }else{
                    Intent intent = new Intent(mContext,TaskDetailActivity.class);
                    intent.putExtra("taskid", taskid);
                    mContext.startActivity(intent);
                }
			}

		});

		adapter = new MyPictureTaskListAdapter(mContext);
		listview = prlistView.getRefreshableView();
	    listview.setAdapter(adapter);
	    listview.setDividerHeight(0);
	    
	    
	}

	private void initData() {

	    page = 0;
        // Starting a new list drops earlier pages, so a refresh does not append to old rows.
        m_data = new ArrayList<GetPictureTaskListRes.PictureTask>();; 
		connection(53, page);
	}

	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		Object resp = null;

		switch (action) {
		case 53:
			AdService as = new AdService();
			// Only type and page are sent; no page size is passed for this action.
			resp = as.getPictureTaskList(type, "" + params[0]);
			break;
		}
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {
		showLoddingView(false);

		switch (action) {
		case 53:
			prlistView.onPullDownRefreshComplete();
			prlistView.onPullUpRefreshComplete();

			Response resp = (Response) data;
			if (Utils.isNull(resp) || !resp.isSuccess) {
				showEmptyViewErrorData();
			} else {
				GetPictureTaskListRes myData = (GetPictureTaskListRes) resp.obj;
				// On the first page an empty result clears the adapter before showing the no-data
				// view, so rows from an earlier load don't stay visible.
				if (page <= 0 && (myData.data == null || myData.data.size() <= 0)) {
				    m_data.clear();
	                adapter.setData(m_data);
					showEmptyViewNoData();
				} else {
					updateData(myData);
				}
			}
			break;
		}
	}

	private void updateData(GetPictureTaskListRes myData) {
		// A missing or empty page turns off scroll loading and shows a toast, leaving the list as
		// it was.
		if (m_data == null || myData.data==null) {
			ToastUtil.show(mContext, "没有更多数据啦");
			prlistView.setHasMoreData(false);
		} else if (myData.data.size() == 0) {
			ToastUtil.show(mContext, "没有更多数据啦");
			prlistView.setHasMoreData(false);
		} else {
			// page is advanced before the filter runs, so it counts pages received even when type
			// 0 filtering removes all their tasks.
			page++;
			m_data.addAll(myData.data);
			
			// 去掉已安装应用的任务
			if(type == 0){
			    MyPackageManeger.getInstance(mContext);
			    MyPackageManeger.init();
                Map<String, Integer> apps = MyPackageManeger.getInstance(mContext).getInstallPackages();
                // Removing at i shifts the next task into slot i, so i-- makes the loop check it
                // instead of skipping it; with two installed tasks in a row, both are removed.
                for(int i = 0;i<m_data.size();i++){
                    if(!Utils.isNull(m_data.get(i).pkname) && apps.containsKey(m_data.get(i).pkname)){
                        m_data.remove(i);
                        i--;
                    }
                }
                // If every task was filtered out, the no-data view is shown, though the emptied
                // list is still handed to the adapter below.
                if(m_data.size() == 0){
                    showEmptyViewNoData();
                }
 
			}
			// The adapter always gets the whole accumulated list, not just the new page.
			adapter.setData(m_data);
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
        v.getId();
    }

}
