/*
 * Shows the paged past-results list for the item whose pid comes in the Intent, fetched with
 * YiyuanService.getShowPrizeList as action 69. Each resume and pull-down clears the list and
 * requests page 0 for that pid. Reaching the bottom requests the page number held in page.
 * onProcessData sends an empty first page to a dialog or the no-data view, and sends anything else
 * to updateData, which appends rows and moves page on. No request is made while pid is null.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.YiyuanShowPrizeListAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.yiyuan.GetYiyuanShowPrizeListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.YiyuanService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class YiyuanShowPrizeListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the "pid" extra is absent; initData checks it before any request.
     */
    private String pid;

    private PullToRefreshListView prlistView;

    private YiyuanShowPrizeListAdapter adapter;

    /**
     * Index of the next page to fetch, reset to 0 by initData and advanced only by a non-empty
     * page.
     */
    private int page = 0;

    /**
     * Rows accumulated across pages, passed whole to the adapter after each append.
     */
    private List<GetYiyuanShowPrizeListRes.YiyuanShowPrizeItem> m_data = new ArrayList<GetYiyuanShowPrizeListRes.YiyuanShowPrizeItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_prlistview);
        ((TextView) findViewById(R.id.tv_title)).setText("往期揭晓");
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
                // Uses the current page, which after one loaded page is 1, so this fetches the
                // following page.
                connHideProgress(69, pid, page);
            }
        });
        prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        adapter = new YiyuanShowPrizeListAdapter(this);
        prlistView.getRefreshableView().setAdapter(adapter);
        prlistView.getRefreshableView().setDividerHeight(0);
    }

    @Override
    public Object onConnection(int action, Object... params) throws BaseException {
        Response response = null;

        switch (action) {
        case 69:
            YiyuanService yiyuanService = new YiyuanService();
            // pid and page arrive as params[0] and params[1] and are sent as Strings.
            response = yiyuanService.getShowPrizeList(params[0] + "", params[1] + "");
            break;
        default:
            break;
        }
        return response;
    }

    @Override
    public void onProcessData(int action, Object data) {
        switch (action) {
        case 69:
            // Both refresh indicators and the loading view are stopped first, so every outcome
            // clears them.
            prlistView.onPullDownRefreshComplete();
            prlistView.onPullUpRefreshComplete();
            showLoddingView(false);
            Response resp = (Response) data;
            if (!Utils.isNull(resp) && resp.isSuccess) {
                GetYiyuanShowPrizeListRes myData = (GetYiyuanShowPrizeListRes) resp.obj;
                // The no-data path applies only to the first page. Flag 9 shows the server's
                // message in a dialog, and other cases show the no-data view.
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

    private void updateData(GetYiyuanShowPrizeListRes myData) {
        if (m_data != null && myData.data != null && myData.data.size() > 0) {
            page++;
            m_data.addAll(myData.data);
            adapter.setData(m_data);
            // Fewer than 30 rows marks the last page: with 30 rows page goes to 1 and loading
            // stays on, while 5 rows switch it off.
            if (myData.data.size() < 30) {
                prlistView.setHasMoreData(false);
            }
        } else {
            // Reached when a later page comes back empty; a toast says there is no more data and
            // scroll-loading stops.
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
     * Resets page and m_data ahead of the request so the new page 0 replaces earlier rows. The
     * progress display appears only when no rows are shown yet.
     */
    private void initData() {
        if (!Utils.isNull(pid)) {
            prlistView.setHasMoreData(true);
            if (m_data.size() == 0) {
                page = 0;
                m_data.clear();
                connection(69, pid, page);
            } else {
                page = 0;
                m_data.clear();
                connHideProgress(69, pid, page);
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
