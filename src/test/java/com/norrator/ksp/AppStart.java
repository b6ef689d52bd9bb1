package com.norrator.ksp;

import android.app.Activity;

import com.norrator.ksp.activitys.GuideActivity;
import com.norrator.ksp.activitys.WellComeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start, as a user starts it (README: mvn -B test -Dtest=AppStart): the server
 * replacement, then the launcher activity, following each screen the app opens. It prints each
 * screen reached and saves it under target/app-start/. The app's data and the server's state are
 * kept in target/app-start/, so a second run is no longer a first run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppStart.KeptDataApplication.class)
public class AppStart {
    static final File DIR = new File("target/app-start");
    static final File KEPT = new File(DIR, "data");

    /** BaseApplication, started on the data the last run kept. */
    public static class KeptDataApplication extends AppHost.HostApplication {
        @Override
        public void onCreate() {
            AppHost.copy(KEPT, getFilesDir().getParentFile());
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        System.setProperty("server.state", new File(DIR, "server-state.json").getPath());
        AppHost.startServer();
        Activity screen = AppHost.follow(AppHost.open(WellComeActivity.class, null), 2000);
        show(screen, 1);
        if (screen instanceof GuideActivity) {
            AppHost.settle(7000);
            AppHost.click(screen, R.id.iv_btnToHome);
            screen = AppHost.follow(screen, 2000);
            show(screen, 2);
        }
        AppHost.copy(screen.getFilesDir().getParentFile(), KEPT);
    }

    private static void show(Activity screen, int n) throws Exception {
        File png = new File(DIR, "screen" + n + ".png");
        AppHost.screenshot(screen, png);
        System.out.println("[start] screen " + n + ": " + screen.getClass().getSimpleName()
                + "  texts: " + AppHost.texts(screen) + "  picture: " + png);
    }
}
