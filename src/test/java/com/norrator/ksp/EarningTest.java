package com.norrator.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.norrator.ksp.activitys.AccountDetailActivity;
import com.norrator.ksp.activitys.AppDetailActivity;
import com.norrator.ksp.activitys.GuideActivity;
import com.norrator.ksp.activitys.GuideTaskNewActivity;
import com.norrator.ksp.activitys.IncomeSecurityActivity;
import com.norrator.ksp.activitys.InviteCodeActivity;
import com.norrator.ksp.activitys.MyWebViewActivity;
import com.norrator.ksp.activitys.TaskCenterActivity;
import com.norrator.ksp.activitys.TaskGonglueActivity;
import com.norrator.ksp.activitys.UploadPictureActivity;
import com.norrator.ksp.lockscreen.controller.MyCheckService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.service.NotificationCollectorService;
import com.norrator.ksp.utils.DateUtil;
import com.norrator.ksp.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import server.AppServer;
import server.Store;

/** The earning jobs (invite code, task centre, app trial, screenshots, guides, income), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EarningTest.FreshProcess.class)
public class EarningTest {

    /** Each test is a new process of the app: Robolectric keeps static fields between tests, a device does not. */
    public static class FreshProcess extends AppHost.HostApplication {
        @Override
        public void onCreate() {
            try {
                for (String c : new String[]{"common.ObServerManager", "manager.db.DbOpenHelper", "manager.db.CheckDao",
                        "floatmanager.MyFloatManager", "download.MyPackageManeger", "download.MyRefrushAppReceiverManager",
                        "manager.user.UserInfoManager", "manager.network.NetworkManager", "view.widget.toast.ToastUtil",
                        "activitys.MainActivity"}) {
                    for (java.lang.reflect.Field f : Class.forName("com.norrator.ksp." + c).getDeclaredFields()) {
                        if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()
                                && !java.lang.reflect.Modifier.isFinal(f.getModifiers()) && !f.getType().getName().startsWith("java.util")) {
                            f.setAccessible(true);
                            f.set(null, f.getType() == String.class ? "" : null);
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // a device of its own, so the server sees a new user in each test
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "earning-" + System.nanoTime());
            com.norrator.ksp.download.MyDownloadManegerFactory0911.destory();
            com.mozillaonline.providers.DownloadManager dm = new com.mozillaonline.providers.DownloadManager(null, getPackageName());
            android.database.Cursor c = dm.query(new com.mozillaonline.providers.DownloadManager.Query());
            while (c.moveToNext()) dm.remove(c.getLong(0));
            c.close();
            super.onCreate();
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();

    // ---- the jobs ----

    @Test
    public void inviteCodeFromHomeIsCheckedPaysAndCloses() throws Exception {
        Store.User friend = friend();
        Activity main = start();
        Activity invite = tap(main, R.id.iv_home_invitecode);
        android.widget.EditText code = (android.widget.EditText) invite.findViewById(R.id.et_invitecode);
        code.setText("  ");
        AppHost.click(invite, R.id.tv_tijiao);
        assertEquals("请填写邀请码", toast());
        code.setText("NOSUCHCODE");
        AppHost.click(invite, R.id.tv_tijiao);
        waitFor(() -> "邀请码不存在".equals(toast()), 3000);
        assertFalse(invite.isFinishing());

        code.setText(" " + friend.invitecode + " ");
        AppHost.click(invite, R.id.tv_tijiao);
        waitFor(invite::isFinishing, 3000);
        assertEquals("提交邀请码成功", toast());
        assertEquals(friend.id, me().invitedby);
        assertEquals(1, records("填写邀请码奖励"));
        assertTrue(notifications().contains("现金收入增加0.5元"));
        back(main);
        waitFor(() -> main.findViewById(R.id.iv_home_invitecode).getVisibility() != View.VISIBLE, 3000);
    }

    @Test
    public void taskCentreListsAppsNotInstalledAndOpensTheDetail() throws Exception {
        install("com.example.trial.weather");
        Activity main = start();
        Activity tc = tap(main, R.id.rl_home_head_taskcenter);
        assertEquals(TaskCenterActivity.class, tc.getClass());
        ListView lv = list(tc, R.id.lv_tiyan);
        assertTrue(texts(lv).contains("随手记账"));
        assertFalse(texts(lv).contains("天气早知道"));

        Activity detail = row(tc, lv, "单词打卡");
        assertEquals(AppDetailActivity.class, detail.getClass());
        waitFor(() -> text(detail, R.id.tv_app_detail_head_name).equals("单词打卡"), 3000);
        assertEquals("下载体验", state(detail));
    }

    @Test
    public void downloadPausesResumesInstallsAndOpensTheTrialApp() throws Exception {
        Activity main = start();
        Activity detail = detail(main, "记忆翻牌");
        waitFor(() -> button(detail).isShown(), 3000);
        assertEquals("下载体验", state(detail));
        touch(button(detail));
        waitFor(() -> state(detail).equals("暂停"), 3000);
        touch(button(detail));
        assertEquals("继续", state(detail));
        AppHost.settle(600);
        assertEquals("继续", state(detail));
        assertTrue(me().done.contains("download:1006"));
        touch(button(detail));
        waitFor(() -> state(detail).equals("暂停"), 3000);
        waitFor(() -> state(detail).equals("安装"), 15000);

        touch(button(detail));
        Intent viewApk = shadowOf(detail).getNextStartedActivity();
        assertEquals(4194304, new File(viewApk.getData().getPath()).length());
        String pk = install(viewApk);
        back(detail);
        View popup = window("您需要体验40秒以上才能领取奖励");
        assertNotNull(popup);
        popup.findViewById(R.id.ll_popu_buttom_dialog_ok).performClick();
        Intent launch = shadowOf(detail).getNextStartedActivity();
        assertEquals(pk, launch.getComponent().getPackageName());

        Activity again = detailOf(main, "1006");
        waitFor(() -> state(again).equals("立即体验"), 3000);
    }

    @Test
    public void usageAccessOverlayOpensTheSettingsAndGoesOnceGranted() throws Exception {
        org.robolectric.shadows.ShadowAppOpsManager ops = shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE));
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        Activity main = start();
        Activity detail = detail(main, "随手记账");
        View overlay = detail.findViewById(R.id.ll_appdetail_popu);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        AppHost.click(detail, R.id.tv_setting_use);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(detail).getNextStartedActivity().getAction());
        back(detail);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        back(detail);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void trialIsTimedRewardedOnceAndShownInTheIncomeDetail() throws Exception {
        Activity main = start();
        Activity detail = detail(main, "每日一言");
        String pk = downloadAndInstall(detail);
        window("您需要体验6秒以上才能领取奖励").findViewById(R.id.ll_popu_buttom_dialog_ok).performClick();
        assertEquals(pk, shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(detail);
        // the system: the trial app is in the foreground, and the app's check service runs
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(pk, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        ServiceController<MyCheckService> service = Robolectric.buildService(MyCheckService.class).create();
        float before = me().balance;
        try {
            waitFor(() -> deliver(service) && window("您还需要体验") != null, 5000);
            assertEquals("正在体验每日一言", toast());
            waitFor(() -> deliver(service) && records("体验应用每日一言") == 1, 15000);
            waitFor(() -> "体验已完成，恭喜您已获得奖励".equals(toast()), 3000);
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                deliver(service);
                AppHost.settle(100);
            }
        } finally {
            service.destroy();
        }
        assertEquals(1, records("体验应用每日一言"));
        assertEquals(before + 0.2f, me().balance, 0.001);
        assertTrue(notifications().contains("现金收入增加0.2元"));
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(detail);
        AppHost.settle(300);
        assertNull(window("您需要体验6秒以上才能领取奖励"));

        Activity income = tap(main, R.id.rl_home_head_income);
        assertEquals(AccountDetailActivity.class, income.getClass());
        waitFor(() -> texts(list(income, R.id.lv_simple_prlistview)).contains("体验应用每日一言"), 3000);
        assertTrue(texts(list(income, R.id.lv_simple_prlistview)).contains("+0.20"));
    }

    @Test
    public void checkListIsFetchedAgainOnANewDayOnly() throws Exception {
        start();
        String today = DateUtil.getCurrentDateYmd();
        waitFor(() -> today.equals(PreferencesUtils.getString(app, "sp_date_get_check", "")), 3000);
        while (shadowOf((android.app.Application) app).getNextStartedService() != null) {
        }
        ServiceController<MyCheckService> service = Robolectric.buildService(MyCheckService.class).create();
        try {
            service.startCommand(0, 1);
            AppHost.settle(1000);
            assertNull(checkList());
            PreferencesUtils.putString(app, "sp_date_get_check", "2000-01-01");
            service.startCommand(0, 2);
            waitFor(() -> today.equals(PreferencesUtils.getString(app, "sp_date_get_check", "")), 3000);
            com.norrator.ksp.manager.bean.ad.GetCheckAppsRes list = checkList();
            assertNotNull(list);
            assertEquals("com.example.trial.notebook", list.data.get(0).pkname);
        } finally {
            service.destroy();
        }
    }

    @Test
    public void aSixthDownloadWaitsWhileFiveArePaused() throws Exception {
        Activity main = start();
        for (String cid : new String[]{"1002", "1003", "1004", "1005", "1006"}) {
            Activity d = detailOf(main, cid);
            waitFor(() -> button(d).isShown(), 3000);
            touch(button(d));
            waitFor(() -> state(d).equals("暂停"), 3000);
            touch(button(d));
            assertEquals("继续", state(d));
        }
        Activity sixth = detailOf(main, "1001");
        waitFor(() -> button(sixth).isShown(), 3000);
        touch(button(sixth));
        assertEquals("同时下载不能超过5个，请稍后下载", toast());
        assertEquals("下载体验", state(sixth));
        AppHost.settle(500);
        assertFalse(me().done.contains("download:1001"));
    }

    @Test
    public void screenshotsNeedTheDownloadAPictureThenUploadWithTheRemark() throws Exception {
        Activity main = start();
        Activity detail = detail(main, "随手记账");
        waitFor(() -> text(detail, R.id.tv_upload).equals("上传截图"), 3000);
        Activity upload = tap(detail, R.id.tv_upload);
        assertEquals(UploadPictureActivity.class, upload.getClass());
        waitFor(() -> AppHost.texts(upload).contains("检测到您还未从"), 3000);
        ShadowDialog.getLatestDialog().findViewById(R.id.app_yes).performClick();
        assertTrue(upload.isFinishing());

        touch(button(detail));
        waitFor(() -> state(detail).equals("安装"), 15000);
        Activity up = tap(detail, R.id.tv_upload);
        android.widget.GridView grid = (android.widget.GridView) up.findViewById(R.id.gv_picture);
        waitFor(() -> grid.getCount() == 2, 3000);
        AppHost.click(up, R.id.tv_upload);
        assertTrue(AppHost.texts(up).contains("您还没有添加截图，必须添加后才能上传"));
        ShadowDialog.getLatestDialog().dismiss();
        for (int i = 0; i < 2; i++) {
            AppHost.settle(100);
            grid.performItemClick(grid.getChildAt(i), i, 0);
            org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(up).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            Uri uri = Uri.parse("content://media/external/images/media/" + (41 + i));
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            android.graphics.Bitmap.createBitmap(200, 300, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
            shadowOf(app.getContentResolver()).registerInputStream(uri, new java.io.ByteArrayInputStream(png.toByteArray()));
            shadowOf(up).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        }
        ((android.widget.EditText) up.findViewById(R.id.et_beizhu)).setText("记了早餐");
        AppHost.click(up, R.id.tv_upload);
        ShadowDialog.getLatestDialog().findViewById(R.id.app_no).performClick();
        waitFor(() -> me().pictures.getOrDefault("p1001", 0) == 2, 8000);
        assertEquals(Integer.valueOf(2), me().picturetasks.get("p1001"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 3000);

        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(up);
        waitFor(() -> text(detail, R.id.tv_upload).equals("审核中"), 3000);
    }

    @Test
    public void taskGuidesOpenTheGuideScreenOrTheWebGuide() throws Exception {
        Activity main = start();
        Activity detail = detail(main, "随手记账");
        waitFor(() -> detail.findViewById(R.id.ll_picture_task).isShown(), 3000);
        Activity guide = tap(detail, R.id.ll_picture_task_gonglue);
        assertEquals(TaskGonglueActivity.class, guide.getClass());
        waitFor(() -> AppHost.texts(guide).contains("截图账本页面"), 3000);

        Activity cards = detailOf(main, "1006");
        waitFor(() -> cards.findViewById(R.id.ll_picture_task).isShown(), 3000);
        Activity web = tap(cards, R.id.ll_picture_task_gonglue);
        assertEquals(MyWebViewActivity.class, web.getClass());
        assertEquals("任务攻略", text(web, R.id.tv_title));
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_my_webview)).getLastLoadedUrl();
        assertTrue(page(url).contains("截图结算页面"));
    }

    @Test
    public void moneyGuidePageIsTheServersPage() throws Exception {
        Activity web = tap(start(), R.id.rl_home_head_gonglue);
        assertEquals(MyWebViewActivity.class, web.getClass());
        assertEquals("赚钱宝典", text(web, R.id.tv_title));
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_my_webview)).getLastLoadedUrl();
        assertTrue(page(url).contains("每天打开任务中心体验新应用"));
    }

    @Test
    public void newUserTasksReportClicksAndOpenWhatEachTypeSays() throws Exception {
        Activity main = start();
        Activity tasks = tap(main, R.id.rl_home_head_guidetask);
        assertEquals(GuideTaskNewActivity.class, tasks.getClass());
        ListView lv = list(tasks, R.id.lv_guide_task);
        waitFor(() -> lv.getCount() > 5, 3000);
        assertTrue(texts(lv).contains("完成新手任务共可赚"));

        rowView(lv, "关注公众号").findViewById(R.id.tv_item_guide_task_new_btn).performClick();
        waitFor(() -> records("新手任务：关注公众号") == 1, 3000);
        waitFor(() -> texts(rowView(lv, "关注公众号")).contains("已完成"), 3000);
        rowView(lv, "关注公众号").findViewById(R.id.tv_item_guide_task_new_btn).performClick();
        AppHost.settle(500);
        assertEquals(1, records("新手任务：关注公众号"));

        String[][] opens = {{"开启收益保护", IncomeSecurityActivity.class.getName()}, {"填写邀请码", InviteCodeActivity.class.getName()},
                {"分享文章", "com.norrator.ksp.activitys.ArticleListActivity"}};
        for (String[] o : opens) {
            rowView(lv, o[0]).findViewById(R.id.tv_item_guide_task_new_btn).performClick();
            assertEquals(o[1], shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(AppDetailActivity.class, row(tasks, lv, "体验随手记账").getClass());
        assertEquals("1001", PreferencesUtils.getString(app, "appdetail_cid", ""));
        rowView(lv, "逛逛兑换商城").findViewById(R.id.tv_item_guide_task_new_btn).performClick();
        assertTrue(tasks.isFinishing());
    }

    @Test
    public void incomeProtectionPaysOnceWhenNotificationAccessIsGranted() throws Exception {
        Activity main = start();
        Activity tasks = tap(main, R.id.rl_home_head_guidetask);
        ListView lv = list(tasks, R.id.lv_guide_task);
        waitFor(() -> rowView(lv, "开启收益保护") != null, 3000);
        rowView(lv, "开启收益保护").findViewById(R.id.tv_item_guide_task_new_btn).performClick();
        Activity security = AppHost.follow(tasks, 800);
        assertEquals(IncomeSecurityActivity.class, security.getClass());
        AppHost.click(security, R.id.tv_start_sec);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(security).getNextStartedActivity().getAction());
        // the system binds the listener once the user grants access
        Robolectric.buildService(NotificationCollectorService.class).create();
        waitFor(() -> records("开启收益保护奖励") == 1, 3000);
        back(security);
        assertTrue(security.isFinishing());
        waitFor(() -> notifications().contains("现金收入增加0.2元"), 3000);
    }

    // ---- helpers: the user's hands and the system's part ----

    /** startApp, then the guide's last page (swiped to) and its button, when the guide is still shown. */
    static Activity start() throws Exception {
        Activity s = AppHost.startApp();
        if (s instanceof com.norrator.ksp.activitys.WellComeActivity) s = AppHost.follow(s, 3000);   // a slow first start
        if (s instanceof GuideActivity) {
            ((android.support.v4.view.ViewPager) s.findViewById(R.id.vpGuidePager)).setCurrentItem(2);
            AppHost.settle(100);
            for (View v : s.getWindow().getDecorView().getTouchables()) {
                if (v.getId() == R.id.iv_btnToHome && v.isShown()) v.performClick();
            }
            s = AppHost.follow(s, 800);
        }
        return s;
    }

    /** The user leaves the screen (another app or screen on top) and comes back to it. */
    static void back(Activity a) throws Exception {
        android.app.Instrumentation in = ShadowInstrumentation.getInstrumentation();
        in.callActivityOnPause(a);
        in.callActivityOnResume(a);
        AppHost.settle(300);
    }

    static Activity tap(Activity screen, int id) throws Exception {
        AppHost.click(screen, id);
        return AppHost.follow(screen, 800);
    }

    /** A finger on the view (the download button acts on the press). */
    static void touch(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.settle(50);
    }

    static void waitFor(BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) AppHost.settle(100);
        assertTrue("condition not met in " + millis + " ms", done.getAsBoolean());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** The texts of the visible TextViews in the view, in layout order. */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        String t = v instanceof TextView ? ((TextView) v).getText() + " | " : "";
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) t += texts(((android.view.ViewGroup) v).getChildAt(i));
        }
        return t;
    }

    /** Scrolls the list to the row that shows the text and returns its view, or null. */
    static View rowView(ListView lv, String text) {
        for (int p = 0; p < lv.getCount(); p++) {
            lv.setSelection(p);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int i = 0; i < lv.getChildCount(); i++) if (texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
        }
        return null;
    }

    /** Taps the list row that shows the text, and follows the screen it opens. */
    static Activity row(Activity a, ListView lv, String text) throws Exception {
        View v = rowView(lv, text);
        assertNotNull("no row " + text + " in " + AppHost.texts(a), v);
        lv.performItemClick(v, lv.getPositionForView(v), 0);
        return AppHost.follow(a, 800);
    }

    /** The task-centre row of the task opens its detail screen. */
    static Activity detail(Activity main, String name) throws Exception {
        Activity tc = tap(main, R.id.rl_home_head_taskcenter);
        return row(tc, list(tc, R.id.lv_tiyan), name);
    }

    /** The detail screen as the list rows open it (appdetail_cid stored, then AppDetailActivity). */
    static Activity detailOf(Activity from, String cid) throws Exception {
        PreferencesUtils.putString(from, "appdetail_cid", cid);
        PreferencesUtils.putFloat(from, "appdetail_rewordmoney", 0);
        from.startActivity(new Intent(from, AppDetailActivity.class));
        return AppHost.follow(from, 800);
    }

    static View button(Activity detail) {
        return detail.findViewById(R.id.v_action);
    }

    static String state(Activity detail) {
        return text(detail, R.id.tv_item_app_download_action);
    }

    /** The system's package installer: installs the package the downloaded file names, as a launchable app. */
    static String install(Intent viewApk) throws Exception {
        assertEquals(Intent.ACTION_VIEW, viewApk.getAction());
        assertEquals("application/vnd.android.package-archive", viewApk.getType());
        try (ZipFile zip = new ZipFile(new File(viewApk.getData().getPath()))) {
            return install(new String(zip.getInputStream(zip.getEntry("placeholder.txt")).readAllBytes()).trim().replaceAll(".* ", ""));
        }
    }

    static String install(String pk) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pk;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pk;
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pk, pk + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        return pk;
    }

    /** The view of a window (popup, float) that shows the text, or null. */
    static View window(String text) {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) if (v.isShown() && texts(v).contains(text)) return v;
        return null;
    }

    /** Downloads the task's app on its detail screen, installs it and comes back to the screen; returns the package. */
    static String downloadAndInstall(Activity detail) throws Exception {
        touch(button(detail));
        waitFor(() -> state(detail).equals("安装"), 15000);
        touch(button(detail));
        Intent viewApk = shadowOf(detail).getNextStartedActivity();
        String pk = install(viewApk);
        back(detail);
        return pk;
    }

    /** Another user, registered from another device. */
    static Store.User friend() throws Exception {
        AppHost.startServer();
        String json = new String(new URL("http://127.0.0.1/index.php?s=Https/mobile_register&androidid=friend" + System.nanoTime()).openStream().readAllBytes(), "UTF-8");
        return AppServer.get().store.user(com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("user").get("userid").getAsString());
    }

    /** The system's part for the check service: delivers the app's startService calls to it. */
    static boolean deliver(ServiceController<MyCheckService> service) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (MyCheckService.class.getName().equals(i.getComponent().getClassName())) service.withIntent(i).startCommand(0, 0);
        }
        return true;
    }

    /** The check list the app last started its check service with, or null. */
    static com.norrator.ksp.manager.bean.ad.GetCheckAppsRes checkList() {
        Intent i;
        com.norrator.ksp.manager.bean.ad.GetCheckAppsRes last = null;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.hasExtra("check")) last = (com.norrator.ksp.manager.bean.ad.GetCheckAppsRes) i.getSerializableExtra("check");
        }
        return last;
    }

    static String page(String url) throws Exception {
        return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
    }

    static Store.User me() {
        return AppServer.get().store.user(UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).getUserid());
    }

    static int records(String description) {
        int n = 0;
        for (Store.Rec r : me().records) if (r.description.equals(description)) n++;
        return n;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String notifications() {
        StringBuilder b = new StringBuilder();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) b.append(n.tickerText).append('|');
        return b.toString();
    }
}
