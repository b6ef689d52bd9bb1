/*
 * Shows a pull-to-refresh list of beginner tasks fetched with action 44, and handles the task
 * buttons through clickRightBtn. initData empties m_data and requests the list. onProcessData
 * passes a non-empty result to updateData, which replaces m_data. dealData then drops guidetype 6
 * tasks whose package is already installed and totals the money of the rest, and both go to the
 * adapter. Buttons for types 1 to 4 post action 45 and, on success, reload the list through
 * initData. m_data is shared by the item-click listener and the adapter, so a row position indexes
 * the filtered list.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.MyGuideTaskNewAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.download.MyPackageManeger;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.GuideTaskNewRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class GuideTaskNewActivity extends BaseActivity implements View.OnClickListener {
	private MyGuideTaskNewAdapter adapter;
	private PullToRefreshListView prlistView;
	/**
	 * Sum of money over the rows kept by dealData; it is reset to zero and recomputed on every
	 * load.
	 */
	private float totalmoney=0f;
	/**
	 * The filtered task list handed to the adapter; it is replaced by an empty list on each
	 * reload, so the size check drops taps made before a response arrives.
	 */
	private List<GuideTaskNewRes.GuideTaskNewItem> m_data = new ArrayList<GuideTaskNewRes.GuideTaskNewItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidetask);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("新手专享");
		findViewById(R.id.rl_title_white).setBackgroundColor(getResources().getColor(R.color.my_style_s));
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	}

	private void initView() {
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_get_more_task), R.drawable.bg_get_more_task);
		findViewById(R.id.ll_get_more_task).setOnClickListener(this);
		initListView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	public void initData() {
		// Replacing the list before the request makes any item tap during the reload a no-op
		// instead of reading old positions.
		m_data=new ArrayList<GuideTaskNewRes.GuideTaskNewItem>();
		connection(44);
	}

	private void initListView() {
		prlistView = (PullToRefreshListView) findViewById(R.id.lv_guide_task);
		// Only pull-down is live, so onPullUpToRefresh below is never reached through a pull
		// gesture.
		prlistView.setPullLoadEnabled(false);// 设置上拉刷新不可用
		prlistView.setScrollLoadEnabled(false);
		prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
			}
		});
		prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Only guidetype 6 rows open the app detail screen; the position indexes m_data,
				// which is the same filtered list given to the adapter.
				if(m_data!=null&&m_data.size()>0&&m_data.get(arg2).guidetype==6){
					// The id is the tag held by the row's name view, made a string by
					// concatenation, so a missing tag yields the text "null".
					String cid = arg1.findViewById(R.id.tv_item_name).getTag()+"";
					PreferencesUtils.putString(GuideTaskNewActivity.this, "appdetail_cid", cid);
					// The id and a zero reward are passed through shared preferences, not through
					// intent extras.
					PreferencesUtils.putFloat(GuideTaskNewActivity.this, "appdetail_rewordmoney", 0f);
					Intent intent = new Intent(GuideTaskNewActivity.this, AppDetailActivity.class);
					startActivity(intent);
				}
			}
		});
		adapter = new MyGuideTaskNewAdapter(this);
		prlistView.getRefreshableView().setAdapter(adapter);
		prlistView.getRefreshableView().setDividerHeight(0);
	}

	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		Response resp = null;
		switch (action) {
		// Fetches the task list.
		case 44:
			UserService us = new UserService();
			resp=us.getNewGuideTaskList();
			break;
		case 45:
			UserService us2 = new UserService();
			// Reports a button click; params[0] is the boxed guidetype from clickRightBtn, turned
			// back into an int through its string form.
			resp=us2.clickGuideBtn(Integer.parseInt(params[0]+""));
			break;
		default:
			break;
		}
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {
		if(action==44){
			// Both refresh states are reset before any check so the indicator stops on success,
			// empty and error alike.
			prlistView.onPullDownRefreshComplete();// 重置PullToRefresh
			prlistView.onPullUpRefreshComplete();// 重置PullToRefresh
			showLoddingView(false);
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				GuideTaskNewRes myData = (GuideTaskNewRes) resp.obj;
				// A successful reply with no items shows the no-data view instead of an empty
				// list.
				if (myData.data != null && myData.data.size() > 0) {
					updateData(myData);
				} else {
					showEmptyViewNoData();
				}
			} else {
				showEmptyViewErrorData();
			}
		}else if(action==45){
			showLoddingView(false);
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				BaseBean myData = (BaseBean) resp.obj;
				ToastUtil.show(this, myData.msg);
				// On success the message from the server is toasted and the whole list is fetched
				// again.
				initData();
			} else {
				DialogUtil.showSimpleDialog(this, "提交失败");
			}
		}
	}
	
	private void updateData(GuideTaskNewRes myData) {
		if (!(m_data == null || myData.data == null)) {
			m_data = myData.data;
			dealData();
			adapter.setData(m_data,totalmoney);
		} else {
			ToastUtil.show(this, "没有更多数据啦");
		}
	}
	
	private void dealData() {
		// The package manager singleton is obtained and init is called before hasInstall is
		// queried in the loop.
		MyPackageManeger.getInstance(BaseApplication.getInstance());
		MyPackageManeger.init();
		
		totalmoney=0f;
		for (int i = 0; i<m_data.size(); i ++) {
				if(m_data.get(i).guidetype==6&&MyPackageManeger.getInstance(BaseApplication.getInstance()).hasInstall(m_data.get(i).pkname)){
					// Removing shifts later rows down, so i steps back to test the row that moved
					// into this slot. Example: rows A (type 6, installed, 1.0) and B (type 1,
					// 2.5): A is removed at i=0, i goes to -1 then 0, B is added, totalmoney ends
					// at 2.5.
					m_data.remove(i);
					i--;
				}else{
					totalmoney= totalmoney + m_data.get(i).money;
				}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.ll_get_more_task:
			Intent taskIntent = new Intent(this, TaskCenterActivity.class);
			startActivity(taskIntent);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void clickRightBtn(int guidetype){
		// Types 1 to 4 post action 45 with the type; 7 broadcasts message 1017 with index 1 and
		// closes this screen; 8, 9 and 10 open their own screens; any other type does nothing.
		switch (guidetype){
		case 1:
			connection(45,guidetype);
			break;
		case 2:
			connection(45,guidetype);
			break;
		case 3:
			connection(45,guidetype);
			break;
		case 4:
			connection(45,guidetype);
			break;
		case 7:
			Intent intent = new Intent();
			intent.putExtra("index", 1);
			ObServerManager.getInstance(this).sendMessageBroadcast(1017, intent);
			finish();
			break;
		case 8:
			Intent intentIncomeSec = new Intent(GuideTaskNewActivity.this, IncomeSecurityActivity.class);
			startActivity(intentIncomeSec);
			break;
		case 9:
			Intent intentInviteCode = new Intent(GuideTaskNewActivity.this, InviteCodeActivity.class);
			startActivity(intentInviteCode);
			break;
		case 10:
			Intent intentArticleList = new Intent(GuideTaskNewActivity.this, ArticleListActivity.class);
			startActivity(intentArticleList);
			break;
		}
	}
}
