/*
 * Shows the paged list of entries for the item whose pid arrives as an Intent extra, loaded
 * through YiyuanService as action 67 with pid and page. Each resume and pull-down resets page and
 * the list and asks for page 0. Scroll-loading at the bottom asks for the current page.
 * onProcessData chooses between a dialog, an empty view and updateData, which appends rows and
 * advances page. Without a pid, the list is never loaded.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.YiyuanOrderListAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.yiyuan.GetYiyuanOrderListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.YiyuanService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 本期参与列表
 */
public class YiyuanOrderListActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Read once in initView. It stays null when the extra is missing, and initData then does
     * nothing.
     */
    private String pid;
    
    private PullToRefreshListView prlistView;
    
    private YiyuanOrderListAdapter adapter;
    
    /**
     * Next page to request: 0 after a reset and one higher after each non-empty page.
     */
    private int page = 0;
    
    private List<GetYiyuanOrderListRes.YiyuanOrderItem> m_data = new ArrayList<GetYiyuanOrderListRes.YiyuanOrderItem>();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_prlistview);
        ((TextView) findViewById(R.id.tv_title)).setText("本期参与列表");
        findViewById(R.id.ll_title_back).setOnClickListener(this);
        initView();
    }
    
    private void initView() {
        if (getIntent().hasExtra("pid")) {
            pid = getIntent().getStringExtra("pid");
        }
        initListView();
    }
    
    private void initListView() {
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
                // page already counts the pages loaded, so after one page has arrived this asks
                // for page 1.
                connHideProgress(67, pid, page);
            }
        });
        prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        adapter = new YiyuanOrderListAdapter(this);
        prlistView.getRefreshableView().setAdapter(adapter);
        prlistView.getRefreshableView().setDividerHeight(0);
    }
    
    @Override
    public Object onConnection(int action, Object... params) throws BaseException {
        Response response = null;
        
        switch (action) {
        case 67:
            YiyuanService yiyuanService = new YiyuanService();
            // params[0] is pid and params[1] the page number, both turned into Strings by
            // concatenation.
            response = yiyuanService.getYiyuanOrderList(params[0] + "", params[1] + "");
            break;
        default:
            break;
        }
        return response;
    }
    
    @Override
    public void onProcessData(int action, Object data) {
        switch (action) {
        case 67:
            // Both refresh indicators stop and the loading view is hidden before the response is
            // checked, so they also clear on failure.
            prlistView.onPullDownRefreshComplete();
            prlistView.onPullUpRefreshComplete();
            showLoddingView(false);
            Response resp = (Response) data;
            if (!Utils.isNull(resp) && resp.isSuccess) {
                GetYiyuanOrderListRes myData = (GetYiyuanOrderListRes) resp.obj;
                // Only an empty first page counts as no data, and there flag 9 shows the server
                // message in a dialog. An empty later page goes to updateData.
                if (page <= 0 && (myData.data == null || myData.data.size() <= 0)) {
                    if (myData.flag == 9) {
                        DialogUtil.showSimpleDialog(this, myData.msg);
                    } else {
                        showEmptyViewNoData();
                    }
                } else {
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
    
    private void updateData(GetYiyuanOrderListRes myData) {
        if (m_data != null && myData.data != null && myData.data.size() > 0) {
            page++;
            m_data.addAll(myData.data);
            adapter.setData(m_data);
            // A page under 30 rows ends scroll-loading: 30 rows keep it on with page becoming 1,
            // while 8 rows turn it off.
            if (myData.data.size() < 30) {
                prlistView.setHasMoreData(false);
            }
        } else {
            // An empty page after the first tells the user there is no more data and stops further
            // loading.
            ToastUtil.show(this, "没有更多数据啦");
            prlistView.setHasMoreData(false);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
    
    /**
     * page and m_data are reset before the request so the response replaces the list. connection
     * is used while the list is empty, and connHideProgress once rows are already shown.
     */
    private void initData() {
        if (!Utils.isNull(pid)) {
            prlistView.setHasMoreData(true);
            if (m_data.size() == 0) {
                page = 0;
                m_data.clear();
                connection(67, pid, page);
            } else {
                page = 0;
                m_data.clear();
                connHideProgress(67, pid, page);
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
