/*
 * Shows the ad SDK entries for one type as a single unpaged list loaded under action 33. initData,
 * onInit and pull-down all send the same request; onConnection fetches through AdService, and
 * onProcessData either replaces the whole list or shows the server's message in a toast. Scroll
 * loading is off, so no next-page request is ever made.
 */
package com.norrator.ksp.view.money;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.AdSDKNewAdapter;
import com.norrator.ksp.fragment.mall.MallFragment;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.GetAdSdkNewRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.AdService;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.BaseView;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AdSdkView extends BaseView implements MallFragment.InitCallBack {

    private final int MESSAGE_GET_ADSDK_REWARD = 1;
	private PullToRefreshListView prlistView;
	private AdSDKNewAdapter adapter;
	private Timer timer;
	private TimerTask timerTask;
	private List<GetAdSdkNewRes.AdSdk> m_data = new ArrayList<GetAdSdkNewRes.AdSdk>();
	/**
	 * Passed unchanged to getAdSdkNew to choose which entries are fetched.
	 */
	private int type = 0;

	public AdSdkView(Context context, int type) {
		super(context, R.layout.activity_adsdk);
		this.type = type;
		initView();
	}

	private void initView() {
		initListView();
	}

	private void initListView() {

		// 初始化话List
		prlistView = (PullToRefreshListView) findViewById(R.id.lv_adsdk);
		prlistView.setPullLoadEnabled(false);
		// With both pull-up and scroll load off, pull-down is the only gesture that triggers a
		// request.
		prlistView.setScrollLoadEnabled(false);
		prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Reloads the full list; results replace the current data rather than extend it.
				connection(33);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}

		});

		prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			    if(m_data.size() == 0){
			        return;
			    }
			}

		});
		adapter = new AdSDKNewAdapter(mContext);
		prlistView.getRefreshableView().setAdapter(adapter);
		prlistView.getRefreshableView().setDividerHeight(0);
	}

	public void initData() {
		connection(33);
	}

	@Override
	public Object onConnection(int action, Object... params) throws BaseException {

		Object resp = null;
		switch (action) {
		case 33:
			AdService as = new AdService();
			// The request depends only on type; params are not read for this action.
			resp = as.getAdSdkNew(type);

		}
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {

		showLoddingView(false);
		switch (action) {
		case 33:
			// Both indicators are finished for every response, including failures.
			prlistView.onPullDownRefreshComplete();
			prlistView.onPullUpRefreshComplete();
			Response resp = (Response) data;
			if (Utils.isNull(resp) || !resp.isSuccess) {
				showEmptyViewErrorData();
			} else {
				GetAdSdkNewRes myData = (GetAdSdkNewRes) resp.obj;
				// A flag of 0 marks success; any other value leaves the current list in place and
				// shows myData.msg instead.
				if(myData.flag ==0){
				    // The field and the adapter both take the returned list, dropping earlier
				    // results.
				    m_data = myData.data;
    				adapter.setData(myData.data);
    				
    				if(myData.data.size()>0){
    				    for(int i=0;i<myData.data.size();i++){
    				        GetAdSdkNewRes.AdSdk sdk = myData.data.get(i);
    				    }
    				}
				}else{
				    ToastUtil.show(mContext, myData.msg);
				}
			}
			break;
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

    private void alertDialog() {
        try {
            // Shows a one-button dialog with a fixed notice; any exception is printed and
            // swallowed so the view keeps running.
            DialogUtil.showDialog(mContext, "重要提示：只有体验从联盟任务下载的应用才会给奖励，假如联盟任务包含自己手机之前已安装的应用，可以先卸载手机已安装的，再进入联盟任务下载体验，就会领到奖励了,呵呵呵", "确定", null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
   public void ondestory(){
       MyLog.error(getClass(), "adsdk--destory");
   }
	
	
}
