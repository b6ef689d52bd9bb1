/*
 * Robolectric tests that start the app as a new device, pass the guide and then check the main
 * screen. The static helper start is called first in every test; user reads the in-process
 * server's record for the same user id. Several tests change that record or the network between
 * tab switches and then read the screen, so the assertions rely on a tab reloading from the server
 * when it is shown again. The list, rows, drag, scrollToEnd and soldCounts helpers find the
 * visible list, read its data rows, pull or page it and set the server's sold counts.
 */
package com.norrator.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norrator.ksp.activitys.AppDetailActivity;
import com.norrator.ksp.activitys.GuideActivity;
import com.norrator.ksp.activitys.GuideTaskNewActivity;
import com.norrator.ksp.activitys.MainActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.bean.ad.MyTask;
import com.norrator.ksp.manager.bean.user.GuideTaskNewRes;
import com.norrator.ksp.manager.db.CheckDao;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.PreferencesUtils;

import com.lee.pullrefresh.ui.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen from the app's start: its three tabs, overlays, exit and notification, and what each tab shows. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Set afresh before each test by setUp; every helper and preference lookup goes through it.
     */
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The start on a device the server has not seen (so a new server user with the new-user
     * reward), through the guide's last page (its visible button: every page holds a hidden one),
     * to the main screen.
     */
    static MainActivity start(Context app) throws Exception {
        // nanoTime makes the id differ on every call within one JVM, so the record user() finds
        // belongs to this start alone.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev" + System.nanoTime());
        Activity screen = AppHost.startApp();
        if (!(screen instanceof GuideActivity) && !(screen instanceof MainActivity)) {
            screen = AppHost.follow(screen, 3000); // a first start in a fresh JVM can take longer than startApp waits
        }
        // Only a first start shows the guide; when startApp or follow already landed on
        // MainActivity this block is skipped.
        if (screen instanceof GuideActivity) {
            ViewPager pager = (ViewPager) screen.findViewById(R.id.vpGuidePager);
            // Waits up to 80 settle steps of 100 and stops as soon as the current item is the last
            // page. With 3 pages it stops once getCurrentItem() is 2, and it never touches the
            // pager itself.
            for (int i = 0; i < 80 && pager.getCurrentItem() < pager.getAdapter().getCount() - 1; i++) {
                AppHost.settle(100);
            }
            // The pager keeps several page views attached at once, each with its own iv_btnToHome,
            // so only the visible button is clicked; the hidden ones are skipped.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View button = pager.getChildAt(i).findViewById(R.id.iv_btnToHome);
                if (button.getVisibility() == View.VISIBLE) {
                    button.performClick();
                }
            }
            screen = AppHost.follow(screen, 1000);
        }
        // Fails the test here if neither path ended on the main screen, so no later cast can fail.
        assertEquals(MainActivity.class, screen.getClass());
        return (MainActivity) screen;
    }

    /**
     * Looks the record up by the id the app stored after start, so a test that changes this object
     * changes what the server sends the app next.
     */
    static server.Store.User user(Context app) {
        return server.AppServer.get().store.user(UserInfoManager.getInstance(app).getUserid());
    }

    static ListView list(Activity screen) {
        // The content area holds the views of more than one tab, so a plain id lookup could return
        // a hidden tab's list.
        View v = screen.findViewById(R.id.id_content);
        return findVisibleList(v);
    }

    /**
     * Depth-first search that prunes any view that is not VISIBLE together with its whole subtree,
     * so a list inside a hidden tab is never returned. It gives the first match in child order, or
     * null when nothing visible is a ListView.
     */
    private static ListView findVisibleList(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView l = findVisibleList(g.getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** The rows of a list with header and footer left out. */
    static List<Object> rows(ListView list) {
        List<Object> l = new ArrayList<>();
        // With 1 header, 5 tasks and 1 footer, getCount() is 7 and i runs from 1 to 5, which
        // yields exactly the 5 task items.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            l.add(list.getItemAtPosition(i));
        }
        return l;
    }

    /**
     * A vertical drag at x = 100 from y = 100 to 100 + dy: one down, ten moves 10 ms apart at
     * tenths of dy, and an up at 120 ms. For dy = 600 the moves are at y 160, 220 and so on up to
     * 700; a positive dy pulls downward.
     */
    static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
    }

    @Test
    public void tabsSwitchByTheMenuAndAnUnknownIndexIsIgnored() throws Exception {
        MainActivity main = start(app);
        AppHost.settle(500);
        // Each tab check also asserts that the previous tab's text is gone, so a tab that failed
        // to hide would be caught.
        assertTrue(AppHost.texts(main).contains("任务中心"));

        AppHost.click(main, R.id.ll_menu_mall);
        AppHost.settle(500);
        String mall = AppHost.texts(main);
        assertTrue(mall, mall.contains("我的订单") && !mall.contains("任务中心"));

        AppHost.click(main, R.id.ll_menu_my);
        AppHost.settle(500);
        String my = AppHost.texts(main);
        assertTrue(my, my.contains("个人资料") && !my.contains("我的订单"));

        // There is no tab at index 5, so the screen's texts must match the my-tab string exactly.
        ObServerManager.getInstance(app).sendMessageBroadcast(1017, new Intent().putExtra("index", 5));
        AppHost.settle(300);
        assertEquals(my, AppHost.texts(main));
        AppHost.click(main, R.id.ll_menu_money);
        AppHost.settle(500);
        assertTrue(AppHost.texts(main).contains("任务中心"));
    }

    @Test
    public void firstRunRewardThenGuideOverlayLeadToTheNewUserTasksWhoseMallStepSwitchesTheTab() throws Exception {
        MainActivity main = start(app);
        String texts = AppHost.texts(main);
        assertTrue(texts, texts.contains("1.0元 | 新人红包已存入您的账户，可在兑换页提现"));

        // The reward banner opens the guide overlay. The preference keyed by MainActivity's class
        // name stays false until the overlay's next button is pressed, and then both the overlay
        // and the flag change.
        AppHost.click(main, R.id.ll_reward_money);
        assertNotNull(main.findViewById(R.id.iv_main_guide_next));
        assertFalse(PreferencesUtils.getBoolean(app, MainActivity.class.getName(), false));
        AppHost.click(main, R.id.iv_main_guide_next);

        assertNull(main.findViewById(R.id.iv_main_guide_next));
        assertTrue(PreferencesUtils.getBoolean(app, MainActivity.class.getName(), false));
        Activity tasks = AppHost.openNext();
        assertEquals(GuideTaskNewActivity.class, tasks.getClass());
        AppHost.settle(800);
        ListView lv = ((PullToRefreshListView) tasks.findViewById(R.id.lv_guide_task)).getRefreshableView();
        // Rows are built with getView and a null convertView because a row may not be attached to
        // the list. Pressing the button of the item with guidetype 7 must finish the task screen
        // and leave main on position 1.
        for (int pos = 0; pos < lv.getCount(); pos++) {
            Object item = lv.getItemAtPosition(pos);
            if (item instanceof GuideTaskNewRes.GuideTaskNewItem && ((GuideTaskNewRes.GuideTaskNewItem) item).guidetype == 7) {
                lv.getAdapter().getView(pos, null, lv).findViewById(R.id.tv_item_guide_task_new_btn).performClick();
            }
        }
        AppHost.settle(300);
        assertTrue(tasks.isFinishing());
        assertEquals(1, main.getCurrentPosition());
        assertTrue(AppHost.texts(main).contains("我的订单"));
    }

    @Test
    public void backTwiceExitsAndTheStatusNotificationAndCheckAppsAreThere() throws Exception {
        MainActivity main = start(app);

        // These values are set during start: notification 151 with the ongoing flag, the welcome
        // preference written as false (the read defaults to true), and a non-empty check-app
        // table.
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(151);
        assertNotNull(n);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("您的收益正在累积", String.valueOf(n.tickerText));
        assertFalse(PreferencesUtils.getBoolean(app, "sp_intent_wellcome", true));
        assertTrue(CheckDao.getInstance(BaseApplication.getInstance()).getCheckApps().size() > 0);

        // onKeyDown is called directly. The first back press only shows the toast and leaves the
        // screen running; the second finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出酷锁屏", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeShowsTheIncomeAndTheTasksNotInstalled() throws Exception {
        // The package is installed before start so the home list is built while it is present; the
        // five names below are the tasks left in the list.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.trial.weather";
        shadowOf(app.getPackageManager()).installPackage(installed);
        MainActivity main = start(app);
        AppHost.settle(500);
        server.Store.User u = user(app);

        String texts = AppHost.texts(main);
        // The balance appears twice, joined by the " | " that texts() puts between strings.
        assertTrue(texts, texts.contains(u.balance + " | " + u.balance));
        List<String> names = new ArrayList<>();
        for (Object o : rows(list(main))) {
            names.add(((MyTask) o).name);
        }
        assertEquals("[随手记账, 单词打卡, 步步计步, 每日一言, 记忆翻牌]", names.toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_home_invitecode).getVisibility());

        ListView lv = list(main);
        // The header count plus one gives the second task row whatever headers the list has.
        int pos = lv.getHeaderViewsCount() + 1;
        View row = lv.getAdapter().getView(pos, null, lv);
        // The click stores the row's cid under appdetail_cid and starts AppDetailActivity, which
        // is read from the shadow's queue of started intents.
        lv.performItemClick(row, pos, pos);
        assertEquals("1003", PreferencesUtils.getString(app, "appdetail_cid", ""));
        assertEquals(AppDetailActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Leaving the home tab and coming back refetches the user, so the new invitedby hides the
        // invite-code icon.
        u.invitedby = "10001";
        AppHost.click(main, R.id.ll_menu_my);
        AppHost.click(main, R.id.ll_menu_money);
        AppHost.settle(500);
        assertEquals(View.GONE, main.findViewById(R.id.iv_home_invitecode).getVisibility());
    }

    @Test
    public void homeRefusalShowsTheMessageAndAFailureOffersARetry() throws Exception {
        MainActivity main = start(app);
        AppHost.settle(500);
        server.Store.User u = user(app);
        // Kept to show that the retry later restores the same rows without doubling them.
        int rows = rows(list(main)).size();

        // The refusal text from the server comes back as a toast. It is cleared afterwards so the
        // later reloads succeed.
        u.frozen = "账号异常，已被冻结";
        AppHost.click(main, R.id.ll_menu_my);
        AppHost.click(main, R.id.ll_menu_money);
        AppHost.settle(500);
        assertEquals("账号异常，已被冻结", ShadowToast.getTextOfLatestToast());
        u.frozen = null;

        // The real network info is kept so it can be restored; with no active network the reload
        // shows the error text, and R.id.btn retries.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.click(main, R.id.ll_menu_my);
        AppHost.click(main, R.id.ll_menu_money);
        AppHost.settle(300);
        assertTrue(AppHost.texts(main).contains(main.getString(R.string.tv_error_data)));

        shadowOf(cm).setActiveNetworkInfo(net);
        AppHost.click(main, R.id.btn);
        AppHost.settle(500);
        assertFalse(AppHost.texts(main).contains(main.getString(R.string.tv_error_data)));
        assertEquals(rows, rows(list(main)).size());

        // a start while frozen with no trial apps stored: the refused trial list crashes nothing
        u.frozen = "账号异常，已被冻结";
        // CRASHES is counted before and after, so only crashes from this start fail the test.
        CheckDao.getInstance(app).cleanCheckTable();
        int crashes = AppHost.CRASHES.size();
        AppHost.open(MainActivity.class, new Intent(app, MainActivity.class));
        AppHost.settle(1000);
        assertEquals(crashes, AppHost.CRASHES.size());
    }

    @Test
    public void mallShowsTheFlashSaleAndPagesTheGoods() throws Exception {
        MainActivity main = start(app);
        AppHost.click(main, R.id.ll_menu_mall);
        AppHost.settle(800);
        String texts = AppHost.texts(main);
        assertTrue(texts, texts.contains("限时抢：数据线 | 剩余5份 | ￥1.0"));
        ListView lv = list(main);
        // The first page holds 30 goods.
        assertEquals(30, rows(lv).size());

        // Reaching the end loads one more page. A total between 30 and 60 means it was a short
        // last page, so the second scroll must add nothing and the footer must report that no more
        // data is left.
        scrollToEnd(lv);
        AppHost.settle(800);
        int all = rows(lv).size();
        assertTrue(all > 30 && all < 60);
        scrollToEnd(lv);
        AppHost.settle(500);
        assertEquals(all, rows(lv).size());
        View footer = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
        assertEquals("没有更多数据了", ((android.widget.TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) footer).getChildAt(0)).getChildAt(1)).getText());

        // the flash sale sold out: the countdown to the next round
        java.util.Map<String, Integer> sold = soldCounts();
        // The key is the number of the current hour-long round since the epoch; at 7300 s it would
        // be "limit:2". Storing 5, the count the header showed, sells the round out.
        long round = 3600;
        sold.put("limit:" + (System.currentTimeMillis() / 1000) / round, 5);
        // Pulling to refresh needs the list at its very top: first position 0 and first child's
        // top not above 0, in at most 100 steps.
        for (int i = 0; i < 100 && (lv.getFirstVisiblePosition() > 0 || lv.getChildAt(0).getTop() < 0); i++) {
            lv.scrollListBy(-300);
        }
        drag((View) lv.getParent(), 600);
        AppHost.settle(1500);
        texts = AppHost.texts(main);
        assertTrue(texts, texts.contains("剩余0份 | ￥1.0 | 本轮已抢光,距离下次开抢还有: | "));
        // The refresh reloads only the first page, so the count drops back to 30.
        assertEquals(30, rows(lv).size());
        String left = ((android.widget.TextView) main.findViewById(R.id.tv_change_head_limitgoods_lefttime)).getText().toString();
        assertTrue(left, left.matches("[01]小时(0|\\d\\d)分\\d\\d秒"));   // "0小时0分22秒" in an hour's last minute
        assertFalse(main.findViewById(R.id.tv_change_head_limitgoods_action_order).isEnabled());
    }

    /** Scrolls the list to its last row and lets it come to rest there, as a fling to the end does. */
    static void scrollToEnd(ListView lv) {
        // Steps 300 px until the last row is visible and its bottom fits in the list's height, at
        // most 100 times. The idle call is then made directly because the paging reacts to the
        // scroll state becoming idle; the cast works only because the list class implements the
        // listener.
        for (int i = 0; i < 100 && (lv.getLastVisiblePosition() < lv.getCount() - 1
                || lv.getChildAt(lv.getChildCount() - 1).getBottom() > lv.getHeight()); i++) {
            lv.scrollListBy(300);
        }
        ((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @SuppressWarnings("unchecked")
    static java.util.Map<String, Integer> soldCounts() throws Exception {
        // Reads the private field st of the server's store and then its field sold. The map
        // returned is the server's own object, so puts change the counts it serves.
        java.lang.reflect.Field st = server.Store.class.getDeclaredField("st");
        st.setAccessible(true);
        Object state = st.get(server.AppServer.get().store);
        java.lang.reflect.Field sold = state.getClass().getDeclaredField("sold");
        sold.setAccessible(true);
        return (java.util.Map<String, Integer>) sold.get(state);
    }

    @Test
    public void myTabShowsTheNameOnEachResumeStoresTheFlowSwitchAndOpensItsScreens() throws Exception {
        MainActivity main = start(app);
        AppHost.click(main, R.id.ll_menu_my);
        AppHost.settle(500);
        server.Store.User u = user(app);
        // The name leads the tab's texts. After it is changed on the server and the tab is shown
        // again, the new name must lead them.
        assertTrue(AppHost.texts(main).startsWith(u.name));

        u.name = "改过的名字";
        AppHost.click(main, R.id.ll_menu_money);
        AppHost.click(main, R.id.ll_menu_my);
        AppHost.settle(500);
        assertTrue(AppHost.texts(main).startsWith("改过的名字"));

        View flow = main.findViewById(R.id.ws_control_flow);
        // A 50 ms tap at (5, 5) toggles the switch. The read defaults to true, so false proves the
        // switch wrote its new state.
        long t = SystemClock.uptimeMillis();
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(PreferencesUtils.getBoolean(app, "ws_control_flow", true));

        // The arrays are parallel: clicking entries[i] must start the activity whose simple name
        // is screens[i].
        int[] entries = {R.id.rl_my_personal_data, R.id.ll_mybill, R.id.ll_chat, R.id.rl_my_setting, R.id.rl_my_about};
        String[] screens = {"PersonalDataActivity", "MyBillActivity", "SuggestActivity", "LockSettingActivity", "AboutActivity"};
        for (int i = 0; i < entries.length; i++) {
            AppHost.click(main, entries[i]);
            Activity next = AppHost.openNext();
            assertEquals(screens[i], next.getClass().getSimpleName());
        }
    }
}
