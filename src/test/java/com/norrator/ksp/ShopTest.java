/*
 * Robolectric tests of the mall tab, run from the app's launch against the test server that
 * AppHost.startServer starts. setUp follows the welcome screen, passes the guide when it appears,
 * looks up the signed-in user's record in the server store as u, and opens the mall tab. Tests
 * arrange state by writing to u (balance, address, the done set, orders), drive screens with the
 * static helpers go, tap, type and back, and then check toasts, dialogs, popups, notifications and
 * u again. The flash-sale countdown test feeds parsed JSON straight into the mall header instead.
 */
package com.norrator.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrator.ksp.activitys.AddressActivity;
import com.norrator.ksp.activitys.GuideActivity;
import com.norrator.ksp.activitys.OrderDetailActivity;
import com.norrator.ksp.activitys.WellComeActivity;
import com.norrator.ksp.manager.bean.change.GetGoodsListRes;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.view.change.ChangeHeadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The mall's jobs from the app's start: withdraw, top-up, raffle, one-yuan rounds, flash sale, orders, address. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * The mall screen reached in setUp; every test starts its screens from here.
     */
    private Activity main;
    /**
     * The server's record of the signed-in user: tests write to it to set up what the server
     * holds, and read it to see what the app changed.
     */
    private server.Store.User u;

    /** The start, then the mall tab. The guide is swiped to its last page, whose button leads on. */
    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // Follows from the welcome screen to whichever screen it opens, allowing 1000 for that.
        main = AppHost.follow(AppHost.open(WellComeActivity.class, null), 1000);
        // At most 20 more follows of 500 each while the welcome screen is still in front.
        for (int i = 0; i < 20 && main instanceof WellComeActivity; i++) main = AppHost.follow(main, 500); // a slow first call
        if (main instanceof GuideActivity) {
            android.support.v4.view.ViewPager pager = find(main.getWindow().getDecorView(), android.support.v4.view.ViewPager.class);
            // The button that leaves the guide is on its last page, so the pager is moved there
            // first.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            AppHost.settle(100);
            // Only the touchable view with id iv_btnToHome is clicked; the others are skipped.
            for (View v : main.getWindow().getDecorView().getTouchables()) {
                if (v.getId() == R.id.iv_btnToHome) v.performClick();
            }
            main = AppHost.follow(main, 1000);
        }
        // The user id comes from what the app stored at sign-in, so u is the same user the app's
        // requests act for.
        u = server.AppServer.get().store.user(UserInfoManager.getInstance(main).getUserid());
        AppHost.click(main, R.id.ll_menu_mall);
        AppHost.settle(1000);
    }

    /**
     * Depth-first search that returns the first view in pre-order, v included, that is an instance
     * of cls, or null when none is. A view that is not a ViewGroup ends the loop at once.
     */
    static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), cls);
            if (t != null) return t;
        }
        return null;
    }

    static Activity go(Activity from, int id) throws Exception {
        // A click followed by following the screen it opens, with 1200 allowed.
        AppHost.click(from, id);
        return AppHost.follow(from, 1200);
    }

    /** The screen comes back to the front. */
    static void back(Activity a) throws Exception {
        ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnResume(a);
        // Only onResume is invoked, as happens when the screen returns to the front; settling lets
        // any reload started there complete.
        AppHost.settle(800);
    }

    static void type(Object where, int id, String text) {
        // The target is either an activity, searched through its decor view, or a view such as a
        // popup's content.
        View root = where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where;
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String dialog() {
        // Reads the message view of the latest dialog; fails when no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.show_txt)).getText().toString();
    }

    static PopupWindow popup() {
        // Null until a popup has been shown, which the raffle's polling loop depends on.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void tap(Activity a, int pos) throws Exception {
        // The first AdapterView in the window, in pre-order.
        AdapterView<?> list = find(a.getWindow().getDecorView(), AdapterView.class);
        // The row view comes from the adapter, so pos counts any header rows. The id passed is pos
        // as well.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        AppHost.settle(100);
    }

    void noAddress() {
        // With no address stored, the app asks for one before ordering or after grabbing.
        u.addrName = u.addrPhone = u.addrAddress = null;
    }

    @Test
    public void withdrawToAlipayTakesTheBalanceAndIsListed() throws Exception {
        u.balance = 25;
        Activity t = go(main, R.id.ll_change_head_tixian);
        AppHost.click(t, R.id.tv_tixian);
        // Empty account fields are refused before anything is sent.
        assertEquals("请填写完整", toast());

        type(t, R.id.et_zhifubaoaccount, "pay@example.com");
        type(t, R.id.et_zhifubaoname, "张三");
        AppHost.click(t, R.id.tv_tixian);
        AppHost.settle(800);
        assertEquals("提交成功，审核通过后可到账", dialog());
        // The default amount is 10, so 25 − 10 leaves 15.
        assertEquals(15f, u.balance, 0.001);

        // The row at position 1 asks for 20, which is more than the 15 left; the server refuses
        // and the balance stays.
        tap(t, 1); // 20元, more than is left
        AppHost.click(t, R.id.tv_tixian);
        AppHost.settle(800);
        assertEquals("您的账户余额不足", dialog());
        assertEquals(15f, u.balance, 0.001);

        String history = AppHost.texts(go(t, R.id.tv_tixian_history));
        // The history lists the pending 10.0 withdrawal with the account name and account.
        assertTrue(history, history.contains("支付宝提现10.0元 审核中") && history.contains("张三  pay@example.com"));
    }

    @Test
    public void phoneTopUpNeedsTheNumberTwiceAndAProduct() throws Exception {
        u.balance = 12;
        Activity t = go(main, R.id.ll_change_head_huafei);
        assertEquals("话费兑换", text(t, R.id.tv_title));
        type(t, R.id.et_zhifubaoaccount, "13800000000");
        type(t, R.id.et_zhifubaoname, "13800000001");
        AppHost.click(t, R.id.tv_tixian);
        // Two different numbers are refused on the device.
        assertEquals("两次输入的手机号码不一致，请重新输入", toast());

        type(t, R.id.et_zhifubaoname, "13800000000");
        AppHost.click(t, R.id.tv_tixian);
        AppHost.settle(800);
        assertEquals("提交成功，审核通过后可到账", dialog());
        // A 10 yuan top-up: 12 − 10 = 2.
        assertEquals(2f, u.balance, 0.001);
        assertTrue(AppHost.texts(go(t, R.id.tv_tixian_history)).contains("话费充值10.0元"));

        // no product list came (no network), so nothing is sent
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed before opening a fresh top-up screen, so it gets no product list.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity off = go(main, R.id.ll_change_head_huafei);
        type(off, R.id.et_zhifubaoaccount, "13800000000");
        type(off, R.id.et_zhifubaoname, "13800000000");
        AppHost.click(off, R.id.tv_tixian);
        assertEquals("提交订单错误，请稍后再试", toast());
        // The balance is unchanged because no order was sent.
        assertEquals(2f, u.balance, 0.001);
    }

    @Test
    public void raffleSpinsToTheDrawnAmountPaysItAndRefusesUnderHalfAYuan() throws Exception {
        u.balance = 10;
        Activity r = go(main, R.id.ll_change_head_raffle);
        assertEquals("￥10.0", text(r, R.id.tv_totalmoney));
        View wheel = r.findViewById(R.id.zp_raffle);
        // A touch down at the wheel's centre starts a spin.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0));
        // Polls up to 200 times at 100 each until the result popup shows.
        for (int i = 0; i < 200 && (popup() == null || !popup().isShowing()); i++) AppHost.settle(100);

        // The newest record is the draw.
        server.Store.Rec won = u.records.get(u.records.size() - 1);
        assertEquals("raffle", won.kind);
        // A spin costs 0.5 and pays the amount won; for example, winning 1 gives 10 − 0.5 + 1 =
        // 10.5.
        assertEquals(10f - 0.5f + won.number, u.balance, 0.001);
        int segment = won.number == 1f ? 3 : won.number == 0.5f ? 1 : 7;
        // The stop angle is 2160 (six turns of 360) plus 45 per segment, eight segments in all.
        // Winning 1 gives 2160 + 3 × 45 = 2295, winning 0.5 gives segment 1, and any other amount
        // gives segment 7.
        assertEquals(segment, ((int) ReflectionHelpers.getField(wheel, "destdegree") - 2160) / 45);
        assertEquals(won.number + "元", ((TextView) popup().getContentView().findViewById(R.id.tv_raffle_money)).getText().toString());
        // The total label shows the new balance after the spin.
        assertEquals("￥" + u.balance, text(r, R.id.tv_totalmoney));
        List<String> notes = new ArrayList<>();
        NotificationManager nm = (NotificationManager) r.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) notes.add(n.extras.getString(Notification.EXTRA_TEXT));
        // The notification texts are collected so that a failure message lists them all.
        assertTrue(notes.toString(), notes.contains("现金收入增加" + won.number + "元"));

        // OK on the popup draws again; under 0.5 the server refuses and nothing is taken
        u.balance = 0.4f;
        popup().getContentView().findViewById(R.id.tv_raffle_again).performClick();
        AppHost.settle(800);
        assertEquals("您的账户余额不足", toast());
        // The refused draw took nothing from the 0.4 balance.
        assertEquals(0.4f, u.balance, 0.001);

        String history = AppHost.texts(go(r, R.id.tv_title_right));
        // The draw history shows the amount won.
        assertTrue(history, history.contains("抽中" + won.number + "元 |"));
        // closed, so its winner-list timer stops (it would keep the next test's looper busy)
        ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().callActivityOnDestroy(r);
        AppHost.settle(1500);
        // The store's error reports must hold nothing about the wheel after the screen is
        // destroyed.
        assertFalse(server.AppServer.get().store.reports().toString().contains("zhuanpanview"));   // closing is no error
    }

    @Test
    public void joinARoundWithAnAddressWithinTheQuantityBounds() throws Exception {
        // Two yuan is less than a three-unit order at 1.0 each, so the first submit below is
        // refused.
        u.balance = 2;
        noAddress();
        Activity list = go(main, R.id.ll_change_head_yiyuan);
        assertTrue(AppHost.texts(list).contains("￥2.0"));
        tap(list, 1); // the header is row 0
        Activity detail = AppHost.follow(list, 1200);
        // The remaining count is kept to check that it falls by the quantity bought.
        int left = Integer.parseInt(text(detail, R.id.tv_yiyuan_detail_leftcount));
        assertTrue(AppHost.texts(go(detail, R.id.rl_goods_detail)).contains("商品介绍"));
        Activity order = go(detail, R.id.tv_yiyuan_detail_action);
        AppHost.click(order, R.id.tv_order);
        // Without an address the order is refused before anything is sent.
        assertEquals("请先填写收货信息", toast());
        AppHost.click(order, R.id.tv_plus);
        // Two plus taps take the quantity from 1 to 3.
        AppHost.click(order, R.id.tv_plus);

        Activity address = go(order, R.id.rl_address);
        AppHost.click(address, R.id.tv_submit);
        assertEquals("请填写完整", toast());
        type(address, R.id.et_name, "王五");
        type(address, R.id.et_phone, "13700000000");
        type(address, R.id.et_address, "上海市 浦东新区2号");
        AppHost.click(address, R.id.tv_submit);
        AppHost.settle(800);
        assertEquals("修改收货地址成功", toast());
        // A saved address closes the address screen.
        assertTrue(address.isFinishing());
        back(order);
        assertEquals("上海市 浦东新区2号", text(order, R.id.tv_address_address));
        // Returning from the address screen keeps the quantity 3, and the total is 3 × 1.0 = 3.0.
        assertEquals("X3", text(order, R.id.tv_count)); // the quantity chosen stays
        assertEquals("3.0", text(order, R.id.tv_totalmoney));

        // Five reductions from 3 stop at the lower bound of 1.
        for (int i = 0; i < 5; i++) AppHost.click(order, R.id.tv_reduce);
        assertEquals("X1", text(order, R.id.tv_count));
        // Twelve additions from 1 stop at the upper bound of 10, giving a total of 10.0.
        for (int i = 0; i < 12; i++) AppHost.click(order, R.id.tv_plus);
        assertEquals("X10", text(order, R.id.tv_count));
        assertEquals("10.0", text(order, R.id.tv_totalmoney));
        // Seven reductions from 10 bring the quantity back to 3, which costs more than the balance
        // of 2.
        for (int i = 0; i < 7; i++) AppHost.click(order, R.id.tv_reduce);
        AppHost.click(order, R.id.tv_order);
        AppHost.settle(800);
        assertEquals("您的账户余额不足", toast());
        // After the refusal the order button is enabled again for a retry.
        assertTrue(order.findViewById(R.id.tv_order).isEnabled());

        u.balance = 30;
        AppHost.click(order, R.id.tv_order);
        AppHost.settle(800);
        assertEquals("订单提交成功", toast());
        assertTrue(order.isFinishing());
        // 30 − 3 × 1.0 = 27.
        assertEquals(27f, u.balance, 0.001);
        back(detail);
        // The detail screen shows the count reduced by the 3 bought.
        assertEquals(left - 3, Integer.parseInt(text(detail, R.id.tv_yiyuan_detail_leftcount)));
        String mine = AppHost.texts(go(list, R.id.rl_yiyuan_history));
        // The user's round history shows the round as awaiting its draw, with the quantity X3.
        assertTrue(mine, mine.contains("我的夺宝记录") && mine.contains("期 待开奖") && mine.contains("X3"));
    }

    @Test
    public void aFullRoundAwaitsItsDrawIsDrawnAndTheNextOpens() throws Exception {
        // The draw delay is shortened to 4 seconds for this test and cleared in finally, so other
        // tests keep the default.
        System.setProperty("server.drawSeconds", "4");
        try {
            u.balance = 20;
            u.addrName = "赵六";
            u.addrPhone = "13600000000";
            u.addrAddress = "广州市1号";
            Activity list = go(main, R.id.ll_change_head_yiyuan);
            // The round in list row 2, after the header.
            tap(list, 2);
            Activity detail = AppHost.follow(list, 1200);
            String name = text(detail, R.id.tv_yiyuan_detail_name);
            Activity order = go(detail, R.id.tv_yiyuan_detail_action);
            // Nine additions give 10, which buys the round's remaining places; the balance of 20
            // covers them.
            for (int i = 0; i < 9; i++) AppHost.click(order, R.id.tv_plus);
            AppHost.click(order, R.id.tv_order);
            AppHost.settle(500);
            // The time the round was filled, from which both waits below are measured.
            long filled = System.currentTimeMillis();
            assertEquals("订单提交成功", toast());

            back(detail); // 3: full, awaiting the draw
            assertEquals("0", text(detail, R.id.tv_yiyuan_detail_leftcount));
            assertFalse(detail.findViewById(R.id.tv_yiyuan_detail_action).isEnabled());
            assertEquals(View.GONE, detail.findViewById(R.id.ll_yiyuan_detail_showprize).getVisibility());
            // The round's buyer list shows the user with 10 entries.
            assertTrue(AppHost.texts(go(detail, R.id.rl_orderlist)).contains(u.name + "（10人次）"));

            // Waits until 4.2 s after the round was filled, just past the 4 s draw delay.
            AppHost.settle(filled + 4200 - System.currentTimeMillis());
            back(detail); // 4: drawn, the only buyer won
            assertFalse(detail.findViewById(R.id.tv_yiyuan_detail_action).isEnabled());
            assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_yiyuan_detail_showprize).getVisibility());
            // Takes the round number out of a name containing 第N期.
            String term = name.replaceAll(".*第(\\d+)期.*", "$1");
            String wins = AppHost.texts(go(detail, R.id.rl_winhistory));
            assertTrue(wins, wins.contains(u.name) && wins.contains("第" + term + "期  揭晓时间"));
            assertTrue(AppHost.texts(go(detail, R.id.ll_yiyuan_detail_showprize)).contains("第" + term + "期用户：" + u.name));
            String mine = AppHost.texts(go(list, R.id.rl_yiyuan_history));
            assertTrue(mine, mine.contains("第" + term + "期 已中奖"));

            // At 8.2 s, a second delay has passed and the next round is open.
            AppHost.settle(filled + 8200 - System.currentTimeMillis());
            back(detail); // 1: the next round
            assertTrue(detail.findViewById(R.id.tv_yiyuan_detail_action).isEnabled());
            // The next round's number is one higher than the one drawn.
            assertTrue(text(detail, R.id.tv_yiyuan_detail_name).contains("第" + (Integer.parseInt(term) + 1) + "期"));
        } finally {
            System.clearProperty("server.drawSeconds");
        }
    }

    /** The flash sale, ready to grab: the user has not bought in this round yet and has no address. */
    void grab() throws Exception {
        u.balance = 5;
        noAddress();
        // Removing the flash-sale purchase keys makes the server treat the user as not having
        // bought in this round.
        u.done.removeIf(k -> k.startsWith("buy:limit"));
        AppHost.click(main, R.id.tv_change_head_limitgoods_action_order);
        AppHost.settle(800);
    }

    @Test
    public void flashSaleGrabAsksForTheAddressInAPopup() throws Exception {
        assertTrue(main.findViewById(R.id.tv_change_head_limitgoods_action_order).isEnabled());
        grab();
        assertEquals("恭喜您已抢购成功，请完善收货信息", toast());
        // The grab costs 1: 5 − 1 = 4.
        assertEquals(4f, u.balance, 0.001);
        PopupWindow form = popup();
        assertTrue(form.isShowing());
        form.getContentView().findViewById(R.id.tv_address_ok).performClick();
        assertEquals("请填写完整", toast());
        // An empty address form is refused and stays open.
        assertTrue(form.isShowing());

        type(form.getContentView(), R.id.et_address_name, "李四");
        type(form.getContentView(), R.id.et_address_phonenumber, "13900000000");
        type(form.getContentView(), R.id.et_address_address, "北京市海淀区1号");
        form.getContentView().findViewById(R.id.tv_address_ok).performClick();
        AppHost.settle(800);
        assertEquals("提交收货信息成功", toast());
        assertFalse(form.isShowing());
        // The address is saved on the server's user record.
        assertEquals("北京市海淀区1号", u.addrAddress);

        Activity orders = go(main, R.id.ll_change_head_order);
        tap(orders, 0);
        Activity detail = AppHost.follow(orders, 1200);
        assertEquals(OrderDetailActivity.class, detail.getClass());
        String shown = AppHost.texts(detail);
        // Order row 0 is the grabbed item, awaiting shipping with the new address.
        assertTrue(shown, shown.contains("待发货") && shown.contains("收货信息：李四 13900000000 北京市海淀区1号"));

        AppHost.click(main, R.id.tv_change_head_limitgoods_action_order);
        AppHost.settle(800);
        // A second grab in the same round is refused and costs nothing.
        assertEquals("您已抢购过本轮商品", toast());
        assertEquals(4f, u.balance, 0.001);
    }

    @Test
    public void anOrderWithoutAddressOpensTheAddressScreenFromMyOrders() throws Exception {
        grab();
        popup().dismiss(); // back, without filling in
        Activity orders = go(main, R.id.ll_change_head_order);
        // An order without an address shows a prompt in its row.
        assertTrue(AppHost.texts(orders).contains("请点击填写收货信息"));
        tap(orders, 0);
        Activity address = AppHost.follow(orders, 1200);
        // Tapping that row opens the address screen instead of the order detail.
        assertEquals(AddressActivity.class, address.getClass());
        type(address, R.id.et_name, "钱七");
        type(address, R.id.et_phone, "13500000000");
        type(address, R.id.et_address, "深圳市3号");
        AppHost.click(address, R.id.tv_submit);
        AppHost.settle(800);
        assertEquals("修改收货地址成功", toast());
        back(orders);
        String shown = AppHost.texts(orders);
        // After returning, the list shows the new address and no longer shows the prompt.
        assertTrue(shown, shown.contains("收货信息：钱七 13500000000 深圳市3号") && !shown.contains("请点击填写收货信息"));
    }

    @Test
    public void flashSaleButtonWaitsForTheCountdown() throws Exception {
        ChangeHeadView head = find(main.getWindow().getDecorView(), ChangeHeadView.class);
        // A sold-out flash sale with 2 seconds left, parsed from JSON the way a server reply would
        // be.
        GetGoodsListRes.GetGoodsList data = JsonUtil.parseJsonObj("{\"flag\":0,\"data\":{\"limittimegoods\":{\"pid\":\"4100\","
                + "\"name\":\"限时抢：数据线\",\"money\":1.0,\"leftcount\":0,\"lefttime\":2}}}", GetGoodsListRes.class).data;
        // Fed straight to the header, so no server call is involved.
        head.initView(data);
        AppHost.settle(200);
        View button = head.findViewById(R.id.tv_change_head_limitgoods_action_order);
        assertFalse(button.isEnabled());
        assertEquals("本轮已抢光,距离下次开抢还有:", ((TextView) head.findViewById(R.id.tv_change_head_limitgoods_lefttime_left)).getText());
        // Two seconds shown as hours, minutes and two-digit seconds.
        assertEquals("0小时0分02秒", ((TextView) head.findViewById(R.id.tv_change_head_limitgoods_lefttime)).getText());
        // After 3.5 s the countdown has ended, the button is enabled and the time label is hidden.
        AppHost.settle(3500);
        assertTrue(button.isEnabled());
        assertEquals(View.GONE, head.findViewById(R.id.tv_change_head_limitgoods_lefttime).getVisibility());
    }

    @Test
    public void listsPageByThirtyWhenScrolledToTheEnd() throws Exception {
        // 35 withdrawals are added on top of any the user already has.
        for (int i = 0; i < 35; i++) {
            server.Store.Order o = new server.Store.Order();
            o.kind = "tixian";
            o.orderid = o.name = o.account = o.accountname = "t" + i;
            o.count = 1;
            o.time = System.currentTimeMillis();
            u.orders.add(o);
        }
        int all = 0;
        // Counts every withdrawal the user holds, including earlier ones.
        for (server.Store.Order o : u.orders) if ("tixian".equals(o.kind)) all++;
        Activity history = go(go(main, R.id.ll_change_head_tixian), R.id.tv_tixian_history);
        ListView lv = find(history.getWindow().getDecorView(), ListView.class);
        // The first page holds 30 rows plus the footer row.
        assertEquals(30 + 1, lv.getAdapter().getCount()); // and the footer row
        scrollToEnd(lv);
        // One more page adds at most 30, so at most 60 rows show; with 35 withdrawals this gives
        // 36 rows.
        assertEquals(Math.min(all, 60) + 1, lv.getAdapter().getCount());
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        // With everything loaded, the footer's text says there is no more data.
        assertEquals("没有更多数据了", find(footer, TextView.class).getText().toString());

        // my orders reload from the first page on coming back, and scrolling loads the rest again
        for (int i = 0; i < 35; i++) {
            server.Store.Order o = new server.Store.Order();
            o.kind = "buy";
            o.orderid = o.name = "b" + i;
            o.count = 1;
            o.time = System.currentTimeMillis();
            u.orders.add(o);
        }
        Activity orders = go(main, R.id.ll_change_head_order);
        ListView ol = find(orders.getWindow().getDecorView(), ListView.class);
        scrollToEnd(ol);
        // After scrolling, all 35 purchases are listed along with the footer.
        assertEquals(35 + 1, ol.getAdapter().getCount());
        back(orders);
        // Returning to the screen reloads only the first page.
        assertEquals(30 + 1, ol.getAdapter().getCount());
        scrollToEnd(ol);
        assertEquals(35 + 1, ol.getAdapter().getCount());
    }

    static void scrollToEnd(ListView lv) throws Exception {
        // The last adapter row is the footer, so the row before it is the last data row.
        lv.setSelection(lv.getAdapter().getCount() - 2);
        // Measuring and laying out at the current size updates the visible positions before the
        // list is told that scrolling stopped.
        lv.measure(View.MeasureSpec.makeMeasureSpec(lv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(lv.getHeight(), View.MeasureSpec.EXACTLY));
        lv.layout(lv.getLeft(), lv.getTop(), lv.getRight(), lv.getBottom());
        ((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Allows 1000 for the page to arrive.
        AppHost.settle(1000);
    }
}
