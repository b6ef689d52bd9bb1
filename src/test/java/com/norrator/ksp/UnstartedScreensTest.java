package com.norrator.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.norrator.ksp.activitys.GuideTaskActivity;
import com.norrator.ksp.activitys.SignActivity;
import com.norrator.ksp.activitys.TiyanActivity;
import com.norrator.ksp.lockscreen.view.ShowLockActivity;
import com.norrator.ksp.manager.bean.money.GuideTaskRes;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Store;

/** Screens nothing in the tree starts, opened by their intents after the start (jobs #65-#74, #77, #78). */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
    private Context app;

    @Before
    public void start() throws Exception {
        AppHost.startApp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void lockOn() {
        PreferencesUtils.putBoolean(app, "ws_open_screen_lock", true);
    }

    // ---- #65 the old guide tasks ----

    @Test
    public void guideTaskTypesOpenTheirScreens() throws Exception {
        me().signdates.remove(today());
        Activity guide = open(GuideTaskActivity.class);
        assertTrue(AppHost.texts(guide).contains("每日签到"));

        assertEquals(SignActivity.class.getName(), clickGuide(guide, 4).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        PreferencesUtils.putBoolean(app, "ws_open_screen_lock", false);
        guide = open(GuideTaskActivity.class);
        assertNull(clickGuide(guide, 5));
        assertEquals("您已经关闭锁屏，请在锁屏设置中打开锁屏", ShadowToast.getTextOfLatestToast());
        PreferencesUtils.putBoolean(app, "ws_open_screen_lock", true);
        guide = open(GuideTaskActivity.class);
        Intent lock = clickGuide(guide, 5);
        assertEquals(ShowLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(2, lock.getIntExtra("adtype", 0));

        guide = open(GuideTaskActivity.class);
        assertNull(clickGuide(guide, 6));
        assertFalse(guide.isFinishing());
        assertTrue(AppHost.texts(guide).contains("1000金币等于1元，每天轻松赚取上百元"));
        ShadowDialog.getLatestDialog().findViewById(R.id.app_yes).performClick();
        assertEquals(TiyanActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }


    // ---- #66 the sign-in calendar ----

    @Test
    public void signInMarksTheCalendarOncePerDay() throws Exception {
        String today = today();
        me().signdates.remove(today);
        float before = me().balance;
        SignActivity sign = open(SignActivity.class);
        assertEquals(0, marked(sign));
        AppHost.click(sign, R.id.tv_sign);
        AppHost.settle(1000);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 0.05f, me().balance, 0.001);
        assertEquals("已签到", text(sign, R.id.tv_sign));
        assertTrue(text(sign, R.id.tv_sign_detail).startsWith("您累计签到" + me().signdates.size() + "次"));
        assertEquals(1, marked(sign));

        AppHost.click(sign, R.id.tv_sign);
        assertEquals("您今天已经签到过", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 0.05f, me().balance, 0.001);

        network(false);
        sign = open(SignActivity.class);
        AppHost.click(sign, R.id.tv_sign);
        assertEquals("初始化数据失败", ShadowToast.getTextOfLatestToast());
    }

    // ---- #67 the task centre with its ad-SDK tab ----

    @Test
    public void taskCentreListsTrialsAndAdSdkTasks() throws Exception {
        TiyanActivity centre = open(TiyanActivity.class);
        assertTrue(AppHost.texts(centre).contains("随手记账"));
        android.support.v4.view.ViewPager pager = centre.findViewById(R.id.vp_tiyan);
        pager.setCurrentItem(1);
        AppHost.settle(800);
        assertTrue(AppHost.texts(centre).contains("积分墙任务 | 下载联盟应用并试玩 | 最高5元"));

        ListView trials = ((PullToRefreshListView) child(pager, com.norrator.ksp.view.money.TiyanView.class)
                .findViewById(R.id.lv_tiyan)).getRefreshableView();
        clickRow(trials, 0);
        assertEquals(com.norrator.ksp.activitys.AppDetailActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", PreferencesUtils.getString(app, "appdetail_cid"));

        System.setProperty("server.minVersion", "100000");
        try {
            centre = open(TiyanActivity.class);
        } finally {
            System.clearProperty("server.minVersion");
        }
        assertTrue(ShadowToast.showedToast("此版本已停止使用"));
        System.setProperty("server.timeOffset", "100000");
        try {
            centre = open(TiyanActivity.class);
        } finally {
            System.clearProperty("server.timeOffset");
        }
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    // ---- #68 screenshot tasks: list, detail, apply, countdown, cancel ----

    @Test
    public void pictureTaskAppliesCountsDownAndCancels() throws Exception {
        Store.User me = me();
        String tid = "p1001";
        Integer oldStatus = me.picturetasks.remove(tid);
        Long oldTaken = me.picturetaken.remove(tid);
        try {
            Activity list = open(com.norrator.ksp.activitys.PictureTaskActivity.class);
            ListView rows = ((PullToRefreshListView) AppHost.visible(list.getWindow().getDecorView(), R.id.lv_simple_prlistview)).getRefreshableView();
            assertTrue(AppHost.texts(list).contains("随手记账 | 记一笔账并截图账本页面和报表页面 | +1.5元 | 未领取"));
            clickRow(rows, 0);
            Activity detail = AppHost.openNext();
            AppHost.settle(800);
            assertEquals(tid, detail.getIntent().getStringExtra("taskid"));
            assertEquals("随手记账", text(detail, R.id.tv_taskdetail_name));

            AppHost.click(detail, R.id.tv_upload);
            assertTrue(AppHost.texts(detail).contains("dialog: 请先申请任务"));
            assertNull(shadowOf(detail).getNextStartedActivity());
            ShadowDialog.getLatestDialog().findViewById(R.id.app_yes).performClick();

            AppHost.click(detail, R.id.tv_apply_task);
            AppHost.settle(800);
            assertEquals(1, (int) me.picturetasks.get(tid));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_lefttime).getVisibility());
            String left = text(detail, R.id.tv_lefttime);
            assertTrue(left, left.matches("4[78]小时\\d\\d分\\d\\d秒"));
            AppHost.settle(1200);
            assertFalse(left.equals(text(detail, R.id.tv_lefttime)));

            AppHost.click(detail, R.id.tv_cancle_task);
            assertTrue(AppHost.texts(detail).contains("确定取消任务吗，取消后将不能再次申请了"));
            ShadowDialog.getLatestDialog().findViewById(R.id.app_no).performClick();
            AppHost.settle(800);
            assertEquals(5, (int) me.picturetasks.get(tid));
            assertEquals("任务已取消", text(detail, R.id.tv_upload));

            // taken 48 hours less 2 seconds ago: the countdown runs out and the detail is fetched again
            me.picturetasks.put(tid, 1);
            me.picturetaken.put(tid, System.currentTimeMillis() - 48 * 3600_000L + 2000);
            detail = open(com.norrator.ksp.activitys.TaskDetailActivity.class, "taskid", tid);
            assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_lefttime).getVisibility());
            AppHost.settle(3500);
            assertEquals("任务已过期", text(detail, R.id.tv_upload));
            assertEquals(4, (int) me.picturetasks.get(tid));
        } finally {
            me.picturetasks.remove(tid);
            me.picturetaken.remove(tid);
            if (oldStatus != null) me.picturetasks.put(tid, oldStatus);
            if (oldTaken != null) me.picturetaken.put(tid, oldTaken);
        }
    }

    // ---- helpers ----

    static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    static void network(boolean on) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The days of the sign-in calendar drawn with a mark. */
    static int marked(Activity sign) {
        ViewGroup calendar = sign.findViewById(R.id.popupwindow_calendar);
        int n = 0;
        for (int r = 2; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) if (row.getChildAt(c).getBackground() != null) n++;
        }
        return n;
    }

    static View child(ViewGroup pager, Class<?> cls) {
        for (int i = 0; i < pager.getChildCount(); i++) if (cls.isInstance(pager.getChildAt(i))) return pager.getChildAt(i);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static Store.User me() {
        return AppServer.get().store.user(UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).getUserid());
    }

    /** Opens a screen by its intent with string extras (name, value, ...), and waits for its data. */
    static <T extends Activity> T open(Class<T> cls, Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else if (extras[i + 1] instanceof java.io.Serializable && !(extras[i + 1] instanceof String)) intent.putExtra((String) extras[i], (java.io.Serializable) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        T screen = AppHost.open(cls, intent);
        AppHost.settle(800);
        return screen;
    }

    /** Clicks the guide row of this task type; returns the screen it started (null: none). */
    static Intent clickGuide(Activity guide, int type) throws Exception {
        ListView rows = ((PullToRefreshListView) guide.findViewById(R.id.lv_guide_task)).getRefreshableView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((GuideTaskRes.GuideTask) rows.getAdapter().getItem(i)).tasktype == type) {
                ShadowToast.reset();
                clickRow(rows, i);
                return shadowOf(guide).getNextStartedActivity();
            }
        }
        throw new AssertionError("no guide task " + type);
    }

    static void clickRow(AdapterView<?> rows, int position) throws Exception {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        AppHost.settle(300);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
