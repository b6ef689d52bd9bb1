/*
 * Daily check-in screen that shows the current month's calendar and loads sign data under action
 * 23. The sign dates are marked on the calendar, and the totals appear in a summary line. Tapping
 * the sign button issues action 24, which calls UserService.uAction(7). After any successful sign
 * reply, action 23 is reloaded so the marks, totals and button label refresh. The field myStatus
 * carries the loaded state between onProcessData and onClick.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.RewardRes;
import com.norrator.ksp.manager.bean.user.SignData;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.notification.MyNotificationUtils;
import com.norrator.ksp.view.widget.signcalendar.KCalendar;
import com.norrator.ksp.view.widget.toast.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SignActivity extends BaseActivity implements View.OnClickListener
{
	private KCalendar calendar;
	private List<String> list=new ArrayList<String>();
	/**
	 * -1 until sign data loads successfully, 0 when already signed today, 1 when not yet signed;
	 * onClick branches on these three values.
	 */
	private int myStatus=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		((TextView)findViewById(R.id.tv_title)).setText("每日签到");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		findViewById(R.id.tv_sign).setOnClickListener(this);
		initView();
		initData();
	}
	
	
	private void initView()
	{
		SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
		String myDate=spf.format(new Date());

		MyLog.error(getClass(), "myDate:sign:"+myDate);
		// Today's date, formatted as yyyy-MM-dd, is stored under "date_sign" every time this
		// screen is created.
		PreferencesUtils.putString(this, "date_sign", myDate);
		findViewById(R.id.rl_title_white).setBackgroundColor(getResources().getColor(R.color.red_head_e6));
		Date mydate = new Date();
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		String strdate = date.format(mydate);
		MyLog.error(getClass(), "strdate:"+strdate);
		// The year is the text before the first dash and the month the text between the first and
		// last dash, so a month field of "07" parses to 7 for showCalendar.
		int years=Integer.parseInt(strdate.substring(0, strdate.indexOf("-")));
		int month=Integer.parseInt(strdate.substring(strdate.indexOf("-")+1, strdate.lastIndexOf("-")));
		calendar = (KCalendar)findViewById(R.id.popupwindow_calendar);
		calendar.showCalendar(years, month);
	}
	public void initData()
	{
		connection(23);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response response=null;
		switch (action) {
		case 23:
		{
			UserService us=new UserService();
			response=us.getSignData();
			break;
		}
		case 24:
		{
			UserService us=new UserService();
			response=us.uAction(7);
			break;
		}
		default:
			break;
		}
		return response;
	}

	@Override
	public void onProcessData(int action, Object data)
	{
		if(action==23)
		{
			showLoddingView(false);
			Response resp=(Response)data;
			if(!Utils.isNull(resp)&&resp.isSuccess)
			{
				Object obj=resp.obj;
				SignData myData=(SignData)obj;
				// issign true maps to 0 and false to 1; this is set before the list check, so the
				// button works even with no past sign dates.
				myStatus=myData.issign?0:1;
					// Calendar marks, the summary text and the button label change only when at
					// least one sign date is returned.
					if (myData!=null&&myData.signdates.size()>0)
					{
						list=myData.signdates;

						calendar.addMarks(list,R.drawable.calendar_date_focused);
						((TextView)findViewById(R.id.tv_sign_detail)).setText("您累计签到"+myData.signcount+"次，共获得现金"+myData.signcoin+"元");
						if (myStatus==0)
						{
							((TextView)findViewById(R.id.tv_sign)).setText("已签到");

						}
					}
			}else if(Utils.isNull(resp))
			{
				showEmptyViewErrorData();
			}else
			{
				ToastUtil.show(this, resp.errorMessage);
			}
		}else if(action==24)
		{
			showLoddingView(false);
			Response resp=(Response)data;
			if(!Utils.isNull(resp)&&resp.isSuccess)
			{
				Object obj=resp.obj;
				RewardRes myData=(RewardRes)obj;
				// Sign data is reloaded on any successful response, before flag is checked, so the
				// calendar reflects the server's state either way.
				connection(23);
				// flag 0 means the sign-in earned a reward: the money amount is posted as a
				// notification and a success toast is shown.
				if (myData.flag==0)
				{
					MyNotificationUtils.notifaIncome(this, myData.money+"");

					ToastUtil.show(this, "签到成功");
				}else
				{
					ToastUtil.show(this, resp.errorMessage);
				}
			}else
			{
				showEmptyViewErrorData();
			}
		}
	}


	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.ll_title_back://标题
			finish();
			break;
		case R.id.tv_sign:
			// Only the not-yet-signed state sends action 24; before data loads (-1) the user is
			// told initialization failed.
			if (myStatus==1)
			{
					connection(24);
			}else if(myStatus==0)
			{
				ToastUtil.show(this, "您今天已经签到过");
			}else
			{
				ToastUtil.show(this, "初始化数据失败");
			}
			break;

		default:
			break;
		}
	}

}
