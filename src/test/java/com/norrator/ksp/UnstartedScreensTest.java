package com.norrator.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.norrator.ksp.activitys.GuideTaskActivity;
import com.norrator.ksp.activitys.SignActivity;
import com.norrator.ksp.activitys.TiyanActivity;
import com.norrator.ksp.lockscreen.view.ShowLockActivity;
import com.norrator.ksp.manager.bean.money.GuideTaskRes;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Store;

/** Screens nothing in the tree starts, opened by their intents after the start (jobs #65-#74, #77, #78). */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {
    private Context app;
    private Activity main;

    @Before
    public void start() throws Exception {
        main = AppHost.startApp();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void lockOn() {
        PreferencesUtils.putBoolean(app, "ws_open_screen_lock", true);
    }

    // ---- #65 the old guide tasks ----

    @Test
    public void guideTaskTypesOpenTheirScreens() throws Exception {
        me().signdates.remove(today());
        Activity guide = open(GuideTaskActivity.class);
        assertTrue(AppHost.texts(guide).contains("每日签到"));

        assertEquals(SignActivity.class.getName(), clickGuide(guide, 4).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        PreferencesUtils.putBoolean(app, "ws_open_screen_lock", false);
        guide = open(GuideTaskActivity.class);
        assertNull(clickGuide(guide, 5));
        assertEquals("您已经关闭锁屏，请在锁屏设置中打开锁屏", ShadowToast.getTextOfLatestToast());
        PreferencesUtils.putBoolean(app, "ws_open_screen_lock", true);
        guide = open(GuideTaskActivity.class);
        Intent lock = clickGuide(guide, 5);
        assertEquals(ShowLockActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(2, lock.getIntExtra("adtype", 0));

        guide = open(GuideTaskActivity.class);
        assertNull(clickGuide(guide, 6));
        assertFalse(guide.isFinishing());
        assertTrue(AppHost.texts(guide).contains("1000金币等于1元，每天轻松赚取上百元"));
        ShadowDialog.getLatestDialog().findViewById(R.id.app_yes).performClick();
        assertEquals(TiyanActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }


    // ---- #66 the sign-in calendar ----

    @Test
    public void signInMarksTheCalendarOncePerDay() throws Exception {
        String today = today();
        me().signdates.remove(today);
        float before = me().balance;
        SignActivity sign = open(SignActivity.class);
        assertEquals(0, marked(sign));
        AppHost.click(sign, R.id.tv_sign);
        AppHost.settle(1000);
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 0.05f, me().balance, 0.001);
        assertEquals("已签到", text(sign, R.id.tv_sign));
        assertTrue(text(sign, R.id.tv_sign_detail).startsWith("您累计签到" + me().signdates.size() + "次"));
        assertEquals(1, marked(sign));

        AppHost.click(sign, R.id.tv_sign);
        assertEquals("您今天已经签到过", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 0.05f, me().balance, 0.001);

        network(false);
        sign = open(SignActivity.class);
        AppHost.click(sign, R.id.tv_sign);
        assertEquals("初始化数据失败", ShadowToast.getTextOfLatestToast());
    }

    // ---- #67 the task centre with its ad-SDK tab ----

    @Test
    public void taskCentreListsTrialsAndAdSdkTasks() throws Exception {
        TiyanActivity centre = open(TiyanActivity.class);
        assertTrue(AppHost.texts(centre).contains("随手记账"));
        android.support.v4.view.ViewPager pager = centre.findViewById(R.id.vp_tiyan);
        pager.setCurrentItem(1);
        AppHost.settle(800);
        assertTrue(AppHost.texts(centre).contains("积分墙任务 | 下载联盟应用并试玩 | 最高5元"));

        ListView trials = ((PullToRefreshListView) child(pager, com.norrator.ksp.view.money.TiyanView.class)
                .findViewById(R.id.lv_tiyan)).getRefreshableView();
        clickRow(trials, 0);
        assertEquals(com.norrator.ksp.activitys.AppDetailActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1001", PreferencesUtils.getString(app, "appdetail_cid"));

        System.setProperty("server.minVersion", "100000");
        try {
            centre = open(TiyanActivity.class);
        } finally {
            System.clearProperty("server.minVersion");
        }
        assertTrue(ShadowToast.showedToast("此版本已停止使用"));
        System.setProperty("server.timeOffset", "100000");
        try {
            centre = open(TiyanActivity.class);
        } finally {
            System.clearProperty("server.timeOffset");
        }
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
    }

    // ---- #68 screenshot tasks: list, detail, apply, countdown, cancel ----

    @Test
    public void pictureTaskAppliesCountsDownAndCancels() throws Exception {
        Store.User me = me();
        String tid = "p1001";
        Integer oldStatus = me.picturetasks.remove(tid);
        Long oldTaken = me.picturetaken.remove(tid);
        try {
            Activity list = open(com.norrator.ksp.activitys.PictureTaskActivity.class);
            ListView rows = ((PullToRefreshListView) AppHost.visible(list.getWindow().getDecorView(), R.id.lv_simple_prlistview)).getRefreshableView();
            assertTrue(AppHost.texts(list).contains("随手记账 | 记一笔账并截图账本页面和报表页面 | +1.5元 | 未领取"));
            clickRow(rows, 0);
            Activity detail = AppHost.openNext();
            AppHost.settle(800);
            assertEquals(tid, detail.getIntent().getStringExtra("taskid"));
            assertEquals("随手记账", text(detail, R.id.tv_taskdetail_name));

            AppHost.click(detail, R.id.tv_upload);
            assertTrue(AppHost.texts(detail).contains("dialog: 请先申请任务"));
            assertNull(shadowOf(detail).getNextStartedActivity());
            ShadowDialog.getLatestDialog().findViewById(R.id.app_yes).performClick();

            AppHost.click(detail, R.id.tv_apply_task);
            AppHost.settle(800);
            assertEquals(1, (int) me.picturetasks.get(tid));
            assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_lefttime).getVisibility());
            String left = text(detail, R.id.tv_lefttime);
            assertTrue(left, left.matches("4[78]小时\\d\\d分\\d\\d秒"));
            AppHost.settle(1200);
            assertFalse(left.equals(text(detail, R.id.tv_lefttime)));

            AppHost.click(detail, R.id.tv_cancle_task);
            assertTrue(AppHost.texts(detail).contains("确定取消任务吗，取消后将不能再次申请了"));
            ShadowDialog.getLatestDialog().findViewById(R.id.app_no).performClick();
            AppHost.settle(800);
            assertEquals(5, (int) me.picturetasks.get(tid));
            assertEquals("任务已取消", text(detail, R.id.tv_upload));

            // taken 48 hours less 2 seconds ago: the countdown runs out and the detail is fetched again
            me.picturetasks.put(tid, 1);
            me.picturetaken.put(tid, System.currentTimeMillis() - 48 * 3600_000L + 2000);
            detail = open(com.norrator.ksp.activitys.TaskDetailActivity.class, "taskid", tid);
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


    // ---- #69 VIP grade, #70 limited-time reward, #71 new-user tasks ----

    @Test
    public void vipGradeFollowsTheTaskIncome() throws Exception {
        Store.User me = me();
        java.util.List<Store.Rec> records = me.records;
        try {
            me.records = new java.util.ArrayList<>();
            me.records.add(income(3));
            Activity vip = open(com.norrator.ksp.activitys.MyVipGradeActivity.class);
            assertEquals("vip0等级特权", text(vip, R.id.tv_vip_right));
            assertEquals("再赚取任务佣金2.0元即可升级为vip1", text(vip, R.id.tv_next_vip_grade));
            me.records.add(income(3));
            vip = open(com.norrator.ksp.activitys.MyVipGradeActivity.class);
            assertEquals("vip1等级特权", text(vip, R.id.tv_vip_right));
            assertEquals("徒弟奖励12%", text(vip, R.id.tv_vip_tudi_reward));
            assertEquals("再赚取任务佣金14.0元即可升级为vip2", text(vip, R.id.tv_next_vip_grade));
            vip.findViewById(R.id.tv_goto).performClick();    // the list's footer
            assertEquals(TiyanActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        } finally {
            me.records = records;
        }
    }

    @Test
    public void limitedRewardCountsDownAndOpensTheLockScreen() throws Exception {
        Store.User me = me();
        long created = me.created;
        try {
            me.created = System.currentTimeMillis() - 3600_000L;    // 71 hours left
            Activity reward = open(com.norrator.ksp.activitys.LimitRewardActivity.class);
            assertEquals(View.VISIBLE, reward.findViewById(R.id.rl_body).getVisibility());
            assertEquals("70", text(reward, R.id.tv_limit_time_hour));
            String seconds = text(reward, R.id.tv_limit_time_second);
            AppHost.settle(1200);
            assertFalse(seconds.equals(text(reward, R.id.tv_limit_time_second)));
            assertEquals(android.graphics.Color.RED, ((TextView) reward.findViewById(R.id.tv_ok)).getCurrentTextColor());

            PreferencesUtils.putBoolean(app, "ws_open_screen_lock", false);
            AppHost.click(reward, R.id.tv_ok);
            assertEquals("您已经关闭锁屏，请在锁屏设置中打开锁屏", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(reward).getNextStartedActivity());
            PreferencesUtils.putBoolean(app, "ws_open_screen_lock", true);
            AppHost.click(reward, R.id.tv_ok);
            Intent lock = shadowOf(reward).getNextStartedActivity();
            assertEquals(ShowLockActivity.class.getName(), lock.getComponent().getClassName());
            assertEquals(1, lock.getIntExtra("adtype", 0));
            assertTrue(reward.isFinishing());

            me.created = System.currentTimeMillis() - 73 * 3600_000L;    // over
            reward = open(com.norrator.ksp.activitys.LimitRewardActivity.class);
            assertEquals("00", text(reward, R.id.tv_limit_time_hour));
            assertEquals("00", text(reward, R.id.tv_limit_time_second));
            assertEquals(android.graphics.Color.WHITE, ((TextView) reward.findViewById(R.id.tv_ok)).getCurrentTextColor());
        } finally {
            me.created = created;
        }
    }

    @Test
    public void newUserRewardIsClaimedOnlyWhenBoundAndDownloadedAndOnce() throws Exception {
        Store.User me = me();
        String phone = me.phone;
        java.util.Set<String> done = new java.util.LinkedHashSet<>(me.done);
        try {
            me.phone = null;
            me.done.removeIf(d -> d.equals("newtask") || d.startsWith("reward:5:"));
            float before = me.balance;
            Activity tasks = open(com.norrator.ksp.activitys.MyNewTaskActivity.class);
            assertTrue(AppHost.texts(tasks).contains("立即绑定 | 立即下载 | 领取奖励"));
            AppHost.click(tasks, R.id.tv_receiver);
            AppHost.settle(500);
            assertEquals(before, me.balance, 0.001);
            AppHost.click(tasks, R.id.tv_regist);
            assertEquals(com.norrator.ksp.activitys.RegistActivity.class.getName(),
                    shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
            AppHost.click(tasks, R.id.tv_download);
            assertEquals(ShowLockActivity.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());

            me.phone = "1390000" + (System.nanoTime() % 10000 + 10000);
            me.done.add("reward:5:1001");
            tasks = open(com.norrator.ksp.activitys.MyNewTaskActivity.class);
            assertEquals("我已完成新手任务，领取奖励", text(tasks, R.id.tv_receiver));
            AppHost.click(tasks, R.id.tv_receiver);
            AppHost.settle(800);
            assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
            assertEquals(before + 5, me.balance, 0.001);
            assertEquals("已完成", text(tasks, R.id.tv_receiver));

            tasks = open(com.norrator.ksp.activitys.MyNewTaskActivity.class);
            assertTrue(AppHost.texts(tasks).contains("已完成 | 已完成 | 已完成"));
            AppHost.click(tasks, R.id.tv_receiver);
            AppHost.settle(500);
            assertEquals(before + 5, me.balance, 0.001);
        } finally {
            me.phone = phone;
            me.done.clear();
            me.done.addAll(done);
        }
    }


    // ---- #73 the goods mall: product detail, then ConfirmOrderActivity type 11 ----

    @Test
    public void mallProductIsOrderedThroughTheConfirmOrderScreen() throws Exception {
        Store.User me = me();
        me.addrName = "张三";
        me.addrPhone = "13800138000";
        me.addrAddress = "测试路1号";
        me.balance += 20;
        float before = me.balance;
        int sold = sold().getOrDefault("5101", 0);
        host(new com.norrator.ksp.fragment.mall.MallFragment());
        assertTrue(AppHost.texts(main).contains("支付宝提现10元"));
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vp_mall);
        pager.setCurrentItem(1);
        AppHost.settle(800);
        ListView goods = ((PullToRefreshListView) child(pager, com.norrator.ksp.view.mall.MallChangeView.class, 1)
                .findViewById(R.id.lv_mall_change)).getRefreshableView();
        clickRow(goods, 1);    // row 0 is the list's head
        Activity detail = AppHost.openNext();
        AppHost.settle(800);
        assertEquals("帆布购物袋", text(detail, R.id.tv_product_name));
        assertEquals(String.valueOf(30 - sold), text(detail, R.id.tv_product_leftcount));

        AppHost.click(detail, R.id.tv_buy);
        assertTrue(detail.isFinishing());
        Activity confirm = AppHost.openNext();
        assertEquals(11, confirm.getIntent().getIntExtra("type", 0));
        AppHost.settle(800);
        assertEquals("收货人：张三  13800138000", text(confirm, R.id.tv_address_name));
        AppHost.click(confirm, R.id.tv_plus);
        AppHost.click(confirm, R.id.tv_order);
        AppHost.settle(800);
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isFinishing());
        assertEquals(before - 16, me.balance, 0.001);
        assertEquals(sold + 2, (int) sold().get("5101"));

        sold().put("5101", 29);    // one left
        confirm = open(com.norrator.ksp.activitys.ConfirmOrderActivity.class, "pid", "5101", "type", 11);
        AppHost.click(confirm, R.id.tv_plus);
        AppHost.click(confirm, R.id.tv_order);
        AppHost.settle(800);
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        assertEquals(before - 16, me.balance, 0.001);
    }

    // ---- #74 the direct order screen (OrderActivity) and its checks ----

    @Test
    public void orderScreenChecksFieldsBalanceStockAndPhone() throws Exception {
        Store.User me = me();
        String phone = me.phone;
        try {
            me.phone = null;
            me.balance += 30;
            myTab();
            Activity order = open(com.norrator.ksp.activitys.OrderActivity.class, "productdetail", product("5001"));
            assertEquals(View.VISIBLE, order.findViewById(R.id.ll_order_zhifubao).getVisibility());
            assertEquals("请填入支付宝账号", submit(order));
            type(order, R.id.et_order_zhifubao_account, "zfb@example.com");
            assertEquals("请填入支付宝姓名", submit(order));
            type(order, R.id.et_order_zhifubao_name, "李四");
            for (int i = 0; i < 9; i++) AppHost.click(order, R.id.tv_plus);
            assertEquals("100.0", text(order, R.id.tv_totalmoney));
            assertEquals("账户余额不足", submit(order));
            for (int i = 0; i < 9; i++) AppHost.click(order, R.id.tv_reduce);

            float before = me.balance;
            assertEquals("请先绑定手机号码", submit(order));
            android.widget.PopupWindow popup = shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(R.id.ll_popu_buttom_dialog_ok).performClick();
            assertEquals(com.norrator.ksp.activitys.RegistActivity.class.getName(),
                    shadowOf(order).getNextStartedActivity().getComponent().getClassName());
            assertEquals(before, me.balance, 0.001);

            me.phone = "1390000" + (System.nanoTime() % 10000 + 10000);
            assertEquals("兑换成功", submit(order));
            assertTrue(order.isFinishing());
            assertEquals(before - 10, me.balance, 0.001);
            assertEquals("支付宝：zfb@example.com 李四", me.orders.get(me.orders.size() - 1).detail);

            sold().put("5101", 30);    // sold out
            order = open(com.norrator.ksp.activitys.OrderActivity.class, "productdetail", product("5101"));
            assertEquals(View.VISIBLE, order.findViewById(R.id.ll_order_beizhu).getVisibility());
            assertEquals("请在备注填入必须的信息", submit(order));
            type(order, R.id.et_message, "送到门卫");
            assertEquals("库存不足", submit(order));
        } finally {
            me.phone = phone;
            sold().put("5101", 0);
        }
    }


    // ---- #77 the balance changes: BalanceChangeView, ChangeBillView (LAN host), TiXianFragment ----

    @Test
    public void balanceChangesCheckTheirFieldsAndPayOut() throws Exception {
        Store.User me = me();
        me.balance += 100;
        myTab();
        View balance = show(new com.norrator.ksp.view.changemoney.BalanceChangeView(main));
        assertEquals("请填写完整", press(balance, R.id.tv_change));
        fill(balance, R.id.et_phone, "12345", R.id.et_name, "王五", R.id.et_zfb, "w@example.com", R.id.et_number, "300");
        assertEquals("请输入正确的电话号码", press(balance, R.id.tv_change));
        fill(balance, R.id.et_phone, "13800138000");
        assertEquals("提现金额超过您的余额", press(balance, R.id.tv_change));
        float before = me.balance;
        fill(balance, R.id.et_number, "5");
        press(balance, R.id.tv_change);
        assertEquals(before - 5, me.balance, 0.001);
        assertEquals("w@example.com", me.orders.get(me.orders.size() - 1).account);

        View bill = show(new com.norrator.ksp.view.changemoney.ChangeBillView(main));
        fill(bill, R.id.et_phone, "1380013800");
        assertEquals("请输入正确的电话号码", press(bill, R.id.tv_change));
        clickRow((AdapterView<?>) bill.findViewById(R.id.gv_bill_check), 1);
        fill(bill, R.id.et_phone, "13800138000");
        press(bill, R.id.tv_change);
        assertEquals(before - 55, me.balance, 0.001);
        assertEquals("话费充值50.0元", me.orders.get(me.orders.size() - 1).name);

        com.norrator.ksp.fragment.mall.TiXianFragment tixian = new com.norrator.ksp.fragment.mall.TiXianFragment();
        host(tixian);
        View form = tixian.getView();
        assertTrue(AppHost.texts(main).contains("提现申请提交后由人工审核"));
        press(form, R.id.tv_tixian);
        assertTrue(AppHost.texts(main).endsWith("dialog: 支付宝账号不能为空 | 确定 |"));
        fill(form, R.id.et_zhifubaoaccount, "z@example.com");
        press(form, R.id.tv_tixian);
        assertTrue(AppHost.texts(main).endsWith("dialog: 姓名不能为空 | 确定 |"));
        fill(form, R.id.et_zhifubaoname, "赵六");
        clickRow((AdapterView<?>) form.findViewById(R.id.gv_tixian), 1);
        press(form, R.id.tv_tixian);
        assertTrue(AppHost.texts(main).endsWith("dialog: 提交成功，审核通过后可到账 | 确定 |"));
        assertEquals(before - 75, me.balance, 0.001);
        me.balance = 5;
        press(form, R.id.tv_tixian);
        assertTrue(AppHost.texts(main).endsWith("dialog: 您的账户余额不足 | 确定 |"));
        assertEquals(5, me.balance, 0.001);
    }

    // ---- #78 score, settings, category editor, test screen ----

    @Test
    public void scoreAndSettingsShowTheUserAndClearTheCache() throws Exception {
        Store.User me = me();
        float income = 0;
        for (Store.Rec r : me.records) if (r.number > 0 && "income".equals(r.kind)) income += r.number;
        Activity score = open(com.norrator.ksp.activitys.MyScoreActivity.class);
        assertEquals(me.name, text(score, R.id.tv_myscore_name));
        assertEquals(income, Float.parseFloat(text(score, R.id.tv_myscore_total_income).replace("元", "")), 0.01);
        assertEquals(((System.currentTimeMillis() - me.created) / 86_400_000L + 1) + "天", text(score, R.id.tv_myscore_userday));

        java.io.File cache = com.norrator.ksp.utils.CaceUtils.getCacheDirectory(app);
        cache.mkdirs();
        java.nio.file.Files.write(new java.io.File(cache, "cached.bin").toPath(), new byte[1_536_000]);
        Activity settings = open(com.norrator.ksp.activitys.MySettingActivity.class);
        AppHost.click(settings, R.id.rl_setting_clean);
        android.widget.PopupWindow popup = shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("当前缓存 1.5MB，确定清空吗？",
                ((TextView) popup.getContentView().findViewById(R.id.tv_popu_buttom_dialog_title)).getText().toString());
        popup.getContentView().findViewById(R.id.ll_popu_buttom_dialog_ok).performClick();
        AppHost.settle(500);
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(new java.io.File(cache, "cached.bin").exists());
        AppHost.click(settings, R.id.rl_setting_clean);
        popup = shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("当前缓存 0.0MB，确定清空吗？",
                ((TextView) popup.getContentView().findViewById(R.id.tv_popu_buttom_dialog_title)).getText().toString());

        AppHost.click(settings, R.id.rl_setting_checkupdate);    // the update service's stand-in: no update, nothing shown
        AppHost.settle(300);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void categoryEditorStoresTheDraggedOrderAndMovesCategories() throws Exception {
        java.util.List<com.norrator.ksp.manager.bean.CategoryList.Category> all = new java.util.ArrayList<>();
        for (int i = 0; i < 12; i++) {
            com.norrator.ksp.manager.bean.CategoryList.Category c = new com.norrator.ksp.manager.bean.CategoryList().new Category();
            c.name = "类别" + i;
            c.categoryid = String.valueOf(i);
            all.add(c);
        }
        com.norrator.ksp.utils.MyCategoryUtils.initCategorySp(app, all);    // first run: ten chosen, two others
        Activity editor = open(com.norrator.ksp.activitys.CategoryEditeActivity.class);
        android.widget.GridView grid = editor.findViewById(R.id.dgv_my_category);
        drag(grid, 0, 2);
        assertEquals("类别1,类别2,类别0,类别3", mine(4));
        assertEquals(View.VISIBLE, grid.getChildAt(2).getVisibility());

        AppHost.click(editor, R.id.tv_category_sortdelete);
        assertEquals("完成", text(editor, R.id.tv_category_sortdelete));
        clickRow(grid, 0);
        assertEquals("类别2,类别0,类别3,类别4", mine(4));
        assertEquals("类别1", com.norrator.ksp.utils.MyCategoryUtils.getOtherCategory(app).get(2).name);
        android.widget.GridView others = editor.findViewById(R.id.gv_other_category);
        others.getChildAt(0).findViewById(R.id.tv_item_other_category_name).performClick();
        assertEquals(10, com.norrator.ksp.utils.MyCategoryUtils.getMyCategory(app).size());
        assertEquals("类别10", com.norrator.ksp.utils.MyCategoryUtils.getMyCategory(app).get(9).name);

        AppHost.click(editor, R.id.iv_close);
        assertEquals(20, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void testScreenAsItsCodeStandsKeepsLoading() throws Exception {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);    // its loading view bounces for ever
        Activity test = open(com.norrator.ksp.activitys.TestActivity.class);
        assertEquals("拼命加载中.... |", AppHost.texts(test));
    }

    // ---- helpers ----

    /** The "my" tab of the main screen, which loads the user's info (balance) that the order screens check against. */
    void myTab() throws Exception {
        AppHost.click(main, R.id.ll_menu_my);
        AppHost.settle(1000);
        assertEquals(me().balance, UserInfoManager.getInstance(app).getUserInfo().totalmoney, 0.001);
    }

    /** Shows a view with no screen of its own over the main screen. */
    View show(View view) throws Exception {
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(view);
        AppHost.settle(300);
        return view;
    }

    static void fill(View form, Object... idsAndTexts) {
        for (int i = 0; i < idsAndTexts.length; i += 2) ((TextView) form.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
    }

    static String press(View form, int id) throws Exception {
        ShadowToast.reset();
        form.findViewById(id).performClick();
        AppHost.settle(800);
        return ShadowToast.getTextOfLatestToast();
    }

    static String mine(int first) {
        StringBuilder sb = new StringBuilder();
        for (com.norrator.ksp.manager.bean.CategoryList.Category c : com.norrator.ksp.utils.MyCategoryUtils.getMyCategory(RuntimeEnvironment.getApplication()).subList(0, first)) {
            sb.append(sb.length() > 0 ? "," : "").append(c.name);
        }
        return sb.toString();
    }

    /** A long press on one cell, a move onto another, and the release. */
    static void drag(android.widget.GridView grid, int from, int to) throws Exception {
        View a = grid.getChildAt(from), b = grid.getChildAt(to);
        long t = android.os.SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, a.getLeft() + a.getWidth() / 2f, a.getTop() + a.getHeight() / 2f, 0));
        grid.getOnItemLongClickListener().onItemLongClick(grid, a, from, from);
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f, 0));
        grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, b.getLeft() + b.getWidth() / 2f, b.getTop() + b.getHeight() / 2f, 0));
        AppHost.settle(200);
    }

    @SuppressWarnings("unchecked")
    static java.util.Map<String, Integer> sold() throws Exception {
        java.lang.reflect.Field f = Store.class.getDeclaredField("st");
        f.setAccessible(true);
        Object state = f.get(AppServer.get().store);
        java.lang.reflect.Field s = state.getClass().getDeclaredField("sold");
        s.setAccessible(true);
        return (java.util.Map<String, Integer>) s.get(state);
    }

    /** The product as the app reads it from the server (User/getProductDetail). */
    static java.io.Serializable product(String pid) throws Exception {
        com.norrator.ksp.manager.bean.Response r = new com.norrator.ksp.manager.service.MallService().getProductDetail(pid);
        return ((com.norrator.ksp.manager.bean.mall.ProductDetailRes) r.obj).data;
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Presses the order button; returns the toast it brought (null: none). */
    static String submit(Activity order) throws Exception {
        ShadowToast.reset();
        AppHost.click(order, R.id.tv_order);
        AppHost.settle(800);
        return ShadowToast.getTextOfLatestToast();
    }

    void host(android.support.v4.app.Fragment fragment) throws Exception {
        ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().beginTransaction()
                .replace(R.id.rl_main_guide, fragment).commit();
        AppHost.settle(1500);
    }

    static Store.Rec income(float money) {
        Store.Rec r = new Store.Rec();
        r.time = System.currentTimeMillis();
        r.number = money;
        r.kind = "income";
        r.description = "test";
        return r;
    }

    static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    static void network(boolean on) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The days of the sign-in calendar drawn with a mark. */
    static int marked(Activity sign) {
        ViewGroup calendar = sign.findViewById(R.id.popupwindow_calendar);
        int n = 0;
        for (int r = 2; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) if (row.getChildAt(c).getBackground() != null) n++;
        }
        return n;
    }

    static View child(ViewGroup pager, Class<?> cls) throws Exception {
        return child(pager, cls, 0);
    }

    /** The pager's page at this position, of this class. */
    static View child(ViewGroup pager, Class<?> cls, int position) throws Exception {
        java.lang.reflect.Field f = com.norrator.ksp.view.viewpage.GuidePageAdapter.class.getDeclaredField("views");
        f.setAccessible(true);
        java.util.List<?> pages = (java.util.List<?>) f.get(((android.support.v4.view.ViewPager) pager).getAdapter());
        if (cls.isInstance(pages.get(position))) return (View) pages.get(position);
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static Store.User me() {
        return AppServer.get().store.user(UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).getUserid());
    }

    /** Opens a screen by its intent with string extras (name, value, ...), and waits for its data. */
    static <T extends Activity> T open(Class<T> cls, Object... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) intent.putExtra((String) extras[i], (Integer) extras[i + 1]);
            else if (extras[i + 1] instanceof java.io.Serializable && !(extras[i + 1] instanceof String)) intent.putExtra((String) extras[i], (java.io.Serializable) extras[i + 1]);
            else intent.putExtra((String) extras[i], (String) extras[i + 1]);
        }
        T screen = AppHost.open(cls, intent);
        AppHost.settle(800);
        return screen;
    }

    /** Clicks the guide row of this task type; returns the screen it started (null: none). */
    static Intent clickGuide(Activity guide, int type) throws Exception {
        ListView rows = ((PullToRefreshListView) guide.findViewById(R.id.lv_guide_task)).getRefreshableView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((GuideTaskRes.GuideTask) rows.getAdapter().getItem(i)).tasktype == type) {
                ShadowToast.reset();
                clickRow(rows, i);
                return shadowOf(guide).getNextStartedActivity();
            }
        }
        throw new AssertionError("no guide task " + type);
    }

    static void clickRow(AdapterView<?> rows, int position) throws Exception {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        AppHost.settle(300);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
