/*
 * Shows a paged list of raffle history. initData starts a fresh row list and requests the current
 * page with action 20. Pulling down resets the page to 0 and reloads, and loading more requests
 * the current page again without the progress view. onConnection fetches that page of 30 items
 * from UserService. onProcessData ends both refresh indicators and passes results to updateData,
 * which appends rows and advances page only when a page brings data.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.RaffleHistoryAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.raffle.RaffleHisoryRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RaffleHistoryActivity extends BaseActivity implements View.OnClickListener
{
    private PullToRefreshListView prlistView;
    private RaffleHistoryAdapter adapter;
    /**
     * Index of the next page to request. It starts at 0 and is raised only in updateData after a
     * non-empty page.
     */
    private int page = 0;
    private List<RaffleHisoryRes.RaffleHistoryItem> m_data = new ArrayList<RaffleHisoryRes.RaffleHistoryItem>();
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        ((TextView)findViewById(R.id.tv_title)).setText("抽奖记录");
        findViewById(R.id.ll_title_back).setOnClickListener(this);
        initView();
        initData();
    }
    private void initView()
    {
        initListView();
    }
    public void initData()
    {
        // Replaces the collected rows so a reload starts from an empty list rather than appending
        // to old rows.
        m_data = new ArrayList<RaffleHisoryRes.RaffleHistoryItem>();
        connection(20, page);
    }
    private void initListView()
    {
        prlistView = (PullToRefreshListView)findViewById(R.id.lv_acount_detail);
        // Pull-up is off and scroll-load is on, so more pages come from scrolling to the end
        // rather than pulling.
        prlistView.setPullLoadEnabled(false);
        prlistView.setScrollLoadEnabled(true);
        prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                page = 0;
                initData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // page already points at the next page because updateData advanced it after the
                // last load.
                connHideProgress(20, page);
            }
        });
        prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
            }
        });
        adapter = new RaffleHistoryAdapter(this);
        prlistView.getRefreshableView().setAdapter(adapter);
        prlistView.getRefreshableView().setDividerHeight(0);
    }
    @Override
    public Object onConnection(int action, Object... agr) throws BaseException
    {
        Response resp = null;
        switch(action)
        {
        case 20:
            UserService us = new UserService();
            // The page number is sent as a string, with a fixed page size of 30.
            resp = us.getRaffleHistory(""+agr[0],"30");
            break;
        }
        return resp;
    }
    @Override
    public void onProcessData(int action, Object data)
    {
        if(action == 20)
        {
            // Both indicators are completed whatever gesture started the request, so neither stays
            // spinning.
            prlistView.onPullDownRefreshComplete();
            prlistView.onPullUpRefreshComplete();
            showLoddingView(false);
            Response resp = (Response)data; 
            if(!Utils.isNull(resp) && resp.isSuccess)
            {
                RaffleHisoryRes myData = (RaffleHisoryRes)resp.obj;
                // Only an empty first page shows the no-data view. An empty later page goes to
                // updateData, which toasts and turns off further loading.
                if(page<=0 && (myData.data==null || myData.data.size()<=0))
                {
                    showEmptyViewNoData();
                }else
                {
                    updateData(myData);
                }
            }else
            {
                showEmptyViewErrorData();
            }
        }
    }
    private void updateData(RaffleHisoryRes newValue)
    {
        // A null data list is handled like an empty one: a toast and no more loading, with page
        // left unchanged.
        if(m_data!=null && newValue.data!=null)
        {
            if(newValue.data.size() == 0)
            {
                ToastUtil.show(this, "没有更多数据啦");
                prlistView.setHasMoreData(false);
            }else
            {
                // For example, after a first page of 30 items, page becomes 1 and m_data holds 30
                // rows, so the next scroll-load asks for page 1.
                page = page + 1;
                m_data.addAll(newValue.data);
                adapter.setData(m_data);
            }
        }else
        {
            ToastUtil.show(this, "没有更多数据啦");
            prlistView.setHasMoreData(false);
        }
    }
    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.ll_title_back:
                finish();
                break;
        }
    }
}
