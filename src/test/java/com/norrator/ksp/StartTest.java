/*
 * Drives the app's launch against the in-process test server, which is started before each test.
 * It covers four starts: a fresh install that reaches the guide, no network, a server clock set
 * apart, and a server that does not know the stored user. Each test opens the welcome or main
 * screen through AppHost and lets it follow the screens it starts. It then checks the screen
 * reached, the stored preferences and the server's records.
 */
package com.norrator.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.norrator.ksp.activitys.GuideActivity;
import com.norrator.ksp.activitys.LoginActivity;
import com.norrator.ksp.activitys.MainActivity;
import com.norrator.ksp.activitys.WellComeActivity;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.service.TimeService;
import com.norrator.ksp.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: BaseApplication, the splash, server time, registration, then the guide; and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void freshInstallRegistersAndReachesTheGuide() throws Exception {
        Activity screen = AppHost.follow(AppHost.open(WellComeActivity.class, null), 1500);

        assertEquals(GuideActivity.class, screen.getClass());
        // service_time defaults to 0 here, so any positive value shows the server's time answer
        // was saved.
        assertTrue(PreferencesUtils.getLong(app, "service_time", 0) > 0);
        String userid = UserInfoManager.getInstance(app).getUserid();
        // The user id saved on the device must name an account the server holds, so registration
        // has happened on both sides.
        assertNotNull(server.AppServer.get().store.user(userid));
        assertTrue(AppHost.CRASHES.isEmpty());
    }

    @Test
    public void noNetworkShowsTheDialogAndStops() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the welcome screen sees as offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        Activity screen = AppHost.follow(AppHost.open(WellComeActivity.class, null), 500);

        assertEquals(WellComeActivity.class, screen.getClass());
        assertTrue(AppHost.texts(screen).contains("请检查您的网络环境是否打开"));
        // button1 is the dialog's positive button; settle(0) then runs what the click posted,
        // which must finish the welcome screen.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppHost.settle(0);
        assertTrue(screen.isFinishing());
        // No server time was fetched, so the preference still holds its default of 0.
        assertEquals(0, PreferencesUtils.getLong(app, "service_time", 0));
    }

    @Test
    public void timeOffAtTheServerStartsTheTimeResync() throws Exception {
        AppHost.startApp();
        System.setProperty("server.timeOffset", "100000");
        try {
            AppHost.follow(AppHost.open(MainActivity.class, null), 500);
        } finally {
            // Cleared in finally so that a failing open does not leave the offset set for later
            // tests.
            System.clearProperty("server.timeOffset");
        }
        Intent service;
        // Started services queue up in order, and each read removes one; others are skipped until
        // TimeService comes up or the queue gives null, which the assert then rejects.
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (service != null && !TimeService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);
        assertTrue(service.getBooleanExtra("force", false));
    }

    @Test
    public void unknownUserAnswerOpensTheLoginScreen() throws Exception {
        // With this flag set and a user id the server has not registered, the launch is expected
        // to end on the login screen.
        PreferencesUtils.putBoolean(app, "NOT_FIRST_LOGIN", true);
        Activity screen = AppHost.follow(AppHost.open(MainActivity.class, null), 1000);

        assertEquals(LoginActivity.class, screen.getClass());
    }
}
