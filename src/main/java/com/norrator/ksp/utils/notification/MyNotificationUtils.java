/*
 * Posts status-bar notifications that open WellComeActivity when tapped. notifi posts only when
 * the "ws_open_notification" preference is true; its notification is dismissed on tap and uses the
 * default sound and vibration. notifiNocancle posts whatever the preference says, uses the
 * application instance as its context, and marks the notification as ongoing. Both cancel any
 * notification with the same id before posting, so a repeated call replaces the earlier one.
 * notifaIncome builds an income message around the amount and posts it through notifi.
 */
package com.norrator.ksp.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.WellComeActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;

public class MyNotificationUtils {
	public static void notifi(Context context, String ticketText, String title, String text ,int id) {
		// The preference is read from the application instance, not from the passed context, so
		// the setting is global to the app.
		if(PreferencesUtils.getBoolean(BaseApplication.getInstance(),"ws_open_notification")){
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(ns);
			// Cancelling first means a second call with the same id replaces the old notification
			// rather than stacking a new one.
			mNotificationManager.cancel(id);
			int icon = R.drawable.icon;
			CharSequence tickerText = ticketText;
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			// FLAG_AUTO_CANCEL removes the notification once the user taps it.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.defaults = Notification.DEFAULT_SOUND
					| Notification.DEFAULT_VIBRATE;


			CharSequence contentTitle = title;
			CharSequence contentText = text;
			Intent notificationIntent = new Intent(context,
					WellComeActivity.class);
			// Request code 0 and flags 0 are the same in both methods, so each tap target is the
			// same launch of WellComeActivity whichever method posted it.
			PendingIntent contentItent = PendingIntent.getActivity(context,
					0, notificationIntent, 0);
			notification.setLatestEventInfo(context
					.getApplicationContext(), contentTitle, contentText,
					contentItent);
			mNotificationManager.notify(id, notification);
		}
	}
	public static void notifaIncome(Context context, String incom){
		MyLog.error(MyNotificationUtils.class, "开始奖励了");
		// The ticker and the body are the same string with the amount inserted, and the fixed id
		// 150 makes each income notice replace the previous one.
		MyNotificationUtils.notifi(context, "现金收入增加"+incom+"元", "酷锁屏", "现金收入增加"+incom+"元", 150);
	}
	
	public static void notifiNocancle(String ticketText, String title, String text ,int id) {
			String ns = Context.NOTIFICATION_SERVICE;
			NotificationManager mNotificationManager = (NotificationManager) BaseApplication.getInstance()
					.getSystemService(ns);
			mNotificationManager.cancel(id);
			int icon = R.drawable.icon;
			CharSequence tickerText = ticketText;
			long when = System.currentTimeMillis();
			Notification notification = new Notification(icon, tickerText, when);
			// FLAG_ONGOING_EVENT keeps this notification in place; the user can't swipe it away,
			// and only cancel with the same id removes it.
			notification.flags = Notification.FLAG_ONGOING_EVENT;


			CharSequence contentTitle = title;
			CharSequence contentText = text;
			Intent notificationIntent = new Intent(BaseApplication.getInstance(),
					WellComeActivity.class);
			PendingIntent contentItent = PendingIntent.getActivity(BaseApplication.getInstance(),
					0, notificationIntent, 0);
			notification.setLatestEventInfo(BaseApplication.getInstance()
					.getApplicationContext(), contentTitle, contentText,
					contentItent);
			mNotificationManager.notify(id, notification);
	}
}
