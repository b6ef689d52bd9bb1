/*
 * Sets up app-wide services when the process starts and then acts as a shared holder of mutable
 * state that other code reads through the static instance. onCreate stores the instance and runs
 * initAll, which configures logging, installs this object as the default crash handler, creates
 * several manager singletons, configures the image loader, reads the screen size, starts push and
 * launches two background services. Message passing goes through ObServerManager: listeners
 * register under an int type, and broadcasts for that type reach them. Login checks and token
 * decryption read user data from UserInfoManager, and the decrypted token is cached in a field.
 */
package com.norrator.ksp.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.LoginActivity;
import com.norrator.ksp.activitys.WellComeActivity;
import com.norrator.ksp.download.MyDownloadManegerFactory0911;
import com.norrator.ksp.download.MyPackageManeger;
import com.norrator.ksp.download.MyRefrushAppReceiverManager;
import com.norrator.ksp.lockscreen.controller.LockService;
import com.norrator.ksp.lockscreen.controller.MyCheckService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.net.NetUtil0916;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.ScreenUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.data.HttpDataUtils;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lanralor.pic.demo.utils.DownloadImage;

public class BaseApplication extends Application implements
        Thread.UncaughtExceptionHandler {
    /**
     * Assigned in onCreate so the static getInstance accessor returns the running Application
     * object.
     */
    private static BaseApplication mInstance = null;
    public boolean isLoadOrder = false;
    /**
     * 1普通用户，2团体用户
     */
    public int usertype = 1;
    // 该奖励密码免费领取的基金奖励
    public float rewardmoney = 0;
    // 该奖励密码免费领取的基金奖励描述
    public String rewarddesc = "";
    public String pushjsonData;
    public double latitude;
    public double longitude;
    public String locationCity;
    public boolean isUpKitkat;

    public int mScreenWidth; // 屏幕宽
    public int mScreenHeight; // 屏幕高
    public float mScreenDensity = 1.0f; // 屏幕密度
    public int mPxWidth; // 参照标准屏宽（一般取屏幕最宽的比较好）
    public int mPxHeight; // 参照标准屏高（一般取屏幕最高的比较好）
    public String mainSelectData;
    public String province;
    private final int LOAD_CITY = 4;
    public double shareTime = 0;

    /**
     * Reads versionName from this package's PackageInfo, and returns the fixed string "2.6" if the
     * lookup throws.
     */
    public String getVersion() {
        PackageInfo pi = null;
        try {
            PackageManager pm = getPackageManager();
            pi = pm.getPackageInfo(getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return "2.6";
        }
        return pi.versionName;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initAll so that code run during initialisation can already reach this
        // instance through getInstance.
        mInstance = this;
        initAll();
    }

    /**
     * Logging is configured first, so later setup steps can log. The crash handler is installed
     * before any manager is created, so an exception in the later steps is routed to
     * uncaughtException.
     */
    public void initAll() {
        PropertyConfigurator.getConfigurator(this).configure();
        // Replaces the default handler for every thread, not only the main thread.
        Thread.setDefaultUncaughtExceptionHandler(this);
        ObServerManager.getInstance(this);
        MyRefrushAppReceiverManager.getInstance(this);
        initData();
        iniScreen();
        initPush();
        startService(new Intent(this, LockService.class));
        startService(new Intent(this, MyCheckService.class));
    }

    private void initPush() {
        // Debug mode is set before init so that it already applies during push initialisation.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
    }

    private void iniScreen() {
        mScreenWidth = ScreenUtils.getScreenWidth(this);
        mScreenHeight = ScreenUtils.getScreenHeight(this);
    }

    private void initData() {
        // Configures the global ImageLoader before any manager singleton is created.
        initImageLoaderConfig(getApplicationContext());
        MyDownloadManegerFactory0911.getInstance(this);
        MyDimenFactory.getInstance(this);
        MyPackageManeger.getInstance(this);
        UserInfoManager userinfo = UserInfoManager.getInstance(this);
        userinfo.initUserDate();
    }

    public String getDownloadDestination() {
        // Returns the public Downloads directory path with a trailing slash, so callers can append
        // a file name directly.
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getPath()
                + "/";
    }

    /**
     * Keys the listener by message type in ObServerManager, which sendMessageBroadcast then uses
     * to dispatch.
     */
    public void setMessageListener(int msgTypes, ObServerListener messageListener) {
        ObServerManager.getInstance(this).put(msgTypes, messageListener);
    }

    public void sendMessageBroadcast(int messageType, Intent intent) {
        ObServerManager.getInstance(this).sendMessageBroadcast(messageType,
                intent);
    }

    public static synchronized BaseApplication getInstance() {
        if (Utils.isNull(mInstance)) {
            mInstance = new BaseApplication();
        }
        return mInstance;
    }

    @Override
    public void onTerminate() {
        destoryAll();
        super.onTerminate();
    }

    private void destoryAll() {
        MyDownloadManegerFactory0911.getInstance(this);
        MyDownloadManegerFactory0911.destory();
        android.os.Process.killProcess(android.os.Process.myPid());
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(getPackageName());
        System.exit(0);

    }

    /**
     * 初始化图片加载配置
     */
    public static void initImageLoaderConfig(Context context) {
        // Runs loader threads at priority 3 (NORM_PRIORITY 5 minus 2), so they yield to the UI
        // thread. It keeps weakly referenced bitmaps, stores only one size per image in memory,
        // names disk files by MD5 hash and serves queued tasks first-in first-out. Because
        // ImageLoader is a singleton, this must run before any image is displayed.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.FIFO).build();
        ImageLoader.getInstance().init(config);
    }

    private void initImageLoaderConfiguration() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    private Bitmap mDefaultMap = null;

    public DisplayImageOptions getOption() {
        // Builds a new options object on each call. The app icon is shown while loading, for an
        // empty URI and on failure, and images are cached in memory and on disk as ARGB_8888,
        // which uses 4 bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon)
                .showStubImage(R.drawable.icon)
                .showImageForEmptyUri(R.drawable.icon)
                .showImageOnFail(R.drawable.icon).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        return options;
    }

    /**
     * 首页广告
     *
     * @return
     */
    public DisplayImageOptions getBannerOption() {
        // Same caching and pixel format as getOption, but uses a gray background as the
        // placeholder instead of the icon.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_gray)
                .showStubImage(R.drawable.bg_gray)
                .showImageForEmptyUri(R.drawable.bg_gray)
                .showImageOnFail(R.drawable.bg_gray).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        return options;
    }

    public DisplayImageOptions getProductOption() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_gray)
                .showStubImage(R.drawable.bg_gray)
                .showImageForEmptyUri(R.drawable.bg_gray)
                .showImageOnFail(R.drawable.bg_gray).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
        return options;
    }

    public void exit() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(getPackageName());
        System.exit(0);

    }

    public void getMainSelectData() {
        // Returns nothing itself; it only starts the update-list request through NetUtil0916.
        NetUtil0916.getUpdateList(this, false);
    }

    public void sendMainSelectData(int messageType, String result) {
        // Type 1001 stores the given result and broadcasts it under the extra "result". Type 1002
        // ignores the result, stores "f" and broadcasts "f" instead. Any other type changes
        // nothing and sends nothing.
        switch (messageType) {
            case 1001:
                mainSelectData = result;
                Intent intent = new Intent();
                intent.putExtra("result", result);
                sendMessageBroadcast(messageType, intent);
                break;
            case 1002:
                mainSelectData = "f";
                Intent intentf = new Intent();
                intentf.putExtra("result", "f");
                sendMessageBroadcast(messageType, intentf);
                break;
            default:
                break;
        }
    }

    private String token;

    public String getToken() {
        // Decrypts the stored token with the stored secret only while the cached value is null per
        // Utils.isNull and the user is logged in. After that, the cached value is returned without
        // calling UserInfoManager again.
        if (Utils.isNull(token)
                && UserInfoManager.getInstance(this).isLogin()) {
            String httpToken = UserInfoManager.getInstance(this).getToken();
            String httpSecret = UserInfoManager.getInstance(this).getSecret();
            token = HttpDataUtils.decryptToken(httpToken, httpSecret);
        }
        return token;
    }

    public void cleanToken() {
        token = "";
    }

    public boolean isLogin() {
        boolean is = false;
        // A user id counts as logged in. Otherwise, as a side effect, the login screen is opened
        // and false is returned, so callers should not start it a second time.
        if (!Utils.isNull(UserInfoManager.getInstance(this).getUserid())) {
            is = true;
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK is required because an activity is being started from the Application
            // context rather than from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }
        return is;
    }

    public long destime = -1;

    @Override
    public void uncaughtException(Thread arg0, Throwable arg1) {
        System.out.println("uncaughtException");
        System.out.println("uncaughtException---e:" + arg1.getMessage());
        System.exit(0);
        Intent intent = new Intent(BaseApplication.this,
                WellComeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public long serverTime;

    public void resumePush() {
        // Resumes push only if it is currently stopped, so calling this repeatedly is harmless.
        if (JPushInterface.isPushStopped(getInstance())) {
            MyLog.error(getClass(), "push重新启动了");
            JPushInterface.resumePush(getInstance());
        }
    }

    public DownloadImage downloadImage = new DownloadImage();
    /**
     * One LayoutParams object is kept for the whole app.
     */
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    public WindowManager.LayoutParams getWindowParams() {
        // Returns the shared object itself, so a change made by one caller is seen by every other
        // caller.
        return windowParams;
    }
}
