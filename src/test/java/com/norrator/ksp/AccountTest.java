/*
 * Robolectric tests that drive the account screens as a user would, against a test server whose
 * Store the tests read for issued SMS codes and stored users. Before each test UserInfoManager's
 * static fields are reset through reflection, so login state from earlier tests in the same JVM
 * does not carry over. Helpers build the flows: start passes the launcher and guide, tap clicks
 * and follows the screen that opens, and dialog, toast and code poll for asynchronous results.
 * Config.NEED_LOGIN is set by the tests that need the login screen and cleared after each test.
 */
package com.norrator.ksp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ksp.activitys.GuideActivity;
import com.norrator.ksp.activitys.LoginActivity;
import com.norrator.ksp.activitys.MainActivity;
import com.norrator.ksp.activitys.MyWebViewActivity;
import com.norrator.ksp.activitys.PersonalDataActivity;
import com.norrator.ksp.activitys.RegistActivity;
import com.norrator.ksp.activitys.RegistNewActivity;
import com.norrator.ksp.activitys.WellComeActivity;
import com.norrator.ksp.common.Config;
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

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import server.Crypto;
import server.Store;

/**
 * The account jobs from the app's start: log in, set a password (type 3), register and reset with
 * the SMS code, bind a phone, the login screen on flag 11, and the input checks. Each test runs on
 * its own device (android id), so the server replacement sees a new install.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Static, so it keeps rising across tests; newPhone increments it so two numbers made in the
     * same microsecond still differ.
     */
    private static int count;
    private Context app;
    private Store store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server's store, read later for issued codes and saved users.
        store = server.AppServer.start().store;
        // nanoTime makes the id differ for every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID,
                "account-" + System.nanoTime() + "-" + count);
        newProcess();
    }

    @After
    public void tearDown() {
        // A static flag shared by all tests, cleared so the next test starts with it false.
        Config.NEED_LOGIN = false;
    }

    /** A new process: UserInfoManager's statics (kept by the JVM across tests) as a process starts them. */
    static void newProcess() throws Exception {
        // These names must match UserInfoManager's static fields exactly; a rename there makes
        // getDeclaredField throw and every test fail in setUp. String fields become empty, the
        // instance and userInfo null.
        for (String name : new String[]{"userid", "token", "secret", "userInfo", "mUserInfoManager"}) {
            Field f = UserInfoManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("userInfo") || name.equals("mUserInfoManager") ? null : "");
        }
        // Rebuilds the singleton as a fresh process would on first use.
        UserInfoManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The app's data cleared (or the app installed again) on the same device, then a new process. */
    void reinstall() throws Exception {
        // commit writes synchronously, so the cleared preferences are in place before the new
        // process starts.
        app.getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        newProcess();
    }

    /** The start as a user goes through it: the launcher, on a first run the guide's last-page button. */
    static Activity start() throws Exception {
        Activity s = AppHost.follow(AppHost.open(WellComeActivity.class, null), 1000);
        if (s instanceof GuideActivity) {
            ViewGroup pager = s.findViewById(R.id.vpGuidePager);
            View button = null;
            // Up to 100 rounds of settle(100) waiting for a page whose button is visible; if none
            // shows, button stays null and performClick fails the test.
            for (int i = 0; i < 100 && button == null; i++) {
                AppHost.settle(100);
                for (int c = 0; c < pager.getChildCount(); c++) {
                    View b = pager.getChildAt(c).findViewById(R.id.iv_btnToHome);
                    if (b.getVisibility() == View.VISIBLE) button = b;
                }
            }
            button.performClick();
            s = AppHost.follow(s, 1000);
        }
        return s;
    }

    static String newPhone() {
        // Example: nanoTime/1000 of 1234567890123 with count 0 gives 567890123 after the modulo,
        // so the phone is 13567890123; %09d pads small values such as 42 to 000000042, so the
        // number always has 11 digits.
        return "13" + String.format("%09d", (System.nanoTime() / 1000 + count++) % 1_000_000_000L);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks, waits for the answer, and follows the screens the app opens. */
    static Activity tap(Activity a, int id) throws Exception {
        AppHost.click(a, id);
        return AppHost.follow(a, 1000);
    }

    /** The message of the dialog shown (waiting for the answer), which the user then closes with its button. */
    static String dialog() throws Exception {
        // The latest dialog may be an earlier, closed one, so this polls up to 50 rounds of
        // settle(100) for one that is showing.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 50 && (d == null || !d.isShowing()); i++) {
            AppHost.settle(100);
            d = ShadowDialog.getLatestDialog();
        }
        // Null when none showed, which the last assertion of inputChecksShowTheirMessages relies
        // on.
        if (d == null || !d.isShowing()) return null;
        String msg = ((TextView) d.findViewById(R.id.show_txt)).getText().toString();
        // Closing it keeps the next call from reading the same dialog.
        d.findViewById(R.id.app_yes).performClick();
        return msg;
    }

    /** The latest toast, once it reads as expected or after 5 s. */
    static String toast(String expected) throws Exception {
        // Returns the latest toast even when it does not match, so the failing assertion shows
        // what appeared.
        for (int i = 0; i < 50 && !expected.equals(ShadowToast.getTextOfLatestToast()); i++) AppHost.settle(100);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The code the server issued for the phone (what it prints in its log for the user), once issued. */
    String code(String phone) throws Exception {
        // The code is issued asynchronously after the request, so this waits until the store has
        // one for the phone.
        for (int i = 0; i < 50 && store.lastCode(phone) == null; i++) AppHost.settle(100);
        return store.lastCode(phone);
    }

    /** From the login screen through registration (registtype 1) with the code the server issued. */
    Activity register(Activity login, String phone, String password, String name) throws Exception {
        Activity s = tap(login, R.id.tv_regist);
        type(s, R.id.et_regist_phone, phone);
        AppHost.click(s, R.id.tv_get_registcode);
        // code waits for the request sent just above, so the code button must be clicked first.
        type(s, R.id.et_regist_code, code(phone));
        type(s, R.id.et_regist_password, password);
        type(s, R.id.et_regist_name, name);
        return tap(s, R.id.tv_regist);
    }

    @Test
    public void registerWithTheSmsCode() throws Exception {
        // Set before start so the launcher ends on the login screen.
        Config.NEED_LOGIN = true;
        Activity login = start();
        assertEquals(LoginActivity.class, login.getClass());
        Activity s = tap(login, R.id.tv_regist);
        assertEquals(RegistNewActivity.class, s.getClass());

        Activity page = tap(s, R.id.tv_aggrement);
        assertEquals(MyWebViewActivity.class, page.getClass());
        String url = shadowOf((WebView) page.findViewById(R.id.wv_my_webview)).getLastLoadedUrl();
        assertTrue(url.endsWith("s=Index/protocol"));
        // Fetches the page itself, so the test server must serve the agreement text at that
        // address.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }

        String phone = newPhone();
        type(s, R.id.et_regist_phone, phone);
        AppHost.click(s, R.id.tv_get_registcode);
        assertEquals("验证码已发送，请注意查收", toast("验证码已发送，请注意查收"));
        assertFalse(s.findViewById(R.id.tv_get_registcode).isEnabled());
        // Right after the request the countdown reads between 50 and 59 seconds.
        assertTrue(text(s, R.id.tv_get_registcode).matches("5\\d秒后重新获取"));
        String code = code(phone);
        assertEquals(6, code.length());

        // A code sure to be wrong: 111111 when the real one happens to be 000000.
        type(s, R.id.et_regist_code, code.equals("000000") ? "111111" : "000000");
        type(s, R.id.et_regist_password, "pass1234");
        type(s, R.id.et_regist_name, "小明");
        // A wrong code keeps the user on the registration screen.
        assertEquals(RegistNewActivity.class, tap(s, R.id.tv_regist).getClass());
        assertEquals("验证码错误", dialog());

        type(s, R.id.et_regist_code, code);
        Activity main = tap(s, R.id.tv_regist);
        assertEquals("注册成功", toast("注册成功"));
        assertEquals(MainActivity.class, main.getClass());
        // Registration also finishes the login screen beneath it.
        assertTrue(login.isFinishing());
        Store.User u = store.user(UserInfoManager.getInstance(app).getUserid());
        assertEquals(phone, u.phone);
        assertEquals("小明", u.name);
        // The server keeps the MD5 of the password.
        assertEquals(Crypto.md5("pass1234"), u.password);
    }

    @Test
    public void resetThePasswordThenLogInAgain() throws Exception {
        Config.NEED_LOGIN = true;
        String phone = newPhone();
        register(start(), phone, "first123", "小红");
        String userid = UserInfoManager.getInstance(app).getUserid();

        // NEED_LOGIN is still true, so after the data is cleared start shows the login screen
        // again.
        reinstall();
        Activity login = start();
        assertEquals(LoginActivity.class, login.getClass());
        Activity s = tap(login, R.id.tv_forget_password);
        assertEquals(RegistNewActivity.class, s.getClass());
        // In reset mode the name row is hidden and the submit button reads 提交修改.
        assertEquals(View.GONE, s.findViewById(R.id.ll_set_name).getVisibility());
        assertEquals("提交修改", text(s, R.id.tv_regist));
        type(s, R.id.et_regist_phone, phone);
        AppHost.click(s, R.id.tv_get_registcode);
        type(s, R.id.et_regist_code, code(phone));
        type(s, R.id.et_regist_password, "second123");
        assertEquals(MainActivity.class, tap(s, R.id.tv_regist).getClass());
        assertEquals("密码修改成功", toast("密码修改成功"));
        // Resetting keeps the same account.
        assertEquals(userid, UserInfoManager.getInstance(app).getUserid());

        reinstall();
        login = start();
        // Back and menu keys on the login screen must not close it.
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertFalse(login.isFinishing());
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, "first123");
        // The old password is refused after the reset.
        assertEquals(LoginActivity.class, tap(login, R.id.tv_login).getClass());
        assertEquals("密码错误", dialog());
        type(login, R.id.et_login_password, "second123");
        assertEquals(MainActivity.class, tap(login, R.id.tv_login).getClass());
        assertEquals("登录成功", toast("登录成功"));
        assertEquals(userid, UserInfoManager.getInstance(app).getUserid());
    }

    @Test
    public void bindAPhoneThenSetItsPassword() throws Exception {
        // NEED_LOGIN is false here, so start reaches MainActivity without logging in, and a user
        // id already exists on the server.
        Activity main = start();
        assertEquals(MainActivity.class, main.getClass());
        String userid = UserInfoManager.getInstance(app).getUserid();
        float before = store.user(userid).balance;
        AppHost.click(main, R.id.ll_menu_my);
        Activity data = tap(main, R.id.rl_my_personal_data);
        assertEquals(PersonalDataActivity.class, data.getClass());
        Activity s = tap(data, R.id.rl_phone);
        assertEquals(RegistActivity.class, s.getClass());

        String phone = newPhone();
        type(s, R.id.et_login_phone, phone);
        AppHost.click(s, R.id.tv_get_registcode);
        type(s, R.id.et_login_code, code(phone));
        // Ticks the agreement; without it binding is refused with 未同意协议.
        AppHost.click(s, R.id.ll_agreement);
        tap(s, R.id.tv_regist);
        assertEquals("绑定成功", toast("绑定成功"));
        assertTrue(s.isFinishing());
        assertEquals(phone, store.user(userid).phone);
        // Binding pays a cash reward, and notification 150's ticker must show it formatted as Java
        // prints the float, e.g. 5.0 gives 现金收入增加5.0元.
        float money = store.user(userid).balance - before;
        assertTrue(money > 0);
        assertEquals("现金收入增加" + money + "元", shadowOf((android.app.NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(150).tickerText.toString());

        reinstall();
        Config.NEED_LOGIN = true;
        Activity login = start();
        assertEquals(LoginActivity.class, login.getClass());
        EditText phoneField = login.findViewById(R.id.et_login_phone);
        // After the reinstall the login screen shows the bound phone, fixed, with 立即进入 and no
        // register link; the password typed there becomes the account's password.
        assertEquals(phone, phoneField.getText().toString());
        assertFalse(phoneField.isEnabled());
        assertEquals("立即进入", text(login, R.id.tv_login));
        assertEquals(View.GONE, login.findViewById(R.id.tv_regist).getVisibility());
        type(login, R.id.et_login_password, "bound123");
        assertEquals(MainActivity.class, tap(login, R.id.tv_login).getClass());
        assertEquals("设置成功", toast("设置成功"));
        assertEquals(userid, UserInfoManager.getInstance(app).getUserid());
        assertEquals(Crypto.md5("bound123"), store.user(userid).password);
    }

    @Test
    public void flagElevenWithoutAStoredUserOpensTheLoginScreen() throws Exception {
        Activity main = start();
        assertEquals(MainActivity.class, main.getClass());
        // Clearing the stored user while on the main screen makes the my menu lead to login.
        UserInfoManager.getInstance(app).clearUserData();
        AppHost.click(main, R.id.ll_menu_my);
        assertEquals(LoginActivity.class, AppHost.follow(main, 1000).getClass());
    }

    @Test
    public void inputChecksShowTheirMessages() throws Exception {
        Activity main = start();
        AppHost.click(main, R.id.ll_menu_my);
        Activity bind = tap(tap(main, R.id.rl_my_personal_data), R.id.rl_phone);
        // Nine digits are refused before any code is requested.
        type(bind, R.id.et_login_phone, "138000000");
        AppHost.click(bind, R.id.tv_get_registcode);
        assertEquals("请输入正确的手机号码", toast("请输入正确的手机号码"));
        type(bind, R.id.et_login_code, "123456");
        AppHost.click(bind, R.id.tv_regist);
        // The agreement is checked before the phone format, so with the bad phone the missing
        // agreement is reported first.
        assertEquals("未同意协议", toast("未同意协议"));
        AppHost.click(bind, R.id.ll_agreement);
        AppHost.click(bind, R.id.tv_regist);
        assertEquals("手机号码格式不正确", toast("手机号码格式不正确"));
        type(bind, R.id.et_login_phone, "13800000000");
        type(bind, R.id.et_login_code, "1234567");
        AppHost.click(bind, R.id.tv_regist);
        // Seven digits are refused; codes have six.
        assertEquals("验证码格式不正确", toast("验证码格式不正确"));
        // None of the refused submits closes the bind screen.
        assertFalse(bind.isFinishing());

        reinstall();
        Config.NEED_LOGIN = true;
        Activity login = start();
        // Without a bound phone the login screen offers 绑定手机 and hides the forgotten-password
        // link.
        assertEquals("绑定手机", text(login, R.id.tv_regist));
        assertEquals(View.GONE, login.findViewById(R.id.tv_forget_password).getVisibility());
        // A blank password counts as missing; a phone not starting with 1 or with ten digits fails
        // the format check.
        String[][] logins = {{"", "x"}, {"13800000000", " "}, {"23800000000", "pass1234"}, {"1380000000", "pass1234"}};
        String[] loginMsgs = {"请填写完整", "请填写完整", "手机号码格式不正确", "手机号码格式不正确"};
        for (int i = 0; i < logins.length; i++) {
            type(login, R.id.et_login_phone, logins[i][0]);
            type(login, R.id.et_login_password, logins[i][1]);
            AppHost.click(login, R.id.tv_login);
            assertEquals(loginMsgs[i], toast(loginMsgs[i]));
        }

        Activity s = tap(login, R.id.tv_regist);
        type(s, R.id.et_regist_phone, "1380000000");
        AppHost.click(s, R.id.tv_get_registcode);
        assertEquals("请输入正确的手机号码", toast("请输入正确的手机号码"));
        // The refused phone leaves the code button enabled, so no countdown started.
        assertTrue(s.findViewById(R.id.tv_get_registcode).isEnabled());
        // phone, code, password, name -> dialog
        String[][] forms = {
                {"13800000000", "123456", "pass1234", ""},
                {"13800000000", "123456", "123456789012345678901", "名"},
                {"13800000000", "123456", "pass1234", "七个字的昵称啊"},
                {"1380000000a", "123456", "pass1234", "名"},
                {"13800000000", "12345", "pass1234", "名"}};
        // Each form has one fault, in this order: empty name, 21-character password,
        // seven-character name, a letter in the phone, a five-digit code.
        String[] formMsgs = {"请输入完整", "密码太长", "昵称太长", "手机号码格式不正确", "验证码格式不正确"};
        for (int i = 0; i < forms.length; i++) {
            type(s, R.id.et_regist_phone, forms[i][0]);
            type(s, R.id.et_regist_code, forms[i][1]);
            type(s, R.id.et_regist_password, forms[i][2]);
            type(s, R.id.et_regist_name, forms[i][3]);
            AppHost.click(s, R.id.tv_regist);
            assertEquals(formMsgs[i], dialog());
        }
        // Every dialog was closed in the loop and no other appears within the wait.
        assertNull(dialog());
    }
}
