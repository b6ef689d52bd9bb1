/*
 * Drives the app under Robolectric from its start to the main screen, then through the article
 * lists and detail page, the invite page, the red-packet list and the apprentice pages. Each step
 * is checked against the texts, toasts, clipboard and started intents, and against the balance and
 * records that the server replacement (AppServer and its Store) keeps for the current user. Every
 * test starts with main(); the helpers below click views, follow the screens the app opens and
 * read back the toast or broadcast a share left. System properties steer the run, and Store users
 * added through friend() give the server its data.
 */
package com.norrator.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.norrator.ksp.activitys.ArticleDetailActivity;
import com.norrator.ksp.activitys.ArticleListActivity;
import com.norrator.ksp.activitys.ContributeActivity;
import com.norrator.ksp.activitys.GuideActivity;
import com.norrator.ksp.activitys.HongbaoDetailActivity;
import com.norrator.ksp.activitys.InviteActivity;
import com.norrator.ksp.activitys.KuZhuanKeActivity;
import com.norrator.ksp.activitys.ShareFriendsActivity;
import com.norrator.ksp.fragment.share.InviteFragment;
import com.norrator.ksp.fragment.share.ShareFragment;
import com.norrator.ksp.fragment.share.ShoutuFragment;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.view.article.AdArticleView;
import com.norrator.ksp.view.article.BeautyArticleView;
import com.norrator.ksp.view.share.HongbaoItemView;
import com.norrator.share.CZShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.AppServer;
import server.Store;

/** Articles and their share reward, the invite page, red packets, apprentices. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /**
     * Runs before each test and nulls CZShareManager's static instance, so the next call that
     * needs it builds it again on this test's application instead of reusing one made in an
     * earlier test.
     */
    @Before
    public void freshProcess() throws Exception {
        // The share manager is a process-wide singleton holding the first caller's context; each test is a new process.
        java.lang.reflect.Field f = CZShareManager.class.getDeclaredField("instance");
        // setAccessible lets the write go through whatever access modifier the field has.
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * System properties outlive a test, because Robolectric keeps one process, so the two that
     * these tests set are removed after each one; otherwise the next test would run with a
     * cancelled share result or a refused version.
     */
    @After
    public void clearSettings() {
        System.clearProperty("wxapi.errCode");
        System.clearProperty("server.minVersion");
    }

    // ---- the article lists, the detail page and its WeChat Moments share ----

    @Test
    public void articleSharedToMomentsReportsOnceAndPaysTheReward() throws Exception {
        // The balance is read before any share, so each later assertion checks an exact difference
        // from it.
        Activity main = main();
        float before = me().balance;
        AppHost.click(main, R.id.rl_home_head_article);
        // follow waits up to 1.5 s for the screen the header click opened, then keeps following
        // while new screens keep starting.
        Activity list = AppHost.follow(main, 1500);
        assertEquals(ArticleListActivity.class, list.getClass());
        assertTrue(AppHost.texts(list).contains("清晨的一杯温水"));

        // Row 0 of the BeautyArticleView tab; openRow clicks it and follows into the detail
        // screen.
        Activity detail = openRow(list, BeautyArticleView.class, 0);
        assertEquals(ArticleDetailActivity.class, detail.getClass());
        WebView page = (WebView) detail.findViewById(R.id.wv_article_detail);
        // Only the prefix of the loaded address is compared, so anything the app appends after the
        // article path does not matter.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://www.app.example/article/3001.html"));
        assertFalse(AppHost.texts(detail).contains("分享赚高额奖励"));

        // share() returns the latest toast after the share round trip; for this first share the
        // server pays 0.05.
        assertEquals("分享成功", share(detail, R.id.tv_share));
        // The 0.001 tolerance absorbs float rounding between the sum and the balance the server
        // stores.
        assertEquals(before + 0.05f, me().balance, 0.001);
        // lastWxBroadcast returns the status of the last broadcast with the share SDK's action, so
        // this is the result of the share just made.
        assertEquals("err_ok", lastWxBroadcast());

        // the same article again: reported, refused by the server, its message shown, nothing paid
        assertEquals("您已分享过该内容，不再重复奖励", share(detail, R.id.tv_share));
        assertEquals(before + 0.05f, me().balance, 0.001);
    }

    /**
     * Ad articles: a row marked as ended opens nothing, a running one opens a detail whose only
     * share button is the high-reward one, and each read of the shared page pays.
     */
    @Test
    public void adArticleOpensOnlyWhileRunningAndPaysPerReader() throws Exception {
        Activity main = main();
        AppHost.click(main, R.id.rl_home_head_article);
        Activity list = AppHost.follow(main, 1500);
        // clickText clicks the first view whose text contains this string, here the ad tab; the
        // settle lets its list load from the server.
        clickText(list, "高奖励");
        AppHost.settle(1500);
        assertTrue(AppHost.texts(list).contains("已结束"));

        ListView rows = rows(list, AdArticleView.class);
        // The row view is built fresh from the adapter, because row 2 may not be laid out as a
        // child; openNext returning null proves the click started no activity.
        rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);   // the ended one
        assertNull(AppHost.openNext());

        Activity detail = openRow(list, AdArticleView.class, 0);
        assertEquals(View.GONE, detail.findViewById(R.id.tv_share).getVisibility());
        // The per-reader reward the detail shows; reading the page below credits exactly this
        // amount.
        assertEquals("0.02", ((TextView) detail.findViewById(R.id.tv_bottom_scan)).getText().toString());
        assertEquals("分享成功", share(detail, R.id.tv_share_money_high));

        float before = me().balance;
        String url = shadowOf((WebView) detail.findViewById(R.id.wv_article_detail)).getLastLoadedUrl();
        // Fetching the shared page directly from the server counts as a read, so the balance rises
        // without any screen of the app taking part.
        new java.net.URL(url).openStream().close();    // a friend reads the shared page
        assertEquals(before + 0.02f, me().balance, 0.001);
    }

    /**
     * Only a completed share of a complete article reports to the server: a cancelled share, a
     * share info without a title, or one whose thumbnail fails all leave the balance as it was.
     */
    @Test
    public void cancelledShareAndIncompleteShareInfoReportNothing() throws Exception {
        Activity main = main();
        AppHost.click(main, R.id.rl_home_head_article);
        Activity detail = openRow(AppHost.follow(main, 1500), BeautyArticleView.class, 1);
        float before = me().balance;

        // errCode -2 makes the share come back cancelled, which the broadcast reports as
        // err_user_cancel.
        System.setProperty("wxapi.errCode", "-2");
        assertEquals("分享失败", share(detail, R.id.tv_share));
        assertEquals("err_user_cancel", lastWxBroadcast());
        assertEquals(before, me().balance, 0.001);

        // opened by its intent (as the lock screen does) with a share info lacking its title
        PreferencesUtils.putString(main, "sp_articledetail_ad", "{\"cid\":\"3003\",\"type\":1,\"shareurl\":"
                + "\"http://www.app.example/article/3003.html\",\"sharemessage\":\"m\",\"sharetitle\":\"\"}");
        // A bare intent carries no article, so the detail reads the JSON stored under
        // sp_articledetail_ad just before; the empty sharetitle makes the share click start no
        // activity.
        detail = AppHost.open(ArticleDetailActivity.class, new Intent(main, ArticleDetailActivity.class));
        assertNotNull(shadowOf((WebView) detail.findViewById(R.id.wv_article_detail)).getLastLoadedUrl());
        AppHost.click(detail, R.id.tv_share);
        AppHost.settle(1000);
        assertNull(AppHost.openNext());

        // a thumbnail that cannot be fetched: the message goes without it and its result still comes back
        PreferencesUtils.putString(main, "sp_articledetail_ad", "{\"cid\":\"3003\",\"type\":1,\"shareurl\":"
                + "\"http://www.app.example/article/3003.html\",\"sharemessage\":\"m\",\"sharetitle\":\"t\","
                + "\"shareimgurl\":\"http://cdn.example:1/none.png\"}");
        detail = AppHost.open(ArticleDetailActivity.class, new Intent(main, ArticleDetailActivity.class));
        // Port 1 refuses the thumbnail fetch; the share still ends with a toast and no payment.
        assertEquals("分享失败", share(detail, R.id.tv_share));
        assertEquals(before, me().balance, 0.001);

        // without a cid nothing loads
        PreferencesUtils.putString(main, "sp_articledetail_ad", "{\"shareurl\":\"http://www.app.example/article/3003.html\"}");
        detail = AppHost.open(ArticleDetailActivity.class, new Intent(main, ArticleDetailActivity.class));
        // With no cid in the stored info the web view is never given an address, so the last
        // loaded URL stays null.
        assertNull(shadowOf((WebView) detail.findViewById(R.id.wv_article_detail)).getLastLoadedUrl());
    }

    // ---- the invite page ----

    @Test
    public void invitePageCopiesSharesTextsAndShowsTheCode() throws Exception {
        // The invite page: sharing refused before its data arrives, the code and link copied, four
        // share targets, SMS, the big QR code, and the server's version refusal.
        Activity main = main();
        // network(false) saves the active network first, so network(true) below can put the same
        // one back.
        network(false);
        AppHost.click(main, R.id.rl_home_head_invite);
        Activity page = AppHost.follow(main, 500);
        assertEquals(KuZhuanKeActivity.class, page.getClass());
        AppHost.click(page, R.id.ll_wx);                       // before its data has come
        assertEquals("暂时不能分享，请稍后", ShadowToast.getTextOfLatestToast());
        network(true);
        // The error view's reload text is the way back once the network returns; the settle lets
        // the request finish.
        clickText(page, "重新加载");
        AppHost.settle(1500);
        String code = me().invitecode;
        assertEquals(code, text(page, R.id.tv_kuzhuanke_invitecode));
        AppHost.click(page, R.id.rl_kuzhuanke_invitecode);
        assertEquals("已拷贝邀请码到剪切板，您可以开始邀请啦", ShadowToast.getTextOfLatestToast());
        assertEquals(code, clipboard());
        AppHost.click(page, R.id.tv_copy_shareurl);
        assertEquals("已拷贝邀请链接到剪切板，您可以开始邀请啦", ShadowToast.getTextOfLatestToast());
        String link = clipboard();
        // The copied link ends with the user's own code, so a link of another user or an empty
        // code fails here.
        assertTrue(link.endsWith("/invite/" + code + ".html"));

        float before = me().balance;
        // Each target is clicked in turn; share() resets the toast first, so every iteration
        // checks its own result.
        for (int target : new int[]{R.id.ll_wx, R.id.ll_wxcircle, R.id.ll_qq, R.id.ll_qqzone}) {
            assertEquals("分享结果:成功", share(page, target));
        }
        assertEquals(before, me().balance, 0.001);            // an invitation is no article: nothing reported

        AppHost.click(page, R.id.ll_sms);
        // The SMS entry starts an ACTION_SENDTO intent whose body ends with the same link that was
        // copied above.
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body").endsWith(link));

        // The settle gives the QR bitmap time to be drawn before the big view is checked for a
        // BitmapDrawable.
        AppHost.click(page, R.id.ll_twocode);
        AppHost.settle(1500);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_kuzhuanke_twocode_big).getVisibility());
        assertTrue(((ImageView) page.findViewById(R.id.iv_kuzhuanke_twocode_big)).getDrawable() instanceof BitmapDrawable);
        AppHost.click(page, R.id.ll_kuzhuanke_twocode_big);
        assertEquals(View.GONE, page.findViewById(R.id.ll_kuzhuanke_twocode_big).getVisibility());

        // A minimum version above the app's makes the server refuse the data request, so the
        // freshly opened page shows its error text and still has nothing to share.
        System.setProperty("server.minVersion", "999999");    // the server refuses: the error view, no share
        // A new activity is opened so that the request runs again with the property set; the page
        // above had already loaded.
        page = AppHost.follow(AppHost.open(KuZhuanKeActivity.class, new Intent(main, KuZhuanKeActivity.class)), 1000);
        assertTrue(AppHost.texts(page).contains("数据异常，请稍后重试"));
        AppHost.click(page, R.id.ll_qq);
        assertEquals("暂时不能分享，请稍后", ShadowToast.getTextOfLatestToast());
    }

    // ---- red packets ----

    @Test
    public void redPacketOpensWhenEnoughFriendsWithdrewAndPaysOnce() throws Exception {
        // A red packet becomes claimable once enough invited friends have withdrawn; claiming pays
        // once, and a packet still in progress opens its task detail.
        Activity main = main();
        for (int i = 0; i < 4; i++) {
            // The first three friends (i < 3) get a withdrawal order from one hour back (3,600,000
            // ms); the fourth gets ago 0, so friend() adds no order for it.
            friend(me().id, 1, i < 3 ? 3600_000 : 0);         // the fourth's withdrawal is still in review
        }
        float before = me().balance;
        Activity page = AppHost.follow(AppHost.open(ShareFriendsActivity.class, new Intent(main, ShareFriendsActivity.class)), 1000);
        assertTrue(AppHost.texts(page).contains("立即领取 | ￥2.0 | 拆红包"));

        // packet() finds the pager child whose money text is exactly this one, and its receive
        // view is clicked directly.
        packet(page, "￥2.0").findViewById(R.id.tv_receive).performClick();
        AppHost.settle(1500);
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 2f, me().balance, 0.001);
        assertTrue(AppHost.texts(page).contains("￥2.0 | 已完成"));   // reloaded on message 1009

        // The 1.0 packet is not claimable yet, so its receive click opens HongbaoDetailActivity,
        // which shows the invitation target.
        packet(page, "￥1.0").findViewById(R.id.tv_receive).performClick();   // still inviting
        Activity task = AppHost.openNext();
        assertEquals(HongbaoDetailActivity.class, task.getClass());
        assertTrue(AppHost.texts(task).contains("￥1.0"));
        assertTrue(AppHost.texts(task).contains("邀请10个好友"));

        // The same share pages hosted as a fragment in the main screen read the state the server
        // now holds, so the claimed packet shows as done there too.
        host(main, new ShareFragment());
        assertTrue(AppHost.texts(main).contains("￥2.0 | 已完成"));
    }

    // ---- apprentices and contributions ----

    @Test
    public void apprenticesCountCopyAndRankTheirContributions() throws Exception {
        // Apprentice counts, copying the code and link, and the two contribution rankings, checked
        // before and after a direct apprentice and a second-level apprentice are added on the
        // server.
        Activity main = main();
        Intent intent = new Intent(main, InviteActivity.class);
        network(false);
        Activity page = AppHost.open(InviteActivity.class, intent);
        // Offline, the data never came, so both the copy and the share icon fail with messages.
        AppHost.click(page, R.id.ll_invitecode);               // before its data has come
        assertTrue(AppHost.texts(page).contains("拷贝邀请码失败，请稍后再试"));
        AppHost.click(page, R.id.iv_shutu);
        assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());
        network(true);
        clickText(page, "重新加载");
        AppHost.settle(1500);
        // The counts are read only after the reload, so the increases checked later are measured
        // against what the server already had for this user.
        int tudi = count(page, R.id.tv_tudicount), tusun = count(page, R.id.tv_tusuncount);

        // f is invited by the user and carries an income record of 500, which the ranking shows as
        // its contribution; g is invited by f, so it counts as a second-level apprentice.
        Store.User f = friend(me().id, 0, 0);
        Store.Rec income = new Store.Rec();
        income.number = 500;
        income.kind = "income";
        f.records.add(income);
        Store.User g = friend(f.id, 0, 0);
        // A new InviteActivity is opened so the counts are fetched again after the store changed.
        page = AppHost.follow(AppHost.open(InviteActivity.class, intent), 1000);
        assertEquals(tudi + 1, count(page, R.id.tv_tudicount));
        assertEquals(tusun + 1, count(page, R.id.tv_tusuncount));

        AppHost.click(page, R.id.ll_invitecode);
        assertTrue(AppHost.texts(page).contains("拷贝邀请码成功"));
        assertEquals(me().invitecode, clipboard());
        AppHost.click(page, R.id.ll_inviteurl);
        assertTrue(AppHost.texts(page).contains("拷贝邀请链接成功"));
        // The copied text ends with three spaces and the link the page shows, so only that ending
        // is compared.
        assertTrue(clipboard().endsWith("   " + text(page, R.id.tv_inviteurl)));

        AppHost.click(page, R.id.ll_tudi_contribute);
        Activity rank = AppHost.follow(page, 1000);
        assertEquals(ContributeActivity.class, rank.getClass());
        // The texts run in layout order, so the title, tab, count, f's name and its contribution
        // of 500.0 must be adjacent in exactly this sequence.
        assertTrue(AppHost.texts(rank).contains("徒弟贡献榜 | 我的徒弟 | " + (tudi + 1) + " | " + f.name + " | 累计贡献：500.0元"));
        AppHost.click(page, R.id.ll_tusun_contribute);
        rank = AppHost.follow(page, 1000);
        assertTrue(AppHost.texts(rank).contains("徒孙贡献榜"));
        assertTrue(AppHost.texts(rank).contains(g.name));

        // Both fragments read the same server data as the activity, so the counts match the ones
        // checked there.
        host(main, new ShoutuFragment());
        assertEquals(tudi + 1, count(main, R.id.tv_tudicount));
        host(main, new InviteFragment());
        assertTrue(AppHost.texts(main).contains("总数：" + (tudi + 1) + "人"));
    }

    // ---- helpers ----

    /** The app's start up to the main screen (the guide's button is the visible one of its last page). */
    static Activity main() throws Exception {
        // startApp may stop on the guide; each pass either clicks its button once it is shown and
        // follows, or settles 100 ms, at most 100 passes.
        Activity screen = AppHost.startApp();
        for (int i = 0; i < 100 && screen instanceof GuideActivity; i++) {
            View button = visible(screen.getWindow().getDecorView(), R.id.iv_btnToHome);
            if (button != null) {
                button.performClick();
                screen = AppHost.follow(screen, 1000);
            } else {
                AppHost.settle(100);
            }
        }
        return screen;
    }

    /**
     * Depth-first search that skips any view not VISIBLE together with its whole subtree, so a
     * button on a hidden pager page is never returned.
     */
    static View visible(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        // The instanceof test inside the loop condition ends the loop at once for a view that is
        // not a ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = visible(((ViewGroup) v).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The Store user whose id UserInfoManager holds for this application, that is, the user the
     * app registered at its start.
     */
    static Store.User me() {
        return AppServer.get().store.user(UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).getUserid());
    }

    /** Another device's user invited by `by`, with a withdrawal made `ago` ms back (0: none). */
    static Store.User friend(String by, int n, long ago) {
        // The nanoTime suffix keeps each friend's name unique within the one store that all tests
        // share.
        Store.User u = AppServer.get().store.newUser("friend-" + System.nanoTime());
        u.invitedby = by;
        // For ago 3,600,000 the tixian order is timed one hour before now; ago 0 or less leaves
        // the user with no order.
        if (ago > 0) {
            Store.Order o = new Store.Order();
            o.kind = "tixian";
            o.time = System.currentTimeMillis() - ago;
            u.orders.add(o);
        }
        return u;
    }

    /** Clicks a share button, follows WeChat's answer back into the app, and returns the toast shown. */
    static String share(Activity screen, int id) throws Exception {
        // The reset makes a missing result show as null instead of an earlier test's toast; follow
        // lets the share screen open and return, and the settle lets the result toast post.
        ShadowToast.reset();
        AppHost.click(screen, id);
        AppHost.follow(screen, 1000);
        AppHost.settle(500);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Every broadcast is scanned in order and the last one with the action wins; null when none
     * was sent.
     */
    static String lastWxBroadcast() {
        String status = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.dalrozo.ifalemesdk".equals(i.getAction())) status = i.getStringExtra("status");
        }
        return status;
    }

    /**
     * The pager holds only the pages it has created, so the first child of the wanted view class
     * is searched and its pull-to-refresh list's inner ListView returned.
     */
    static ListView rows(Activity list, Class<?> tab) {
        ViewGroup pager = (ViewGroup) list.findViewById(R.id.vp_article_List);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (tab.isInstance(pager.getChildAt(i))) {
                return ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.lv_simple_prlistview)).getRefreshableView();
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    static Activity openRow(Activity list, Class<?> tab, int row) throws Exception {
        ListView rows = rows(list, tab);
        // The clicked view comes from the adapter, so the row need not be on screen; follow then
        // picks up the detail screen it starts.
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        return AppHost.follow(list, 1000);
    }

    /**
     * The money text is compared exactly, so ￥2.0 does not match ￥2.00 or ￥12.0.
     */
    static HongbaoItemView packet(Activity page, String money) {
        ViewGroup pager = (ViewGroup) page.findViewById(R.id.vp_ft_share);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (money.equals(text(pager.getChildAt(i), R.id.tv_item_hongbao_money))) return (HongbaoItemView) pager.getChildAt(i);
        }
        throw new AssertionError("no packet " + money);
    }

    /** Shows a fragment of the share pages in the main screen, which hosts fragments. */
    static void host(Activity main, Fragment fragment) throws Exception {
        ((FragmentActivity) main).getSupportFragmentManager().beginTransaction().replace(R.id.rl_main_guide, fragment).commit();
        // The transaction commits asynchronously; the settle runs it and gives the fragment time
        // to load its data.
        AppHost.settle(1500);
    }

    /**
     * The network saved by network(false) and put back by network(true); the two calls are meant
     * to come in that order.
     */
    static android.net.NetworkInfo online;

    static void network(boolean on) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saving happens only on the off call, so repeated network(true) calls keep restoring the
        // same network.
        if (!on) online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
    }

    static void clickText(Activity screen, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case;
        // found.get(0) throws when nothing matches.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static String text(Object holder, int id) {
        // The holder is either an activity or a view, such as a pager page searched for its own
        // money text.
        View v = holder instanceof Activity ? ((Activity) holder).findViewById(id) : ((View) holder).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    static int count(Activity screen, int id) {
        // Counts are shown with a trailing 人, which is stripped before parsing: "3人" gives 3.
        return Integer.parseInt(text(screen, id).replace("人", ""));
    }

    static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of whatever the app last put on the clipboard.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
