/*
 * Runs the startup screen that decides whether the app can open and where to go next. initData
 * checks storage and network first; either failure shows a dialog that closes the activity. If
 * both pass, it ensures a home-screen shortcut, resumes push and resets local data after an app
 * upgrade. It then requests server time (action 58). The responses are chained through
 * onProcessData. Server time is handled first. Then, if no user id is stored, either a user-type
 * request (47) or a registration (11) is made, chosen by Config.NEED_LOGIN. toHomePage finally
 * routes to the guide, login or main screen and finishes this activity.
 */
package com.norrator.ksp.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.Config;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ServiceTime;
import com.norrator.ksp.manager.bean.user.GetUserTypeRes;
import com.norrator.ksp.manager.bean.user.InitRegistResponse;
import com.norrator.ksp.manager.db.AdDao;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.ConfigService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.NetworkUtil;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.app.AndroidDevice;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.image.ImageLoaderHelper;
import com.norrator.ksp.utils.image.MyImageUtils;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.umeng.update.UmengUpdateAgent;

import java.util.List;

public class WellComeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate before initData, which relies on it for the version reset and the
     * ad-list check.
     */
    private AdDao adDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welecome);
        MyLog.error(getClass(), "onCreate---WellComeActivity");
        adDao = new AdDao(this);
        initView();
        initData();
        Log.e("WellComeActivity", "mycl:" + DeviceUtils.getChannel(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the push library is told when this screen is in
        // the foreground.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    private void initView() {
        ImageLoaderHelper.loadLoacalImage(findViewById(R.id.iv_wellcome), R.drawable.bg_wellcome);
    }

    public void initData() {
        // Set only when both the storage and network checks pass; otherwise a dialog is showing
        // and its button finishes the activity.
        boolean canOpenApp = false;

        if (!AndroidDevice.isSDCardAvaiable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("存储卡异常，请检查您的存储卡是否安装好并挂载成功").setTitle(
                    "提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (!NetworkUtil.isNetworkAvailable(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("请检查您的网络环境是否打开！").setTitle(
                    "提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            canOpenApp = true;
        }
        if (canOpenApp) {

            initAll();
            MyLog.initLogFile();
            int versionsp = PreferencesUtils.getInt(this, "versionsp", 0);

            // The stored version defaults to 0, so a first install always resets. For example,
            // with version code 3 and a stored 0, the ad tables and user data are cleared and 3 is
            // stored; the next launch compares 3 > 3 and skips the reset.
            if (DeviceUtils.getVersionCode(this) > versionsp) {
                adDao.deleteAllTable();
                adDao.creatAllTable();
                PreferencesUtils.putInt(this, "versionsp", DeviceUtils.getVersionCode(this));
                UserInfoManager.getInstance(this).clearUserData();
                UserInfoManager.getInstance(this).cleraUserInfo();
            }
            // An empty ad table follows both a first run and the reset just above. In either case,
            // cached images on storage are deleted and the default preferences are written again.
            if (adDao.getAdList().size() == 0) {
                MyImageUtils.deleteMySdcardFile();
                initSp();
            }
            MyLog.error(getClass(), "WellComeActivity----TimeService");
            // Only the server-time request is started here; every later step waits for its
            // response in onProcessData.
            connHideProgress(58);
        }

    }

    /**
     * 初始化推送以及快捷方式
     */
    private void initAll() {
        if (!hasShortcut(this, getString(R.string.app_name))) {
            MyLog.error(getClass(), "不存在快捷方式");
            createShortcut();
        }
        // Runs on every successful start, after the shortcut check, whether or not a shortcut was
        // just created.
        BaseApplication.getInstance().resumePush();
    }

    /**
     * 设置本地缓存默认配置,首次开机
     */
    private void initSp() {
        MyLog.error(getClass(), "initSp111111");
        // These defaults turn on all four switches, and they are written again whenever the ad
        // table is found empty.
        PreferencesUtils.putBoolean(this, "ws_control_flow", true);
        PreferencesUtils.putBoolean(this, "ws_open_screen_lock", true);
        PreferencesUtils.putBoolean(this, "ws_show_downloadad_onlywifi", true);
        PreferencesUtils.putBoolean(this, "ws_open_notification", true);
    }

    @Override
    public Object onConnection(int action, Object... params) throws BaseException {
        Response response = null;
        switch (action) {
            case 58:
                ConfigService configService = new ConfigService();
                response = configService.getServerTime();
                break;
            // Each case builds its own ConfigService; the variable declared under case 58 is
            // reused because switch cases share one scope. Unknown actions return null.
            case 11:
                configService = new ConfigService();
                response = configService.initRegist();
                break;
            case 47:
                configService = new ConfigService();
                response = configService.getUserType();
                break;
        }
        return response;
    }

    @Override
    public void onProcessData(int action, Object data) {
        if (action == 58) {
            Response resp = (Response) data;
            if (Utils.isNull(resp) || !resp.isSuccess) {
                showEmptyViewErrorData();
                return;
            }
            ServiceTime myData = (ServiceTime) resp.obj;
            // A time of 0 is treated like a failure even when the flag is 0.
            if (myData.flag == 0 && myData.time != 0L) {
                // Stores the server-minus-device offset in seconds. For example, a server time of
                // 1000 and a device clock of 995000 ms give 1000 - 995 = 5.
                BaseApplication.getInstance().destime = myData.time - (System.currentTimeMillis() / 1000L);
                PreferencesUtils.putLong(BaseApplication.getInstance(), "service_time", myData.time);
                // With no stored user id, the flow continues with another request instead of
                // navigating; a known user fetches the ad list and goes straight on.
                if (Utils.isNull(UserInfoManager.getInstance(this).getUserid())) {
                    MyLog.error(getClass(), "debug----开始注册啦");
                    if (Config.NEED_LOGIN) {
                        connHideProgress(47);
                    } else {
                        connHideProgress(11);
                    }

                } else {
                    MyHttpUtils.getAdlist(BaseApplication.getInstance(), false);
                    toHomePage();
                }
            } else if (myData.flag == 99) {
                ToastUtil.show(this, "此版本已停止使用");
                //此版本已停止使用
                UmengUpdateAgent.update(BaseApplication.getInstance());
            } else {
                showEmptyViewErrorData();
            }

        } else if (action == 11) {
            Response resp = (Response) data;
            if (Utils.isNull(resp) || !resp.isSuccess) {
                showEmptyViewErrorData();
                return;
            }
            InitRegistResponse myData = (InitRegistResponse) resp.obj;
            if (myData.flag == 0 && !Utils.isNull(myData.user)) {
                UserInfoManager.getInstance(this).setUserData(myData.user);
                // Reward fields are copied to the application object only when rewardmoney is
                // present; otherwise they are reset to 0 and an empty description so stale values
                // do not carry over.
                if (!Utils.isNull(myData.user.rewardmoney)) {
                    BaseApplication.getInstance().rewardmoney = myData.user.rewardmoney;
                    BaseApplication.getInstance().rewarddesc = myData.user.rewarddesc;
                } else {
                    BaseApplication.getInstance().rewardmoney = 0f;
                    BaseApplication.getInstance().rewarddesc = "";
                }
                MyHttpUtils.getAdlist(BaseApplication.getInstance(), false);
                toHomePage();
            } else {
                // A failed registration is reported with the serialized response and the screen
                // stays open with no navigation; the user-type branch below does the same.
                MyHttpUtils.uploadException(76, "注册异常flag不为0", "返回内容：" + JsonUtil.parseObj2Json(myData));
            }
        } else if (action == 47) {
            Response resp = (Response) data;
            if (Utils.isNull(resp) || !resp.isSuccess) {
                showEmptyViewErrorData();
                return;
            }
            GetUserTypeRes myData = (GetUserTypeRes) resp.obj;
            if (myData.flag == 0) {
                // Stores the user type and the bound phone for later screens, then navigates
                // without fetching the ad list, unlike the other two success paths.
                PreferencesUtils.putInt(this, "sp_user_type", myData.usertype);
                PreferencesUtils.putString(this, "sp_bind_phone", myData.phone);
                toHomePage();
            } else {
                MyHttpUtils.uploadException(76, "注册异常flag不为0", "返回内容：" + JsonUtil.parseObj2Json(myData));
            }
        }

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((ImageView) findViewById(R.id.iv_wellcome)).setImageBitmap(null);
        ((ImageView) findViewById(R.id.iv_wellcome)).setImageResource(0);
        System.gc();
    }

    public void toHomePage() {
        // NOT_FIRST_LOGIN defaults to false, so a fresh install goes to the guide screen instead
        // of login or main.
        boolean not_first = PreferencesUtils.getBoolean(this, "NOT_FIRST_LOGIN", false);
        MyLog.error(getClass(), "not_first000000:" + not_first);
        // This flag is set on every route out of this screen, including the guide route.
        PreferencesUtils.putBoolean(this, "sp_intent_wellcome", true); // 设置进入WellComeActivity的标签
        if (!not_first) {
            MyLog.error(getClass(), "not_first:" + not_first);
            Intent intent = new Intent(WellComeActivity.this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            toMainActivity();
        }
    }

    private void toMainActivity() {
        // Routes by whether a user id is stored, and this activity finishes after either start.
        if (Utils.isNull(UserInfoManager.getInstance(this).getUserid())) {
            Intent loginIntent = new Intent(WellComeActivity.this, LoginActivity.class);
            startActivity(loginIntent);
        } else {
            Intent mainIntent = new Intent(WellComeActivity.this, MainActivity.class);
            startActivity(mainIntent);
        }
        finish();
    }

    // 添加快捷方式到手机
    private void createShortcut() {
        // 添加快捷的动作
        Intent addShortcutIntent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 快捷图标的名称
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));
        // Tells the launcher not to add a second icon if one with this name already exists.
        addShortcutIntent.putExtra("duplicate", false);
        // 意图(指向当前的Activity)
        Intent myIntent = new Intent(Intent.ACTION_MAIN);
        myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The shortcut reopens this startup screen as a launcher entry, so every launch from it
        // repeats the checks above.
        myIntent.setClass(this, WellComeActivity.class);
        addShortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",
                myIntent);
        // 加载图标资源

        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                .fromContext(this, R.drawable.icon);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        // 发送
        sendBroadcast(addShortcutIntent);
    }

    public boolean hasShortcut(Activity activity, String name) {

        // Builds a URI to the launcher's favorites table using the authority of whichever provider
        // is guarded by the launcher settings permission.
        String url = "content://"
                + getAuthorityFromPermission(activity, "com.android.launcher.permission.READ_SETTINGS")
                + "/favorites?notify=true";

        ContentResolver resolver = activity.getContentResolver();
        // Matches by title against the trimmed app name, so a shortcut counts as present if any
        // row has that title.
        Cursor cursor = resolver.query(Uri.parse(url), new String[]{"title",
                        "iconResource"}, "title=?",
                new String[]{getString(R.string.app_name).trim()}, null);
        boolean result = false;
        if (cursor != null) {
            // Any matching row gives true; the cursor is closed whether or not a row was found.
            if (cursor.moveToFirst()) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    private String getAuthorityFromPermission(Context context, String permission) {
        // Returns the authority of the first provider on the device whose read permission, or
        // failing that whose write permission, equals the given one. It returns null for a null
        // permission or when no provider matches.
        if (permission == null)
            return null;
        List<PackageInfo> packInfos = context.getPackageManager()
                .getInstalledPackages(PackageManager.GET_PROVIDERS);
        if (packInfos != null) {
            for (PackageInfo info : packInfos) {
                if (info.providers != null) {
                    for (ProviderInfo provider : info.providers) {
                        // Installed packages are scanned in list order and the first match wins,
                        // so if two launchers use the permission only one authority is returned.
                        if (permission.equals(provider.readPermission))
                            return provider.authority;
                        if (permission.equals(provider.writePermission))
                            return provider.authority;
                    }
                }
            }
        }
        return null;
    }
}
