package com.norrator.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norrator.ksp.activitys.GuideActivity;
import com.norrator.ksp.lockscreen.controller.LockService;
import com.norrator.ksp.lockscreen.controller.MyCheckService;
import com.norrator.ksp.lockscreen.view.ShowLockActivity;
import com.norrator.ksp.manager.bean.ad.MyAd;
import com.norrator.ksp.manager.db.AdDao;
import com.norrator.ksp.manager.user.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The ad lock screen, its services and receivers, push messages and exception reports (issue 11). */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    private Application app;
    private final List<Intent> services = new ArrayList<>();
    private final List<Intent> activities = new ArrayList<>();
    private final List<org.robolectric.android.controller.ActivityController<ShowLockActivity>> locks = new ArrayList<>();

    // ---- the jobs ----

    @Test
    public void screenOffShowsTheServersAdsAndASlideUnlocksWithTheRewardPaidOnce() throws Exception {
        start();
        lockService();
        ShowLockActivity lock = screenOff();

        String texts = AppHost.texts(lock);
        assertTrue(texts, texts.matches("\\d\\d:\\d\\d \\| \\d\\d月\\d\\d日 \\| 星期[一二三四五六天] \\|.*"));
        assertTrue(texts, texts.contains("￥0.01"));
        assertTrue(texts, texts.contains("五分钟学会做早餐") || texts.contains("周末好天气"));
        assertTrue(pagerCount(lock) > 0);
        android.widget.ImageView page = (android.widget.ImageView) lock.findViewById(R.id.iv_item_lock_screen);
        String from = shadowOf(((android.graphics.drawable.BitmapDrawable) page.getDrawable()).getBitmap()).getCreatedFromPath();
        assertTrue(from, from.startsWith(com.norrator.ksp.utils.image.MyImageUtils.getSDPath())); // the image the sync cached

        server.Store.User user = user();
        float before = user.balance;
        slide(lock, true);
        AppHost.settle(1500);
        assertTrue(lock.isFinishing());
        assertTrue(started(MyCheckService.class));
        assertEquals(before + 0.01f, user.balance, 0.001f);
        assertEquals("解锁奖励", user.records.get(user.records.size() - 1).description);
        destroyFinished();
        AppHost.settle(1000);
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

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppHost.settle(100);
        assertTrue(started(LockService.class)); // Android lists no LockService running
        running(LockService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppHost.settle(100);
        assertFalse(started(LockService.class));

        service.destroy();
        assertTrue(started(LockService.class));
        running();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        AppHost.settle(100);
        assertNull(startedActivity(ShowLockActivity.class)); // the destroyed service's receivers are gone
        assertFalse(started(LockService.class));
    }

    @Test
    public void theLockScreenLeavesOutAppAdsOffWifiAndInstalledAppsAndHonoursItsSwitches() throws Exception {
        install("com.example.trial.notebook");
        start();
        lockService();
        ShowLockActivity lock = screenOff();
        List<MyAd> shown = shown(lock);
        assertEquals(displayable(false).size(), shown.size());
        for (MyAd ad : shown) {
            assertTrue(ad.title, ad.adtype > 1);
        }
        // the background: the current ad's image, blurred to the screen's size
        android.graphics.drawable.Drawable bg = ((android.widget.ImageView) lock.findViewById(R.id.iv_lock_screen_bg)).getDrawable();
        assertEquals(com.norrator.ksp.utils.ScreenUtils.getScreenWidth(lock), ((android.graphics.drawable.BitmapDrawable) bg).getBitmap().getWidth());

        wifi(true);
        List<MyAd> onWifi = shown(screenOff());
        assertEquals(displayable(true).size() - 1, onWifi.size());
        boolean appAd = false;
        for (MyAd ad : onWifi) {
            appAd |= ad.adtype == 1;
            assertFalse("com.example.trial.notebook".equals(ad.pkname)); // installed: left out
        }
        assertTrue(appAd);

        wifi(false);
        toggle(R.id.ws_show_downloadad_onlywifi); // "only on wifi" off: app ads off wifi too
        assertEquals(displayable(true).size() - 1, shown(screenOff()).size());

        lock = screenOff();
        for (int key : new int[]{android.view.KeyEvent.KEYCODE_BACK, android.view.KeyEvent.KEYCODE_MENU}) {
            lock.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, key));
            lock.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, key));
        }
        assertFalse(lock.isFinishing());
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(android.content.Context.TELEPHONY_SERVICE))
                .setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING, "10086");
        assertTrue(lock.isFinishing());

        toggle(R.id.ws_open_screenlock); // lock screen off
        assertTrue(screenOff().isFinishing());
        destroyFinished();
    }

    @Test
    public void slideToTheAdOpensTheAppTheArticleOrClosesByTheAdsType() throws Exception {
        start();
        lockService();
        wifi(true);

        ShowLockActivity lock = showAd(screenOff(), 3);
        slide(lock, false);
        assertTrue(lock.isFinishing());
        assertTrue(started(MyCheckService.class));
        assertNotNull(startedActivity(com.norrator.ksp.activitys.ArticleDetailActivity.class));
        assertTrue(com.norrator.ksp.utils.PreferencesUtils.getString(app, "sp_articledetail_ad", "").contains("\"cid\":\"2002\""));

        lock = showAd(screenOff(), 1);
        String cid = shown(lock).get(((android.support.v4.view.ViewPager) lock.findViewById(R.id.jazzy_pager)).getCurrentItem()).cid;
        slide(lock, false);
        assertTrue(lock.isFinishing());
        assertNotNull(startedActivity(com.norrator.ksp.activitys.AppDetailActivity.class));
        assertEquals(cid, com.norrator.ksp.utils.PreferencesUtils.getString(app, "appdetail_cid", ""));

        lock = showAd(screenOff(), 4);
        slide(lock, false);
        assertTrue(lock.isFinishing());
        assertNull(startedActivity(Activity.class));
        destroyFinished();
    }

    @Test
    public void slideToAShareAdSharesItToMomentsThenDropsItAndRestartsTheScreen() throws Exception {
        start();
        server.Store.User user = user();
        if (user.done.remove("share:2001")) { // an earlier test of this run shared it: serve it again
            com.norrator.ksp.utils.PreferencesUtils.putLong(app, "time_get_adlist", 0);
            com.norrator.ksp.net.MyHttpUtils.getAdlist(app, false);
            AppHost.settle(2000);
        }
        lockService();
        ShowLockActivity lock = showAd(screenOff(), 2);
        slide(lock, false);
        AppHost.settle(1500);
        Intent wechat = startedActivity(com.norrator.ksp.wxapi.WXEntryActivity.class);
        assertNotNull(wechat);
        AppHost.open(com.norrator.ksp.wxapi.WXEntryActivity.class, wechat); // WeChat answers: shared
        AppHost.settle(1500);

        assertEquals("分享成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(user.done.contains("share:2001"));
        assertNull(new AdDao(app).getAd("2001"));
        assertTrue(lock.isFinishing());
        assertNotNull(startedActivity(ShowLockActivity.class));
        destroyFinished();
    }

    @Test
    public void theAdSyncReplacesTheTableCachesTheImagesAndRunsOncePer10sButForAnUnlock() throws Exception {
        start();
        List<MyAd> ads = new AdDao(app).getAdList();
        assertFalse(ads.isEmpty());
        for (MyAd ad : ads) {
            assertEquals(ad.cid, 1, ad.status);
            assertTrue(ad.cid, new java.io.File(com.norrator.ksp.utils.image.MyImageUtils.getSDPath(),
                    com.norrator.ksp.utils.image.MyImageUtils.convertUrlToFileName(ad.imageurl)).isFile());
        }
        assertEquals(0.01f, com.norrator.ksp.utils.PreferencesUtils.getFloat(app, "sp_unlock_money", 0), 0.0001f);

        float before = user().balance;
        stale();
        com.norrator.ksp.net.MyHttpUtils.getAdlist(app, false); // within 10 s of the start's sync
        AppHost.settle(1500);
        assertNotNull(new AdDao(app).getAd("stale"));
        com.norrator.ksp.net.MyHttpUtils.getAdlist(app, true);
        AppHost.settle(1500);
        assertNull(new AdDao(app).getAd("stale"));
        assertEquals(before + 0.01f, user().balance, 0.001f);

        stale();
        com.norrator.ksp.utils.PreferencesUtils.putLong(app, "time_get_adlist", System.currentTimeMillis() - 10000);
        com.norrator.ksp.net.MyHttpUtils.getAdlist(app, false); // 10 s on
        AppHost.settle(1500);
        assertNull(new AdDao(app).getAd("stale"));
        assertEquals(before + 0.01f, user().balance, 0.001f);
    }

    @Test
    public void bootAndNotificationsKeepTheLockServiceAndTheTimeServiceResyncsTheClock() throws Exception {
        start();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.settle(100);
        assertTrue(started(LockService.class));
        running(LockService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.settle(100);
        assertFalse(started(LockService.class));

        List<Integer> bus = listen(1004, 1013, 1014);
        ServiceController<com.norrator.ksp.service.NotificationCollectorService> listener =
                Robolectric.buildService(com.norrator.ksp.service.NotificationCollectorService.class).create();
        assertEquals(java.util.Arrays.asList(1013), bus);
        listener.get().onNotificationPosted(new android.service.notification.StatusBarNotification("com.example.chat", "com.example.chat",
                1, null, 10100, 0, new android.app.Notification(), android.os.Process.myUserHandle(), null, System.currentTimeMillis()));
        assertTrue(started(LockService.class));

        // the server's clock moves on: a call answers flag 2, and the app resyncs through TimeService
        System.setProperty("server.timeOffset", "100000");
        try {
            com.norrator.ksp.net.MyHttpUtils.getAdlist(app, true);
            AppHost.settle(1500);
            Intent time = null;
            drain();
            for (Intent i : services) {
                if (i.getComponent().getClassName().equals(com.norrator.ksp.service.TimeService.class.getName())) {
                    time = i;
                }
            }
            assertTrue(time.getBooleanExtra("force", false));
            ServiceController<com.norrator.ksp.service.TimeService> timeService =
                    Robolectric.buildService(com.norrator.ksp.service.TimeService.class, time).create().startCommand(0, 1);
            AppHost.settle(1500);
            assertEquals(100000, com.norrator.ksp.common.BaseApplication.getInstance().destime, 5);
            assertEquals(System.currentTimeMillis() / 1000 + 100000,
                    com.norrator.ksp.utils.PreferencesUtils.getLong(app, "service_time", 0), 5);
            assertEquals(java.util.Arrays.asList(1013, 1004), bus);

            System.setProperty("server.minVersion", "100000"); // the server refuses: 1014
            timeService.startCommand(0, 2);
            AppHost.settle(1500);
            assertEquals(java.util.Arrays.asList(1013, 1004, 1014), bus);
            timeService.destroy();
            assertTrue(started(com.norrator.ksp.service.TimeService.class));
        } finally {
            System.clearProperty("server.timeOffset");
            System.clearProperty("server.minVersion");
        }
    }

    @Test
    public void pushMessagesPostTheIncomeAndMessageNotificationsAndOpeningOneOpensTheApp() throws Exception {
        start();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        push(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgtype\":1,\"money\":0.5}");
        assertEquals("现金收入增加0.5元", shadowOf(nm).getNotification(150).tickerText.toString());
        push(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED,
                "{\"msgtype\":2,\"popu\":\"新消息\",\"title\":\"提现到账\",\"content\":\"您的提现已到账\",\"notificationid\":7}");
        android.app.Notification n = shadowOf(nm).getNotification(7);
        assertEquals("新消息", n.tickerText.toString());
        assertEquals("提现到账", n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals("您的提现已到账", n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());

        push(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"msgtype\":2}");
        Intent opened = startedActivity(com.norrator.ksp.activitys.WellComeActivity.class);
        assertEquals("{\"msgtype\":2}", opened.getStringExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA));

        toggle(R.id.ws_open_notification); // notifications off
        nm.cancelAll();
        push(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgtype\":1,\"money\":0.5}");
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void anEmptyAdCacheIsReportedAndTheFloatWindowFollowsTheTrialApp() throws Exception {
        start();
        AdDao ads = new AdDao(app);
        ads.deleteAdList(ads.getAdList());
        lockService();
        ShowLockActivity lock = screenOff();
        assertEquals(0, pagerCount(lock));
        AppHost.settle(1000);
        String uid = UserInfoManager.getInstance(app).getUserid();
        assertTrue(server.AppServer.get().store.reports().contains("67 " + uid + ": 锁屏界面获取广告数据为空--重新获取广告数据 / 锁屏界面获取广告数据为空--重新获取广告数据"));

        Intent check = null;
        for (Intent i : services) {
            if (i.hasExtra("check")) {
                check = i;
            }
        }
        ServiceController<MyCheckService> trial = Robolectric.buildService(MyCheckService.class, check).create().startCommand(0, 1);
        foreground("com.example.trial.notebook");
        AppHost.settle(2500);
        View floating = floatView();
        assertEquals(View.VISIBLE, floating.getVisibility());
        assertTrue(((android.widget.TextView) floating).getText().toString().startsWith("您还需要体验"));
        foreground("com.android.launcher");
        AppHost.settle(2500);
        assertEquals(View.GONE, floating.getVisibility());
        trial.destroy();
    }

    // ---- helpers ----

    /** The app's start up to its main screen (after the guide on a first run). */
    private Activity start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // one JVM runs every test, so the singletons that keep the first caller's context are
        // dropped here, as a new process starts without them
        for (Class<?> cls : new Class<?>[]{com.norrator.share.CZShareManager.class, com.norrator.ksp.floatmanager.MyFloatManager.class}) {
            java.lang.reflect.Field f = cls.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Activity screen = AppHost.startApp();
        if (screen instanceof GuideActivity) {
            // the guide's pages each hold a hidden button; the last page's is the live one
            View button = null;
            for (int i = 0; i < 100 && (button = visible(screen.getWindow().getDecorView(), R.id.iv_btnToHome)) == null; i++) {
                AppHost.settle(100);
            }
            button.performClick();
            screen = AppHost.follow(screen, 1000);
        }
        drain();
        assertEquals(com.norrator.ksp.activitys.MainActivity.class, screen.getClass());
        return screen;
    }

    private static View visible(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = visible(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Moves the services and activities the app started into the lists. */
    private void drain() {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            services.add(i);
        }
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            activities.add(i);
        }
    }

    /** Whether the app has started this service since the last call; forgets those seen. */
    private boolean started(Class<?> cls) {
        drain();
        boolean found = false;
        for (Intent i : services) {
            found |= i.getComponent().getClassName().equals(cls.getName());
        }
        services.clear();
        return found;
    }

    /** The last intent for this activity the app started since the last call, or null. */
    private Intent startedActivity(Class<?> cls) {
        drain();
        Intent found = null;
        for (Intent i : activities) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                found = i;
            }
        }
        activities.clear();
        return found;
    }

    /** Runs LockService as Android does with the start BaseApplication asked for. */
    private ServiceController<LockService> lockService() {
        drain();
        Intent start = null;
        for (Intent i : services) {
            if (i.getComponent().getClassName().equals(LockService.class.getName())) {
                start = i;
            }
        }
        assertNotNull("LockService not started", start);
        services.clear();
        return Robolectric.buildService(LockService.class, start).create().startCommand(0, 1);
    }

    /** The screen goes off: the system broadcast, then the activity the app starts for it. */
    private ShowLockActivity screenOff() throws Exception {
        destroyFinished();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.settle(100);
        Intent intent = startedActivity(ShowLockActivity.class);
        assertNotNull("no lock screen started", intent);
        org.robolectric.android.controller.ActivityController<ShowLockActivity> c = Robolectric.buildActivity(ShowLockActivity.class, intent).setup();
        locks.add(c);
        AppHost.settle(2000);
        return c.get();
    }

    /** Android destroys the lock screens that finished. */
    private void destroyFinished() {
        for (org.robolectric.android.controller.ActivityController<ShowLockActivity> c : locks) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    private static int pagerCount(ShowLockActivity lock) {
        return ((android.support.v4.view.ViewPager) lock.findViewById(R.id.jazzy_pager)).getAdapter().getCount();
    }

    /** Drags the slider's handle to the unlock end (right) or to the ad end (left) and lets go. */
    private static void slide(Activity lock, boolean toUnlock) {
        View bar = lock.findViewById(R.id.sl_lock_screen);
        View handle = lock.findViewById(R.id.slider_icon);
        float x = handle.getLeft() + handle.getWidth() / 2f, y = handle.getTop() + handle.getHeight() / 2f;
        float to = toUnlock ? bar.getWidth() : 0;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Lists these services as running, as ActivityManager reports them. */
    private void running(Class<?>... classes) {
        List<android.app.ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Class<?> cls : classes) {
            android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
            info.service = new android.content.ComponentName(app, cls);
            list.add(info);
        }
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setServices(list);
    }

    private void install(String pkname) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkname;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkname;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private void wifi(boolean on) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED,
                on ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    /** Flips a switch of the lock-screen settings screen with a tap. */
    private void toggle(int id) {
        Activity settings = AppHost.open(com.norrator.ksp.activitys.LockSettingActivity.class, null);
        View sw = settings.findViewById(id);
        long t = SystemClock.uptimeMillis();
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        settings.finish();
    }

    /** The cached ads the screen may show, as stored (app ads only when they may show). */
    private List<MyAd> displayable(boolean appAds) {
        List<MyAd> list = new ArrayList<>();
        for (MyAd ad : new AdDao(app).getAdList()) {
            if ((ad.status == 1 || ad.status == 3) && (appAds || ad.adtype > 1)) {
                list.add(ad);
            }
        }
        return list;
    }

    /** The ads in the screen's pager, in page order. */
    @SuppressWarnings("unchecked")
    private static List<MyAd> shown(ShowLockActivity lock) throws Exception {
        java.lang.reflect.Field f = ShowLockActivity.class.getDeclaredField("adList");
        f.setAccessible(true);
        return (List<MyAd>) f.get(lock);
    }

    /** Swipes the pager to the first ad of this type. */
    private static ShowLockActivity showAd(ShowLockActivity lock, int adtype) throws Exception {
        List<MyAd> list = shown(lock);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).adtype == adtype) {
                ((android.support.v4.view.ViewPager) lock.findViewById(R.id.jazzy_pager)).setCurrentItem(i, false);
                AppHost.settle(300);
                return lock;
            }
        }
        throw new AssertionError("no ad of type " + adtype + " shown");
    }

    /** An ad the server no longer has, in the table. */
    private void stale() {
        MyAd ad = new MyAd();
        ad.cid = ad.adid = "stale";
        ad.adtype = 3;
        ad.title = "旧广告";
        ad.imageurl = "http://cdn.example/img/stale.png";
        List<MyAd> list = new ArrayList<>();
        list.add(ad);
        new AdDao(app).saveAdList(list);
    }

    /** Listens on the app's message bus; the codes received, in order. */
    private List<Integer> listen(int... codes) {
        final List<Integer> got = new java.util.concurrent.CopyOnWriteArrayList<>();
        for (int code : codes) {
            com.norrator.ksp.common.ObServerManager.getInstance(app).put(code, (what, data) -> got.add(what));
        }
        return got;
    }

    /** A JPush broadcast as the push service sends it to the app. */
    private void push(String action, String extra) throws Exception {
        Intent i = new Intent(action);
        i.addCategory(app.getPackageName());
        i.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, extra);
        i.putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE, "");
        app.sendBroadcast(i);
        AppHost.settle(200);
    }

    /** The app now in front, as UsageStatsManager reports it. */
    private void foreground(String pkname) {
        long now = System.currentTimeMillis();
        shadowOf((android.app.usage.UsageStatsManager) app.getSystemService(android.content.Context.USAGE_STATS_SERVICE))
                .addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_BEST,
                        org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkname)
                                .setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    private View floatView() throws Exception {
        java.lang.reflect.Field f = com.norrator.ksp.floatmanager.MyFloatManager.class.getDeclaredField("floatView");
        f.setAccessible(true);
        return (View) f.get(com.norrator.ksp.floatmanager.MyFloatManager.getInstance(app));
    }

    private server.Store.User user() {
        return server.AppServer.get().store.user(UserInfoManager.getInstance(app).getUserid());
    }
}
