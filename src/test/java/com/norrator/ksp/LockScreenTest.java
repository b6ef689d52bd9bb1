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

        server.Store.User user = user();
        float before = user.balance;
        slide(lock, true);
        AppHost.settle(1500);
        assertTrue(lock.isFinishing());
        assertTrue(started(MyCheckService.class));
        assertEquals(before + 0.01f, user.balance, 0.001f);
        assertEquals("解锁奖励", user.records.get(user.records.size() - 1).description);
        AppHost.settle(1000);
        assertEquals(before + 0.01f, user.balance, 0.001f);
    }

    // ---- helpers ----

    /** The app's start up to its main screen (after the guide on a first run). */
    private Activity start() throws Exception {
        app = RuntimeEnvironment.getApplication();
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
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.settle(100);
        Intent intent = startedActivity(ShowLockActivity.class);
        assertNotNull("no lock screen started", intent);
        ShowLockActivity lock = AppHost.open(ShowLockActivity.class, intent);
        AppHost.settle(2000);
        return lock;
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

    private server.Store.User user() {
        return server.AppServer.get().store.user(UserInfoManager.getInstance(app).getUserid());
    }
}
