/*
 * Shows a pull-to-refresh list of ad articles, fetched page by page from ArticleService under
 * action code 64. Loading starts from onInit or a pull-down, which reset page to 0 and clear
 * m_data; scrolling to the end asks for the current page value. onConnection runs the request with
 * page as a string, and onProcessData ends the refresh indicators and then shows an empty or error
 * view or hands the batch to updateData, which appends it and advances page. Tapping a row stores
 * its share info and reward value in preferences and opens ArticleDetailActivity.
 */
package com.norrator.ksp.view.article;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.ArticleDetailActivity;
import com.norrator.ksp.adapter.MyAdArticleListAdapter;
import com.norrator.ksp.fragment.mall.MallFragment;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.GetAdArticleListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.ArticleService;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.TLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.BaseView;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AdArticleView extends BaseView implements MallFragment.InitCallBack,
		View.OnClickListener {
	private PullToRefreshListView prlistView;

	private MyAdArticleListAdapter adapter;

	private ListView listview;

	/**
	 * The super constructor inflates the layout before initListView looks up the list; no data is
	 * requested here, only from onInit or a pull-down.
	 */
	public AdArticleView(Context context) {
		super(context, R.layout.layout_simple_prlistview);

		initListView();

	}

	private void initListView() {
		prlistView = (PullToRefreshListView) this
				.findViewById(R.id.lv_simple_prlistview);
		// 设置推拉可用
		prlistView.setPullLoadEnabled(false);
		prlistView.setScrollLoadEnabled(true);
		// 监听
		prlistView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 重新获取数据
						page = 0;
						initData();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Loads the next page: page already equals the number of pages appended,
						// so after one full batch this sends 1.
						connHideProgress(64, page);
					}
				});
		prlistView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						TLog.e("点击啦", "arg2:::" + arg2);
						// Only rows whose article in m_data has status 0 and whose title view
						// carries a tag open the detail screen; the tag itself is read as the
						// AdArticle to open.
						if(m_data.get(arg2).status==0&&!Utils.isNull(arg1.findViewById(R.id.tv_item_ad_article_title).getTag())){
							GetAdArticleListRes.AdArticle adarticle=(GetAdArticleListRes.AdArticle) arg1.findViewById(R.id.tv_item_ad_article_title).getTag();
							String shareinfoStr = JsonUtil
									.parseObj2Json(adarticle.shareinfo);
							PreferencesUtils.putString(mContext,
									"sp_articledetail_ad",
									shareinfoStr);
							PreferencesUtils.putFloat(mContext,"sp_article_reward_scan", adarticle.scan);
							
							// The intent carries no extras, so the two preference entries written
							// above are all this view passes to the detail screen.
							Intent intentArticle = new Intent(
									mContext, ArticleDetailActivity.class);
							startActivity(intentArticle);
						}
						
					}
				});

		adapter = new MyAdArticleListAdapter(mContext);
		listview = prlistView.getRefreshableView();
		listview.setAdapter(adapter);
		listview.setDividerHeight(0);
	}

	/**
	 * Number of pages appended since the last reset, which is also the page index sent with the
	 * next request.
	 */
	public int page = 0;
	/**
	 * Articles shown, in list order; the item click indexes it by row position.
	 */
	private List<GetAdArticleListRes.AdArticle> m_data = new ArrayList<GetAdArticleListRes.AdArticle>();

	private void initData() {

		prlistView.setHasMoreData(true);
		// Both branches reset page and clear the list; an empty list uses connection, while a list
		// already showing rows is reloaded with connHideProgress.
		if (m_data.size() == 0) {
			page = 0;
			m_data.clear();
			connection(64, page);
		} else {
			page = 0;
			m_data.clear();
			connHideProgress(64, page);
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
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response resp = null;
		switch (action) {

		case 64:
			ArticleService as = new ArticleService();
			// params[0] is the page number, turned into a string, so page 0 is sent as "0".
			resp = as.getAdArticleList(params[0] + "");
			break;

		}
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {
		showLoddingView(false);
		switch (action) {

		case 64: {
			// 刷新完成
			prlistView.onPullDownRefreshComplete();
			// Both refresh states are ended whichever gesture started the request, so neither
			// indicator keeps running.
			prlistView.onPullUpRefreshComplete();

			Response resp = (Response) data;
			if (Utils.isNull(resp) || !resp.isSuccess) {// 返回数据失败
				showEmptyViewErrorData();
				return;
			}

			GetAdArticleListRes myData = (GetAdArticleListRes) resp.obj;
			// flag 0 marks a usable reply; any other value shows the same error view as a failed
			// response.
			if (myData.flag == 0) {
				// An empty reply on the first page means there are no articles at all; on later
				// pages it falls through to updateData, which reports the end of the list.
				if (page <= 0
						&& (myData.data == null
								|| myData.data.articles == null || myData.data.articles
								.size() <= 0)) {
					m_data.clear();
					adapter.setData(m_data);
					showEmptyViewNoData();
					return;
				}
				// 更新数据
				updateData(myData);
			} else {
				showEmptyViewErrorData();
			}
		}
			break;

		}
	}

	private void updateData(GetAdArticleListRes myData) {
		if (m_data == null
				|| myData.data == null
				|| myData.data.articles == null
				|| myData.data.articles.size() <= 0) {
			ToastUtil.show(mContext, "没有更多数据啦");
			prlistView.setHasMoreData(false);
			return;
		}
		// page advances only after a non-empty batch. Example: page 0 returns 30 articles, page
		// becomes 1 and more data stays enabled; page 1 returns 12, page becomes 2 and loading
		// stops because 12 < 30.
		page++;
		m_data.addAll(myData.data.articles);
		adapter.setData(m_data);

		if (myData.data.articles.size() < 30) {// 数据已经不足30条
			prlistView.setHasMoreData(false);
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onInit() {
		// InitCallBack entry point that starts the first load through initData.
		initData();
	}

}
