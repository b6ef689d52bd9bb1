/*
 * Shows a paged list of items under a header view, loading pages through YiyuanService as action
 * 65. Each resume and pull-down resets the page counter and the list and asks for page 0.
 * Scrolling to the bottom asks for the current page number. onProcessData chooses between a
 * dialog, an empty view and updateData, which appends the page and advances page. Tapping a row
 * opens YiyuanDetailActivity with the pid stored on that row.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.YiyuanListAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.yiyuan.GetYiyuanListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.YiyuanService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.yiyuan.YiyuanListHeadView;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一元夺宝
 */
public class YiyuanListActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Added as the list header, so it holds position 0 and shifts every row by one. It is filled
     * only from a page-0 response.
     */
    private YiyuanListHeadView headView;
    
    private PullToRefreshListView prlistView;
    
    private YiyuanListAdapter adapter;
    
    /**
     * Number of the next page to request. It starts at 0, and updateData raises it by one for each
     * non-empty page.
     */
    private int page = 0;
    
    /**
     * All rows loaded so far. updateData appends to it and hands the whole list to the adapter,
     * and initData clears it.
     */
    private List<GetYiyuanListRes.YiyuanItem> m_data = new ArrayList<GetYiyuanListRes.YiyuanItem>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_prlistview);
        ((TextView) findViewById(R.id.tv_title)).setText("一元夺宝");
        findViewById(R.id.ll_title_back).setOnClickListener(this);
        initView();
    }
    
    private void initView() {
        initListView();
    }
    
    private void initListView() {
        prlistView = (PullToRefreshListView) findViewById(R.id.lv_simple_prlistview);
        // Pull-up gesture loading is off. Later pages come from scroll-loading at the bottom,
        // which calls onPullUpToRefresh.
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
                // page already points past the last page loaded, so after the first page succeeds
                // it is 1 and this asks for the next page.
                connHideProgress(65, page);
            }
        });
        prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position > 0) {
                    // The pid comes from the tag on the row's name view. A row whose tag
                    // Utils.isNull rejects opens nothing.
                    if (!Utils.isNull(view.findViewById(R.id.tv_item_yiyuanlist_name).getTag())) {
                        String pid = "" + view.findViewById(R.id.tv_item_yiyuanlist_name).getTag();
                        Intent intent = new Intent(BaseApplication.getInstance(), YiyuanDetailActivity.class);
                        intent.putExtra("pid", pid);
                        startActivity(intent);
                    }
                }
            }
        });
        adapter = new YiyuanListAdapter(this);
        prlistView.getRefreshableView().setAdapter(adapter);
        prlistView.getRefreshableView().setDividerHeight(0);
        headView = new YiyuanListHeadView(this);
        prlistView.getRefreshableView().addHeaderView(headView);
    }
    
    @Override
    public Object onConnection(int action, Object... params) throws BaseException {
        
        Response response = null;
        switch (action) {
        case 65:
            YiyuanService yiyuanService = new YiyuanService();
            // params[0] is the page number sent as a String, for example "0" for the first page.
            response = yiyuanService.getYiyuanList(params[0] + "");
            break;
        default:
            break;
        }
        return response;
    }
    
    @Override
    public void onProcessData(int action, Object data) {
        switch (action) {
        case 65:
            // Both refresh indicators are stopped, whichever gesture started the request, and the
            // loading view is hidden before the result is checked.
            prlistView.onPullDownRefreshComplete();
            prlistView.onPullUpRefreshComplete();
            showLoddingView(false);
            Response resp = (Response) data;
            if (!Utils.isNull(resp) && resp.isSuccess) {
                GetYiyuanListRes myData = (GetYiyuanListRes) resp.obj;
                // An empty first page means there is no data at all; flag 9 then shows the server
                // message in a dialog instead of the no-data view. An empty later page goes to
                // updateData, which stops further loading.
                if (page <= 0 && (myData.data == null || myData.data.yiyuanlist == null || myData.data.yiyuanlist.size() <= 0)) {
                    if (myData.flag == 9) {
                        DialogUtil.showSimpleDialog(this, myData.msg);
                    } else {
                        showEmptyViewNoData();
                    }
                } else {
                    // page is still 0 here because updateData has not run yet. The header is
                    // therefore set only from the first page, and only when it has an image URL.
                    if (page == 0 && !Utils.isNull(myData.data.headimgurl)) {
                        headView.initView(myData.data.headimgurl, myData.data.leftmoney);
                    }
                    updateData(myData);
                }
            } else {
                showEmptyViewErrorData();
            }
            break;
        default:
            break;
        }
    }
    
    private void updateData(GetYiyuanListRes myData) {
        if (m_data != null && myData.data!=null && myData.data.yiyuanlist != null && myData.data.yiyuanlist.size() > 0) {
            page++;
            m_data.addAll(myData.data.yiyuanlist);
            adapter.setData(m_data);
            // A page shorter than 30 rows is taken as the last: 30 rows keep scroll-loading on,
            // while 12 rows turn it off.
            if (myData.data.yiyuanlist.size() < 30) {
                prlistView.setHasMoreData(false);
            }
        } else {
            prlistView.setHasMoreData(false);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
    
    /**
     * Runs on every resume and pull-down, resetting page and m_data before the request so the
     * response replaces the whole list. The progress display is used only while the list is empty.
     */
    private void initData() {
        prlistView.setHasMoreData(true);
        if (m_data.size() == 0) {
            page = 0;
            m_data.clear();
            connection(65, page);
        } else {
            page = 0;
            m_data.clear();
            connHideProgress(65, page);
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
