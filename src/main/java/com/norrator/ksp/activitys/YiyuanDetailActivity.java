/*
 * Shows the detail of one item identified by the "pid" Intent extra, loads it through
 * YiyuanService and links to its related screens. onCreate reads pid and wires the click targets.
 * On each onResume, initData sends action 66 with pid, onConnection turns it into a
 * getYiyuanDetail call, and onProcessData passes a flag-0 result to initView(YiyuanDetail), which
 * fills the views and ends in initStatus. The loaded detail is kept in m_data, which decides
 * whether later reloads show progress and supplies the URL for the goods-detail row. The other
 * rows and the action button forward only pid to the next activity.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.yiyuan.GetYiyuanDetailRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.YiyuanService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.jalredex.imgload.CZImageloadHelper;

public class YiyuanDetailActivity extends BaseActivity implements View.OnClickListener {

    private String pid;

    /**
     * Null until the first successful load. initData uses it to choose connection for the first
     * request and connHideProgress for reloads on later resumes.
     */
    private GetYiyuanDetailRes.YiyuanDetail m_data = null;

    /**
     * Fixed slots for up to three show-prize thumbnails, filled by index in initView, so any extra
     * URLs from the server are not shown.
     */
    private int[] showprizeimgid = { R.id.iv_yiyuan_detail_showprize0, R.id.iv_yiyuan_detail_showprize1,
            R.id.iv_yiyuan_detail_showprize2 };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yiyuan_detail);
        ((TextView) findViewById(R.id.tv_title)).setText("商品详情");
        findViewById(R.id.ll_title_back).setOnClickListener(this);
        initView();
    }

    private void initView() {
        // Without the extra, pid stays null: initData then sends no request, and the clicks that
        // need pid do nothing.
        if (getIntent().hasExtra("pid")) {
            pid = getIntent().getStringExtra("pid");
        }
        findViewById(R.id.rl_goods_detail).setOnClickListener(this);
        findViewById(R.id.rl_winhistory).setOnClickListener(this);
        findViewById(R.id.rl_orderlist).setOnClickListener(this);
        findViewById(R.id.ll_yiyuan_detail_showprize).setOnClickListener(this);
        findViewById(R.id.tv_yiyuan_detail_action).setOnClickListener(this);
    }

    /**
     * Binds a successful response to the screen and stores it in m_data for later clicks and
     * resumes. The progress bar takes totalcount as its max and currentcount as its progress, so
     * 100 and 40 fill it to 40%.
     */
    private void initView(GetYiyuanDetailRes.YiyuanDetail m_data) {
        this.m_data = m_data;
        ((TextView) findViewById(R.id.tv_yiyuan_detail_name)).setText(m_data.name);
        ((TextView) findViewById(R.id.tv_yiyuan_detail_money)).setText("￥" + m_data.money);
        ((TextView) findViewById(R.id.tv_yiyuan_detail_leftcount)).setText(m_data.leftcount + "");
        ((TextView) findViewById(R.id.tv_yiyuan_detail_duobaodesc)).setText(m_data.duobaodesc);
        CZImageloadHelper.displayImage((ImageView) findViewById(R.id.iv_yiyuan_detail), m_data.bigimgurl);
        // With at least one URL, the strip is shown, and slots 1 and 2 are hidden first so images
        // from an earlier, longer result don't stay visible. Two URLs make slots 0 and 1 visible
        // and leave slot 2 hidden; five URLs fill only the three slots.
        if (m_data.showprize != null && m_data.showprize.length > 0) {
            findViewById(R.id.ll_yiyuan_detail_showprize).setVisibility(View.VISIBLE);
            findViewById(showprizeimgid[1]).setVisibility(View.INVISIBLE);
            findViewById(showprizeimgid[2]).setVisibility(View.INVISIBLE);
            for (int i = 0; i < m_data.showprize.length && i < showprizeimgid.length; i++) {
                CZImageloadHelper.displayImage((ImageView) findViewById(showprizeimgid[i]), m_data.showprize[i]);
                findViewById(showprizeimgid[i]).setVisibility(View.VISIBLE);
            }
        } else {
            // With no images the whole strip is removed, so it takes no space and can't be tapped.
            findViewById(R.id.ll_yiyuan_detail_showprize).setVisibility(View.GONE);
        }
        ((ProgressBar) findViewById(R.id.pb_yiyuan_detail)).setMax(m_data.totalcount);
        ((ProgressBar) findViewById(R.id.pb_yiyuan_detail)).setProgress(m_data.currentcount);
        initStatus(m_data.statue);
    }

    // 1 ongoing, 2 sold out, 3 awaiting draw, 4 drawn; only ongoing items can be joined
    private void initStatus(int status) {
        // Only codes 1 to 4 change the badge; any other value leaves the image the view already
        // had.
        if (status == 1) {
            RecycleBitmap.loadLocalDrawable(YiyuanDetailActivity.this, findViewById(R.id.iv_yiyuan_status),
                    R.drawable.ic_yiyuan_status_jinxing);
        } else if (status == 2) {
            RecycleBitmap.loadLocalDrawable(YiyuanDetailActivity.this, findViewById(R.id.iv_yiyuan_status),
                    R.drawable.ic_yiyuan_status_qiangguang);
        } else if (status == 3) {
            RecycleBitmap.loadLocalDrawable(YiyuanDetailActivity.this, findViewById(R.id.iv_yiyuan_status),
                    R.drawable.ic_yiyuan_status_daikaijiang);
        } else if (status == 4) {
            RecycleBitmap.loadLocalDrawable(YiyuanDetailActivity.this, findViewById(R.id.iv_yiyuan_status),
                    R.drawable.ic_yiyuan_status_yikaijiang);
        }

        // Any code other than 1 greys out and disables the action button, so its click handler
        // does not fire and the order screen can't be opened.
        if (status == 1) {
            findViewById(R.id.tv_yiyuan_detail_action).setBackgroundResource(R.drawable.selector_mystyle_btn);
            findViewById(R.id.tv_yiyuan_detail_action).setEnabled(true);
        } else {
            findViewById(R.id.tv_yiyuan_detail_action).setBackgroundResource(R.drawable.bg_circle_corner_gray);
            findViewById(R.id.tv_yiyuan_detail_action).setEnabled(false);
        }
    }

    /**
     * Called from every onResume. The first load uses connection, and later reloads of an already
     * shown item use connHideProgress, which refreshes counts and status. With no pid nothing is
     * requested.
     */
    public void initData() {
        if (!Utils.isNull(pid)) {
            if (m_data == null) {
                connection(66, pid);
            } else {
                connHideProgress(66, pid);
            }
        }
    }

    @Override
    public Object onConnection(int action, Object... params) throws BaseException {
        Response response = null;
        // Action 66 is the code initData sends, and params[0] is pid, turned into a String by
        // concatenation. Any other code returns null.
        switch (action) {
        case 66:
            YiyuanService ys = new YiyuanService();
            response = ys.getYiyuanDetail(params[0] + "");
            break;
        default:
            break;
        }
        return response;
    }

    @Override
    public void onProcessData(int action, Object data) {
        // The loading view is cleared before the result is checked, so it goes away on success and
        // on failure alike.
        showLoddingView(false);
        switch (action) {
        case 66:
            Response resp = (Response) data;
            if (!Utils.isNull(resp) && resp.isSuccess) {
                GetYiyuanDetailRes myData = (GetYiyuanDetailRes) resp.obj;
                // A successful call can still carry a nonzero flag. Only flag 0 counts as valid
                // data; anything else shows the error empty view.
                if (myData.flag == 0) {
                    initView(myData.data);
                } else {
                    showEmptyViewErrorData();
                }
            } else {
                showEmptyViewErrorData();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_title_back:
            finish();
            break;
        case R.id.rl_goods_detail:
            // This row needs the loaded data, because the URL comes from m_data. Before the first
            // load succeeds, the tap is ignored.
            if (m_data != null && !Utils.isNull(m_data.detailurl)) {
                Intent intentDetail = new Intent(this, MyWebViewActivity.class);
                intentDetail.putExtra("url", m_data.detailurl);
                intentDetail.putExtra("title", "商品介绍");
                startActivity(intentDetail);
            }
            break;
        case R.id.rl_winhistory:
            if (!Utils.isNull(pid)) {
                Intent intentWinHistory = new Intent(this, YiyuanWinHistoryActivity.class);
                intentWinHistory.putExtra("pid", pid);
                startActivity(intentWinHistory);
            }
            break;
        case R.id.rl_orderlist:
            if (!Utils.isNull(pid)) {
                Intent intentOrderlist = new Intent(this, YiyuanOrderListActivity.class);
                intentOrderlist.putExtra("pid", pid);
                startActivity(intentOrderlist);
            }
            break;
        case R.id.ll_yiyuan_detail_showprize:
            if (!Utils.isNull(pid)) {
                Intent intentShowPrize = new Intent(this, YiyuanShowPrizeListActivity.class);
                intentShowPrize.putExtra("pid", pid);
                startActivity(intentShowPrize);
            }
            break;
        // Reachable only while the button is enabled, which happens at status 1. Type 12 is passed
        // to ConfirmOrderActivity along with pid.
        case R.id.tv_yiyuan_detail_action:
            if (!Utils.isNull(pid)) {
                Intent intentConfirmOrder = new Intent(this, ConfirmOrderActivity.class);
                intentConfirmOrder.putExtra("pid", pid);
                intentConfirmOrder.putExtra("type", 12);
                startActivity(intentConfirmOrder);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

}
