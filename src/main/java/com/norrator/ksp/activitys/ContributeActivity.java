/*
 * Shows a paged ranking of contribution entries for one of two list kinds, chosen by the "type"
 * extra: 1 gives the first title and any other value gives the second. onCreate wires the back
 * button, builds the list with a header view, then requests page 0. onConnection turns action 42
 * into a UserService call carrying the type and page, and onProcessData passes the reply to
 * updateData. updateData fills the header once on page 0 and appends each page's rows. The page
 * counter and m_data are shared by these steps and advance only on a non-empty reply.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.MyTuDiContributeAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.GetMyTudiDataRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.shoutu.ContributeHeadView;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 贡献榜单
 */
public class ContributeActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView prlistView;
	/**
	 * Next page to request. It starts at 0 and only updateData raises it, after rows are appended,
	 * so an empty or failed reply leaves it unchanged.
	 */
	private int page=0;
	private ListView listview;
	/**
	 * Defaults to 1 when the launching intent has no "type" extra, and is sent unchanged with
	 * every request.
	 */
	private int type=1; 
	private MyTuDiContributeAdapter adapter;
	private ContributeHeadView headView;
	private List<GetMyTudiDataRes.MyTudiBean> m_data  = new ArrayList<GetMyTudiDataRes.MyTudiBean>() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contribute);
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	} 

	private void initView() {
		if(getIntent().hasExtra("type")){
			type = getIntent().getIntExtra("type", 1); 
		}
		if(type==1){
			((TextView)findViewById(R.id.tv_title)).setText("徒弟贡献榜");
		}else{
			((TextView)findViewById(R.id.tv_title)).setText("徒孙贡献榜");
		}
		initListView();
	}
	
	public void initData() {
		// The adapter is not given this fresh list here; it only sees the list after the next
		// updateData appends rows.
		m_data  = new ArrayList<GetMyTudiDataRes.MyTudiBean>() ; 
		connection(42,page);
	}
	
	private void initListView() {
		prlistView = (PullToRefreshListView) findViewById(R.id.lv_contribute); 
		// Only scroll-to-bottom loading is enabled, so onPullUpToRefresh is the path that fetches
		// later pages; pull-down refresh is switched off.
		prlistView.setPullLoadEnabled(false);
		prlistView.setScrollLoadEnabled(true);
		prlistView.setPullRefreshEnabled(false);
		prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { page = 0;initData(); }
			// Requests the current page value, which updateData has already moved past the last
			// loaded page. For example, after one non-empty page, page is 1.
			@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { connHideProgress(42,page); }
		});
		prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) { }
		}); 		
		adapter = new MyTuDiContributeAdapter(this);
		listview = prlistView.getRefreshableView();
		listview.setAdapter(adapter); listview.setDividerHeight(0);
		// Keeps the header from being added a second time if initListView runs again.
		if(headView==null){
			headView = new ContributeHeadView(this);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			headView.setLayoutParams(params);
			listview.addHeaderView(headView);
		}	 
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response  response = null;
		switch (action) {
		case 42:
			UserService us = new UserService();
			// The page number is sent as a string, so page 2 becomes "2".
			response = us.getMyTudiData(type, "" + params[0]);
			break;

		default:
			break;
		}
		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {
		switch (action) {
		case 42:
			prlistView.onPullDownRefreshComplete();
			prlistView.onPullUpRefreshComplete();
			showLoddingView(false);				 
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				GetMyTudiDataRes myData = (GetMyTudiDataRes) resp.obj; 
				// On the first page, an empty listtop counts as no data even if list has rows;
				// later pages skip this check.
				if(page<=0){
					if(myData.data==null||myData.data.listtop.size()<=0){
						showEmptyViewNoData();
					}else{
						prlistView.setVisibility(View.VISIBLE); 
						updateData(myData);
					}
				}else{ 
					prlistView.setVisibility(View.VISIBLE); 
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

	private void updateData(GetMyTudiDataRes myData) {
		// The header (listtop and totalcount) is filled only from the first page's reply.
		if(page==0){
			if(headView!=null){
				headView.initData(myData.data.listtop,myData.data.totalcount,type);
			}
		}
		if (m_data == null || myData.data==null||myData.data.list==null) {
			ToastUtil.show(this, "没有更多数据啦");
			prlistView.setHasMoreData(false);
		} else {
			// An empty page marks the end: the list stops offering more loads and page stays where
			// it was.
			if (myData.data.list.size() == 0) {
				ToastUtil.show(this, "没有更多数据啦"); 
				prlistView.setHasMoreData(false); 
			} else { 
				page++;
				m_data.addAll(myData.data.list);  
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
	
}
