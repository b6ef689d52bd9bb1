/*
 * Shows a task's guide images in a list. initData reads taskid and roottasktype from the intent
 * and requests action 55. onProcessData hands the returned data to MyTaskGonglueAdapter, or shows
 * an empty or error view. The pull-to-refresh list is used as a plain list, with pulling and
 * scroll loading switched off.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.MyTaskGonglueAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.GetTaskGonglueRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.AdService;
import com.norrator.ksp.utils.Utils;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

public class TaskGonglueActivity extends BaseActivity implements View.OnClickListener{
	private PullToRefreshListView prlistView;
	private MyTaskGonglueAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_prlistview);
		((TextView)findViewById(R.id.tv_title)).setText("任务攻略");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	}

	private void initView() {
		initListView();
	}
	public void initData() {
		// Without both extras no request is sent and the list stays empty. TaskDetailActivity
		// sends roottasktype 2.
		if (getIntent().hasExtra("taskid")&&getIntent().hasExtra("roottasktype")) {
			taskid=getIntent().getStringExtra("taskid");
			roottasktype=getIntent().getIntExtra("roottasktype", 1);
			connection(ACTION_getPictureTaskGonglue,taskid,roottasktype);
		}
	}
	
	private void initListView() {
		prlistView=(PullToRefreshListView)findViewById(R.id.lv_simple_prlistview);
		prlistView.setPullLoadEnabled(false);
		prlistView.setScrollLoadEnabled(false);
		prlistView.setPullRefreshEnabled(false);
		// With all loading modes off, these handlers are kept only for a refresh. Pull-down
		// repeats initData, and pull-up reloads the same request through connHideProgress.
		prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (!Utils.isNull(taskid)) {
					connHideProgress(ACTION_getPictureTaskGonglue, taskid,roottasktype);
				}
			}
		});
		adapter=new MyTaskGonglueAdapter(this);
		prlistView.getRefreshableView().setAdapter(adapter);
		prlistView.getRefreshableView().setDividerHeight(0);
	}
	private final int ACTION_getPictureTaskGonglue=55;
	private String taskid;
	private int roottasktype;
	@Override
	public Object onConnection(int action, Object... params)throws BaseException {
		Response response = null;
		switch (action) {
		case ACTION_getPictureTaskGonglue:
			{
				AdService service = new AdService();
				// The second param arrives as an Object and is parsed back to the int
				// roottasktype.
				response = service.getTaskGonglueData(params[0]+"",Integer.parseInt(params[1]+""));
			}
			break;
		default:
			break;
		}

		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {
		if (action==ACTION_getPictureTaskGonglue) {
			// Both refresh states are completed for every result, so neither indicator is left
			// running whatever the outcome.
			prlistView.onPullDownRefreshComplete();
			prlistView.onPullUpRefreshComplete();
			showLoddingView(false);
			Response resp=(Response)data;
			if (!Utils.isNull(resp)&&resp.isSuccess) {
				GetTaskGonglueRes myData=(GetTaskGonglueRes) resp.obj;
				// An empty imgs array counts as no data.
				if (myData.data!=null&&myData.data.imgs.length>0) {
					adapter.setData(myData.data);
				}else {
					showEmptyViewNoData();
				}
			}else {
				showEmptyViewErrorData();
			}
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
