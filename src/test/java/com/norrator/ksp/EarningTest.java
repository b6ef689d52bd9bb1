/*
 * Runs the app's earning flows from its start under Robolectric against the server replacement,
 * playing both the user and the system. The test touches and clicks views, pauses and resumes
 * activities, installs packages into the shadow package manager and adds usage events; it also
 * builds the check and notification-listener services and passes started service intents on.
 * FreshProcess resets statics, gives the device a new ANDROID_ID and empties the download table
 * before each test's application starts, so every test registers a new user. Most steps wait
 * through waitFor, which settles the main looper in 100 ms rounds until a condition holds or a
 * deadline passes, and feeds the check service while checking is set. Results are read from
 * toasts, notifications, shown windows and the Store user that me() returns.
 */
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
import android.content.*;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.mozillaonline.providers.DownloadManager;
import com.norrator.ksp.activitys.*;
import com.norrator.ksp.lockscreen.controller.MyCheckService;
import com.norrator.ksp.manager.bean.ad.GetCheckAppsRes;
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
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import static com.norrator.ksp.AppHost.click;
import static com.norrator.ksp.AppHost.follow;
import static com.norrator.ksp.AppHost.settle;

import server.AppServer;
import server.Store;

/** The earning jobs (invite code, task centre, app trial, screenshots, guides, income), each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = EarningTest.FreshProcess.class)
public class EarningTest {

    /**
     * Each test is a new process of the app on a device of its own (so the server sees a new user):
     * Robolectric keeps the app's static fields and the download table between tests, a device does not.
     */
    public static class FreshProcess extends AppHost.HostApplication {
        /**
         * The order matters: statics are reset and the device id changed before super.onCreate, so
         * the application starts from empty state and registers anew; the crash handler is set
         * last, after that start.
         */
        @Override
        public void onCreate() {
            try {
                // For each listed class every static field that is not final, not primitive and
                // not a java.util type is reset, beside the fixed list HostApplication clears in
                // super.onCreate.
                for (String c : new String[]{"common.ObServerManager", "manager.db.DbOpenHelper", "manager.db.CheckDao",
                        "floatmanager.MyFloatManager", "download.MyPackageManeger", "download.MyRefrushAppReceiverManager",
                        "manager.user.UserInfoManager", "manager.network.NetworkManager", "view.widget.toast.ToastUtil"}) {
                    for (Field f : Class.forName("com.norrator.ksp." + c).getDeclaredFields()) {
                        int m = f.getModifiers();
                        // A static String such as a token becomes "" and a singleton reference
                        // becomes null; an int counter or a static java.util map keeps the value
                        // an earlier test left.
                        if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive() && !f.getType().getName().startsWith("java.util")) {
                            f.setAccessible(true);
                            f.set(null, f.getType() == String.class ? "" : null);
                        }
                    }
                }
            } catch (Exception e) {
                // A listed class that cannot be loaded, or a field that cannot be written, stops
                // the application start instead of letting the test run on stale state.
                throw new IllegalStateException(e);
            }
            // The nanoTime suffix gives each test a device id the server has not seen, so
            // registration creates a new user.
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "earning-" + System.nanoTime());
            com.norrator.ksp.download.MyDownloadManegerFactory0911.destory();
            // Every row of the download table is queried and removed by the id in column 0, so
            // downloads left by an earlier test do not show up in this one.
            DownloadManager dm = new DownloadManager(null, getPackageName());
            android.database.Cursor c = dm.query(new DownloadManager.Query());
            while (c.moveToNext()) dm.remove(c.getLong(0));
            c.close();
            super.onCreate();
            // as AppHost.open does: threads still running from an earlier test report here instead of exiting the JVM
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> AppHost.CRASHES.add(e));
        }
    }

    /**
     * The instrumentation is what pauses, resumes and destroys activities for back() and for the
     * steps where the system would.
     */
    static android.app.Instrumentation in() {
        return ShadowInstrumentation.getInstrumentation();
    }

    static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * An invite code entered from the home screen: blank and unknown codes are refused, a valid
     * one pays once, closes the page and removes the home entry.
     */
    @Test
    public void inviteCodeFromHomeIsCheckedPaysAndCloses() throws Exception {
        // The friend is registered before the app starts, so its invite code exists on the server
        // when it is entered.
        Store.User friend = friend();
        Activity main = start();
        Activity invite = tap(main, R.id.iv_home_invitecode);
        EditText code = (EditText) invite.findViewById(R.id.et_invitecode);
        // A blank code gets a toast at once; the unknown code below needs the server's answer,
        // hence the wait.
        code.setText("  ");
        click(invite, R.id.tv_tijiao);
        assertEquals("请填写邀请码", toast());
        code.setText("NOSUCHCODE");
        click(invite, R.id.tv_tijiao);
        waitFor(() -> "邀请码不存在".equals(toast()));
        assertFalse(invite.isFinishing());

        // The valid code is padded with spaces and still accepted, so the code is sent trimmed.
        code.setText(" " + friend.invitecode + " ");
        click(invite, R.id.tv_tijiao);
        waitFor(invite::isFinishing);
        assertEquals("提交邀请码成功", toast());
        assertEquals(friend.id, me().invitedby);
        assertEquals(1, records("填写邀请码奖励"));
        assertTrue(notifications().contains("现金收入增加0.5元"));
        // back() pauses and resumes the main screen so it refreshes; the invite-code entry must
        // then be hidden.
        back(main);
        waitFor(() -> !main.findViewById(R.id.iv_home_invitecode).isShown());
    }

    /**
     * The task centre leaves out apps already installed, its second tab opens the forward-task
     * wall, and a row opens the app's detail.
     */
    @Test
    public void taskCentreListsAppsNotInstalledAndOpensTheDetail() throws Exception {
        // Installing the weather package before the start is what makes its row absent from the
        // list checked below.
        install("com.example.trial.weather");
        Activity tc = tap(start(), R.id.rl_home_head_taskcenter);
        ListView lv = list(tc, R.id.lv_tiyan);
        assertNotNull(rowView(lv, "随手记账"));
        assertNull(rowView(lv, "天气早知道"));
        android.support.v4.view.ViewPager tabs = (android.support.v4.view.ViewPager) tc.findViewById(R.id.vp_tiyan);
        tabs.setCurrentItem(1);   // the share tab opens the forward-task wall, and the centre is back on tab 0 after it
        waitFor(() -> shadowOf(tc).peekNextStartedActivity() != null);
        assertEquals("com.dalrozo.vj.activity.QdiActivity", shadowOf(tc).getNextStartedActivity().getComponent().getClassName());
        back(tc);
        // After the wall's activity was started, pausing and resuming the centre must bring it
        // back to the first tab.
        assertEquals(0, tabs.getCurrentItem());

        Activity detail = row(tc, lv, "单词打卡");
        // The detail fills its name from the server, so the wait ends when the name arrives; only
        // then is its button state read.
        waitFor(() -> text(detail, R.id.tv_app_detail_head_name).equals("单词打卡"));
        assertEquals("下载体验", state(detail));
    }

    /**
     * The download button's states through start, pause, resume and completion, then install and
     * the start of the trial app.
     */
    @Test
    public void downloadPausesResumesInstallsAndOpensTheTrialApp() throws Exception {
        ShadowBuild.setVersionRelease("15 Beta 2");   // a space in the install check's query
        Activity main = start();
        Activity detail = detail(main, "随手记账");
        waitFor(() -> "恭喜您，安装此应用可以获取奖励".equals(toast()));
        assertEquals("下载体验", state(detail));
        // touch sends a press and release, as the button acts on the press; the state turns to
        // pause once the download runs.
        touch(button(detail));
        waitFor(() -> state(detail).equals("暂停"));
        touch(button(detail));
        assertEquals("继续", state(detail));
        settle(600);
        assertEquals("继续", state(detail));
        // The server already recorded the download for cid 1001 when it started, though it is now
        // paused.
        assertTrue(me().done.contains("download:1001"));
        touch(button(detail));
        waitFor(() -> state(detail).equals("暂停"));
        // The full download may take longer than the default wait, so 15 s are allowed before the
        // install state.
        waitFor(() -> state(detail).equals("安装"), 15000);

        touch(button(detail));
        Intent viewApk = shadowOf(detail).getNextStartedActivity();
        // The started view intent points at the downloaded file, which must be complete: 3,355,443
        // bytes.
        assertEquals(3355443, new File(viewApk.getData().getPath()).length());
        String pk = install(viewApk);
        back(detail);
        // Leaving and coming back shows the popup with the minimum trial time; its OK button
        // starts the installed app's launcher activity.
        window("您需要体验60秒以上才能领取奖励").findViewById(R.id.ll_popu_buttom_dialog_ok).performClick();
        assertEquals(pk, shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());

        // Reopened by cid once installed, the detail offers to open the trial app instead of
        // downloading it.
        Activity again = detailOf(main, "1001");
        waitFor(() -> state(again).equals("立即体验"));
    }

    /**
     * At most five downloads may exist at once, paused ones included; a sixth is refused and never
     * reported to the server.
     */
    @Test
    public void aSixthDownloadWaitsWhileFiveArePaused() throws Exception {
        Activity main = start();
        // The slow rate is cleared in finally, so even a failed test leaves the later ones their
        // normal speed.
        System.setProperty("server.apkRate", "200000");   // a slow network: time enough to pause even the small downloads
        try {
            // Each of the five is started, waited for until it runs, and paused, so all five exist
            // but none is active.
            for (String cid : new String[]{"1002", "1003", "1004", "1005", "1006"}) {
                Activity d = detailOf(main, cid);
                touch(button(d));
                waitFor(() -> state(d).equals("暂停"));
                touch(button(d));
                assertEquals("继续", state(d));
            }
        } finally {
            System.clearProperty("server.apkRate");
        }
        Activity sixth = detailOf(main, "1001");
        touch(button(sixth));
        // The sixth start is refused with a toast, its button state stays unchanged and the server
        // never hears of it.
        assertEquals("同时下载不能超过5个，请稍后下载", toast());
        assertEquals("下载体验", state(sixth));
        settle(500);
        assertFalse(me().done.contains("download:1001"));
    }

    /**
     * Without usage access the detail covers itself with an overlay that leads to the settings; it
     * goes only once access is granted and the screen comes back.
     */
    @Test
    public void usageAccessOverlayOpensTheSettingsAndGoesOnceGranted() throws Exception {
        ShadowAppOpsManager ops = shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE));
        // MODE_IGNORED for the app's own uid and package is what makes the app see usage access as
        // not granted.
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app().getPackageName(), AppOpsManager.MODE_IGNORED);
        Activity detail = detail(start(), "随手记账");
        View overlay = detail.findViewById(R.id.ll_appdetail_popu);
        assertTrue(overlay.isShown());
        click(detail, R.id.tv_setting_use);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(detail).getNextStartedActivity().getAction());
        back(detail);
        // Returning while access is still denied keeps the overlay shown.
        assertTrue(overlay.isShown());

        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ALLOWED);
        back(detail);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /**
     * A trial is timed by the check service while the app is in the foreground, pays exactly once
     * with a notification, and shows up in the income detail.
     */
    @Test
    public void trialIsTimedRewardedOnceAndShownInTheIncomeDetail() throws Exception {
        Activity main = start();
        Activity detail = detail(main, "每日一言");
        touch(button(detail));
        waitFor(() -> state(detail).equals("安装"), 15000);
        touch(button(detail));
        String pk = install(shadowOf(detail).getNextStartedActivity());
        back(detail);
        // This app's popup names a 6-second minimum, short enough for the wait below to see the
        // reward.
        window("您需要体验6秒以上才能领取奖励").findViewById(R.id.ll_popu_buttom_dialog_ok).performClick();
        assertEquals(pk, shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());
        // The detail is paused as the trial app would cover it; the usage event next marks that
        // app as moved to the foreground.
        in().callActivityOnPause(detail);
        // the system: the trial app comes to the foreground, and the app's check service runs
        shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE))
                .addEvent(pk, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // While checking is set, every waitFor round hands the app's startService intents to this
        // service, as the system would.
        checking = Robolectric.buildService(MyCheckService.class).create();
        float before = me().balance;
        // The crash count is taken before the service runs; an unchanged count afterwards shows no
        // app thread died during the trial.
        int crashes = AppHost.CRASHES.size();
        try {
            waitFor(() -> window("您还需要体验") != null);
            assertEquals("正在体验每日一言", toast());
            waitFor(() -> records("体验应用每日一言") == 1, 15000);
            waitFor(() -> "体验已完成，恭喜您已获得奖励".equals(toast()));
            // The wait runs 3 s past the reward while the app stays in the foreground, giving the
            // service more ticks in which a second reward would show.
            long end = System.currentTimeMillis() + 3000;   // still in the app: more ticks, no second reward
            waitFor(() -> System.currentTimeMillis() > end);
        } finally {
            checking.destroy();
            checking = null;
        }
        assertEquals(crashes, AppHost.CRASHES.size());
        assertEquals(1, records("体验应用每日一言"));
        assertEquals(before + 0.2f, me().balance, 0.001);
        assertTrue(notifications().contains("现金收入增加0.2元"));
        // Resuming the detail must not show the minimum-time popup again, since the trial is now
        // done.
        in().callActivityOnResume(detail);
        settle(300);
        assertNull(window("您需要体验6秒以上才能领取奖励"));   // message 1008 marked the trial done

        Activity income = tap(main, R.id.rl_home_head_income);
        waitFor(() -> rowView(list(income, R.id.lv_simple_prlistview), "体验应用每日一言") != null);
        // The row's texts are gathered from all its TextViews; the income amount is shown with two
        // decimals.
        assertTrue(texts(rowView(list(income, R.id.lv_simple_prlistview), "体验应用每日一言")).contains("+0.20"));
    }

    /**
     * The check list is fetched at most once a day: a second start on the same date fetches
     * nothing, and an older stored date fetches it again.
     */
    @Test
    public void checkListIsFetchedAgainOnANewDayOnly() throws Exception {
        start();
        String today = DateUtil.getCurrentDateYmd();
        waitFor(() -> today.equals(PreferencesUtils.getString(app(), "sp_date_get_check", "")));
        // Draining the started services first leaves only the ones the service starts below to be
        // inspected.
        services(null);
        ServiceController<MyCheckService> service = Robolectric.buildService(MyCheckService.class).create();
        try {
            // With today's date already stored, the command sends no intent with a check list, so
            // services returns null.
            service.startCommand(0, 1);
            settle(1000);
            assertNull(services(null));
            // An old date makes the next command fetch the list again and store today's date, and
            // the list goes out in a started service's check extra.
            PreferencesUtils.putString(app(), "sp_date_get_check", "2000-01-01");
            service.startCommand(0, 2);
            waitFor(() -> today.equals(PreferencesUtils.getString(app(), "sp_date_get_check", "")));
            assertEquals("com.example.trial.notebook", services(null).data.get(0).pkname);
        } finally {
            service.destroy();
        }
    }

    /**
     * The screenshot task needs the app downloaded first, then two pictures from the gallery and a
     * remark before the upload reaches the server.
     */
    @Test
    public void screenshotsNeedTheDownloadAPictureThenUploadWithTheRemark() throws Exception {
        Activity detail = detail(start(), "随手记账");
        waitFor(() -> text(detail, R.id.tv_upload).equals("上传截图"));
        Activity upload = tap(detail, R.id.tv_upload);
        // Before the download the upload screen shows a dialog; its yes button closes the screen.
        waitFor(() -> AppHost.texts(upload).contains("检测到您还未从"));
        ShadowDialog.getLatestDialog().findViewById(R.id.app_yes).performClick();
        assertTrue(upload.isFinishing());

        touch(button(detail));
        waitFor(() -> state(detail).equals("安装"), 15000);
        Activity up = tap(detail, R.id.tv_upload);
        GridView grid = (GridView) up.findViewById(R.id.gv_picture);
        // The grid shows two picture slots once the task's data arrives; uploading with them empty
        // is refused with a message.
        waitFor(() -> grid.getCount() == 2);
        click(up, R.id.tv_upload);
        assertTrue(AppHost.texts(up).contains("您还没有添加截图，必须添加后才能上传"));
        ShadowDialog.getLatestDialog().dismiss();
        for (int i = 0; i < 2; i++) {   // the gallery hands back a picture for each empty slot
            settle(100);
            // Each slot click starts a GET_CONTENT pick; the test registers a 200x300 PNG under a
            // content URI (41, then 42) and returns it as the result.
            grid.performItemClick(grid.getChildAt(i), i, 0);
            Intent pick = shadowOf(up).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            Uri uri = Uri.parse("content://media/external/images/media/" + (41 + i));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            shadowOf(app().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
            shadowOf(up).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        }
        ((EditText) up.findViewById(R.id.et_beizhu)).setText("记了早餐");
        click(up, R.id.tv_upload);
        // After the confirm dialog's app_no button the upload goes through, which the server's
        // counts show.
        ShadowDialog.getLatestDialog().findViewById(R.id.app_no).performClick();
        // Both pictures must arrive under key p1001 before the 8 s run out; the task count is then
        // checked as 2 too.
        waitFor(() -> me().pictures.getOrDefault("p1001", 0) == 2, 8000);
        assertEquals(Integer.valueOf(2), me().picturetasks.get("p1001"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Destroying the upload screen returns to the detail, which then reloads and shows the
        // upload as under review.
        in().callActivityOnDestroy(up);
        waitFor(() -> text(detail, R.id.tv_upload).equals("审核中"));
    }

    /**
     * The guides: a cid with a picture task shows its steps in a screen of the app, cid 1006 opens
     * a web guide, and the home money guide is a web page too.
     */
    @Test
    public void guidesShowTheTaskStepsTheWebGuideAndTheMoneyGuide() throws Exception {
        Activity main = start();
        Activity detail = detail(main, "随手记账");
        waitFor(() -> detail.findViewById(R.id.ll_picture_task).isShown());
        Activity guide = tap(detail, R.id.ll_picture_task_gonglue);
        waitFor(() -> AppHost.texts(guide).contains("截图账本页面"));

        // For cid 1006 the guide link opens MyWebViewActivity; page() reads the HTML the server
        // serves at its address.
        Activity cards = detailOf(main, "1006");
        waitFor(() -> cards.findViewById(R.id.ll_picture_task).isShown());
        Activity web = tap(cards, R.id.ll_picture_task_gonglue);
        assertEquals("任务攻略", text(web, R.id.tv_title));
        assertTrue(page(web).contains("截图结算页面"));

        Activity money = tap(main, R.id.rl_home_head_gonglue);
        assertEquals("赚钱宝典", text(money, R.id.tv_title));
        assertTrue(page(money).contains("每天打开任务中心体验新应用"));
    }

    /**
     * New-user tasks: a click on a task is reported once, and each task type opens its own screen
     * or closes the list.
     */
    @Test
    public void newUserTasksReportClicksOnceAndOpenWhatEachTypeSays() throws Exception {
        Activity tasks = tap(start(), R.id.rl_home_head_guidetask);
        ListView lv = list(tasks, R.id.lv_guide_task);
        waitFor(() -> rowView(lv, "完成新手任务共可赚") != null);
        guideButton(lv, "关注公众号").performClick();
        // The first click adds one record and the button turns to done; the second click adds
        // nothing.
        waitFor(() -> records("新手任务：关注公众号") == 1);
        waitFor(() -> ((TextView) guideButton(lv, "关注公众号")).getText().equals("已完成"));
        guideButton(lv, "关注公众号").performClick();
        settle(500);
        assertEquals(1, records("新手任务：关注公众号"));

        // Each pair is a task name and the class name of the activity its button must start.
        String[][] opens = {{"开启收益保护", IncomeSecurityActivity.class.getName()}, {"填写邀请码", InviteCodeActivity.class.getName()},
                {"分享文章", "com.norrator.ksp.activitys.ArticleListActivity"}};
        for (String[] o : opens) {
            guideButton(lv, o[0]).performClick();
            assertEquals(o[1], shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
        }
        // Tapping the trial row opens the app detail and stores cid 1001 for it.
        assertEquals(AppDetailActivity.class, row(tasks, lv, "体验随手记账").getClass());
        assertEquals("1001", PreferencesUtils.getString(app(), "appdetail_cid", ""));
        guideButton(lv, "逛逛兑换商城").performClick();
        // The last button starts nothing checked here; it closes the task list.
        assertTrue(tasks.isFinishing());
    }

    /**
     * Income protection pays when notification access is granted, once only, however many times
     * the listener service is created.
     */
    @Test
    public void incomeProtectionPaysOnceWhenNotificationAccessIsGranted() throws Exception {
        Activity tasks = tap(start(), R.id.rl_home_head_guidetask);
        ListView lv = list(tasks, R.id.lv_guide_task);
        waitFor(() -> rowView(lv, "开启收益保护") != null);
        // With checkActivities on, starting an intent that no activity resolves fails, so the
        // settings screen cannot open and the security screen closes.
        shadowOf(app()).checkActivities(true);   // no settings screen for it
        guideButton(lv, "开启收益保护").performClick();
        Activity security = follow(tasks, 800);
        click(security, R.id.tv_start_sec);
        assertTrue(security.isFinishing());

        // With it off the settings intent is recorded as started, as on a device that has that
        // screen.
        shadowOf(app()).checkActivities(false);
        guideButton(lv, "开启收益保护").performClick();
        Activity again = follow(tasks, 800);
        click(again, R.id.tv_start_sec);
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(again).getNextStartedActivity().getAction());
        // Building the listener service stands for the system binding it once access is granted,
        // which triggers the reward report.
        Robolectric.buildService(NotificationCollectorService.class).create();   // the system binds the listener once granted
        waitFor(() -> records("开启收益保护奖励") == 1);
        back(again);
        assertTrue(again.isFinishing());
        waitFor(() -> notifications().contains("现金收入增加0.2元"));
        // A second creation adds no second reward record.
        Robolectric.buildService(NotificationCollectorService.class).create();
        settle(1000);
        assertEquals(1, records("开启收益保护奖励"));
    }

    // ---- the user's hands and the system's part ----

    /** startApp, then (when the guide is still shown) its last page, swiped to, and the page's button. */
    static Activity start() throws Exception {
        // A first start may still be on the welcome screen after startApp's wait, hence a longer
        // follow.
        Activity s = AppHost.startApp();
        if (s instanceof WellComeActivity) s = follow(s, 3000);   // a slow first start
        if (s instanceof GuideActivity) {
            ((android.support.v4.view.ViewPager) s.findViewById(R.id.vpGuidePager)).setCurrentItem(2);
            // Setting the guide pager to page 2 and settling lets the last page's button become
            // shown; only a shown button with that id is clicked.
            settle(100);
            for (View v : s.getWindow().getDecorView().getTouchables()) if (v.getId() == R.id.iv_btnToHome && v.isShown()) v.performClick();
            s = follow(s, 800);
        }
        return s;
    }

    static Activity tap(Activity screen, int id) throws Exception {
        // Click, then follow the screen the click opened for up to 800 ms; returns the original
        // screen when none opens.
        click(screen, id);
        return follow(screen, 800);
    }

    /** The user leaves the screen (another app or screen on top) and comes back to it. */
    static void back(Activity a) throws Exception {
        // Pause then resume, as when another screen covers and leaves; the settle lets the refresh
        // the resume starts run.
        in().callActivityOnPause(a);
        in().callActivityOnResume(a);
        settle(300);
    }

    /** A finger on the view (the download button acts on the press). */
    static void touch(View v) throws Exception {
        // Down and up share one timestamp at point (1, 1), a tap with no movement.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        settle(50);
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // Four seconds is the default wait for any condition.
        waitFor(done, 4000);
    }

    /** The check service the system runs for the app while a test waits, or null. */
    static ServiceController<MyCheckService> checking;

    /**
     * The condition is checked before each 100 ms settle and once more after the deadline, so a
     * condition that holds only at the end still passes.
     */
    static void waitFor(BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        for (; ; settle(100)) {
            // The check service receives its intents on every round, so a trial is timed while a
            // test only waits.
            if (checking != null) services(checking);
            if (done.getAsBoolean() || System.currentTimeMillis() > end) break;
        }
        assertTrue("condition not met in " + millis + " ms", done.getAsBoolean());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Every visible TextView adds its text and " | ", empty texts included; hidden subtrees add
     * nothing.
     */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        String t = v instanceof TextView ? ((TextView) v).getText() + " | " : "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) t += texts(((ViewGroup) v).getChildAt(i));
        return t;
    }

    static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    /** Scrolls the list to the row that shows the text and returns its view, or null. */
    static View rowView(ListView lv, String text) {
        // Only laid-out rows are children of the list, so each position is selected and the looper
        // idled before its children are searched; the first matching child wins.
        for (int p = 0; p < lv.getCount(); p++) {
            lv.setSelection(p);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            for (int i = 0; i < lv.getChildCount(); i++) if (texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
        }
        return null;
    }

    static View guideButton(ListView lv, String name) {
        // The row's own action button, found by its id inside the row view.
        return rowView(lv, name).findViewById(R.id.tv_item_guide_task_new_btn);
    }

    /** Taps the list row that shows the text, and follows the screen it opens. */
    static Activity row(Activity a, ListView lv, String text) throws Exception {
        View v = rowView(lv, text);
        assertNotNull("no row " + text + " in " + AppHost.texts(a), v);
        // The position is taken from the view itself, so the click matches the row found by its
        // text.
        lv.performItemClick(v, lv.getPositionForView(v), 0);
        return follow(a, 800);
    }

    /** The detail screen from the task-centre row of the task (name), or as the app's lists open it (cid stored, then the screen). */
    static Activity detail(Activity main, String name) throws Exception {
        // Opened as a user does: the task centre, then the row with the app's name.
        Activity tc = tap(main, R.id.rl_home_head_taskcenter);
        return shown(row(tc, list(tc, R.id.lv_tiyan), name));
    }

    static Activity detailOf(Activity from, String cid) throws Exception {
        // As the app's lists do, the cid and a reward of 0 are stored first, then the detail
        // starts without extras.
        PreferencesUtils.putString(from, "appdetail_cid", cid);
        PreferencesUtils.putFloat(from, "appdetail_rewordmoney", 0);
        from.startActivity(new Intent(from, AppDetailActivity.class));
        return shown(follow(from, 800));
    }

    static Activity shown(Activity detail) throws Exception {
        // The detail is ready once its action button is shown.
        waitFor(() -> button(detail).isShown());
        return detail;
    }

    static View button(Activity detail) {
        return detail.findViewById(R.id.v_action);
    }

    static String state(Activity detail) {
        return text(detail, R.id.tv_item_app_download_action);
    }

    /** The system's package installer: installs the package the downloaded file names, as a launchable app. */
    static String install(Intent viewApk) throws Exception {
        // Only a view intent for a package archive counts as the installer's input.
        assertEquals("application/vnd.android.package-archive", viewApk.getType());
        try (ZipFile zip = new ZipFile(new File(viewApk.getData().getPath()))) {
            // The archive's placeholder.txt names the package; the greedy ".* " drops everything
            // up to the last space, so "package com.example.x" gives "com.example.x".
            return install(new String(zip.getInputStream(zip.getEntry("placeholder.txt")).readAllBytes()).trim().replaceAll(".* ", ""));
        }
    }

    static String install(String pk) {
        // The package is installed with a launcher activity named pk + ".Main", so the app finds a
        // launch intent for it and can start it.
        PackageInfo info = new PackageInfo();
        info.packageName = pk;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pk;
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pk, pk + ".Main");
        pm.addActivityIfNotPresent(main);
        pm.addIntentFilterForActivity(main, new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
        return pk;
    }

    /** The system's part: hands the app's startService calls to the check service (if any); returns the last check list sent. */
    static GetCheckAppsRes services(ServiceController<MyCheckService> service) {
        Intent i;
        GetCheckAppsRes last = null;
        // Drains every started service; only the check service's intents are delivered, and only
        // when a controller is given.
        while ((i = shadowOf(app()).getNextStartedService()) != null) {
            if (service != null && MyCheckService.class.getName().equals(i.getComponent().getClassName())) service.withIntent(i).startCommand(0, 0);
            // The last intent with a check extra wins, so the latest list sent is returned.
            if (i.hasExtra("check")) last = (GetCheckAppsRes) i.getSerializableExtra("check");
        }
        return last;
    }

    /** The view of a shown window (popup, float) with the text, or null. */
    static View window(String text) {
        WindowManager wm = (WindowManager) app().getSystemService(Context.WINDOW_SERVICE);
        // Searches every view added to the window manager, popups and float windows alike, for one
        // shown that contains the text.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) if (v.isShown() && texts(v).contains(text)) return v;
        return null;
    }

    /** The page the screen's web view loaded, as the server answers it. */
    static String page(Activity web) throws Exception {
        assertEquals(MyWebViewActivity.class, web.getClass());
        // Reads the address the web view was given and fetches it directly from the server, as the
        // shadow web view renders nothing.
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_my_webview)).getLastLoadedUrl();
        return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String notifications() {
        String b = "";
        // Each notification's ticker text is joined with "|", so contains() finds a message in any
        // of them.
        for (android.app.Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) b += n.tickerText + "|";
        return b;
    }

    /** Another user, registered from another device. */
    static Store.User friend() throws Exception {
        // The server must run before the friend registers over HTTP; a unique androidid makes it a
        // new user.
        AppHost.startServer();
        String json = new String(new URL("http://127.0.0.1/index.php?s=Https/mobile_register&androidid=friend" + System.nanoTime()).openStream().readAllBytes(), "UTF-8");
        return AppServer.get().store.user(com.google.gson.JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("user").get("userid").getAsString());
    }

    static Store.User me() {
        return AppServer.get().store.user(UserInfoManager.getInstance(app()).getUserid());
    }

    static int records(String description) {
        int n = 0;
        // Counts the user's records whose description equals this one exactly.
        for (Store.Rec r : me().records) if (r.description.equals(description)) n++;
        return n;
    }
}
