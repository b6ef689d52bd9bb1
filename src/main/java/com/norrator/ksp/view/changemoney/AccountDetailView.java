/*
 * Paged list of account detail entries inside a pull-to-refresh list. initData requests only the
 * first page, and only for a logged-in user. Pulling down resets to page 0 and reloads, while
 * scrolling to the end requests the current page. Each successful non-empty response appends its
 * items, advances page and hands the whole list to AccountDetailAdapter, and an empty page turns
 * further loading off.
 */
package com.norrator.ksp.view.changemoney;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.AccountDetailAdapter;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.AccountDetail;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;
import com.norrator.ksp.view.BaseView;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class AccountDetailView extends BaseView {
    private final int ACTION_GET_ACCOUNT_DETAIL = 1;
    /**
     * Entries accumulated across pages; replaced by a new list whenever page 0 is requested.
     */
    private List<AccountDetail.AccountDetailItem> m_data;
    private PullToRefreshListView prlistView;
    /**
     * Index of the next page to fetch; starts at 0 and advances by one per non-empty response.
     */
    private int page = 0;
    private AccountDetailAdapter adapter;

    public AccountDetailView(Context context) {
        super(context, R.layout.layout_account_deail);
        m_data = new ArrayList<>();
        initView();
        initData();
    }


    private void initView() {
        initListView();
    }

    public void initData() {
        // The page == 0 guard stops this from clearing data or refetching once pages have loaded;
        // the constructor and pull-down reach it with page 0.
        if (UserInfoManager.getInstance(mContext).isLogin() && page == 0) {
            m_data = new ArrayList<>();
            connection(ACTION_GET_ACCOUNT_DETAIL, page);
        }
    }

    private void initListView() {
        prlistView = (PullToRefreshListView) findViewById(R.id.lv_acount_detail);
        // More loading is driven by scrolling to the end of the list rather than by pulling up.
        prlistView.setPullLoadEnabled(false);
        prlistView.setScrollLoadEnabled(true);
        prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging and re-enables loading that an empty page switched off, then
                // reloads from page 0.
                page = 0;
                prlistView.setHasMoreData(true);
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page after the last one loaded, for example page 2 once pages 0 and
                // 1 have arrived.
                connHideProgress(ACTION_GET_ACCOUNT_DETAIL, page);
            }
        });
        prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
        adapter = new AccountDetailAdapter(mContext);
        prlistView.getRefreshableView().setAdapter(adapter);
        prlistView.getRefreshableView().setDividerHeight(0);
    }

    @Override
    public Object onConnection(int action, Object... params) throws BaseException {
        switch (action) {
            case ACTION_GET_ACCOUNT_DETAIL:
                UserService us = new UserService();
                // Asks for page params[0] in pages of 30, stamped with the service time.
                return us.getAccountDetail(ServiceTimeUtils.getServiceTime(mContext), "" + params[0], "30");
        }
        return null;
    }

    @Override
    public void onProcessData(int action, Object data) {
        showLoddingView(false);
        if (action == ACTION_GET_ACCOUNT_DETAIL) {
            // Both refresh indicators are finished whichever way the request ended.
            prlistView.onPullDownRefreshComplete();
            prlistView.onPullUpRefreshComplete();
            Response resp = (Response) data;
            if (!Utils.isNull(resp) && resp.isSuccess) {
                AccountDetail myData = (AccountDetail) resp.obj;
                updateData(myData);
            } else {
                showEmptyViewErrorData();
            }
        }
    }

    /**
     * Null data is treated like an empty page. For example, a first response of 30 items sets page
     * to 1 and gives the adapter 30 entries. If the next request returns none, a toast is shown
     * and setHasMoreData(false) stops further scroll loading.
     */
    private void updateData(AccountDetail myData) {
        if (m_data != null && myData.data != null) {
            if (myData.data.size() == 0) {
                ToastUtil.show(mContext, "没有更多数据啦");
                prlistView.setHasMoreData(false);
            } else {
                page++;
                m_data.addAll(myData.data);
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
}
