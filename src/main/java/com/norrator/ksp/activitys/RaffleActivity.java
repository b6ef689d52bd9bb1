/*
 * Shows a prize wheel with a scrolling winners list. Action codes 19 (load the raffle data) and 32
 * (draw a prize) go to connection, are built into service calls in onConnection and are applied in
 * onProcessData. A nonzero drawn amount picks a wheel slot and spins zp. When the wheel calls
 * raffleResult, the handler shows the result popup, posts an income notification and stores the
 * new total. A one-second Timer also posts MSG_AUTO_SCROLL_WINNER to that handler, and both
 * handler branches read m_data, which only initView(data) assigns.
 */
package com.norrator.ksp.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.RaffleWinnerAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.raffle.RaffleResultRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.RaffleService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.utils.notification.MyNotificationUtils;
import com.norrator.ksp.view.money.zhuanpanView;
import com.norrator.ksp.view.widget.popuwindow.RaffleResultPopuwindow;
import com.norrator.ksp.view.widget.toast.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RaffleActivity extends BaseActivity implements View.OnClickListener, zhuanpanView.RaffleCallBack, RaffleResultPopuwindow.DialogButtomPopuListener
{
	private zhuanpanView zp;
	private ListView lv_raffle_win_member;
	private RaffleWinnerAdapter adapter;
	/**
	 * Latest raffle data from either action. It is null until the first successful response, which
	 * is why the auto-scroll branch checks it.
	 */
	private RaffleResultRes.RaffleData m_data;

	private final int MSG_SHOW_RAFFLE_RESULT_POPU = 1;
	private final int MSG_AUTO_SCROLL_WINNER = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_raffle);
		((TextView) findViewById(R.id.tv_title)).setText("抽奖中心");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		findViewById(R.id.rl_title_white).setBackgroundColor(Color.TRANSPARENT);
        ((TextView) findViewById(R.id.tv_title_right)).setText("中奖记录");
        ((TextView) findViewById(R.id.tv_title_right)).setOnClickListener(this);
        findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);

		initView();
		initData();
	}

	private void initView()
	{
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_bg_raffle), R.drawable.bg_raffle);
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_bg_zhuanpan), R.drawable.bg_zhuanpan);
		zp = (zhuanpanView) findViewById(R.id.zp_raffle);
		zp.setRaffleCallBack(this);
		lv_raffle_win_member = (ListView) findViewById(R.id.lv_raffle_win_member);
		if (adapter == null)
		{
			adapter = new RaffleWinnerAdapter(this);
		}
		lv_raffle_win_member.setAdapter(adapter);
		// Disabled so the user cannot move the list; only the timer's scroll messages do.
		lv_raffle_win_member.setEnabled(false);
		timer = new Timer();
		// timerTask is a field initializer, so it already exists here. It fires after one second
		// and then every second on the Timer's own thread, which is why it only posts a message
		// and leaves the list to the handler.
		timer.schedule(timerTask, 1 * 1000l, 1 * 1000l);
		
		
	}
    
	/**
	 * Shared by both responses: it keeps data as m_data for the handler, hands the winner list to
	 * the adapter, and returns the outer scroll view to the top.
	 */
	private void initView(RaffleResultRes.RaffleData data)
	{
		m_data=data;
		if (adapter != null)
		{
			adapter.setData(data.winlist);
		}
		
		// Posted so the scroll runs after the current message, once the new rows have been given
		// to the adapter.
		handler.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				((ScrollView)findViewById(R.id.sv_raffle)).fullScroll(View.FOCUS_UP);
			}
		});
	}

	/**
	 * 抽奖
	 */
	public void getRaffleResult()
	{
		// Draw request. onProcessData spins the wheel if the returned money is nonzero.
		connection(32);
	}

	public void initData()
	{
		connection(19);
	}

	@Override
	public Object onConnection(int action, Object... agr) throws BaseException
	{
		Response resp = null;
		switch (action)
		{
			case 19:
				RaffleService rs = new RaffleService();
				resp = rs.getRaffleData();
				break;
			case 32:
			    resp = new RaffleService().getRaffleResult("0");
			    break;
		}
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data)
	{
		if (action == 19)
		{
			showLoddingView(false);
			Response resp = (Response) data;
			// A null or failed response shows the error view. A success whose flag is not 0 shows
			// the server's message as a toast instead.
			if (!Utils.isNull(resp) && resp.isSuccess)
			{
				RaffleResultRes myData = (RaffleResultRes) resp.obj;
				if (myData.flag == 0)
				{
				    // The stored total is updated before initView sets m_data, which the next line
				    // reads.
				    UserInfoManager.getInstance(this).setTotalMoney(myData.data.totalmoney);
					initView(myData.data);
					((TextView)findViewById(R.id.tv_totalmoney)).setText("￥" + m_data.totalmoney);
				}
				else
				{
					ToastUtil.show(this, resp.errorMessage);
				}
			}
			else
			{
				showEmptyViewErrorData();
			}
		}
		else if (action == 32)
		{
			showLoddingView(false);
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess)
			{
				RaffleResultRes myData = (RaffleResultRes) resp.obj;
				if (myData.flag == 0)
				{
					initView(myData.data);
					// A zero amount leaves the wheel still, so raffleResult and the popup never
					// follow that draw.
					if(myData.data.money!=0){
						startZhuan(myData.data.money);
					}
				}
				else
				{
					ToastUtil.show(this, resp.errorMessage);
				}
			}
			else
			{
				showEmptyViewErrorData();
			}
		}
	}

	/**
	 * Maps the drawn amount to a wheel slot: 0.5 gives slot 1 and 1 gives slot 3. Any other amount
	 * keeps the default slot 7. For example, money 0.5 leads to startRotate1(1).
	 */
	private void startZhuan(float money)
	{
		int select = 7;
		if (money == 0.2)
		{
			select = 7;
		}
		else if (money == 0.5)
		{
			select = 1;
		}
		else if (money == 1)
		{
		    select = 3;
		}
		if (zp != null)
		{
			zp.startRotate1(select);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_title_back:
				finish();
				break;
			case R.id.tv_title_right:
			{
			    Intent i1 = new Intent(this, RaffleHistoryActivity.class);
			    startActivity(i1);
			}
				break;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (zp != null)
		{
			// Stops the wheel, then cancels the timer and task so no more scroll messages are
			// queued, and releases the background images.
			zp.destory();
		}
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		if (timerTask != null)
		{
			timerTask.cancel();
			timerTask = null;
		}
		((ImageView)findViewById(R.id.iv_bg_raffle)).setImageResource(0);
		((ImageView)findViewById(R.id.iv_bg_zhuanpan)).setImageResource(0);
		findViewById(R.id.tv_bg_raffle_text).setBackgroundResource(0);
		System.gc();
		
	}

	@Override
	public void raffleResult(int select)
	{
		// Hands the slot to the handler so the popup and view updates run in handleMessage.
		Message m = handler.obtainMessage();
		m.obj = select;
		m.what = MSG_SHOW_RAFFLE_RESULT_POPU;
		handler.sendMessage(m);

	}
	 private Timer timer;
	private Handler handler = new Handler()
	{
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg)
		{
			int select = 0;
			switch (msg.what)
			{
				case MSG_SHOW_RAFFLE_RESULT_POPU:
					// The slot is only logged: every value reaches the default branch. The popup
					// shows m_data.money from the latest draw response, not an amount taken from
					// the slot.
					select = Integer.parseInt(msg.obj + "");
					MyLog.error(getClass(), "获取select：" + select);
					switch (select)
					{
						default:
							String str = new StringBuilder(m_data.money+"").toString();
							RaffleResultPopuwindow rrp = new RaffleResultPopuwindow(RaffleActivity.this, zp, str);
							rrp.setDialogButtomClickListener(RaffleActivity.this);
							rrp.show();
							MyNotificationUtils.notifaIncome(BaseApplication.getInstance(), m_data.money+"");
							UserInfoManager.getInstance(BaseApplication.getInstance()).setTotalMoney(m_data.totalmoney);
							((TextView)findViewById(R.id.tv_totalmoney)).setText("￥" + m_data.totalmoney);
							break;
					}

					break;
				case MSG_AUTO_SCROLL_WINNER:
					// Needs laid-out rows and a non-empty winner list. Before the first response,
					// ticks do nothing.
					if (lv_raffle_win_member != null && lv_raffle_win_member.getChildCount() > 0 && m_data != null && m_data.winlist != null  && m_data.winlist.size()>0)
					{
						MyLog.error(getClass(),"timerTask11111");
						// Wraps six rows before the end. With 20 winners, positions 0 to 13 are
						// scrolled to in turn; when item reaches 14 the list jumps to 0 and item
						// becomes 1. With 6 or fewer winners the bound is 0 or less, so every tick
						// resets to 0.
						if (item >= m_data.winlist.size() - 6)
						{
							MyLog.error(getClass(),"timerTask22222");
							item = 0;
							lv_raffle_win_member.setSelection(0);
						}
						lv_raffle_win_member.smoothScrollToPositionFromTop(item, 0, 200);
						item++;
						MyLog.error(getClass(),"timerTask---item:"+item);
						MyLog.error(getClass(),"timerTask---m_data.winlist.size():"+m_data.winlist.size());
					}
					break;
			}
		}
	};
    /**
     * Next position for the auto-scroll, advanced once per tick.
     */
    private int item = 0;

	private TimerTask timerTask = new TimerTask()
	{

		@Override
		public void run()
		{
			MyLog.error(getClass(),"timerTask000");
			if (handler != null){
				handler.sendEmptyMessage(MSG_AUTO_SCROLL_WINNER);
			}
		}
	};

	@Override
	public void onDialogButtomPopuClick(RaffleResultPopuwindow popupWindow, boolean isOk, View view)
	{
		// Only the OK button starts another draw (action 32); the other button does nothing here.
		if(isOk){
			MyLog.error(getClass(), "再抽奖一次");
			getRaffleResult();
		}
	}
}
