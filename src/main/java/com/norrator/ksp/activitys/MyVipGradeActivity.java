/*
 * Shows a list of apprentice entries framed by a header view and a footer view, loaded from the
 * user service once when the page opens. onCreate sets the title and back button, builds the list
 * in initListView, then initData requests action 38. onConnection maps that action to
 * UserService.getMyVipData, and onProcessData passes the returned data to the header and the
 * apprentice list to the adapter through updateData. Pull-down, pull-up and scroll loading are
 * switched off, so no list gesture starts another load.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.MyVipAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.MyVipRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.myvip.MyVipBottomView;
import com.norrator.ksp.view.myvip.MyVipHeadView;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的vip等级页面
 */
public class MyVipGradeActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView prlistView;
    private ListView listview;
    private MyVipAdapter adapter;
    private MyVipHeadView myVipHeadView;
    private MyVipBottomView myVipBottomView;

    private int page = 0;

    /**
     * Starts as an empty list and is replaced outright by the server's list in updateData, not
     * appended to.
     */
    private List<MyVipRes.Apprentice> m_data = new ArrayList<MyVipRes.Apprentice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vip);
        ((TextView) findViewById(R.id.tv_title)).setText("我的vip等级");
        findViewById(R.id.ll_title_back).setOnClickListener(this);
        initView();
        initData();
    }

    private void initView() {
        initListView();
    }

    private void initListView() {
        prlistView = (PullToRefreshListView) findViewById(R.id.lv_my_vip);
        // Pull-up, scroll-to-end and pull-down loading are all disabled, so the refresh listener
        // below is not driven by list gestures.
        prlistView.setPullLoadEnabled(false);
        prlistView.setScrollLoadEnabled(false);
        prlistView.setPullRefreshEnabled(false);
        prlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                connHideProgress(36);
            }
        });
        prlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        adapter = new MyVipAdapter(this);

        /** 设置listview */
        listview = prlistView.getRefreshableView();

        listview.setDividerHeight(0);
        // The null checks keep the header and footer from being added a second time if
        // initListView runs again. Each uses AbsListView.LayoutParams at full width and wrap
        // height so ListView accepts it as a row.
        if (myVipHeadView == null) {
            myVipHeadView = new MyVipHeadView(this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            myVipHeadView.setLayoutParams(params);
            listview.addHeaderView(myVipHeadView);
        }
        if (myVipBottomView == null) {
            myVipBottomView = new MyVipBottomView(this);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            myVipBottomView.setLayoutParams(params);
            listview.addFooterView(myVipBottomView);
        }
        // Header and footer are added before setAdapter because older Android versions reject
        // header views added after an adapter is set.
        listview.setAdapter(adapter);
    }

    public void initData() {
        connection(38);
    }

    @Override
    public Object onConnection(int action, Object... params) throws BaseException {
        Response response = null;

        switch (action) {
        case 38:
            UserService us = new UserService();
            response = us.getMyVipData();
            break;
        default:
            break;
        }

        return response;
    }

    @Override
    public void onProcessData(int action, Object data) {
        if (action == 38) {
            // Both complete calls are made so the list leaves its loading state whichever
            // direction started it.
            prlistView.onPullDownRefreshComplete();
            prlistView.onPullUpRefreshComplete();
            showLoddingView(false);
            Response resp = (Response) data;
            // Only a non-null successful response is used; otherwise the list keeps its current
            // rows and no message is shown.
            if (!Utils.isNull(resp) && resp.isSuccess) {
                MyVipRes myData = (MyVipRes) resp.obj;
                // A null data block still goes to updateData, which shows the no-more-data toast.
                // If data is present but its apprentice list is null or empty, neither the header
                // nor the list changes. With three apprentices, the header is filled and the
                // adapter gets all three.
                if (myData.data == null) {
                    updateData(myData);
                } else if (myData.data.apprenticelist != null && myData.data.apprenticelist.size() > 0) {
                    if (myVipHeadView != null) {
                        myVipHeadView.initData(myData.data);
                    }
                    updateData(myData);
                }
            }
        }
    }

    /** 更新数据 */
    private void updateData(MyVipRes myData) {
        // A missing data block stops here with a toast and marks the list as having no more data,
        // before apprenticelist is dereferenced.
        if (m_data == null || myData.data == null) {
            ToastUtil.show(this, "没有更多数据啦");
            prlistView.setHasMoreData(false);
            return;
        }
        // An empty list gets the same message. A non-empty list becomes m_data and is handed to
        // the adapter as the whole content.
        if (myData.data.apprenticelist.size() == 0) {
            ToastUtil.show(this, "没有更多数据啦");
            prlistView.setHasMoreData(false);
        } else {
            m_data = myData.data.apprenticelist;
            adapter.setData(m_data);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button in the title bar is the only click this listener handles.
        switch (v.getId()) {
        case R.id.ll_title_back:
            finish();
            break;
        default:
            break;
        }
    }

}
