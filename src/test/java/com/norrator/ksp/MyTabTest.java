/*
 * Robolectric tests that drive each screen of the app's "my" tab the way a user reaches it. setUp
 * starts MainActivity through MainScreenTest.start and selects the tab. Each test then opens a
 * sub-screen with open() and checks its views, toasts, notifications and stored preferences. Many
 * checks read the user record returned by MainScreenTest.user, so a change the app sends
 * (nickname, feedback messages, log files) can be asserted right after the screen reports success.
 * The helpers tap, text and nickname keep the tests to one line per user action.
 */
package com.norrator.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.norrator.ksp.activitys.GuideActivity;
import com.norrator.ksp.activitys.MainActivity;
import com.norrator.ksp.activitys.MyWebViewActivity;
import com.norrator.ksp.activitys.UploadLogFileActivity;
import com.norrator.ksp.lockscreen.view.ShowLockActivity;
import com.norrator.ksp.manager.bean.article.MyMessage;
import com.norrator.ksp.manager.db.AdDao;
import com.norrator.ksp.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The my tab's screens, each opened from the app's start as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * Application context, used for preferences, system services and the user lookup.
     */
    private Context app;
    /**
     * The main screen with the my tab selected; every test opens its first screen from here.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        main = MainScreenTest.start(app);
        // The tab's entries are clicked by id on main, so the tab must be showing before any test
        // runs.
        AppHost.click(main, R.id.ll_menu_my);
        AppHost.settle(300);
    }

    /** Taps an entry of the screen and opens the screen it starts. */
    private Activity open(Activity from, int entry) throws Exception {
        // Clicks the entry, then takes the activity that the click started.
        AppHost.click(from, entry);
        Activity next = AppHost.openNext();
        // Fails the test at once when the tap started no screen, instead of failing later on a
        // null.
        assertNotNull(next);
        // Gives the new screen 500 to finish the loading it starts on open, before anything is
        // asserted.
        AppHost.settle(500);
        return next;
    }

    /**
     * Sends a raw touch pair instead of performClick, for the setting switches that are driven by
     * touches.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // Down and up fall at the same point (5, 5) inside the view, 50 apart, so together they
        // form one short tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static String text(Activity a, int id) {
        // Throws if the id is missing from the screen or is not a TextView, which surfaces a
        // layout change as an error.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Types into the nickname popup and taps its OK button; returns the popup. */
    private PopupWindow nickname(Activity screen, String name) {
        AppHost.click(screen, R.id.rl_username);
        // The popup that the username row just opened is the application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_popu_buttom_dialog_content)).setText(name);
        // OK is clicked without settling, so a rejected input's toast can be checked at once and
        // an accepted one after the caller settles.
        popup.getContentView().findViewById(R.id.ll_popu_buttom_dialog_ok).performClick();
        return popup;
    }

    @Test
    public void personalDataShowsTheUserAndChangesTheNickname() throws Exception {
        Activity screen = open(main, R.id.rl_my_personal_data);
        server.Store.User u = MainScreenTest.user(app);
        assertEquals(u.name, text(screen, R.id.tv_username));
        // With no phone bound, the phone row shows the bind-or-recover prompt instead of a number.
        assertEquals("绑定或找回账号", text(screen, R.id.tv_phone));

        PopupWindow popup = nickname(screen, "小明_2");
        AppHost.settle(500);
        // A successful change closes the popup and writes the new name into the stored user and
        // onto the screen.
        assertFalse(popup.isShowing());
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小明_2", u.name);
        assertEquals("小明_2", text(screen, R.id.tv_username));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The change is also paid as income: notification 150 announces 0.1 yuan added.
        assertEquals("现金收入增加0.1元", String.valueOf(shadowOf(nm).getNotification(150).tickerText));

        // Whitespace alone is refused on the device: the popup stays open and the name is not
        // sent.
        popup = nickname(screen, "  ");
        assertEquals("所填内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        // A space or "!" is refused with the "only Chinese, letters and digits" toast; the
        // underscore in "小明_2" was accepted above.
        popup = nickname(screen, "小 明!");
        assertEquals("所填内容只能为汉字、字母和数字", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        AppHost.settle(300);
        // After settling, neither refused input has reached the user record.
        assertEquals("小明_2", u.name);

        nickname(screen, "一二三四五六七八九十百");   // the server takes 10 at most
        AppHost.settle(500);
        // Eleven characters are over the server's limit, so the label keeps the previous name.
        assertEquals("小明_2", text(screen, R.id.tv_username));
    }

    @Test
    public void billShowsNameIncomeDaysInvitesAndToday() throws Exception {
        server.Store.User u = MainScreenTest.user(app);
        Activity screen = open(main, R.id.ll_mybill);
        assertEquals(u.name, text(screen, R.id.tv_bill_username));
        // These are the values expected for the user that MainScreenTest starts: income 1.0, one
        // day of use, no invites.
        assertEquals("1.0", text(screen, R.id.tv_bill_totalincome));
        assertEquals("1", text(screen, R.id.tv_bill_useday));
        assertEquals("0", text(screen, R.id.tv_bill_invitenum));
        // The bill header shows today's date in yyyy.MM.dd form.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), text(screen, R.id.tv_my_bill_date));
    }

    @Test
    public void feedbackChatSendsListsAndChecksTheInput() throws Exception {
        Activity screen = open(main, R.id.ll_chat);
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.lv_suggest)).getRefreshableView();
        // A new user's feedback list starts empty.
        assertEquals(0, MainScreenTest.rows(lv).size());
        EditText input = (EditText) screen.findViewById(R.id.et_suggest_content);

        input.setText("提现多久到账");
        AppHost.click(screen, R.id.tv_suggest_send);
        // The input is cleared as soon as send is clicked, before the server answers.
        assertEquals("", input.getText().toString());
        AppHost.settle(800);
        // After the reply, both the list and the stored user hold two messages: the one sent plus
        // one more.
        assertEquals(2, MainScreenTest.rows(lv).size());
        // The sent text is the first row.
        assertEquals("提现多久到账", ((MyMessage) MainScreenTest.rows(lv).get(0)).content);
        assertEquals(2, MainScreenTest.user(app).messages.size());

        // Blank input gets the empty-input toast, and "!" gets the character toast; in both cases
        // the text stays in the field for editing.
        for (String bad : new String[]{"   ", "好的!"}) {
            input.setText(bad);
            AppHost.click(screen, R.id.tv_suggest_send);
            assertEquals(bad.trim().isEmpty() ? "输入内容不能为空" : "所填内容只能为汉字、字母和数字",
                    ShadowToast.getTextOfLatestToast());
            assertEquals(bad, input.getText().toString());
        }

        // pulling up at the end of the list, where the list expects more, reloads it
        ((PullToRefreshListView) screen.findViewById(R.id.lv_suggest)).setHasMoreData(true);
        // Reloading from the end must neither show the error text nor duplicate rows: the list and
        // the server still hold two messages.
        MainScreenTest.scrollToEnd(lv);
        AppHost.settle(800);
        assertFalse(AppHost.texts(screen).contains(screen.getString(R.string.tv_error_data)));
        assertEquals(2, MainScreenTest.rows(lv).size());
        assertEquals(2, MainScreenTest.user(app).messages.size());
    }

    @Test
    public void lockSettingSwitchesAreStoredAndHonoured() throws Exception {
        Activity screen = open(main, R.id.rl_my_setting);
        // Each switch is on by default, so one tap turns it off. The checks below read the stored
        // value with a default of true to prove that a false value was written.
        tap(screen.findViewById(R.id.ws_open_screenlock));
        tap(screen.findViewById(R.id.ws_show_downloadad_onlywifi));
        tap(screen.findViewById(R.id.ws_open_notification));
        assertFalse(PreferencesUtils.getBoolean(app, "ws_open_screen_lock", true));
        assertFalse(PreferencesUtils.getBoolean(app, "ws_show_downloadad_onlywifi", true));
        assertFalse(PreferencesUtils.getBoolean(app, "ws_open_notification", true));

        // the lock screen the lock service opens on screen-off closes at once
        Activity lock = AppHost.open(ShowLockActivity.class,
                new Intent(app, ShowLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // With the screen lock off, ShowLockActivity finishes in its own startup.
        assertTrue(lock.isFinishing());
        // an income gives no notification
        nickname(open(main, R.id.rl_my_personal_data), "不通知");
        AppHost.settle(500);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications off, the 0.1 yuan income from the nickname change posts no
        // notification 150.
        assertNull(shadowOf(nm).getNotification(150));
    }

    @Test
    public void lockSettingOpensNotificationAccessAndTheMarket() throws Exception {
        Activity screen = open(main, R.id.rl_my_setting);
        AppHost.click(screen, R.id.rl_visit_notification);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The notification-access row starts the system's notification listener settings.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next.getAction());

        AppHost.click(screen, R.id.rl_goto_market);
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The market row opens a market details URI for the app's own package.
        assertEquals("market://details?id=com.norrator.ksp", next.getDataString());

        // From here Robolectric fails any started intent that no activity resolves, so the market
        // launch fails and the failure toast is shown.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppHost.click(screen, R.id.rl_goto_market);
        assertEquals("启动应用市场失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearingTheAdCacheRefetchesTheAdsOncePerVisitAndNeedsTheNetwork() throws Exception {
        Activity screen = open(main, R.id.rl_my_setting);
        AdDao ads = new AdDao(app);
        // The ads fetched at startup are cached in the database, so the count is above zero.
        int before = ads.getAdList().size();
        assertTrue(before > 0);

        PreferencesUtils.putLong(app, "time_get_adlist", 0); // the start's fetch was long ago (refetches are 10 s apart)
        AppHost.click(screen, R.id.rl_clearn_cache);
        // Success is reported at once; the refetch runs after.
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        AppHost.settle(1000);
        // The refetch stores as many ads as were cleared.
        assertEquals(before, ads.getAdList().size());
        AppHost.click(screen, R.id.rl_clearn_cache);
        // A second clear in the same visit is refused.
        assertEquals("您已清除过缓存", ShadowToast.getTextOfLatestToast());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // The active network is saved, then removed, so the device sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A fresh visit to the settings screen, so the refusal comes from the missing network and
        // not from the once-per-visit rule.
        Activity again = open(main, R.id.rl_my_setting);
        AppHost.click(again, R.id.rl_clearn_cache);
        assertEquals("网络不可用，请先检查网络", ShadowToast.getTextOfLatestToast());
        // The network is restored so later code in the test run sees a connection again.
        shadowOf(cm).setActiveNetworkInfo(net);
        // The refused clear left the cached ads untouched.
        assertEquals(before, ads.getAdList().size());
    }

    @Test
    public void errorLogIsUploadedWithItsDescription() throws Exception {
        Activity setting = open(main, R.id.rl_my_setting);
        Activity screen = open(setting, R.id.rl_uploadlogfile);
        assertEquals(UploadLogFileActivity.class, screen.getClass());

        AppHost.click(screen, R.id.tv_upload);
        // Uploading with no description is refused.
        assertEquals("请填写错误信息", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_uploadlogfile_msg)).setText("锁屏图片不显示");
        AppHost.click(screen, R.id.tv_upload);
        AppHost.settle(1500);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The server keeps the description among the user's uploaded log files.
        assertTrue(MainScreenTest.user(app).logfiles.containsValue("锁屏图片不显示"));
    }

    @Test
    public void aboutShowsTheVersionAndOpensAgreementGuideAndUpdateCheck() throws Exception {
        Activity screen = open(main, R.id.rl_my_about);
        // The screen shows the version name prefixed with "V".
        assertEquals("V2.6", text(screen, R.id.tv_versionname));

        Activity page = open(screen, R.id.rl_about_agreement);
        assertEquals(MyWebViewActivity.class, page.getClass());
        // The agreement page is a web view whose "url" extra points at the protocol page.
        assertTrue(page.getIntent().getStringExtra("url").endsWith("s=Index/protocol"));

        AppHost.click(screen, R.id.rl_setting_checkupdate);
        AppHost.settle(300);
        // The update check starts no new screen and leaves the about screen open.
        assertNull(AppHost.openNext());
        assertFalse(screen.isFinishing());

        Activity guide = open(screen, R.id.rl_about_wellcome);
        assertEquals(GuideActivity.class, guide.getClass());
        // Opening the guide from the about screen also closes the about screen.
        assertTrue(screen.isFinishing());
    }
}
