/*
 * Static checks for experience tasks; the methods share no state. The permission check and the
 * settings opener go together: while isOpenSetUse is false, openSettingUse sends the user to grant
 * usage access, and getForegroundApp gets no events until it is granted. getTopActivity covers API
 * 20 and below, where that permission does not exist. getActivitiesList splits a task's activities
 * field into the class names to compare against.
 */
package com.norrator.ksp.utils.ad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.ad.CheckBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 体验任务的检测：前台应用、栈顶Activity、"有权查看使用情况的应用"权限
 */
public class MyCheckUtils {

    /**
     * 打开"有权查看使用情况的应用"设置页
     */
    public static void openSettingUse(Context context) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case, here and on the fallback
        // intent.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Some devices have no usage-access screen; the general settings screen is opened
            // instead.
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) {
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(settings);
        }
    }

    /**
     * 是否已允许本应用查看使用情况（API 20及以下无需此权限）
     */
    public static boolean isOpenSetUse() {
        // Below API 21 the usage-stats app-op does not exist, so the check always passes there.
        if (Build.VERSION.SDK_INT <= 20) {
            return true;
        }
        Context context = BaseApplication.getInstance();
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing; only MODE_ALLOWED counts, so
        // MODE_DEFAULT or MODE_IGNORED both read as not granted.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * 当前前台应用的包名（API 21及以上，需使用情况权限）：最近一次移到前台的应用，取不到时返回null
     */
    public static String getForegroundApp() {
        Context context = BaseApplication.getInstance();
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        // Looks back 1000 × 1000 ms, which is 1,000,000 ms or about 16.7 minutes; an app last
        // brought forward before that window is not seen.
        UsageEvents events = usm.queryEvents(now - 1000 * 1000, now);
        if (events == null) {
            return null;
        }
        String foreground = null;
        UsageEvents.Event event = new UsageEvents.Event();
        // Events arrive oldest first and each MOVE_TO_FOREGROUND overwrites the result, so the
        // last one wins; with none in the window the result stays null.
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }

    /**
     * 栈顶Activity的类名（API 20及以下）
     */
    public static String getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return null;
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /**
     * 任务要求打开的Activity列表（activities以逗号分隔）
     */
    public static List<String> getActivitiesList(CheckBean check) {
        List<String> list = new ArrayList<String>();
        if (check == null || check.activities == null) {
            return list;
        }
        // Entries are trimmed and blanks dropped: " a, ,b " gives ["a", "b"].
        for (String name : check.activities.split(",")) {
            String trimmed = name.trim();
            if (trimmed.length() > 0) {
                list.add(trimmed);
            }
        }
        return list;
    }
}
