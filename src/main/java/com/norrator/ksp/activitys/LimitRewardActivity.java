/*
 * Countdown screen for a time-limited reward. Each onResume calls initData, which requests action
 * 14; a flag-0 reply makes the body visible, stores the remaining time in milliseconds and the
 * completion flag, and restarts the timer. A Timer task takes 1000 ms off time every second and
 * posts MSG_REFRUSH_TIME. The Handler then redraws hours, minutes and seconds through initTime and
 * restyles the OK button. The timer and its task are cancelled before each restart and in
 * onDestroy. The OK button opens the lock-screen activity when the lock preference is on.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.lockscreen.view.ShowLockActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.LimitTimeRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.widget.toast.ToastUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 限时奖励
 */
public class LimitRewardActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message code the timer posts and the handler matches to redraw the countdown.
	 */
	private final int MSG_REFRUSH_TIME = 1;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Remaining milliseconds; written on the timer thread and in onProcessData, read on the main
	 * thread by the handler, hence volatile plus the synchronized updates.
	 */
	private volatile long time = 0;
	/**
	 * Server flag; when true the button is grayed even while time remains.
	 */
	private boolean iscomplete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_limit_reward);
		((TextView) findViewById(R.id.tv_title)).setText("限时奖励");

		findViewById(R.id.ll_title_back).setOnClickListener(this);

		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		// Records in preferences that this screen has been opened.
		PreferencesUtils.putBoolean(this, "is_open_limit_reward", true);
		// The body stays hidden until a flag-0 reply arrives.
		findViewById(R.id.rl_body).setVisibility(View.INVISIBLE);
		RecycleBitmap.loadLocalDrawable(this,findViewById(R.id.iv_bg_limit_reward),
				R.drawable.bg_limit_reward);
		findViewById(R.id.tv_ok).setOnClickListener(this);

		tv_limit_time_hour = (TextView) findViewById(R.id.tv_limit_time_hour);
		tv_limit_time_minute = (TextView) findViewById(R.id.tv_limit_time_minute);
		tv_limit_time_second = (TextView) findViewById(R.id.tv_limit_time_second);
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		connection(14);
	}

	public void startRefrushTime() {
		// Because initData runs on every resume, earlier timers are cancelled here so the ticks
		// don't pile up and count down faster.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		timer = new Timer();
		timerTask = new TimerTask() {
			@Override
			public void run() {
				synchronized (LimitRewardActivity.this) {
					// Clamps at zero. time is always a whole number of seconds in milliseconds, so
					// it lands exactly on 0 (3000, 2000, 1000, 0), which the handler's time == 0
					// test needs.
					if (time > 0)
						time = time - 1000;
				}
				handler.sendEmptyMessage(MSG_REFRUSH_TIME);
			}
		};
		// Zero delay means the first tick fires at once, so a reply of 90 seconds is first drawn
		// as 00:01:29.
		timer.schedule(timerTask, 0, 1000);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRUSH_TIME:
				initTime(time);
				TextView tv_ok = (TextView)findViewById(R.id.tv_ok);
				// Once time reaches 0 or the reward is complete, the gray background is reloaded
				// on every tick; otherwise only the text turns red.
				if(time == 0||iscomplete){
					RecycleBitmap.loadLocalDrawable(LimitRewardActivity.this,tv_ok,R.drawable.bg_btn_gray);
					tv_ok.setTextColor(Color.WHITE);
				}else tv_ok.setTextColor(Color.RED);
				break;
			}
		}
	};

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Object obj = null;
		switch (action) {
		case 14:
			UserService us = new UserService();
			obj = us.getLimitTime();
			break;
		}
		return obj;
	}

	@Override
	public void onProcessData(int action, Object data) {
		switch (action) {
		case 14:
			showLoddingView(false);
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				LimitTimeRes myData = (LimitTimeRes) resp.obj;
				if (myData.flag == 0) {
					findViewById(R.id.rl_body).setVisibility(View.VISIBLE);
					synchronized (this) {
						// Multiplying by 1000L makes the product a long, so a large seconds count
						// can't wrap as an int product would.
						this.time = myData.time * 1000L;
					}
					this.iscomplete = myData.iscomplete;
					startRefrushTime();
				}  else {
					ToastUtil.show(this, myData.msg);
				}
			} else {
				showEmptyViewErrorData();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_title_back:
			finish();
			break;
		case R.id.tv_ok:
			// Defaults to true when the lock preference was never written.
			if(PreferencesUtils.getBoolean(this, "ws_open_screen_lock", true)){
				Intent intentLock = new Intent(this, ShowLockActivity.class);
				intentLock.putExtra("adtype", 1);
				startActivity(intentLock);
				finish();
			}else{
				ToastUtil.show(this, "您已经关闭锁屏，请在锁屏设置中打开锁屏");
			}
			
			break;
		}
	}

	private TextView tv_limit_time_hour;
	private TextView tv_limit_time_minute;
	private TextView tv_limit_time_second;

	private Date date = null;

	/**
	 * Hours come from dividing the milliseconds directly, so they can exceed 24. Minutes and
	 * seconds are formatted from a Date at that offset from the epoch in UTC, which keeps the
	 * local zone out. For example, 3725000 ms gives hour 1, "02" and "05".
	 */
	public void initTime(long time) {
		date = null;
		date = new Date(time);
		SimpleDateFormat sphour = new SimpleDateFormat("HH");
		SimpleDateFormat spmimute = new SimpleDateFormat("mm");
		SimpleDateFormat spsecond = new SimpleDateFormat("ss");
		spmimute.setTimeZone(TimeZone.getTimeZone("UTC"));
		spsecond.setTimeZone(TimeZone.getTimeZone("UTC"));

		SimpleDateFormat sp = new SimpleDateFormat("HH:mm:ss");

		MyLog.error(getClass(), "时间:" + sp.format(date));

		int hour = (int) (time / (60 * 60 * 1000));

		// Pads hours to two digits; values of 100 or more print in full.
		if (hour == 0) {
			tv_limit_time_hour.setText("00");
		} else if (hour < 10) {
			tv_limit_time_hour.setText("0" + hour);
		} else
			tv_limit_time_hour.setText(hour + "");
		tv_limit_time_minute.setText(spmimute.format(date));
		tv_limit_time_second.setText(spsecond.format(date));
		tv_limit_time_hour.invalidate();
		tv_limit_time_minute.invalidate();
		tv_limit_time_second.invalidate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching in onResume reloads the time each time the screen returns, and that reply
		// restarts the timer.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the ticks so no refresh messages reach the handler after the screen is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		((ImageView) findViewById(R.id.iv_bg_limit_reward)).setImageResource(0);
		findViewById(R.id.tv_ok).setBackgroundResource(0);
		findViewById(R.id.tv_limit_time_hour).setBackgroundResource(0);
		findViewById(R.id.tv_limit_time_minute).setBackgroundResource(0);
		findViewById(R.id.tv_limit_time_second).setBackgroundResource(0);
		System.gc();
	}
}
