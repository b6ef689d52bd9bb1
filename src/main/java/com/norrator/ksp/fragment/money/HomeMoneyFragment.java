/*
 * Home screen for the user's money figures. initUI wires the click rows and loads local images,
 * and onResume fetches user info as action 10. A successful result is stored in UserInfoManager
 * and drawn by initView(UserInfo), which also records m_data. Because m_data is set there, the
 * first load uses connection while later resumes use connHideProgress. Clicks start activities,
 * and three rows open MyWebViewActivity with an address chosen by Config.KSP_MODEL and a title.
 */
package com.norrator.ksp.fragment.money;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.AccountDetailActivity;
import com.norrator.ksp.activitys.GuideTaskNewActivity;
import com.norrator.ksp.activitys.KuZhuanKeActivity;
import com.norrator.ksp.activitys.MyVipGradeActivity;
import com.norrator.ksp.activitys.MyWebViewActivity;
import com.norrator.ksp.activitys.RaffleActivity;
import com.norrator.ksp.activitys.TiyanActivity;
import com.norrator.ksp.base.BaseBBGFragment;
import com.norrator.ksp.common.Config;
import com.norrator.ksp.common.MyZhuanfaManager;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.UserInfo;
import com.norrator.ksp.manager.bean.user.UserInfoRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeMoneyFragment extends BaseBBGFragment implements
		View.OnClickListener {
	/**
	 * Set only after a successful load. If the first load fails, it stays null and the next resume
	 * again uses connection.
	 */
	private UserInfo m_data = null;

	@Override
	public int getLayoutId() {
		return R.layout.layout_ft_money_new;
	}

	/**
	 * 初始化View 外部调用
	 */
	public void initUI() {
		initView();
	}

	/**
	 * Listener wiring and images only. The data values are filled by the overload that takes a
	 * UserInfo.
	 */
	private void initView() {
		findViewById(R.id.ll_new_task).setOnClickListener(this);
		findViewById(R.id.ll_raffle).setOnClickListener(this);
		findViewById(R.id.ll_picture_task).setOnClickListener(this);
		findViewById(R.id.ll_baodian).setOnClickListener(this);
		findViewById(R.id.ll_task_center).setOnClickListener(this);
		findViewById(R.id.ll_account_detail).setOnClickListener(this);
		findViewById(R.id.ll_vip_grade).setOnClickListener(this);
		findViewById(R.id.ll_help_center).setOnClickListener(this);
		findViewById(R.id.ll_kefu_center).setOnClickListener(this);
		findViewById(R.id.ll_invite).setOnClickListener(this);
		RecycleBitmap.loadLocalDrawable(mContext,
				findViewById(R.id.iv_bolang), R.drawable.ic_bolang);
		RecycleBitmap.loadLocalDrawable(mContext,
				findViewById(R.id.ll_money_head), R.drawable.bg_money_head);
		RecycleBitmap.loadLocalDrawable(mContext,
				findViewById(R.id.iv_notice), R.drawable.ic_notice);
	}

	private void initView(UserInfo userInfo) {
		m_data = userInfo;
		
		TextView tv_notice = (TextView) findViewById(R.id.tv_notice);
		// The notice row is shown only when the text passes Utils.isNull; otherwise it is removed
		// from the layout with GONE.
		if (!Utils.isNull(userInfo.notice)) {
			tv_notice.setVisibility(View.VISIBLE);
			tv_notice.setText(userInfo.notice+"");
		} else {
			tv_notice.setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.tv_totalmoney)).setText(userInfo.totalmoney
				+ "");
		((TextView) findViewById(R.id.tv_money_todaycoin))
				.setText(userInfo.todaymoney + "");

		// Today's date in year-month-day form and the stored "date_sign" value are only logged.
		// Nothing here compares them or writes the key.
		SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
		String myDate = spf.format(new Date()); // 格式化
		MyLog.error(getClass(), "myDate:" + myDate);
		String signsp = PreferencesUtils.getString(mContext, "date_sign", "");
		MyLog.error(getClass(), "myDate--signsp:" + signsp);
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response response = null;
		switch (action) {
		case 10:
			UserService us = new UserService();
			response = us.getUserInfo();
			break;
		}
		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {
		// Runs for every action, so the loading view is turned off even when the response failed.
		showLoddingView(false);
		if (action == 10) {
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				UserInfoRes myData = (UserInfoRes) resp.obj;
				// Storing the info in the singleton lets other screens read it, as TiXianFragment
				// does through getUserInfo.
				UserInfoManager.getInstance(mContext)
						.setUserInfo(myData.data);
				initView(myData.data);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * The first fetch and later fetches differ only in the call used, chosen by whether m_data is
	 * null.
	 */
	private void loadData() {
		if (m_data == null) {
			connection(10);
		} else {
			connHideProgress(10);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_picture_task:
			MyZhuanfaManager.openZhuanfa(mContext);
			break;
		case R.id.ll_account_detail:
			Intent intentAccountDetail = new Intent(mContext,
					AccountDetailActivity.class);
			startActivity(intentAccountDetail);
			break;
		case R.id.ll_new_task:
			Intent intent =  new Intent(mContext,GuideTaskNewActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_task_center:
			Intent intentTiyan = new Intent(mContext, TiyanActivity.class);
			startActivity(intentTiyan);
			break;
		case R.id.ll_raffle:
			Intent intentRaffle = new Intent(mContext, RaffleActivity.class);
			startActivity(intentRaffle);
			break;
		case R.id.ll_invite:
			Intent intentKuZhuanKe = new Intent(mContext, KuZhuanKeActivity.class);
			startActivity(intentKuZhuanKe);
			break;
		case R.id.ll_help_center://帮助中心
			Intent helpIntent = new Intent(mContext,MyWebViewActivity.class);
			// For the help, guide and service rows, a KSP_MODEL of 1 or 2 picks one of two
			// addresses. Any other value starts the activity with only a title extra.
			if (Config.KSP_MODEL == 1) {
				helpIntent.putExtra("url", "http://www.coin-portal.example/helpapp/index.html");
			}else if(Config.KSP_MODEL == 2){
				helpIntent.putExtra("url", "http://www.coin-portal.example/new/helpapp/index.html");
			}
			helpIntent.putExtra("title", "帮助中心");
			startActivity(helpIntent);
			break;
		case R.id.ll_baodian://赚钱宝典
			Intent baodianIntent = new Intent(mContext,MyWebViewActivity.class);
			if (Config.KSP_MODEL == 1) {
				baodianIntent.putExtra("url",
						"http://www.coin-portal.example/raiders/index.html");
			} else if (Config.KSP_MODEL == 2) {
				baodianIntent.putExtra("url",
						"http://www.coin-portal.example/new/raiders/index.html");
			}
			baodianIntent.putExtra("title", "赚钱宝典");
			startActivity(baodianIntent);
			break;
		case R.id.ll_vip_grade://会员
			Intent intentMyVip = new Intent(mContext, MyVipGradeActivity.class);
			startActivity(intentMyVip);
			break;
		case R.id.ll_kefu_center:
			Intent kefuIntent = new Intent(mContext,MyWebViewActivity.class);
			if (Config.KSP_MODEL == 1) {
				kefuIntent.putExtra("url", "http://www.coin-portal.example/service/index.html");
			}else if(Config.KSP_MODEL == 2){
				kefuIntent.putExtra("url", "http://www.coin-portal.example/new/service/index.html");
			}
			kefuIntent.putExtra("title", "客服中心");
			startActivity(kefuIntent);
			break;
		}
	}
}
