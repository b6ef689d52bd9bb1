/*
 * Runs the host app's share-reward task module end to end under Robolectric. The app is started
 * through its welcome and guide screens, and the task centre's share tab opens the module's list.
 * From there the tests share tasks, fill in the profile, view income and request withdrawals
 * against the in-process server. Robolectric does not switch between activities by itself, so
 * next() builds each activity the app starts and pushes its controller onto the stack. back() pops
 * a finishing one and hands its result to the one below. The server's account for the module's
 * device id is read to check balances, names and orders.
 */
package com.norrator.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrozo.vj.activity.CuserwitLogActivity;
import com.dalrozo.vj.activity.MyincomeActivity;
import com.dalrozo.vj.activity.QdiActivity;
import com.dalrozo.vj.activity.TaskInfoActivity;
import com.dalrozo.vj.activity.TiXianAActivity;
import com.dalrozo.vj.activity.TiXianPActivity;
import com.dalrozo.vj.activity.TiXianQActivity;
import com.dalrozo.vj.activity.UserInfoActivity;
import com.dalrozo.vj.activity.WithDrawalActivity;
import com.dalrozo.vj.listener.IVJAPI;
import com.dalrozo.vj.util.DeviceInfo;
import com.dalrozo.vj.view.PullListView;
import com.norrator.ksp.activitys.GuideActivity;
import com.norrator.ksp.activitys.TaskCenterActivity;
import com.norrator.ksp.activitys.WellComeActivity;
import com.norrator.ksp.common.Config;
import com.norrator.ksp.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The com.dalrozo.vj task wall from the task centre's share tab: task list, share and reward, profile, income and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class TaskWallTest {
    /** The screens over the main screen, newest last, as Android stacks them. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    @Before
    public void setUp() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // spinners report a selection with its view, as Android does
        // view animations run as they are drawn, as on Android: a removed loading view (LoaddingView restarts its
        // animation when one ends) stops instead of bouncing on in the looper for ever
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        // All tests run in one JVM, so without this reset the module's statics would carry over
        // from the test before.
        IVJAPI.midStute = false; // the module's statics as a fresh process has them
        IVJAPI.state = null;
        DeviceInfo.wxApi = null;
        // The host grants no permission, so the module's DeviceInfo names the device with a fresh id (udid):
        // each test has its own account at the server.
    }

    @After
    public void tearDown() {
        // Cleared so that tests run later in the same JVM get Robolectric's default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    // ---- the host: start, screens opening over each other and closing ----

    /** The app's start; on the guide, its button once the last page shows it. */
    private static Activity start() throws Exception {
        AppHost.startServer();
        Activity screen = AppHost.open(WellComeActivity.class, null);
        // The welcome screen may take several hops before the app leaves it: at most 20 follows of
        // 1 s each.
        for (int i = 0; i < 20 && screen instanceof WellComeActivity; i++) {
            screen = AppHost.follow(screen, 1000);
        }
        if (screen instanceof GuideActivity) {
            View button = null;
            // Polls up to 100 times, 100 ms apart, until the home button is both visible and
            // clickable, because find skips hidden views.
            for (int i = 0; i < 100 && button == null; i++) {
                AppHost.settle(100);
                button = find(screen.getWindow().getDecorView(), v -> v.getId() == R.id.iv_btnToHome && v.hasOnClickListeners());
            }
            // If the button never showed, button is still null here and the click throws, failing
            // the test.
            button.performClick();
            screen = AppHost.follow(screen, 1000);
        }
        return screen;
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // The assert fails on the hundredth try, after 100 settles of 50 ms, so a wait is bounded
        // at about 5 s.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("waited 5 s", i < 100);
            AppHost.settle(50);
        }
    }

    /** Opens the screen the app started over the top one (paused and stopped meanwhile). */
    @SuppressWarnings("unchecked")
    private Activity next() throws Exception {
        // A one-element array lets the lambda hand the intent it took back out.
        Intent[] started = new Intent[1];
        // Each getNextStartedActivity call removes the intent from the application's queue, so the
        // same start is never built twice.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The screen below is paused before the new one is created and stopped after it is up, in
        // the order Android runs an activity start.
        if (below != null) {
            below.pause();
        }
        // The class is loaded from the intent's component name and built with that intent, so its
        // extras reach the new screen; setup() takes it through create, start and resume.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName()), started[0]).setup();
        if (below != null) {
            below.stop();
        }
        stack.add(c);
        // Gives the new screen's posted work and server replies time to land before callers read
        // it.
        AppHost.settle(300);
        return c.get();
    }

    /** The top screen has finished: the one below gets its result and comes back. */
    private Activity back() throws Exception {
        // Only a screen that has called finish() may be popped; the assert catches a back() made
        // too early.
        ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
        assertTrue(done.get().isFinishing());
        // back() needs at least two entries on the stack, or this get fails with an index error.
        ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
        done.pause();
        ShadowActivity s = shadowOf(done.get());
        // A RESULT_CANCELED result is not delivered, so onActivityResult on the screen below runs
        // only when the finished one set a result. The finished screen's own starting intent
        // serves as the request.
        if (s.getResultCode() != Activity.RESULT_CANCELED) {
            shadowOf(below.get()).receiveResult(done.get().getIntent(), s.getResultCode(), s.getResultIntent());
        }
        // The lower screen restarts and resumes before the finished one is stopped and destroyed,
        // matching Android's order on return.
        below.restart().resume();
        done.stop().destroy();
        AppHost.settle(800);
        return below.get();
    }

    private static View find(View v, java.util.function.Predicate<View> p) {
        // A depth-first search in child order. Hidden or gone views are skipped along with their
        // whole subtrees, so only views a user could see can match. The first match is returned,
        // or null if none.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (p.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static View view(Activity a, String name) {
        // The id is resolved by its resource name in the screen's package; an unknown name
        // resolves to 0.
        return a.findViewById(a.getResources().getIdentifier(name, "id", a.getPackageName()));
    }

    private static void click(Activity a, String name) throws Exception {
        view(a, name).performClick();
        // 100 ms lets the click's direct effects, such as a toast or a started activity, be posted
        // before the caller checks them.
        AppHost.settle(100);
    }

    private static void type(Activity a, String name, String text) {
        ((EditText) view(a, name)).setText(text);
    }

    private static String toast() {
        // Only the latest toast is read; tests reset ShadowToast where an older toast must not
        // count.
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- the app's ways into the task wall ----

    /** From the start: the task centre, then its share tab, which opens the module's task list. */
    private Activity openList() throws Exception {
        // The task centre opens over the start screen, and its share tab then opens the module's
        // list over the centre.
        AppHost.click(start(), R.id.rl_home_head_taskcenter);
        return shareTab(next());
    }

    private Activity shareTab(Activity centre) throws Exception {
        // The tab is found by its visible label; if no visible TextView carries it, find returns
        // null and the click throws.
        find(centre.getWindow().getDecorView(), v -> v instanceof TextView && "分享有奖".equals(((TextView) v).getText().toString())).performClick();
        return next();
    }

    /** The task list with its first-use overlay closed. */
    private Activity taskList() throws Exception {
        Activity list = openList();
        // Until it is closed, the overlay keeps row taps from opening tasks, as the first test
        // checks.
        click(list, "submit"); // 我知道了
        return list;
    }

    /** Leaves a screen by its back button. */
    private Activity leave(Activity screen) throws Exception {
        click(screen, "back");
        return back();
    }

    private static PullListView listView(Activity list) {
        return (PullListView) view(list, "listview");
    }

    /** Taps row `row` (from 1, under the pull header); Android reports the task page on top of its task meanwhile. */
    private Activity openTask(Activity list, int row) throws Exception {
        // Rows count the pull header as position 0, so row 1 is the first task. The view argument
        // is null, so the list's click handler works from position and id alone.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(list, TaskInfoActivity.class);
        shadowOf((ActivityManager) list.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        listView(list).performItemClick(null, row, row);
        return next();
    }

    /** Shares an open task page to WeChat Moments through its share-words dialog. */
    private void shareToMoments(Activity task) throws Exception {
        click(task, "share");
        // The dialog's submit button is looked up by name in the task page's package, like the
        // module's other views.
        ShadowDialog.getLatestDialog().findViewById(task.getResources().getIdentifier("submit", "id", task.getPackageName())).performClick();
        assertEquals(WXEntryActivity.class, next().getClass());
    }

    /** Shares row `row` and comes back to the list, which reloads. */
    private void share(Activity list, int row) throws Exception {
        Activity task = openTask(list, row);
        // The first back() returns from the WeChat entry screen to the task page. That page
        // finishes once the reward answer arrives, and the second back() returns to the list with
        // its result.
        shareToMoments(task);
        back();
        waitFor(task::isFinishing);
        back();
    }

    private static server.Store.User account() {
        // Module accounts are keyed by the device id the module set, not by the host app's user
        // id.
        return server.AppServer.get().store.vjUser(DeviceInfo.deviceId);
    }

    // ---- jobs ----

    @Test
    public void shareTabStartsTheModuleAndListsItsTasks() throws Exception {
        Activity list = openList();

        assertEquals(QdiActivity.class, list.getClass());
        assertTrue(IVJAPI.midStute);
        assertEquals(Config.ZHUANFA_CHANNEL, DeviceInfo.channel);
        assertNotNull(DeviceInfo.wxApi);
        assertTrue(AppHost.texts(list).contains("免费获取收益 | 我的收入 | 清晨的一杯温水"));
        assertEquals(6 + 2, listView(list).getCount()); // the data file's 6 articles between the pull header and the footer
        // the first-use overlay locks the list until it is closed
        assertEquals(View.VISIBLE, view(list, "blurbg").getVisibility());
        // This tap is made while the overlay still shows, so no activity may start from it.
        listView(list).performItemClick(null, 1, 1);
        AppHost.settle(200);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(list, "select"); // 不再提示
        click(list, "close");
        assertEquals(View.GONE, view(list, "blurbg").getVisibility());
        assertEquals(TaskInfoActivity.class, openTask(list, 1).getClass());
        // Leaves the task page just opened, taken from the top of the stack.
        leave(stack.get(stack.size() - 1).get());

        Activity centre = leave(list);
        assertEquals(TaskCenterActivity.class, centre.getClass());
        // After leaving the list, the task centre's pager is back on its first page.
        assertEquals(0, ((ViewPager) centre.findViewById(R.id.vp_tiyan)).getCurrentItem());
        assertEquals(View.GONE, view(shareTab(centre), "blurbg").getVisibility()); // not shown again
    }

    @Test
    public void pullDownRefreshesTheList() throws Exception {
        Activity list = taskList();
        PullListView lv = listView(list);
        // A drag down from y=10 to y=400 pulls the header far enough to start a refresh.
        drag(lv, 10, 400);
        TextView header = (TextView) find(lv, v -> v instanceof TextView && "正在刷新...".equals(((TextView) v).getText().toString()));
        assertNotNull(header);
        waitFor(() -> "下拉刷新".equals(header.getText().toString())); // /qdi/ answered
        assertEquals(6 + 2, lv.getCount());

        // Two upward drags scroll to the end, so the footer and its load-more request come into
        // view.
        drag(lv, 400, 10);
        drag(lv, 400, 10);
        AppHost.settle(500);
        assertEquals(lv.getCount() - 1, lv.getLastVisiblePosition());
        // at the end the list asks for more: the data file's tasks fill one page, so none come
        assertNotNull(find(lv, v -> v instanceof TextView && "加载完成".equals(((TextView) v).getText().toString())));
        assertEquals(6 + 2, lv.getCount());
    }

    private static void drag(View v, float fromY, float toY) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Twenty ACTION_MOVE events split the distance evenly, 10 ms apart, with a settle after
        // each so the list can react. For example, 10 to 400 moves 19.5 px per step, and ACTION_UP
        // comes at t+250 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
            AppHost.settle(10);
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void aSharedTaskIsRewardedAndMarked() throws Exception {
        // the invite page's WeChat share first: the app's share manager must not take the task's reply too
        AppHost.click(start(), R.id.rl_home_head_invite);
        // The invite page loads its code from the server before its WeChat button is used.
        Activity invite = next();
        waitFor(() -> ((TextView) view(invite, "tv_kuzhuanke_invitecode")).getText().length() > 0);
        click(invite, "ll_wx");
        assertEquals(WXEntryActivity.class, next().getClass());
        back();
        // The invite share is answered with its own toast; the queue is reset afterwards so later
        // toast checks only see the task share.
        assertEquals("分享结果:成功", toast());
        ShadowToast.reset();

        Activity list = taskList();
        Activity task = openTask(list, 1);
        assertTrue(AppHost.texts(task).contains("任务详情 | 0.05 | 元"));
        assertTrue(AppHost.texts(task).contains("转发至朋友圈"));

        click(task, "share");
        assertTrue(AppHost.texts(task).contains("dialog: 关闭 | 清晨的一杯温水：起床后喝一杯温水的好处 | 复制文字并分享"));
        ShadowDialog.getLatestDialog().findViewById(task.getResources().getIdentifier("submit", "id", task.getPackageName())).performClick();
        ClipboardManager clip = (ClipboardManager) task.getSystemService(Context.CLIPBOARD_SERVICE);
        // Submitting the dialog copies the task title to the clipboard before WeChat opens.
        assertEquals("清晨的一杯温水：起床后喝一杯温水的好处", clip.getText().toString());
        assertEquals(WXEntryActivity.class, next().getClass()); // WeChat answers the Moments share
        back();
        waitFor(task::isFinishing);
        assertEquals("分享成功", toast());
        // The task share's answer must not also raise the invite page's toast.
        assertFalse(ShadowToast.showedToast("分享结果:成功"));
        // The task page finishes with result code 1000, which back() then delivers to the list.
        assertEquals(1000, shadowOf(task).getResultCode());
        // The account gets 0.05, the reward shown on the task page.
        assertEquals(0.05f, account().balance, 0.001f);

        back(); // the list reloads: the task is now shared
        Activity again = openTask(list, 1);
        assertTrue(AppHost.texts(again).contains("再分享"));
    }

    @Test
    public void aCancelledOrRepeatedShareEarnsNothing() throws Exception {
        Activity list = taskList();
        Activity task = openTask(list, 2);
        // WeChat's cancel answer is simulated as a broadcast on the module's action. The task page
        // must stay open and pay nothing.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dalrozo.ifalemesdk").putExtra("status", "err_user_cancel"));
        AppHost.settle(800);
        assertFalse(task.isFinishing());
        assertEquals(0f, account().balance, 0.001f);
        leave(task);

        // A real share of the same row first, then a second share of it on the same day.
        share(list, 2);
        task = openTask(list, 2);
        shareToMoments(task); // 再分享: the server has it for today already
        back();
        AppHost.settle(1000);
        assertFalse(task.isFinishing());
        // The balance holds only the first share's reward.
        assertEquals(0.05f, account().balance, 0.001f);
    }

    @Test
    public void profileIsAskedAfterTheSharesAndSent() throws Exception {
        Activity list = taskList();
        share(list, 1);
        share(list, 2); // vjProfileShares in the data file: 2

        // After two shares, the next task opens the profile screen over the task page.
        Activity task = openTask(list, 3);
        Activity profile = next();
        assertEquals(UserInfoActivity.class, profile.getClass());
        // A back key on the profile screen gives result 4000, after which the task page finishes
        // too.
        profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(4000, shadowOf(profile).getResultCode());
        back();
        assertTrue(task.isFinishing());
        back();

        openTask(list, 3);
        profile = next();
        click(profile, "submit");
        assertEquals("微信号不能为空", toast());
        type(profile, "wxhao", "wx_reader");
        click(profile, "submit");
        assertEquals("请选择兴趣", toast());
        AdapterView<?> interests = (AdapterView<?>) view(profile, "recyclerview");
        // Positions 1 and 4 pick two interests; with a null view the selection rests on the
        // position alone.
        interests.performItemClick(null, 1, 1);
        interests.performItemClick(null, 4, 4);
        click(profile, "submit");
        waitFor(profile::isFinishing);
        assertEquals("个人资料完成", toast());
        // A completed profile finishes with 2000, and the server keeps the WeChat id as the
        // account name.
        assertEquals(2000, shadowOf(profile).getResultCode());
        assertEquals("wx_reader", account().name);
        // Back to the task page, then back to the list.
        back();
        back();

        assertEquals(TaskInfoActivity.class, openTask(list, 3).getClass());
        AppHost.settle(300);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()); // asked once only
    }

    @Test
    public void incomeShowsTheBalanceAndAWithdrawalIsRecorded() throws Exception {
        Activity list = taskList();
        share(list, 1);
        // The list's "list" button opens the income screen.
        click(list, "list");
        Activity income = next();
        assertEquals(MyincomeActivity.class, income.getClass());
        assertTrue(AppHost.texts(income).contains("当前余额： | 0.05"));
        assertTrue(AppHost.texts(income).contains("清晨的一杯温水 | "));
        assertTrue(AppHost.texts(income).contains(" | +0.05 | 已确认"));
        AdapterView<?> tabs = (AdapterView<?>) view(income, "tabs");
        tabs.performItemClick(null, 1, 1); // 文章收益
        AppHost.settle(800);
        assertTrue(AppHost.texts(income).contains(" | 0.05 | "));
        assertFalse(AppHost.texts(income).contains("已确认"));
        tabs.performItemClick(null, 2, 2); // 等级特权
        AppHost.settle(800);
        assertTrue(AppHost.texts(income).contains("特权：任务收益增加2%"));

        // Set on the server account before the withdrawal screen loads, so that screen reads 12.0.
        account().balance = 12; // earned earlier
        click(income, "withdraw");
        Activity withdrawal = next();
        assertEquals(WithDrawalActivity.class, withdrawal.getClass());
        assertTrue(AppHost.texts(withdrawal).contains("当前余额： | 12.0 | 提现到QQ币 | 5元起 | 提现到支付宝 | 10元起 | 话费充值 | 10元起"));
        click(withdrawal, "r_q");
        Activity form = next();
        assertEquals(TiXianQActivity.class, form.getClass());
        assertTrue(AppHost.texts(form).contains("Q币提现 | 当前余额： | 12.0"));
        type(form, "account", "12345678");
        // 6 out of 12 is above the QQ-coin minimum of 5 shown on the withdrawal screen, so the
        // request passes and the balance drops to 6.0.
        type(form, "money", "6");
        click(form, "submit");
        waitFor(form::isFinishing);
        assertEquals("提现申请已提交，审核通过后到账", toast());
        back();
        // back() resumes the withdrawal screen, which then shows the lowered balance.
        assertTrue(AppHost.texts(withdrawal).contains("当前余额： | 6.0"));

        click(withdrawal, "rawalrecord");
        Activity log = next();
        assertEquals(CuserwitLogActivity.class, log.getClass());
        assertTrue(AppHost.texts(log).contains("Q币 | 6.0 | "));
        assertTrue(AppHost.texts(log).contains(" | 进行中"));
    }

    @Test
    public void withdrawalFormsCheckTheirFieldsAndTheServerItsLimits() throws Exception {
        Activity list = taskList();
        click(list, "list");
        Activity income = next();
        // 8 is below the minimum of 10 for Alipay and phone top-up, but above the QQ-coin minimum
        // of 5.
        account().balance = 8;
        click(income, "withdraw");
        Activity withdrawal = next();

        click(withdrawal, "r_alipay");
        Activity alipay = next();
        assertEquals(TiXianAActivity.class, alipay.getClass());
        click(alipay, "submit");
        assertEquals("请输入支付宝账号", toast());
        type(alipay, "account", "reader@example.com");
        click(alipay, "submit");
        assertEquals("请输入姓名", toast());
        type(alipay, "username", "张三");
        type(alipay, "money", "10");
        click(alipay, "submit");
        // The form's own checks pass here; the server refuses 10 against a balance of 8, and the
        // toast carries its answer.
        waitFor(() -> "余额不足".equals(toast()));
        // The refused form stays open, so it is finished by hand, because back() requires a
        // finishing screen.
        alipay.finish();
        back();

        click(withdrawal, "r_phone");
        Activity phone = next();
        assertEquals(TiXianPActivity.class, phone.getClass());
        type(phone, "account", "13800000000");
        type(phone, "money", "5");
        click(phone, "submit");
        // 5 is under the top-up minimum of 10. The server refuses it, and neither the balance nor
        // the orders change.
        waitFor(() -> "提现金额不能少于10.0元".equals(toast()));
        assertFalse(phone.isFinishing());
        assertEquals(8f, account().balance, 0.001f);
        assertTrue(account().orders.isEmpty());
    }
}
