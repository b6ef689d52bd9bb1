/*
 * Shows the detail page of one app, whose id and reward amount are read from preferences, and lets
 * the user download it, upload screenshots for a picture task, or open its guide. Requests go out
 * through connection(action, ...): the same action code picks the service call in onConnection and
 * the result branch in onProcessData, and a successful detail response fills the page through
 * initView(data). Scrolling fades the title bar in over the header. onResume reloads when the
 * stored id has changed, and a Handler message offers to open the installed app when its reward is
 * 0. Observer messages 1008 and 1021 either mark that step complete or reload the data.
 */
package com.norrator.ksp.activitys;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.MyDimenFactory;
import com.norrator.ksp.common.ObServerListener;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.download.DownloadUtil0910;
import com.norrator.ksp.download.MyPackageManeger;
import com.norrator.ksp.manager.bean.AppItem0907;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.CheckAppRes;
import com.norrator.ksp.manager.bean.appdetail.AppDetailRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.AdService;
import com.norrator.ksp.manager.service.AppService;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.ad.MyCheckUtils;
import com.norrator.ksp.utils.image.ImageLoaderHelper;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.appdetail.AppDetailDownloadView0913;
import com.norrator.ksp.view.appdetail.MySignView;
import com.norrator.ksp.view.appdetail.OpenSettingUseView;
import com.norrator.ksp.view.utils.MyLayoutParamsUtils;
import com.norrator.ksp.view.widget.MyScrollViewWithListener;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.popuwindow.DialogButtomPopuwindow;
import com.norrator.ksp.view.widget.popuwindow.SettingUsePopuwindow;
import com.norrator.ksp.view.widget.toast.ToastUtil;

import java.util.Map;

/**
 * 应用详情,上传截图
 */
public class AppDetailActivity extends BaseActivity implements View.OnClickListener, ObServerListener, DialogButtomPopuwindow.DialogButtomPopuListener {

    private DownloadManager downloadManager;
    private long downloadId;
    /**
     * Last detail response shown; null until the first successful load, so the click handlers
     * check it before use.
     */
    private AppDetailRes.AppDetail m_data;
    // 开始下载吧view
    private AppDetailDownloadView0913 appDetailDownloadView0913;
    private RelativeLayout rl_title_white;
    private TextView tv_title;
    private ProgressBar progress_horizontal;
    private ImageView iv_title_back, iv_app_detail_head_icon;
    private final int MSG_UPDATEUI = 5;

    /**
     * Empty until onCreate reads it from preferences; while it stays empty or null, initData sends
     * no request.
     */
    private String cid = "";
    /**
     * Zero selects action 13 and the server-provided money text; any positive value selects action
     * 56, marks the download item as a picture task (1) and shows this amount instead.
     */
    private float rewordmoney = 0f;
    /**
     * 是否体验完成
     */
    private boolean istiyancomplete = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_detail);
        ((TextView) findViewById(R.id.tv_title)).setText("应用详情");
        findViewById(R.id.ll_title_back).setOnClickListener(this);
        // Preferences must be read before initData runs, because initData returns early on an
        // empty cid.
        cid = PreferencesUtils.getString(this, "appdetail_cid", "");
        rewordmoney = PreferencesUtils.getFloat(this, "appdetail_rewordmoney", 0f);
        initView();
        initData();

    }

    private void initView() {
        findViewById(R.id.ll_picture_task_gonglue).setOnClickListener(this);
        findViewById(R.id.tv_upload).setOnClickListener(this);
        // The same two listeners are registered again in every onResume and cleared in onDestroy.
        ObServerManager.getInstance(AppDetailActivity.this).setMessageListener(1008, AppDetailActivity.this);
        ObServerManager.getInstance(AppDetailActivity.this).setMessageListener(1021, AppDetailActivity.this);
        // Both sections stay hidden until a detail response arrives; INVISIBLE keeps their space
        // in the layout, and initView(data) makes them visible.
        findViewById(R.id.sv_app_detail).setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_app_detail_download).setVisibility(View.INVISIBLE);
        // Created and added once; each later load only calls initData on it with a new item.
        appDetailDownloadView0913 = new AppDetailDownloadView0913(AppDetailActivity.this);
        ((LinearLayout) findViewById(R.id.ll_app_detail_download)).addView(appDetailDownloadView0913);


        // These views are cached for setMyHeight and the Handler; the Handler uses rl_title_white
        // as the popup anchor.
        rl_title_white = (RelativeLayout) findViewById(R.id.rl_title_white);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_title_back = (ImageView) findViewById(R.id.iv_title_back);
        iv_app_detail_head_icon = (ImageView) findViewById(R.id.iv_app_detail_head_icon);
        progress_horizontal = (ProgressBar) findViewById(R.id.progress_horizontal);
        ((MyScrollViewWithListener) findViewById(R.id.sv_app_detail)).setOnScrollListener(new MyScrollViewWithListener.OnScrollListener() {

            @Override
            public void onScroll(int scrollY) {
                MyLog.error(getClass(), "scrollY:" + scrollY);
                // Every scroll event logs the offset and recomputes the title bar colours from it.
                setMyHeight(scrollY);
            }
        });
    }


    public void initData() {
        if (Utils.isNull(cid)) return;
        // For example, a stored rewordmoney of 0.5 sends action 56 with the cid, and 0 sends
        // action 13.
        if (rewordmoney == 0f) {
            connection(13, cid);
        } else {
            connection(56, cid);
        }
    }

    /**
     * Kept so that an open prompt can be dismissed before a new one is built, leaving at most one
     * on screen.
     */
    private DialogButtomPopuwindow popuwindow;
    private SettingUsePopuwindow settingUsePopuwindow;


    /**
     * Stores the response, builds the download item from it, then fills the header, reward,
     * picture-task and sign sections, and queues the reward prompt only when rewordmoney is zero.
     */
    private void initView(AppDetailRes.AppDetail data) {
        this.m_data = data;

        findViewById(R.id.sv_app_detail).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_app_detail_download).setVisibility(View.VISIBLE);

        AppItem0907 item = new AppItem0907();
        item.appid = cid;
        item.rDownloadUrl = data.downloadurl;
        MyLog.error(getClass(), "详情下载地址：" + data.downloadurl);
        item.filename = data.filename;
        item.packageName = data.pkname;
        item.apkSize = data.apksize;
        // 1 marks the item as a picture task, which is the path taken when a positive reward
        // amount was stored; 2 is used otherwise.
        if (rewordmoney > 0f) {
            item.ispicturetask = 1;
        } else {
            item.ispicturetask = 2;
        }
        appDetailDownloadView0913.initData(item);


        // The gray drawable is shown until the icon at iconurl is loaded.
        ImageLoaderHelper.displayImage(R.drawable.bg_gray, (ImageView) findViewById(R.id.iv_app_detail_head_icon), data.iconurl);
        ((TextView) findViewById(R.id.tv_app_detail_head_name)).setText(data.name);
        ((TextView) findViewById(R.id.tv_app_detail_head_size)).setText(data.size);
        if (!Utils.isNull(data.introduce)) {
            ((TextView) findViewById(R.id.tv_app_detail_introduce)).setText(data.introduce);
        }
        if (rewordmoney == 0f) {
            if (!Utils.isNull(data.money)) {
                ((TextView) findViewById(R.id.tv_reward_money)).setText("" + data.money);
            }
            // The status image starts hidden and becomes visible only for taskstatus 3 or 6; any
            // other value leaves it gone.
            findViewById(R.id.iv_task_status).setVisibility(View.GONE);
            if (!Utils.isNull(data.taskstatus)) {
                switch (data.taskstatus) {
                    case 3:
                        findViewById(R.id.iv_task_status).setVisibility(View.VISIBLE);
                        RecycleBitmap.loadLocalDrawable(AppDetailActivity.this, findViewById(R.id.iv_task_status), R.drawable.ic_task_status_hasqiandao);
                        break;
                    case 6:
                        findViewById(R.id.iv_task_status).setVisibility(View.VISIBLE);
                        RecycleBitmap.loadLocalDrawable(AppDetailActivity.this, findViewById(R.id.iv_task_status), R.drawable.ic_task_status_today_qiangguang);
                        break;
                }
            }
        } else {
            ((TextView) findViewById(R.id.tv_reward_money)).setText("" + rewordmoney);
            findViewById(R.id.iv_task_status).setVisibility(View.GONE);
        }

        ((TextView) findViewById(R.id.tv_app_description)).setText(data.appdescription);
        ((TextView) findViewById(R.id.tv_other_description)).setText(data.otherdescription);
        if (!Utils.isNull(data.rewarddescription)) {
            findViewById(R.id.ll_reward_description).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_reward_description)).setText(data.rewarddescription);
        } else {
            findViewById(R.id.ll_reward_description).setVisibility(View.GONE);
        }

        // The picture-task block appears only when needpicture is 1. picturestatus then sets the
        // upload button text, and only status 0 also shows the status icon; 0 is also the one
        // status onClick accepts for opening the upload screen.
        if (data.needpicture == 1) {
            findViewById(R.id.iv_picture_status).setVisibility(View.GONE);
            findViewById(R.id.ll_picture_task).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_picture_money)).setText("￥" + data.picturemoney);
            switch (data.picturestatus) {
                case 0:
                    // With picturenum 0 the button offers a first upload; with, say, 2, it reports
                    // two uploaded pictures and asks for more.
                    if (data.picturenum == 0)
                        ((TextView) findViewById(R.id.tv_upload)).setText("上传截图");
                    else
                        ((TextView) findViewById(R.id.tv_upload)).setText("已上传" + data.picturenum + "张,请继续上传");
                    findViewById(R.id.iv_picture_status).setVisibility(View.VISIBLE);
                    RecycleBitmap.loadLocalDrawable(AppDetailActivity.this, findViewById(R.id.iv_picture_status), R.drawable.ic_task_status_canin);
                    break;
                case 2:
                    ((TextView) findViewById(R.id.tv_upload)).setText("审核中");
                    break;
                case 3:
                    ((TextView) findViewById(R.id.tv_upload)).setText("任务已完成");
                    break;
                case 4:
                    ((TextView) findViewById(R.id.tv_upload)).setText("任务已过期");
                    break;
                case 5:
                    ((TextView) findViewById(R.id.tv_upload)).setText("任务已取消");
                    break;
                case 6:
                    ((TextView) findViewById(R.id.tv_upload)).setText("任务已抢光");
                    break;
                case 7:
                    // Status 7 prefers the server's failure text and falls back to a fixed message
                    // when that text is empty.
                    if (!Utils.isNull(data.picturefailuredesc)) {
                        ((TextView) findViewById(R.id.tv_upload)).setText(data.picturefailuredesc);
                    } else {
                        ((TextView) findViewById(R.id.tv_upload)).setText("任务审核不通过");
                    }
                    break;
                // Other status values, such as 1, leave whatever text the button already has.
                default:
                    break;
            }
        } else {
            findViewById(R.id.ll_picture_task).setVisibility(View.GONE);
        }

        // The sign view is shown only for a non-empty signreward list, and hidden otherwise.
        if (!Utils.isNull(data.signreward) && data.signreward.size() > 0) {
            ((MySignView) findViewById(R.id.sv_appdetail)).setData(data.signreward);
            ((MySignView) findViewById(R.id.sv_appdetail)).setVisibility(View.VISIBLE);

        } else {
            ((MySignView) findViewById(R.id.sv_appdetail)).setVisibility(View.GONE);
        }

        if (rewordmoney == 0f) {
            // The prompt goes through the Handler with data.reward as the payload, which is the
            // same path onResume uses to show it again.
            Message message = handler.obtainMessage();
            message.what = MSG_HANDLE_SHOWPOPU_TIYAN;
            message.obj = data.reward;
            handler.sendMessage(message);
        }


    }

    @Override
    public Object onConnection(int action, Object... params) throws BaseException {
        Response response = null;
        switch (action) {
            case 13:
                AppService appService = new AppService();
                response = appService.getAppDetail("" + params[0], false);
                break;
            case 56:
                AppService appService1 = new AppService();
                response = appService1.getAppDetail("" + params[0], true);
                break;
            case 50: // 检查体验应用
                AdService adService = new AdService();
                // Arguments are the package name and apiurl from the detail response, converted to
                // strings.
                response = adService.checkApp(params[0] + "", params[1] + "");
                break;
        }
        return response;
    }

    @Override
    public void onProcessData(int action, Object data) {
        switch (action) {
            case 13:
            case 56:
                showLoddingView(false);
                Response response = (Response) data;
                if (!Utils.isNull(response) && response.isSuccess) {
                    AppDetailRes res = (AppDetailRes) response.obj;
                    // flag 0 renders the page; flag 9 shows the server message in a dialog; any
                    // other flag, or a missing or failed response, shows the error view.
                    if (res.flag == 0) {
                        initView(res.data);
                        // The app check is sent only when the detail response carries an apiurl.
                        if (!Utils.isNull(res.data.apiurl)) {
                            connection(50, res.data.pkname, res.data.apiurl);
                        }
                        MyHttpUtils.getCheckApps();
                    } else if (res.flag == 9) {
                        DialogUtil.showSimpleDialog(AppDetailActivity.this, res.msg);
                    } else {
                        showEmptyViewErrorData();
                    }
                } else {
                    showEmptyViewErrorData();
                }
                break;
            case 50:
                showLoddingView(false);
                Response response3 = (Response) data;
                if (!Utils.isNull(response3) && response3.isSuccess) {
                    CheckAppRes myData = (CheckAppRes) response3.obj;
                    // Only flag 0 tells the user anything, through a toast; other flags are only
                    // logged. A failed response still switches to the error view even though the
                    // detail is already displayed.
                    if (myData.flag == 0) {
                        ToastUtil.show(AppDetailActivity.this, "恭喜您，安装此应用可以获取奖励");
                    } else {
                        MyLog.error(getClass(), "checkApp flag:" + myData.flag);
                    }
                } else {
                    showEmptyViewErrorData();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                // When no MainActivity instance is recorded, the welcome screen is started before
                // finishing. The back key in onKeyDown does the same.
                if (MainActivity.instace == null) {
                    Intent intent = new Intent(AppDetailActivity.this, WellComeActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.tv_upload:
                // Opens the upload screen only for picturestatus 0 with a task id; every other
                // status ignores the tap.
                if (m_data != null && m_data.picturestatus == 0 && !Utils.isNull(m_data.picturetaskid)) {
                    Intent intent = new Intent(AppDetailActivity.this, UploadPictureActivity.class);
                    intent.putExtra("taskid", m_data.picturetaskid);
                    intent.putExtra("roottasktype", 1);
                    startActivity(intent);
                }
                break;
            case R.id.ll_picture_task_gonglue:
                if (m_data != null) {
                    // A web guide URL takes priority over the task-id guide screen; when neither
                    // is present, nothing opens.
                    if (!Utils.isNull(m_data.picturegonglueurl)) {
                        Intent gonglueIntent = new Intent(AppDetailActivity.this, MyWebViewActivity.class);
                        gonglueIntent.putExtra("url", m_data.picturegonglueurl);
                        gonglueIntent.putExtra("title", "任务攻略");
                        startActivity(gonglueIntent);
                    } else if (!Utils.isNull(m_data.picturetaskid)) {
                        Intent gonglueIntent = new Intent(AppDetailActivity.this, TaskGonglueActivity.class);
                        gonglueIntent.putExtra("taskid", m_data.picturetaskid);
                        gonglueIntent.putExtra("roottasktype", 1);
                        startActivity(gonglueIntent);
                    }
                }
                break;
        }
    }


    /**
     * Fades the title bar in as the header scrolls away. h is the header height minus the title
     * height, and scrollY is clamped to 0..h. For example, with h 300 and scrollY 150, the bar
     * alpha is (int)127.5 = 127, the text grey is 255 - 102 = 153, and the back arrow and icon
     * alpha are 128. At full scroll the text grey reaches 50.
     */
    public void setMyHeight(int scrollY) {

        int h = MyDimenFactory.getInstance(AppDetailActivity.this).app_detail_head_height - MyDimenFactory.getInstance(AppDetailActivity.this).title_height;

        if (scrollY <= 0) {
            scrollY = 0;
        }
        if (scrollY >= h) {
            scrollY = h;
        }
        if (rl_title_white != null) {
            // If h is 0, scrollY is clamped to 0 and 0/0f is NaN, which casts to 0, so the bar
            // stays transparent.
            int alph = (int) (scrollY * 255f / h);
            rl_title_white.setBackgroundColor(Color.argb(alph, 241, 241, 241));
        }

        if (tv_title != null) {
            int color = 255 - (int) (scrollY * 205f / h);
            tv_title.setTextColor(Color.rgb(color, color, color));
        }
        if (iv_title_back != null) {
            iv_title_back.setAlpha(255 - (int) (scrollY * 255f / h));
        }

        // Unlike the views above, this one has no null check; initView() assigns it in onCreate.
        iv_app_detail_head_icon.setAlpha(255 - (int) (scrollY * 255f / h));

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering again here brings back listener 1008, which ObServerResult removes after it
        // fires.
        ObServerManager.getInstance(AppDetailActivity.this).setMessageListener(1008, AppDetailActivity.this);
        ObServerManager.getInstance(AppDetailActivity.this).setMessageListener(1021, AppDetailActivity.this);
        MyLog.error(getClass(), "appdetail-----mycid:" + cid);
        // Until the usage-settings check has passed once, each resume replaces the overlay with a
        // fresh OpenSettingUseView and skips the reload and prompt logic below.
        if (!hasOpenSetting && !MyCheckUtils.isOpenSetUse()) {
            findViewById(R.id.ll_appdetail_popu).setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.ll_appdetail_popu)).removeAllViews();
            ((LinearLayout) findViewById(R.id.ll_appdetail_popu)).addView(new OpenSettingUseView(AppDetailActivity.this), MyLayoutParamsUtils.getLinLayoutParamsFF());
        } else {
            findViewById(R.id.ll_appdetail_popu).setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.ll_appdetail_popu)).removeAllViews();
            // Once latched, this flag keeps later resumes from checking MyCheckUtils again.
            hasOpenSetting = true;
            String appdetail_cid = PreferencesUtils.getString(this, "appdetail_cid", "");
            float appdetail_rewordmoney = PreferencesUtils.getFloat(this, "appdetail_rewordmoney", 0f);
            MyLog.error(getClass(), "appdetail-----appdetail_cid:" + appdetail_cid);
            // A different, non-empty stored id means another app was chosen, so the fields switch
            // to it and the data reloads. Otherwise the reward prompt is queued again while
            // rewordmoney is zero and the step is not complete.
            if (!Utils.isNull(appdetail_cid) && !appdetail_cid.equals(cid)) {
                cid = appdetail_cid;
                rewordmoney = appdetail_rewordmoney;
                initData();
            } else if (rewordmoney == 0f && !istiyancomplete) {
                // Nothing is queued before the first successful load, while m_data is still null.
                if (m_data != null && m_data.reward == 0) {
                    Message message = handler.obtainMessage();
                    message.what = MSG_HANDLE_SHOWPOPU_TIYAN;
                    message.obj = m_data.reward;
                    handler.sendMessage(message);
                }
            }


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public void ObServerResult(int resulttype, Object result) {
        switch (resulttype) {
            case 1008:
                ObServerManager.getInstance(AppDetailActivity.this).setMessageListener(1008, null);
                istiyancomplete = true;
                break;
            case 1021:
                initData();//更新数据
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing both listeners stops the manager from calling back into a destroyed activity.
        ObServerManager.getInstance(AppDetailActivity.this).setMessageListener(1008, null);
        ObServerManager.getInstance(AppDetailActivity.this).setMessageListener(1021, null);
    }

    private final int MSG_HANDLE_OPEN_SETTING_USE = 1;
    /**
     * The only message code that handleMessage acts on.
     */
    private final int MSG_HANDLE_SHOWPOPU_TIYAN = 2;

    private boolean hasOpenSetting = false;

    /**
     * Created without an explicit Looper, so it is bound to the thread that constructs the
     * activity and runs handleMessage there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_HANDLE_SHOWPOPU_TIYAN:
                    // A null anchor means the views have not been looked up yet, so no popup can
                    // be placed.
                    if (rl_title_white == null) {
                        return;
                    }
                    // Nothing is shown while the settings popup is open; otherwise any earlier
                    // prompt is dismissed first.
                    if (!(settingUsePopuwindow != null && settingUsePopuwindow.isShowing())) {
                        if (popuwindow != null) {
                            popuwindow.dialogPopuDismiss();
                        }

                        // The payload is converted to text and parsed; text that is not an integer
                        // throws NumberFormatException.
                        int reward = Integer.parseInt(msg.obj + "");
                        MyLog.error(getClass(), "showTiYanPopu---000000");
                        if (reward == 0) {
                            MyLog.error(getClass(), "showTiYanPopu---111111");
                            // The installed-package map is refreshed first, so the prompt appears
                            // only if the app is installed right now. It states m_data.useTime as
                            // the seconds needed.
                            MyPackageManeger.getInstance(BaseApplication.getInstance()).init();
                            Map<String, Integer> map = MyPackageManeger.getInstance(BaseApplication.getInstance()).getInstallPackages();
                            if (map.containsKey(m_data.pkname)) {
                                MyLog.error(getClass(), "showTiYanPopu---2222222");
                                popuwindow = new DialogButtomPopuwindow(AppDetailActivity.this, "您需要体验" + m_data.useTime + "秒以上才能领取奖励", false, rl_title_white);
                                popuwindow.setPostiveText("立即体验");
                                popuwindow.setNegtiveText("以后体验");
                                popuwindow.setDialogButtomClickListener(AppDetailActivity.this);
                                popuwindow.show();
                            }
                        }
                    }
                    break;
            }
        }
    };


    @Override
    public void onDialogButtomPopuClick(DialogButtomPopuwindow popupWindow, boolean isOk, View view) {
        if (isOk) {
            DownloadUtil0910.startAppByPackageName(AppDetailActivity.this, m_data.pkname);


        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (MainActivity.instace == null) {
                    Intent intent = new Intent(AppDetailActivity.this, WellComeActivity.class);
                    startActivity(intent);
                }
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
