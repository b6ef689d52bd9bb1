/*
 * Lists guide tasks fetched from UserService and sends the user to the screen that completes the
 * tapped task. Every onResume resets the page and m_data and issues action 31, so returning from a
 * task screen reloads the list. onConnection performs the request, and onProcessData passes a
 * successful reply to updateData, which appends the rows and hands them to the adapter. Tapping a
 * row dispatches on its tasktype and then finishes this screen, except in the confirmation dialog
 * case, which keeps it open.
 */
package com.norrator.ksp.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.GuideTaskAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.lockscreen.view.ShowLockActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.money.GuideTaskRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导任务
 */
public class GuideTaskActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView prlistView;
	private int page=0;
	private GuideTaskAdapter adapter;
	/**
	 * initData replaces this list on each reload, so rows from an earlier visit are not appended
	 * twice.
	 */
	private List<GuideTaskRes.GuideTask> m_data  = new ArrayList<GuideTaskRes.GuideTask>() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidetask);
		((TextView)findViewById(R.id.tv_title)).setText("引导任务");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView(); 
	}
  
	private void initView() {
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the task list each time the user comes
		// back from a task screen.
		initData(); 
	}
	
	public void initData() {
		page=0; m_data  = new ArrayList<GuideTaskRes.GuideTask>() ; 
		connection(31,page);
	}
	
	private void initListView() {
		prlistView = (PullToRefreshListView) findViewById(R.id.lv_guide_task); 
		prlistView.setPullLoadEnabled(false);
		// Both load-more modes are off, so in normal use only the first page is fetched.
		prlistView.setScrollLoadEnabled(false);
		prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { page = 0;initData(); }
			@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { connHideProgress(31,page); }
		});
		prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override 
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// This list has no header view, so the click position maps straight to an index in
				// m_data; positions outside that range are ignored.
				if (arg2 < 0 || arg2 >= m_data.size()) {
					return;
				}
				GuideTaskRes.GuideTask task = m_data.get(arg2);
				Intent intent;
				switch (task.tasktype) {
				// Task types 1 and 2 both open the personal data screen.
				case 1:
					Intent intentPersonData = new Intent(GuideTaskActivity.this,PersonalDataActivity.class);
					GuideTaskActivity.this.startActivity(intentPersonData);
					break;
				case 2:
					Intent intentPersonData1 = new Intent(GuideTaskActivity.this,PersonalDataActivity.class);
					GuideTaskActivity.this.startActivity(intentPersonData1);
					break;
				case 3:
					Intent intentIncomeSec = new Intent(GuideTaskActivity.this,IncomeSecurityActivity.class);
					GuideTaskActivity.this.startActivity(intentIncomeSec);
					break;
				case 4:
					Intent intentSign = new Intent(GuideTaskActivity.this,SignActivity.class);
					GuideTaskActivity.this.startActivity(intentSign);
					break;
				case 5://锁屏
					// The lock screen preference counts as on when it was never set. When it is
					// off, only a toast is shown, and the activity still finishes below.
					if(PreferencesUtils.getBoolean(BaseApplication.getInstance(), "ws_open_screen_lock",true)){
						Intent intentLock = new Intent(GuideTaskActivity.this,ShowLockActivity.class);
						intentLock.putExtra("adtype", 2);
						GuideTaskActivity.this.startActivity(intentLock);
					}else{
						ToastUtil.show(BaseApplication.getInstance(), "您已经关闭锁屏，请在锁屏设置中打开锁屏");
					}
					break;
				case 6://体验
					try {
						DialogUtil.showDialog(GuideTaskActivity.this,
								"1000金币等于1元，每天轻松赚取上百元",
								"马上去赚钱", null, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface arg0, int arg1) {
										Intent tiyanIntent = new Intent(
												GuideTaskActivity.this,
												TiyanActivity.class);
										startActivity(tiyanIntent);
									}
								}, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Returning here skips the finish() below, so this screen stays underneath the
					// dialog and under the screen the dialog opens.
					return;
				case 7: 
					intent = new Intent();
					intent.putExtra("index", 1);
					// This task type starts no activity. It sends broadcast code 1017 with index 1
					// and then finishes like the other types.
					ObServerManager.getInstance(GuideTaskActivity.this).sendMessageBroadcast(1017, intent);
					break;
				case 8:
					Intent intentInviteCode = new Intent(GuideTaskActivity.this,InviteCodeActivity.class);
					GuideTaskActivity.this.startActivity(intentInviteCode);
					break;
				default:
					break;
				} 
				// Reached by every task type except 6, including unknown types and the case where
				// the lock screen is turned off.
				finish(); 
			} 
		}); 		
		adapter = new GuideTaskAdapter(this);
		prlistView.getRefreshableView().setAdapter(adapter); prlistView.getRefreshableView().setDividerHeight(0);
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response  response = null;
		switch (action) {
		case 31:
			UserService us = new UserService();
			 // The page passed to connection is not used here; the whole task list comes from one
			 // call.
			 response = us.guideTask();
			break;

		default:
			break;
		}
		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {
		switch (action) {
		case 31:
			prlistView.onPullDownRefreshComplete();
			prlistView.onPullUpRefreshComplete();
			showLoddingView(false);				 
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				GuideTaskRes myData = (GuideTaskRes) resp.obj; 
				// An empty or missing first reply shows the empty view instead of an empty list.
				if(page<=0){
					if(myData.data==null||myData.data.size()<=0){
						showEmptyViewNoData();
					}else{ 
						updateData(myData);
					}
				}else{ 
					updateData(myData);
				}
			}else{
				showEmptyViewErrorData();
			} 
			break;
		default:
			break;
		}
		
	}

	private void updateData(GuideTaskRes myData) {
		if (m_data == null || myData.data==null) {
			ToastUtil.show(this, "没有更多数据啦");
			prlistView.setHasMoreData(false);
		} else {
			if (myData.data.size() == 0) {
				ToastUtil.show(this, "没有更多数据啦"); 
				prlistView.setHasMoreData(false); 
			} else { 
				// page advances only on non-empty data; a null or empty reply instead stops
				// further loads.
				page++;
				m_data.addAll(myData.data);  
				adapter.setData(m_data); 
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}  
}
