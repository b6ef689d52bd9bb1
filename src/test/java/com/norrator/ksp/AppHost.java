package com.norrator.ksp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Runs the app under Robolectric as its host: starts the server replacement, opens screens as Android would. */
public final class AppHost {
    private AppHost() {
    }

    /**
     * BaseApplication as the host runs it, on a device with a mounted storage card. Robolectric
     * calls onTerminate after each test, which Android never does on a device; the app's
     * onTerminate exits the process, so the host skips it.
     */
    public static class HostApplication extends com.norrator.ksp.common.BaseApplication {
        /**
         * The app's singletons and static state, which a new process starts without: Robolectric
         * runs every test in one process, so each test's application clears them first.
         */
        private static final String[] STATICS = {
            "net.tsz.afinal.HttpsUtil#instance", "net.tsz.afinal.MyFinalHttp#instance",
            "com.norrator.share.CZShareManager#instance", "com.norrator.ksp.floatmanager.MyFloatManager#instance",
            "com.norrator.ksp.common.MyDimenFactory#mInstance", "com.norrator.ksp.common.ObServerManager#mInstance",
            "com.norrator.ksp.manager.network.NetworkManager#instance", "com.norrator.ksp.manager.db.CheckDao#instance",
            "com.norrator.ksp.manager.db.DbOpenHelper#instance",
            "com.norrator.ksp.download.MyRefrushAppReceiverManager#instance",
            "com.norrator.ksp.download.MyDownloadManegerFactory0911#instance",
            "com.norrator.ksp.download.MyPackageManeger#instance", "com.norrator.ksp.download.MyPackageManeger#mContext",
            "com.jalredex.imgload.CZDownloadImage#instance", "com.dalrozo.vj.util.DeviceInfo#instance",
            "com.dalrozo.vj.util.DeviceInfo#context", "com.norrator.ksp.activitys.MainActivity#instace",
            "com.norrator.ksp.manager.user.UserInfoManager#mUserInfoManager",
            "com.norrator.ksp.manager.user.UserInfoManager#mContext", "com.norrator.ksp.manager.user.UserInfoManager#userInfo",
            "com.norrator.ksp.manager.user.UserInfoManager#userid=", "com.norrator.ksp.manager.user.UserInfoManager#token=",
            "com.norrator.ksp.manager.user.UserInfoManager#secret=",
            "com.norrator.ksp.view.widget.toast.ToastUtil#toast",
        };

        static void clearStatics() {
            for (String entry : STATICS) {
                String[] parts = entry.split("[#=]", -1);
                try {
                    java.lang.reflect.Field f = Class.forName(parts[0]).getDeclaredField(parts[1]);
                    f.setAccessible(true);
                    f.set(null, parts.length > 2 ? parts[2] : null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(entry, e);
                }
            }
        }

        @Override
        public void onCreate() {
            clearStatics();
            org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
            super.onCreate();
        }

        @Override
        public void onTerminate() {
        }
    }

    /** Copies a folder's files into another, replacing those of the same name. */
    public static void copy(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        to.mkdirs();
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                copy(f, target);
            } else {
                try {
                    java.nio.file.Files.copy(f.toPath(), target.toPath(),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
            }
        }
    }

    public static void startServer() throws Exception {
        server.AppServer.start();
    }

    /** Lets the main looper and the app's background threads run for the given time. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Crashes of the app's threads, which the host reports instead of the app's exiting handler. */
    public static final java.util.List<Throwable> CRASHES = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.out.println("[host] crash in " + thread.getName());
            e.printStackTrace(System.out);
            CRASHES.add(e);
        });
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Opens the next activity the app started, or returns null when it started none. */
    @SuppressWarnings("unchecked")
    public static Activity openNext() throws ClassNotFoundException {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return open(cls, next);
    }

    /** Settles, then follows each activity the app starts, until none is started within the wait. */
    public static Activity follow(Activity current, long waitMillis) throws Exception {
        long end = System.currentTimeMillis() + waitMillis;
        while (System.currentTimeMillis() < end) {
            settle(100);
            Activity next = openNext();
            if (next != null) {
                current = next;
                end = System.currentTimeMillis() + waitMillis;
            }
        }
        return current;
    }

    /**
     * The start as a user goes through it: the launcher activity, the guide's last-page button on
     * a first run, and whatever screen the app opens then (the main screen for a registered user).
     */
    public static Activity startApp() throws Exception {
        startServer();
        Activity screen = follow(open(com.norrator.ksp.activitys.WellComeActivity.class, null), 1000);
        if (screen instanceof com.norrator.ksp.activitys.GuideActivity) {
            android.support.v4.view.ViewPager pager = screen.findViewById(R.id.vpGuidePager);
            for (int i = 0; i < 80 && pager.getCurrentItem() < pager.getAdapter().getCount() - 1; i++) {
                settle(100); // the guide pages on by themselves to the last one, which shows the button
            }
            click(screen, R.id.iv_btnToHome);
            screen = follow(screen, 1000);
        }
        return screen;
    }

    /** Clicks the view with this id in the screen (any page of a pager included). */
    public static void click(Activity screen, int id) {
        View v = visible(screen.getWindow().getDecorView(), id);
        if (v == null) {
            throw new AssertionError("no view " + screen.getResources().getResourceName(id) + " in " + screen);
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view with this id (views of hidden parents left out), or null. */
    public static View visible(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = visible(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews of the screen and of a dialog shown over it, in layout order. */
    public static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append(" dialog: ");
            collect(dialog.getWindow().getDecorView(), sb);
        }
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Draws the screen at 480x800 into a PNG (needs @GraphicsMode(NATIVE) on the caller). */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
