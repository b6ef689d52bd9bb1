/*
 * Robolectric tests that drive the app through AppHost to its main screen, then check the ad lock
 * screen, LockService and its receivers, the ad sync, JPush broadcasts, TimeService and exception
 * reports against the store of the server package. Each test calls start(), which resets two
 * singletons, walks the guide if it shows, and drains the started-service and started-activity
 * queues into the services and activities lists. last() reads and then empties those lists, so
 * each started() or startedActivity() check sees only the starts since the previous check.
 * screenOff() builds each lock screen from the intent the app started and records its controller,
 * so destroyFinished() and closeScreens() can destroy it.
 */
package com.norrator.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.norrator.ksp.AppHost.settle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.norrator.ksp.activitys.AppDetailActivity;
import com.norrator.ksp.activitys.ArticleDetailActivity;
import com.norrator.ksp.activitys.GuideActivity;
import com.norrator.ksp.activitys.LockSettingActivity;
import com.norrator.ksp.activitys.MainActivity;
import com.norrator.ksp.activitys.WellComeActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.floatmanager.MyFloatManager;
import com.norrator.ksp.lockscreen.controller.LockService;
import com.norrator.ksp.lockscreen.controller.MyCheckService;
import com.norrator.ksp.lockscreen.view.ShowLockActivity;
import com.norrator.ksp.manager.bean.ad.MyAd;
import com.norrator.ksp.manager.db.AdDao;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.service.NotificationCollectorService;
import com.norrator.ksp.service.TimeService;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.ScreenUtils;
import com.norrator.ksp.utils.image.MyImageUtils;
import com.norrator.ksp.wxapi.WXEntryActivity;
import com.norrator.share.CZShareManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The ad lock screen, its services and receivers, push messages and exception reports. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    /**
     * A package the tests install so the ad filter finds it on the device; the float-window test
     * also puts it in the foreground as the trial app.
     */
    private static final String INSTALLED = "com.example.trial.notebook";
    private Application app;
    /**
     * Intents moved out of the shadow application's started-service queue by drain(); last()
     * clears the list after each look.
     */
    private final List<Intent> services = new ArrayList<>();
    private final List<Intent> activities = new ArrayList<>();
    /**
     * Every lock screen that screenOff() built, kept so that finished screens can be destroyed and
     * open ones closed after the test.
     */
    private final List<ActivityController<ShowLockActivity>> locks = new ArrayList<>();

    @Test
    public void screenOffShowsTheServersAdsAndASlideUnlocksWithTheRewardPaidOnce() throws Exception {
        start();
        lockService();
        ShowLockActivity lock = screenOff();

        String texts = AppHost.texts(lock);
        // The header must be a time, a date and a weekday separated by bars, for example "08:05 |
        // 03月09日 | 星期一 | ...".
        assertTrue(texts, texts.matches("\\d\\d:\\d\\d \\| \\d\\d月\\d\\d日 \\| 星期[一二三四五六天] \\|.*"));
        assertTrue(texts, texts.contains("￥0.01"));
        assertTrue(texts, texts.contains("五分钟学会做早餐") || texts.contains("周末好天气"));
        ImageView page = lock.findViewById(R.id.iv_item_lock_screen);
        // The page image loads off the main thread, so until() polls until a bitmap is set.
        until(() -> page.getDrawable() instanceof BitmapDrawable);
        // The shadow bitmap records the file it was decoded from; a path under the SD path shows
        // the page used the file the sync cached, not a download.
        String from = shadowOf(((BitmapDrawable) page.getDrawable()).getBitmap()).getCreatedFromPath();
        assertTrue(from, from.startsWith(MyImageUtils.getSDPath())); // the image the sync cached

        // The server-side record for the app's user id; the test reads the balance and the records
        // that the reward call changes.
        server.Store.User user = user();
        float before = user.balance;
        slide(lock, true);
        // The reward reaches the server asynchronously, so the test waits for the balance to rise
        // before it checks the screen and the service.
        until(() -> user.balance > before);
        assertTrue(lock.isFinishing());
        assertTrue(started(MyCheckService.class));
        assertEquals(before + 0.01f, user.balance, 0.001f);
        assertEquals("解锁奖励", user.records.get(user.records.size() - 1).description);
        // Destroying the finished screen and then letting the app run one more second must not
        // credit the reward a second time: the balance stays at before + 0.01.
        destroyFinished();
        settle(1000);
        assertEquals(before + 0.01f, user.balance, 0.001f);
    }

    @Test
    public void lockServiceRestartsTheScreenOnScreenOffKeepsItselfOnTheTickAndComesBackWhenDestroyed() throws Exception {
        start();
        ServiceController<LockService> service = lockService();
        ShowLockActivity first = screenOff();
        ShowLockActivity second = screenOff(); // 1007 closes the screen shown; a fresh one opens
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());

        // A tick starts LockService only while ActivityManager does not list it as running;
        // running(LockService.class) lists it, so the second tick starts nothing.
        broadcast(Intent.ACTION_TIME_TICK);
        assertTrue(started(LockService.class)); // Android lists no LockService running
        running(LockService.class);
        broadcast(Intent.ACTION_TIME_TICK);
        assertFalse(started(LockService.class));

        // Destroying the service makes it request its own restart at once.
        service.destroy();
        assertTrue(started(LockService.class));
        // With no classes, running() empties the list, so any tick receiver still registered would
        // start LockService; the null and false checks below show that the receivers left with the
        // service.
        running();
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_TIME_TICK);
        assertNull(startedActivity(ShowLockActivity.class)); // the destroyed service's receivers are gone
        assertFalse(started(LockService.class));
    }

    @Test
    public void theLockScreenLeavesOutAppAdsOffWifiAndInstalledAppsAndHonoursItsSwitches() throws Exception {
        install(INSTALLED);
        start();
        lockService();
        ShowLockActivity lock = screenOff();
        // The test sets no network until wifi(true), so the screen must show exactly the non-app
        // ads, each with adtype above 1.
        assertEquals(new AdDao(app).getDisplayNotAppAdList().size(), shown(lock).size());
        for (MyAd ad : shown(lock)) {
            assertTrue(ad.title, ad.adtype > 1);
        }
        // the background: the current ad's image, blurred to the screen's size
        ImageView bg = lock.findViewById(R.id.iv_lock_screen_bg);
        until(() -> bg.getDrawable() != null);
        // The blurred background bitmap is scaled to the screen width reported by ScreenUtils.
        assertEquals(ScreenUtils.getScreenWidth(lock), ((BitmapDrawable) bg.getDrawable()).getBitmap().getWidth());

        wifi(true);
        List<MyAd> onWifi = shown(screenOff());
        // On wifi every displayable ad is expected, less one if an ad exists for the installed
        // package. For example, 6 displayable ads with one for INSTALLED give 5.
        int all = new AdDao(app).getDisplayAdList().size() - (new AdDao(app).getCidWithPkname(INSTALLED).isEmpty() ? 0 : 1);
        assertEquals(all, onWifi.size());
        boolean appAd = false;
        for (MyAd ad : onWifi) {
            appAd |= ad.adtype == 1;
            assertFalse(INSTALLED.equals(ad.pkname)); // installed: left out
        }
        assertTrue(appAd);

        wifi(false);
        toggle(R.id.ws_show_downloadad_onlywifi); // "only on wifi" off: app ads off wifi too
        assertEquals(all, shown(screenOff()).size());

        lock = screenOff();
        // Back and menu are each sent as a down and an up event; neither pair may close the
        // screen.
        for (int key : new int[]{KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU}) {
            lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertFalse(lock.isFinishing());
        // A ringing call, set on the shadow TelephonyManager, must close the lock screen at once.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        assertTrue(lock.isFinishing());

        // With the lock-screen switch off, the screen the app still starts finishes straight away.
        toggle(R.id.ws_open_screenlock); // lock screen off
        assertTrue(screenOff().isFinishing());
    }

    @Test
    public void slideToTheAdOpensTheAppTheArticleOrClosesByTheAdsType() throws Exception {
        start();
        lockService();
        wifi(true);

        // adtype 3 opens the article screen and stores the ad as JSON under "sp_articledetail_ad";
        // the check looks for cid 2002 in that JSON.
        ShowLockActivity lock = showAd(screenOff(), 3);
        slide(lock, false);
        assertTrue(lock.isFinishing());
        assertTrue(started(MyCheckService.class));
        assertNotNull(startedActivity(ArticleDetailActivity.class));
        assertTrue(PreferencesUtils.getString(app, "sp_articledetail_ad", "").contains("\"cid\":\"2002\""));

        // The cid is read before the slide, from the pager's current item, so it can be compared
        // with the "appdetail_cid" preference the app-ad path writes.
        lock = showAd(screenOff(), 1);
        String cid = shown(lock).get(((ViewPager) lock.findViewById(R.id.jazzy_pager)).getCurrentItem()).cid;
        slide(lock, false);
        assertTrue(lock.isFinishing());
        assertNotNull(startedActivity(AppDetailActivity.class));
        assertEquals(cid, PreferencesUtils.getString(app, "appdetail_cid", ""));

        // adtype 4 only closes the screen: startedActivity(Activity.class) matches any activity
        // and must find none.
        lock = showAd(screenOff(), 4);
        slide(lock, false);
        assertTrue(lock.isFinishing());
        assertNull(startedActivity(Activity.class));
        settle(1000);
    }

    @Test
    public void slideToAShareAdSharesItToMomentsThenDropsItAndRestartsTheScreen() throws Exception {
        start();
        server.Store.User user = user();
        // The server marks a shared ad as done, so a repeat run of this test in the same JVM first
        // removes the mark. It then zeroes the sync time so the non-forced sync is not skipped,
        // and waits until ad 2001 is back with status 1.
        if (user.done.remove("share:2001")) { // an earlier test of this run shared it: serve it again
            PreferencesUtils.putLong(app, "time_get_adlist", 0);
            MyHttpUtils.getAdlist(app, false);
            until(() -> new AdDao(app).getStatus("2001") == 1);
        }
        lockService();
        ShowLockActivity lock = showAd(screenOff(), 2);
        slide(lock, false);
        Intent wechat = null;
        // The share intent comes after asynchronous work, so the loop polls for it for up to 100
        // rounds of 100 ms.
        for (int i = 0; i < 100 && (wechat = startedActivity(WXEntryActivity.class)) == null; i++) {
            settle(100);
        }
        // Opening the share callback activity with the captured intent stands for the share coming
        // back as successful.
        AppHost.open(WXEntryActivity.class, wechat); // WeChat answers: shared
        until(() -> user.done.contains("share:2001") && lock.isFinishing());

        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(user.done.contains("share:2001"));
        // After a successful share the ad is deleted from the table, and a fresh lock screen is
        // started in place of the closed one.
        assertNull(new AdDao(app).getAd("2001"));
        assertTrue(lock.isFinishing());
        assertNotNull(startedActivity(ShowLockActivity.class));
    }

    @Test
    public void theAdSyncReplacesTheTableCachesTheImagesAndRunsOncePer10sButForAnUnlock() throws Exception {
        start();
        // The sync saves the ads and then caches their images, so the test waits until every saved
        // ad is also displayable.
        until(() -> new AdDao(app).getDisplayAdList().size() == new AdDao(app).getAdList().size());
        List<MyAd> ads = new AdDao(app).getAdList();
        assertFalse(ads.isEmpty());
        for (MyAd ad : ads) {
            assertEquals(ad.cid, 1, ad.status);
            // Each image file is named by MyImageUtils.convertUrlToFileName under the SD path.
            assertTrue(ad.cid, new File(MyImageUtils.getSDPath(), MyImageUtils.convertUrlToFileName(ad.imageurl)).isFile());
        }
        assertEquals(0.01f, PreferencesUtils.getFloat(app, "sp_unlock_money", 0), 0.0001f);

        float before = user().balance;
        // stale() puts an ad into the table that the server does not serve, so a sync that runs
        // removes it and a sync that is skipped leaves it.
        stale();
        MyHttpUtils.getAdlist(app, false); // within 10 s of the start's sync
        settle(1500);
        assertNotNull(new AdDao(app).getAd("stale"));
        // The true argument runs the sync despite the 10 s limit and also pays the unlock reward:
        // the stale ad goes and the balance rises by 0.01.
        MyHttpUtils.getAdlist(app, true);
        until(() -> new AdDao(app).getAd("stale") == null);
        assertNull(new AdDao(app).getAd("stale"));
        assertEquals(before + 0.01f, user().balance, 0.001f);

        stale();
        // Backdating the last sync time by 10000 ms lets a non-forced sync run; it replaces the
        // table but pays nothing, so the balance stays at before + 0.01.
        PreferencesUtils.putLong(app, "time_get_adlist", System.currentTimeMillis() - 10000);
        MyHttpUtils.getAdlist(app, false); // 10 s on
        until(() -> new AdDao(app).getAd("stale") == null);
        assertNull(new AdDao(app).getAd("stale"));
        assertEquals(before + 0.01f, user().balance, 0.001f);
    }

    @Test
    public void bootAndNotificationsKeepTheLockServiceAndTheTimeServiceResyncsTheClock() throws Exception {
        start();
        // Boot follows the same rule as the tick: LockService is started only while it is not
        // listed as running.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertTrue(started(LockService.class));
        running(LockService.class);
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertFalse(started(LockService.class));

        // listen() records which of these bus codes arrive and in what order; creating the
        // notification listener must deliver 1013 alone.
        List<Integer> bus = listen(1004, 1013, 1014);
        NotificationCollectorService listener = Robolectric.buildService(NotificationCollectorService.class).create().get();
        assertEquals(Arrays.asList(1013), bus);
        // A posted notification starts LockService even though ActivityManager still lists it as
        // running from the boot check above.
        listener.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 1, null, 10100, 0,
                new Notification(), Process.myUserHandle(), null, System.currentTimeMillis()));
        assertTrue(started(LockService.class));

        // the server's clock moves on: a call answers flag 2, and the app resyncs through TimeService
        System.setProperty("server.timeOffset", "100000");
        try {
            MyHttpUtils.getAdlist(app, true);
            Intent time = null;
            for (int i = 0; i < 100 && (time = last(services, TimeService.class)) == null; i++) {
                settle(100);
            }
            assertTrue(time.getBooleanExtra("force", false));
            // TimeService is built from the exact intent the app started, so the "force" extra
            // checked above reaches it.
            ServiceController<TimeService> timeService = Robolectric.buildService(TimeService.class, time).create().startCommand(0, 1);
            until(() -> bus.size() > 1);
            // The difference between the server and the local clock should come out as 100000
            // within 5. The stored server time is then now in seconds plus that offset: at 1,700 s
            // it is 101,700.
            assertEquals(100000, BaseApplication.getInstance().destime, 5);
            assertEquals(System.currentTimeMillis() / 1000 + 100000, PreferencesUtils.getLong(app, "service_time", 0), 5);
            assertEquals(Arrays.asList(1013, 1004), bus);

            System.setProperty("server.minVersion", "100000"); // the server refuses: 1014
            timeService.startCommand(0, 2);
            until(() -> bus.size() > 2);
            assertEquals(Arrays.asList(1013, 1004, 1014), bus);
            // Destroying TimeService makes it start itself again.
            timeService.destroy();
            assertTrue(started(TimeService.class));
        } finally {
            System.clearProperty("server.timeOffset");
            System.clearProperty("server.minVersion");
        }
    }

    @Test
    public void pushMessagesPostTheIncomeAndMessageNotificationsAndOpeningOneOpensTheApp() throws Exception {
        start();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A msgtype 1 message posts notification 150, whose ticker carries the amount from the
        // JSON, here 0.5.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgtype\":1,\"money\":0.5}");
        assertEquals("现金收入增加0.5元", shadowOf(nm).getNotification(150).tickerText.toString());
        // A msgtype 2 message posts under its own notificationid, 7 here, with popu as the ticker
        // and title and content as the notification's title and text.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED,
                "{\"msgtype\":2,\"popu\":\"新消息\",\"title\":\"提现到账\",\"content\":\"您的提现已到账\",\"notificationid\":7}");
        Notification n = shadowOf(nm).getNotification(7);
        assertEquals("新消息", n.tickerText.toString());
        assertEquals("提现到账", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("您的提现已到账", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Opening a notification starts the welcome screen and passes the JSON extra through
        // unchanged.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"msgtype\":2}");
        Intent opened = startedActivity(WellComeActivity.class);
        assertEquals("{\"msgtype\":2}", opened.getStringExtra(JPushInterface.EXTRA_EXTRA));

        // nm.cancelAll() clears the earlier notifications, so a count of zero proves that nothing
        // new was posted after the switch went off.
        toggle(R.id.ws_open_notification); // notifications off
        nm.cancelAll();
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgtype\":1,\"money\":0.5}");
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void anEmptyAdCacheIsReportedAndTheFloatWindowFollowsTheTrialApp() throws Exception {
        start();
        AdDao ads = new AdDao(app);
        // Emptying the table makes the lock screen find no ads, which must send exactly this
        // exception report to the server.
        ads.deleteAdList(ads.getAdList());
        lockService();
        assertEquals(0, shown(screenOff()).size());
        // The report line is built in the same form that the server store lists; the test waits
        // for an exact match.
        String report = "67 " + UserInfoManager.getInstance(app).getUserid() + ": 锁屏界面获取广告数据为空--重新获取广告数据 / 锁屏界面获取广告数据为空--重新获取广告数据";
        until(() -> server.AppServer.get().store.reports().contains(report));
        assertTrue(server.AppServer.get().store.reports().contains(report));

        // the trial's check service, on the trial list the start fetched
        ServiceController<MyCheckService> trial = Robolectric.buildService(MyCheckService.class).create().startCommand(0, 1);
        // The usage stats put the trial package in front, and the float window must then show a
        // non-empty text that starts with the given prefix.
        foreground(INSTALLED);
        until(() -> floating() != null && floating().getText().length() > 0);
        assertEquals(View.VISIBLE, floating().getVisibility());
        assertTrue(floating().getText().toString().startsWith("您还需要体验"));
        // Any other package in front hides the float window.
        foreground("com.android.launcher");
        until(() -> floating().getVisibility() == View.GONE);
        assertEquals(View.GONE, floating().getVisibility());
        trial.destroy();
    }

    /** The screens still open close, so their timers end with the test. */
    @After
    public void closeScreens() {
        for (ActivityController<ShowLockActivity> c : locks) {
            // A screen that destroyFinished() already destroyed is skipped, so no controller is
            // destroyed twice.
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    // ---- helpers ----

    /** The app's start up to its main screen (through the guide on a first run). */
    private void start() throws Exception {
        // Every test reads the same Robolectric application, so the lists and helpers work on the
        // context the app itself uses.
        app = RuntimeEnvironment.getApplication();
        // one JVM runs every test: the singletons that keep the first caller's context are dropped,
        // as a new process starts without them
        for (Class<?> cls : new Class<?>[]{CZShareManager.class, MyFloatManager.class}) {
            Field f = cls.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Activity screen = AppHost.startApp();
        View button = null; // every guide page holds a hidden button; the last page's is the live one
        // On a first run the start lands on the guide. The loop polls up to 100 times for the
        // visible home button, and it ends at once when the start lands elsewhere.
        for (int i = 0; screen instanceof GuideActivity && i < 100 && button == null; i++) {
            settle(100);
            button = visible(screen.getWindow().getDecorView(), R.id.iv_btnToHome);
        }
        // Without a guide the button stays null and the start screen is expected to be the main
        // screen already.
        if (button != null) {
            button.performClick();
            screen = AppHost.follow(screen, 1000);
        }
        // The intents that the start produced, such as the LockService start, are kept in the
        // lists for lockService() and later checks.
        drain();
        assertEquals(MainActivity.class, screen.getClass());
    }

    private static View visible(View v, int id) {
        // A view that is not visible yields null together with its whole subtree. A visible view
        // with the id is returned. Otherwise the search goes on depth-first into the children, and
        // the first visible match wins.
        if (v.getVisibility() != View.VISIBLE || v.getId() == id) {
            return v.getVisibility() == View.VISIBLE ? v : null;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = visible(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads a private field by reflection; a missing field or denied access becomes an
     * AssertionError, so the test fails instead of going on with null.
     */
    private static Object field(Class<?> cls, String name, Object of) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(of);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the app run until the condition holds (10 s at most). */
    private static void until(java.util.function.BooleanSupplier done) throws Exception {
        // The loop ends silently after 100 rounds; callers assert the condition again afterwards
        // to fail on a timeout.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle(100);
        }
    }

    /**
     * The float manager's private view may be null before the window is first shown, so callers
     * test it for null first.
     */
    private TextView floating() {
        return (TextView) field(MyFloatManager.class, "floatView", MyFloatManager.getInstance(app));
    }

    private void drain() {
        // getNextStartedService() removes each intent from the shadow queue, so drain() copies
        // every start into the lists exactly once.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(i);
        }
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            activities.add(i);
        }
    }

    /** The last start of this class (any activity for Activity) since the last look, or null. */
    private Intent last(List<Intent> list, Class<?> cls) {
        drain();
        Intent found = null;
        for (Intent i : list) {
            // Intents without a component are skipped. With Activity.class any component matches,
            // and otherwise the class name must match; the last match wins.
            if (i.getComponent() != null && (cls == Activity.class || i.getComponent().getClassName().equals(cls.getName()))) {
                found = i;
            }
        }
        // The whole list is cleared, not only the matches, so starts of other classes made before
        // this look are also gone for later checks.
        list.clear();
        return found;
    }

    private boolean started(Class<?> cls) {
        return last(services, cls) != null;
    }

    private Intent startedActivity(Class<?> cls) {
        return last(activities, cls);
    }

    /** Runs LockService as Android does on BaseApplication's start. */
    private ServiceController<LockService> lockService() {
        Intent start = last(services, LockService.class);
        assertNotNull("LockService not started", start);
        // The service gets the intent the app used, then create() and one startCommand with flags
        // 0 and start id 1, as the system would call it.
        return Robolectric.buildService(LockService.class, start).create().startCommand(0, 1);
    }

    private void broadcast(String action) throws Exception {
        app.sendBroadcast(new Intent(action));
        // 100 ms lets the receivers and the work they post run before the caller checks the
        // result.
        settle(100);
    }

    /** The screen goes off: the system's broadcast, then the screen the app starts. */
    private ShowLockActivity screenOff() throws Exception {
        // Finished screens are destroyed first, so an earlier screen's receivers and timers cannot
        // act on this broadcast.
        destroyFinished();
        broadcast(Intent.ACTION_SCREEN_OFF);
        Intent intent = startedActivity(ShowLockActivity.class);
        assertNotNull("no lock screen started", intent);
        // setup() takes the activity through create, start and resume; the 2000 ms settle lets the
        // ads and images load before the caller reads the screen.
        ActivityController<ShowLockActivity> c = Robolectric.buildActivity(ShowLockActivity.class, intent).setup();
        locks.add(c);
        settle(2000);
        return c.get();
    }

    /** Android destroys the lock screens that finished. */
    private void destroyFinished() {
        for (ActivityController<ShowLockActivity> c : locks) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    /** Drags the slider's handle to the unlock end (right) or the ad end (left), and lets go. */
    private static void slide(Activity lock, boolean toUnlock) {
        View bar = lock.findViewById(R.id.sl_lock_screen);
        View handle = lock.findViewById(R.id.slider_icon);
        // The drag starts at the centre of the handle in the bar's coordinates and ends at the
        // bar's right edge (its width) or at x 0.
        float x = handle.getLeft() + handle.getWidth() / 2f, y = handle.getTop() + handle.getHeight() / 2f;
        float to = toUnlock ? bar.getWidth() : 0;
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        touch(bar, MotionEvent.ACTION_MOVE, to, y);
        touch(bar, MotionEvent.ACTION_UP, to, y);
        // Idling the main looper runs what the release posted, such as finishing the screen,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same, with meta state 0; the event goes to the view's
        // dispatchTouchEvent and skips the window.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @SuppressWarnings("unchecked")
    private static List<MyAd> shown(ShowLockActivity lock) throws Exception {
        // The activity's private ad list, in pager order; index i is page i.
        return (List<MyAd>) field(ShowLockActivity.class, "adList", lock);
    }

    /** Swipes the pager to the first ad of this type. */
    private static ShowLockActivity showAd(ShowLockActivity lock, int adtype) throws Exception {
        List<MyAd> list = shown(lock);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).adtype == adtype) {
                ((ViewPager) lock.findViewById(R.id.jazzy_pager)).setCurrentItem(i, false);
                settle(300);
                return lock;
            }
        }
        throw new AssertionError("no ad of type " + adtype + " shown");
    }

    /** An ad the server no longer has, in the table. */
    private void stale() {
        MyAd ad = new MyAd();
        // Both ids are set to "stale" so that getAd("stale") finds the row; saveAdList writes it
        // alongside the synced ads.
        ad.cid = ad.adid = "stale";
        ad.adtype = 3;
        ad.imageurl = "http://cdn.example/img/stale.png";
        new AdDao(app).saveAdList(new ArrayList<>(Arrays.asList(ad)));
    }

    /** The services ActivityManager lists as running. */
    private void running(Class<?>... classes) {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Class<?> cls : classes) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, cls);
            list.add(info);
        }
        // The list replaces the earlier one; with no arguments no service is listed as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    private static void install(String pkname) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkname;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkname;
        // Only the package name is set, which is enough for the shadow package manager to report
        // the package as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void wifi(boolean on) {
        // The active network is connected in both cases; only its type, wifi or mobile, changes.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Flips a switch of the lock-screen settings screen with a tap. */
    private static void toggle(int id) {
        // Each call opens a new settings screen and taps the switch once with a down and an up at
        // (5, 5), so two calls turn it back.
        Activity settings = AppHost.open(LockSettingActivity.class, null);
        touch(settings.findViewById(id), MotionEvent.ACTION_DOWN, 5, 5);
        touch(settings.findViewById(id), MotionEvent.ACTION_UP, 5, 5);
        settings.finish();
    }

    /** The codes the app's message bus delivers, in order. */
    private List<Integer> listen(int... codes) {
        // A CopyOnWriteArrayList accepts appends from any thread while until() reads it.
        List<Integer> got = new CopyOnWriteArrayList<>();
        for (int code : codes) {
            ObServerManager.getInstance(app).put(code, (what, data) -> got.add(what));
        }
        return got;
    }

    /** A broadcast as the JPush service sends it. */
    private void push(String action, String extra) throws Exception {
        // The category is the app's package name and the JSON goes into JPush's extra field, as
        // the receivers expect.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        settle(200);
    }

    /** The app in front, as UsageStatsManager tells. */
    private void foreground(String pkname) {
        long now = System.currentTimeMillis();
        // The package gets both a usage entry ending now and a move-to-foreground event at now, so
        // the foreground app can be read from either.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                UsageStatsBuilder.newBuilder().setPackageName(pkname).setFirstTimeStamp(now - 1000).setLastTimeStamp(now)
                        .setLastTimeUsed(now).build());
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(pkname, now,
                android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND);
    }

    private server.Store.User user() {
        // The server store's user is looked up by the user id the app holds, so it is the account
        // the app's calls change.
        return server.AppServer.get().store.user(UserInfoManager.getInstance(app).getUserid());
    }
}
