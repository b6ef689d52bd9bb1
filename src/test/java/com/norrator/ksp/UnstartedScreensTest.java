/*
 * Opens screens of the app one at a time over an already started main screen, each from its own
 * intent rather than by navigating to it. It checks what each screen shows, what it starts and
 * what it changes in the in-process server's account for the logged-in user. Helpers such as me()
 * and sold() read and patch that account directly, and most tests restore the fields they change
 * in finally. Clicks, toasts, dialogs and popups are read through Robolectric's shadows, with
 * fixed settle times for the server's answers.
 */
package com.norrator.ksp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.v4.app.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.norrator.ksp.activitys.*;
import com.norrator.ksp.fragment.mall.*;
import com.norrator.ksp.lockscreen.view.ShowLockActivity;
import com.norrator.ksp.manager.bean.CategoryList;
import com.norrator.ksp.manager.bean.mall.ProductDetailRes;
import com.norrator.ksp.manager.bean.money.GuideTaskRes;
import com.norrator.ksp.manager.service.MallService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.*;
import com.norrator.ksp.view.changemoney.*;
import com.norrator.ksp.view.mall.MallChangeView;
import com.norrator.ksp.view.money.TiyanView;
import com.norrator.ksp.view.viewpage.GuidePageAdapter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.io.*;
import java.lang.reflect.Field;
import java.util.*;

import server.*;

@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
    private Context app;
    private Activity main;

    @Before
    public void start() throws Exception {
        // The main screen is kept for the tests that host fragments or plain views on it.
        main = AppHost.startApp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void lockOn() {
        // The screen lock is switched back on after every test, since some tests turn it off
        // through lock(false).
        PreferencesUtils.putBoolean(app, "ws_open_screen_lock", true);
    }

    // the old guide tasks
    @Test
    public void guideTaskTypesOpenTheirScreens() throws Exception {
        // Today's sign-in is removed first, so the run does not depend on a sign-in made earlier
        // the same day.
        me().signdates.remove(today());
        Activity guide = open(GuideTaskActivity.class);
        assertTrue(AppHost.texts(guide).contains("每日签到"));
        // Guide task type 4 starts SignActivity and finishes the guide.
        assertEquals(SignActivity.class.getName(), name(clickGuide(guide, 4)));
        assertTrue(guide.isFinishing());

        lock(false);
        // With the lock off, type 5 starts nothing and only toasts; with it on, it starts the lock
        // screen with adtype 2.
        assertNull(clickGuide(open(GuideTaskActivity.class), 5));
        assertEquals("您已经关闭锁屏，请在锁屏设置中打开锁屏", ShadowToast.getTextOfLatestToast());
        lock(true);
        Intent lock = clickGuide(open(GuideTaskActivity.class), 5);
        assertEquals(ShowLockActivity.class.getName(), name(lock));
        assertEquals(2, lock.getIntExtra("adtype", 0));

        guide = open(GuideTaskActivity.class);
        // Type 6 shows a dialog instead of a screen, and the dialog's yes button starts
        // TiyanActivity.
        assertNull(clickGuide(guide, 6));
        assertFalse(guide.isFinishing());
        assertTrue(AppHost.texts(guide).contains("dialog: 1000金币等于1元，每天轻松赚取上百元"));
        ShadowDialog.getLatestDialog().findViewById(R.id.app_yes).performClick();
        assertEquals("TiyanActivity", started(guide));

        // back on the screen offline: the reload empties the list, and a row still shown opens nothing
        guide = open(GuideTaskActivity.class);
        ArticlesTest.network(false);
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(guide);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(guide);
        // The row is clicked while still offline; the network comes back before the check, so only
        // that click is judged.
        clickRow(((PullToRefreshListView) guide.findViewById(R.id.lv_guide_task)).getRefreshableView(), 0);
        ArticlesTest.network(true);
        assertNull(next(guide));
    }

    // the sign-in calendar
    @Test
    public void signInMarksTheCalendarOncePerDay() throws Exception {
        me().signdates.remove(today());
        float before = me().balance;
        SignActivity sign = open(SignActivity.class);
        // No day is marked before the sign-in.
        assertEquals(0, marked(sign));
        assertEquals("签到成功", press(sign, R.id.tv_sign));
        // A sign-in pays 0.05 once; the second press only toasts, and the balance stays the same.
        assertEquals(before + 0.05f, me().balance, 0.001);
        assertEquals("已签到", text(sign, R.id.tv_sign));
        // The total comes from the server's sign dates, which now include today.
        assertTrue(text(sign, R.id.tv_sign_detail).startsWith("您累计签到" + me().signdates.size() + "次"));
        assertEquals(1, marked(sign));
        assertEquals("您今天已经签到过", press(sign, R.id.tv_sign));
        assertEquals(before + 0.05f, me().balance, 0.001);

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, a freshly opened sign screen cannot load its data, and its button reports that.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("初始化数据失败", press(open(SignActivity.class), R.id.tv_sign));
    }

    // the task centre with its ad-SDK tab
    @Test
    public void taskCentreListsTrialsAndAdSdkTasks() throws Exception {
        TiyanActivity centre = open(TiyanActivity.class);
        assertTrue(AppHost.texts(centre).contains("随手记账"));
        ViewPager pager = centre.findViewById(R.id.vp_tiyan);
        // Page 1 is the ad-SDK tab; the settle lets its list load.
        pager.setCurrentItem(1);
        AppHost.settle(800);
        assertTrue(AppHost.texts(centre).contains("积分墙任务 | 下载联盟应用并试玩 | 最高5元"));
        // The first trial row on page 0 opens the app detail screen and stores its cid, 1001, in
        // preferences.
        clickRow(list(page(pager, TiyanView.class, 0), R.id.lv_tiyan), 0);
        assertEquals("AppDetailActivity", started(centre));
        assertEquals("1001", PreferencesUtils.getString(app, "appdetail_cid"));

        openWith("server.minVersion", "100000", TiyanActivity.class);    // flag 99: the server's message
        assertTrue(ShadowToast.showedToast("此版本已停止使用"));
        openWith("server.timeOffset", "100000", TiyanActivity.class);    // flag 2: a failure
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    // screenshot tasks: list, detail, apply, countdown, cancel
    @Test
    public void pictureTaskAppliesCountsDownAndCancels() throws Exception {
        Store.User me = me();
        String tid = "p1001";
        // The task's status and taken time are removed, so the test starts from an unclaimed task;
        // finally puts the old values back.
        Integer oldStatus = me.picturetasks.remove(tid);
        Long oldTaken = me.picturetaken.remove(tid);
        try {
            Activity list = open(PictureTaskActivity.class);
            assertTrue(AppHost.texts(list).contains("随手记账 | 记一笔账并截图账本页面和报表页面 | +1.5元 | 未领取"));
            clickRow(list((ViewGroup) list.getWindow().getDecorView(), R.id.lv_simple_prlistview), 0);
            Activity detail = AppHost.openNext();
            AppHost.settle(800);

            // Uploading before applying brings a dialog and starts nothing.
            AppHost.click(detail, R.id.tv_upload);
            assertTrue(AppHost.texts(detail).contains("dialog: 请先申请任务"));
            assertNull(next(detail));
            ShadowDialog.getLatestDialog().findViewById(R.id.app_yes).performClick();

            press(detail, R.id.tv_apply_task);
            // Status 1 marks the task as applied at the server.
            assertEquals(1, (int) me.picturetasks.get(tid));
            String left = text(detail, R.id.tv_lefttime);
            // Just after applying, the countdown reads 47 or 48 hours, depending on whether the
            // first second has passed, with two-digit minutes and seconds.
            assertTrue(left, left.matches("4[78]小时\\d\\d分\\d\\d秒"));
            AppHost.settle(1200);
            // After 1.2 s the countdown text has changed, so it is ticking.
            assertFalse(left.equals(text(detail, R.id.tv_lefttime)));

            AppHost.click(detail, R.id.tv_cancle_task);
            assertTrue(AppHost.texts(detail).contains("dialog: 确定取消任务吗，取消后将不能再次申请了"));
            // Clicking app_no carries out the cancel: the status turns to 5 and the upload button
            // reads as cancelled.
            ShadowDialog.getLatestDialog().findViewById(R.id.app_no).performClick();
            AppHost.settle(800);
            assertEquals(5, (int) me.picturetasks.get(tid));
            assertEquals("任务已取消", text(detail, R.id.tv_upload));

            // taken 48 hours less 2 seconds ago: the countdown runs out and the detail is fetched again
            me.picturetasks.put(tid, 1);
            // 48 hours is 172 800 000 ms, so the task was taken 172 798 000 ms ago and about 2 s
            // remain. Settling 3.5 s lets the countdown reach zero and the refetched detail come
            // back with status 4.
            me.picturetaken.put(tid, System.currentTimeMillis() - 48 * 3600_000L + 2000);
            detail = open(TaskDetailActivity.class, "taskid", tid);
            assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_lefttime).getVisibility());
            AppHost.settle(3500);
            assertEquals("任务已过期", text(detail, R.id.tv_upload));
            assertEquals(4, (int) me.picturetasks.get(tid));
        } finally {
            me.picturetasks.remove(tid);
            me.picturetaken.remove(tid);
            if (oldStatus != null) me.picturetasks.put(tid, oldStatus);
            if (oldTaken != null) me.picturetaken.put(tid, oldTaken);
        }
    }

    // VIP grade
    @Test
    public void vipGradeFollowsTheTaskIncome() throws Exception {
        Store.User me = me();
        List<Store.Rec> records = me.records;
        try {
            // A fresh record list holding one income of 3; the old list is put back in finally.
            me.records = new ArrayList<>();
            me.records.add(income(3));
            Activity vip = open(MyVipGradeActivity.class);
            assertEquals("vip0等级特权", text(vip, R.id.tv_vip_right));
            // An income of 3 is vip0 and 2.0 short of vip1, so vip1 starts at 5; at 6 the next
            // step is 14.0 away, so vip2 starts at 20.
            assertEquals("再赚取任务佣金2.0元即可升级为vip1", text(vip, R.id.tv_next_vip_grade));
            me.records.add(income(3));
            vip = open(MyVipGradeActivity.class);
            assertEquals("vip1等级特权", text(vip, R.id.tv_vip_right));
            assertEquals("再赚取任务佣金14.0元即可升级为vip2", text(vip, R.id.tv_next_vip_grade));
            vip.findViewById(R.id.tv_goto).performClick();    // the list's footer
            assertEquals("TiyanActivity", started(vip));
        } finally {
            me.records = records;
        }
    }

    // limited-time reward
    @Test
    public void limitedRewardCountsDownAndOpensTheLockScreen() throws Exception {
        Store.User me = me();
        long created = me.created;
        try {
            me.created = System.currentTimeMillis() - 3600_000L;    // 71 hours left
            Activity reward = open(LimitRewardActivity.class);
            // Exactly 71 hours remain when created is set, but slightly less by the time the
            // screen reads it, so whole hours show 70.
            assertEquals("70", text(reward, R.id.tv_limit_time_hour));
            String seconds = text(reward, R.id.tv_limit_time_second);
            AppHost.settle(1200);
            assertFalse(seconds.equals(text(reward, R.id.tv_limit_time_second)));
            // A running offer draws its button red; at 73 hours, past the 72-hour window, the
            // hours read 00 and the button turns white.
            assertEquals(Color.RED, ((TextView) reward.findViewById(R.id.tv_ok)).getCurrentTextColor());

            lock(false);
            assertEquals("您已经关闭锁屏，请在锁屏设置中打开锁屏", press(reward, R.id.tv_ok));
            assertNull(next(reward));
            lock(true);
            AppHost.click(reward, R.id.tv_ok);
            Intent lock = next(reward);
            assertEquals(ShowLockActivity.class.getName(), name(lock));
            // The lock screen opens here with adtype 1, where the guide task gave 2.
            assertEquals(1, lock.getIntExtra("adtype", 0));
            assertTrue(reward.isFinishing());

            me.created = System.currentTimeMillis() - 73 * 3600_000L;    // over
            reward = open(LimitRewardActivity.class);
            assertEquals("00", text(reward, R.id.tv_limit_time_hour));
            assertEquals(Color.WHITE, ((TextView) reward.findViewById(R.id.tv_ok)).getCurrentTextColor());
        } finally {
            me.created = created;
        }
    }

    // new-user tasks
    @Test
    public void newUserRewardIsClaimedOnlyWhenBoundAndDownloadedAndOnce() throws Exception {
        Store.User me = me();
        String phone = me.phone;
        // done is copied, so that finally can refill the same list object with its old entries.
        List<String> done = new ArrayList<>(me.done);
        try {
            me.phone = null;
            // Clears the new-task claim and any reward:5: entry, so the claim starts as not
            // earned.
            me.done.removeIf(d -> d.equals("newtask") || d.startsWith("reward:5:"));
            float before = me.balance;
            Activity tasks = open(MyNewTaskActivity.class);
            assertTrue(AppHost.texts(tasks).contains("绑定手机号 | 立即绑定 | 下载并体验一款应用 | 立即下载 | 领取奖励"));
            // Without a bound phone and a download, the claim button gives no toast and pays
            // nothing.
            assertNull(press(tasks, R.id.tv_receiver));
            assertEquals(before, me.balance, 0.001);
            AppHost.click(tasks, R.id.tv_regist);
            assertEquals("RegistActivity", started(tasks));
            AppHost.click(tasks, R.id.tv_download);
            assertEquals("ShowLockActivity", started(tasks));

            // A bound phone and a reward:5: entry make both steps count as done.
            me.phone = newPhone();
            me.done.add("reward:5:1001");
            tasks = open(MyNewTaskActivity.class);
            assertEquals("我已完成新手任务，领取奖励", text(tasks, R.id.tv_receiver));
            assertEquals("领取成功", press(tasks, R.id.tv_receiver));
            // The claim pays 5; reopening shows every step done, and a second press pays nothing
            // more.
            assertEquals(before + 5, me.balance, 0.001);
            assertEquals("已完成", text(tasks, R.id.tv_receiver));

            tasks = open(MyNewTaskActivity.class);
            assertTrue(AppHost.texts(tasks).contains("绑定手机号 | 已完成 | 下载并体验一款应用 | 已完成 | 已完成"));
            assertNull(press(tasks, R.id.tv_receiver));
            assertEquals(before + 5, me.balance, 0.001);
        } finally {
            me.phone = phone;
            me.done.clear();
            me.done.addAll(done);
        }
    }

    // the goods mall: product detail, then ConfirmOrderActivity type 11
    @Test
    public void mallProductIsOrderedThroughTheConfirmOrderScreen() throws Exception {
        Store.User me = me();
        me.addrName = "张三";
        me.addrPhone = "13800138000";
        me.addrAddress = "测试路1号";
        me.balance = 20;
        Integer sold = sold().get("5101");
        try {
            // Nothing sold yet, so the product shows all 30 left.
            sold().put("5101", 0);
            host(new MallFragment());
            assertTrue(AppHost.texts(main).contains("支付宝提现10元"));
            ViewPager pager = main.findViewById(R.id.vp_mall);
            pager.setCurrentItem(1);
            AppHost.settle(800);
            clickRow(list(page(pager, MallChangeView.class, 1), R.id.lv_mall_change), 1);    // row 0 is the list's head
            Activity detail = AppHost.openNext();
            AppHost.settle(800);
            assertEquals("帆布购物袋", text(detail, R.id.tv_product_name));
            assertEquals("30", text(detail, R.id.tv_product_leftcount));

            AppHost.click(detail, R.id.tv_buy);
            // Buying finishes the detail screen and opens the order confirmation with type 11.
            assertTrue(detail.isFinishing());
            Activity confirm = AppHost.openNext();
            assertEquals(11, confirm.getIntent().getIntExtra("type", 0));
            AppHost.settle(800);
            assertEquals("收货人：张三  13800138000", text(confirm, R.id.tv_address_name));
            // One tap on plus makes the quantity 2. Taking 16 of the 20 leaves 4, which puts the
            // price at 8 each, and the sold count goes to 2.
            AppHost.click(confirm, R.id.tv_plus);
            assertEquals("订单提交成功", press(confirm, R.id.tv_order));
            assertTrue(confirm.isFinishing());
            assertEquals(4, me.balance, 0.001);
            assertEquals(2, (int) sold().get("5101"));

            sold().put("5101", 29);    // one left
            // With 29 of 30 sold, a quantity of 2 is refused and the balance stays at 4.
            confirm = open(ConfirmOrderActivity.class, "pid", "5101", "type", 11);
            AppHost.click(confirm, R.id.tv_plus);
            assertEquals("库存不足", press(confirm, R.id.tv_order));
            assertEquals(4, me.balance, 0.001);
        } finally {
            // A count that was null before the test is put back as 0.
            sold().put("5101", sold == null ? 0 : sold);
        }
    }

    // the direct order screen (OrderActivity) and its checks
    @Test
    public void orderScreenChecksFieldsBalanceStockAndPhone() throws Exception {
        Store.User me = me();
        String phone = me.phone;
        Integer sold = sold().get("5101");
        try {
            me.phone = null;
            me.balance = 50;
            // Loads the balance of 50 into the app, so the order screen checks against it.
            myTab();
            Activity order = open(OrderActivity.class, "productdetail", product("5001"));
            assertEquals(View.VISIBLE, order.findViewById(R.id.ll_order_zhifubao).getVisibility());
            // For an Alipay product, the account is asked for first, then the name.
            assertEquals("请填入支付宝账号", press(order, R.id.tv_order));
            fill(order, R.id.et_order_zhifubao_account, "zfb@example.com");
            assertEquals("请填入支付宝姓名", press(order, R.id.tv_order));
            fill(order, R.id.et_order_zhifubao_name, "李四");
            // Nine plus taps make 10 items at 100.0, more than the balance of 50; nine minus taps
            // go back to one item at 10.
            for (int i = 0; i < 9; i++) AppHost.click(order, R.id.tv_plus);
            assertEquals("100.0", text(order, R.id.tv_totalmoney));
            assertEquals("账户余额不足", press(order, R.id.tv_order));
            for (int i = 0; i < 9; i++) AppHost.click(order, R.id.tv_reduce);

            // With enough money, the missing phone is caught last. The popup's OK starts
            // RegistActivity, and no money is taken.
            assertEquals("请先绑定手机号码", press(order, R.id.tv_order));
            PopupWindow popup = popup();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(R.id.ll_popu_buttom_dialog_ok).performClick();
            assertEquals("RegistActivity", started(order));
            assertEquals(50, me.balance, 0.001);

            me.phone = newPhone();
            // A fresh phone number lets the exchange through: 10 is taken, and the order detail
            // records the Alipay account and name.
            assertEquals("兑换成功", press(order, R.id.tv_order));
            assertTrue(order.isFinishing());
            assertEquals(40, me.balance, 0.001);
            assertEquals("支付宝：zfb@example.com 李四", me.orders.get(me.orders.size() - 1).detail);

            sold().put("5101", 30);    // sold out
            order = open(OrderActivity.class, "productdetail", product("5101"));
            // All 30 of product 5101 are sold; its form asks for a note first, then reports no
            // stock.
            assertEquals(View.VISIBLE, order.findViewById(R.id.ll_order_beizhu).getVisibility());
            assertEquals("请在备注填入必须的信息", press(order, R.id.tv_order));
            fill(order, R.id.et_message, "送到门卫");
            assertEquals("库存不足", press(order, R.id.tv_order));
        } finally {
            me.phone = phone;
            sold().put("5101", sold == null ? 0 : sold);
        }
    }

    // the balance changes: BalanceChangeView, ChangeBillView (LAN host), TiXianFragment
    @Test
    public void balanceChangesCheckTheirFieldsAndPayOut() throws Exception {
        Store.User me = me();
        me.balance = 100;
        myTab();
        View balance = show(new BalanceChangeView(main));
        // Empty fields are refused first, then the 5-digit phone, then 300 against a balance of
        // 100; 5 goes through and leaves 95.
        assertEquals("请填写完整", press(balance, R.id.tv_change));
        fill(balance, R.id.et_phone, "12345", R.id.et_name, "王五", R.id.et_zfb, "w@example.com", R.id.et_number, "300");
        assertEquals("请输入正确的电话号码", press(balance, R.id.tv_change));
        fill(balance, R.id.et_phone, "13800138000");
        assertEquals("提现金额超过您的余额", press(balance, R.id.tv_change));
        fill(balance, R.id.et_number, "5");
        press(balance, R.id.tv_change);
        assertEquals(95, me.balance, 0.001);
        assertEquals("w@example.com", me.orders.get(me.orders.size() - 1).account);

        View bill = show(new ChangeBillView(main));
        // A 10-digit number fails the phone check; the second charge option with a valid number
        // takes 50, leaving 45.
        fill(bill, R.id.et_phone, "1380013800");
        assertEquals("请输入正确的电话号码", press(bill, R.id.tv_change));
        clickRow((AdapterView<?>) bill.findViewById(R.id.gv_bill_check), 1);
        fill(bill, R.id.et_phone, "13800138000");
        press(bill, R.id.tv_change);
        assertEquals(45, me.balance, 0.001);
        assertEquals("话费充值50.0元", me.orders.get(me.orders.size() - 1).name);

        TiXianFragment tixian = new TiXianFragment();
        host(tixian);
        View form = tixian.getView();
        assertTrue(AppHost.texts(main).contains("提现申请提交后由人工审核"));
        // Each press answers in a dialog, so the check reads the end of all the screen's text.
        press(form, R.id.tv_tixian);
        assertTrue(AppHost.texts(main).endsWith("dialog: 支付宝账号不能为空 | 确定 |"));
        fill(form, R.id.et_zhifubaoaccount, "z@example.com");
        press(form, R.id.tv_tixian);
        assertTrue(AppHost.texts(main).endsWith("dialog: 姓名不能为空 | 确定 |"));
        fill(form, R.id.et_zhifubaoname, "赵六");
        // The second amount option withdraws 20: 45 goes to 25, then to 5, and the third press is
        // refused.
        clickRow((AdapterView<?>) form.findViewById(R.id.gv_tixian), 1);
        press(form, R.id.tv_tixian);
        assertTrue(AppHost.texts(main).endsWith("dialog: 提交成功，审核通过后可到账 | 确定 |"));
        assertEquals(25, me.balance, 0.001);
        press(form, R.id.tv_tixian);
        assertTrue(AppHost.texts(main).endsWith("dialog: 提交成功，审核通过后可到账 | 确定 |"));
        press(form, R.id.tv_tixian);
        assertTrue(AppHost.texts(main).endsWith("dialog: 您的账户余额不足 | 确定 |"));
        assertEquals(5, me.balance, 0.001);
    }

    // score and settings
    @Test
    public void scoreAndSettingsShowTheUserAndClearTheCache() throws Exception {
        Store.User me = me();
        float income = 0;
        // Sums the positive income records, the total the score screen is expected to show.
        for (Store.Rec r : me.records) if (r.number > 0 && "income".equals(r.kind)) income += r.number;
        Activity score = open(MyScoreActivity.class);
        assertEquals(me.name, text(score, R.id.tv_myscore_name));
        assertEquals(income, Float.parseFloat(text(score, R.id.tv_myscore_total_income).replace("元", "")), 0.01);
        // Days since the account was created, counting from 1: created 30 hours ago gives 30/24 =
        // 1 in integer division, plus 1, so 2天.
        assertEquals(((System.currentTimeMillis() - me.created) / 86_400_000L + 1) + "天", text(score, R.id.tv_myscore_userday));

        File cached = new File(CaceUtils.getCacheDirectory(app), "cached.bin");
        cached.getParentFile().mkdirs();
        // A file of 1 536 000 bytes, which the clear prompt shows as 1.5MB.
        java.nio.file.Files.write(cached.toPath(), new byte[1_536_000]);
        Activity settings = open(MySettingActivity.class);
        AppHost.click(settings, R.id.rl_setting_clean);
        assertEquals("当前缓存 1.5MB，确定清空吗？", ((TextView) popup().getContentView().findViewById(R.id.tv_popu_buttom_dialog_title)).getText());
        popup().getContentView().findViewById(R.id.ll_popu_buttom_dialog_ok).performClick();
        AppHost.settle(500);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        // Clearing deletes the file, and the next prompt shows 0.0MB.
        assertFalse(cached.exists());
        AppHost.click(settings, R.id.rl_setting_clean);
        assertEquals("当前缓存 0.0MB，确定清空吗？", ((TextView) popup().getContentView().findViewById(R.id.tv_popu_buttom_dialog_title)).getText());

        AppHost.click(settings, R.id.rl_setting_checkupdate);    // the update service's stand-in: no update, nothing shown
        AppHost.settle(300);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // category editor
    @Test
    public void categoryEditorStoresTheDraggedOrderAndMovesCategories() throws Exception {
        List<CategoryList.Category> all = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            CategoryList.Category c = new CategoryList().new Category();
            c.name = "类别" + i;
            c.categoryid = String.valueOf(i);
            all.add(c);
        }
        MyCategoryUtils.initCategorySp(app, all);    // first run: ten chosen, two others
        Activity editor = open(CategoryEditeActivity.class);
        GridView grid = editor.findViewById(R.id.dgv_my_category);
        // Dragging cell 0 onto cell 2 moves 类别0 to third place and shifts 类别1 and 类别2 up.
        drag(grid, 0, 2);
        assertEquals("类别1,类别2,类别0,类别3", mine(4));

        AppHost.click(editor, R.id.tv_category_sortdelete);
        // In delete mode, a tap on the first chosen category moves it to the others list, behind
        // the two that were not chosen at first.
        clickRow(grid, 0);
        assertEquals("类别2,类别0,类别3,类别4", mine(4));
        assertEquals("类别1", MyCategoryUtils.getOtherCategory(app).get(2).name);
        ((GridView) editor.findViewById(R.id.gv_other_category)).getChildAt(0).findViewById(R.id.tv_item_other_category_name).performClick();
        assertEquals("类别10", MyCategoryUtils.getMyCategory(app).get(9).name);

        AppHost.click(editor, R.id.iv_close);
        // Closing gives result 20 and finishes the editor.
        assertEquals(20, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    // the test screen: asks with a null answer and never hides its loading view
    @Test
    public void testScreenAsItsCodeStandsKeepsLoading() throws Exception {
        ShadowChoreographer.setPaused(true);    // its loading view bounces for ever
        assertEquals("拼命加载中.... |", AppHost.texts(open(TestActivity.class)));
    }

    // ---- helpers ----

    static Store.User me() {
        // The server's account for the user id the app has stored on the device.
        return AppServer.get().store.user(UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).getUserid());
    }

    /** Opens a screen by its intent with extras (name, value, ...), and waits for its data. */
    static <T extends Activity> T open(Class<T> cls, Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        // Extras come in name/value pairs. Integers go in as int and Strings as String, so the
        // screen's getIntExtra and getStringExtra find them; anything else goes in as
        // Serializable. An odd count throws an index error.
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) intent.putExtra((String) extras[i], (int) (Integer) v);
            else if (v instanceof String) intent.putExtra((String) extras[i], (String) v);
            else intent.putExtra((String) extras[i], (Serializable) v);
        }
        T screen = AppHost.open(cls, intent);
        AppHost.settle(800);
        return screen;
    }

    static void openWith(String property, String value, Class<? extends Activity> cls) throws Exception {
        // The property is set only while the screen opens and loads, and it is cleared even if
        // that fails.
        System.setProperty(property, value);
        try {
            open(cls);
        } finally {
            System.clearProperty(property);
        }
    }

    /** The "my" tab of the main screen, which loads the user's info (balance) that the order screens check against. */
    void myTab() throws Exception {
        AppHost.click(main, R.id.ll_menu_my);
        AppHost.settle(1000);
        // The app's cached total must equal the server balance, so the order screens compare
        // against current data.
        assertEquals(me().balance, UserInfoManager.getInstance(app).getUserInfo().totalmoney, 0.001);
    }

    void host(android.support.v4.app.Fragment fragment) throws Exception {
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().replace(R.id.rl_main_guide, fragment).commit();
        AppHost.settle(1500);
    }

    /** Shows a view that has no screen of its own over the main screen. */
    View show(View view) throws Exception {
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(view);
        AppHost.settle(300);
        return view;
    }

    void lock(boolean on) {
        PreferencesUtils.putBoolean(app, "ws_open_screen_lock", on);
    }

    static String started(Activity screen) {
        Intent i = next(screen);
        // Strips the package to leave the simple class name, for example a.b.TiyanActivity gives
        // TiyanActivity; the result is null if nothing was started.
        return i == null ? null : i.getComponent().getShortClassName().replaceAll(".*\\.", "");
    }

    static Intent next(Activity screen) {
        // Takes the next queued start of this screen off the queue, so each start is read once.
        return shadowOf(screen).getNextStartedActivity();
    }

    static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void fill(Object form, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) {
            int id = (Integer) idsAndTexts[i];
            // Works on a screen or on a plain view; ids and texts alternate, as in fill(v, R.id.a,
            // "x", R.id.b, "y").
            View v = form instanceof Activity ? ((Activity) form).findViewById(id) : ((View) form).findViewById(id);
            ((TextView) v).setText((String) idsAndTexts[i + 1]);
        }
    }

    /** Clicks the view with this id in a screen or view; returns the toast it brought (null: none). */
    static String press(Object form, int id) throws Exception {
        // The reset clears earlier toasts, so a null result means this click made none.
        ShadowToast.reset();
        (form instanceof Activity ? ((Activity) form).findViewById(id) : ((View) form).findViewById(id)).performClick();
        AppHost.settle(800);
        return ShadowToast.getTextOfLatestToast();
    }

    static void clickRow(AdapterView<?> rows, int position) throws Exception {
        // The row's view is built from the adapter, so listeners that read the clicked view get
        // one.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        AppHost.settle(300);
    }

    static ListView list(View parent, int id) {
        return ((PullToRefreshListView) AppHost.visible(parent, id)).getRefreshableView();
    }

    /** The pager's page at this position, of this class. */
    static View page(ViewPager pager, Class<?> cls, int position) throws Exception {
        // The adapter's private views list is read by reflection, and the assert checks that the
        // page there is of the expected class.
        Field f = GuidePageAdapter.class.getDeclaredField("views");
        f.setAccessible(true);
        Object page = ((List<?>) f.get(pager.getAdapter())).get(position);
        assertTrue(cls.isInstance(page));
        return (View) page;
    }

    /** Clicks the guide row of this task type; returns the screen it started (null: none). */
    static Intent clickGuide(Activity guide, int type) throws Exception {
        ListView rows = ((PullToRefreshListView) guide.findViewById(R.id.lv_guide_task)).getRefreshableView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // The first row whose task type matches is clicked, with the toast queue reset just
            // before; no match fails the test.
            if (((GuideTaskRes.GuideTask) rows.getAdapter().getItem(i)).tasktype == type) {
                ShadowToast.reset();
                clickRow(rows, i);
                return next(guide);
            }
        }
        throw new AssertionError("no guide task " + type);
    }

    /** The days of the sign-in calendar drawn with a mark. */
    static int marked(Activity sign) {
        ViewGroup calendar = sign.findViewById(R.id.popupwindow_calendar);
        int n = 0;
        // Rows 0 and 1 of the calendar are skipped; only day cells with a background count as
        // marked.
        for (int r = 2; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) if (row.getChildAt(c).getBackground() != null) n++;
        }
        return n;
    }

    /** A long press on one cell, a move onto another, and the release. */
    static void drag(GridView grid, int from, int to) throws Exception {
        View a = grid.getChildAt(from), b = grid.getChildAt(to);
        long t = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a.getLeft() + a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f, 0));
        // The long press is invoked on the listener directly after the DOWN, and then both MOVE
        // and UP land on the centre of the target cell.
        grid.getOnItemLongClickListener().onItemLongClick(grid, a, from, from);
        for (int action : new int[]{MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, action, b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f, 0));
        }
        AppHost.settle(200);
    }

    static String mine(int first) {
        StringBuilder sb = new StringBuilder();
        // Names of the first `first` chosen categories, joined by commas; subList throws if fewer
        // exist.
        for (CategoryList.Category c : MyCategoryUtils.getMyCategory(RuntimeEnvironment.getApplication()).subList(0, first)) {
            sb.append(sb.length() > 0 ? "," : "").append(c.name);
        }
        return sb.toString();
    }

    /** The server's count of sold goods by product id. */
    @SuppressWarnings("unchecked")
    static Map<String, Integer> sold() throws Exception {
        // The store's private st state and its sold map are read by reflection. The map itself is
        // returned, so puts on it change the server's stock.
        Field f = Store.class.getDeclaredField("st");
        f.setAccessible(true);
        Object state = f.get(AppServer.get().store);
        Field s = state.getClass().getDeclaredField("sold");
        s.setAccessible(true);
        return (Map<String, Integer>) s.get(state);
    }

    /** The product as the app reads it from the server (User/getProductDetail). */
    static Serializable product(String pid) throws Exception {
        // The product is fetched through the app's own MallService call, so the order screen gets
        // the object the app itself uses.
        return ((ProductDetailRes) new MallService().getProductDetail(pid).obj).data;
    }

    static Store.Rec income(float money) {
        Store.Rec r = new Store.Rec();
        r.time = System.currentTimeMillis();
        r.number = money;
        r.kind = "income";
        return r;
    }

    static String newPhone() {
        // 139000 followed by nanoTime % 10000 plus 10000, a number from 10000 to 19999 when
        // nanoTime is non-negative; a remainder of 4321 gives 13900014321.
        return "139000" + (System.nanoTime() % 10000 + 10000);
    }

    static String today() {
        // Today's local date in yyyy-MM-dd, the form used to look up the server's sign dates.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }
}
