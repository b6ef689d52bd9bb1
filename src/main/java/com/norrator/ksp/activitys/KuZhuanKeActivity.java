/*
 * Invite screen that shows the user's invite count, total and per-invite rewards and invite code,
 * and offers copy, SMS, QR-code and WeChat/QQ sharing. initData issues action 57, onConnection
 * fetches the record through UserService, and onProcessData passes it to the initView overload
 * that fills the text views. That overload also stores the record in m_data and builds
 * shareMessageInfo. Every click handler reads those two fields, so before a successful load the
 * copy, SMS and QR actions do nothing and the share buttons show a "try later" toast. The activity
 * registers itself as the share callback listener on each resume, forwards QQ activity results to
 * the share manager, and toasts success or failure from the callback methods.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.invite.GetKuZhuanKeDataRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.MyCopyUtils;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.norrator.share.CZShareManager;
import com.norrator.share.CZShareMessageInfo;
import com.jalredex.imgload.CZImageloadHelper;
import com.tencent.tauth.Tencent;

/**
 * 酷赚客
 */
public class KuZhuanKeActivity extends BaseActivity implements View.OnClickListener ,CZShareManager.CZShareCallBackLinstener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kuzhuanke);
		((TextView)findViewById(R.id.tv_title)).setText("酷赚客");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	}


	/**
	 * 初始化View
	 */
	private void initView() {
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_kuzhuanke_invitereward), R.drawable.ic_kuzhuanke_money_bg);
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_kuzhuanke_title_bg), R.drawable.ic_kuzhuanke_invite_title);
		findViewById(R.id.rl_kuzhuanke_invitecode).setOnClickListener(this);
		findViewById(R.id.tv_copy_shareurl).setOnClickListener(this);
		findViewById(R.id.ll_wxcircle).setOnClickListener(this);//微信朋友圈
		findViewById(R.id.ll_wx).setOnClickListener(this);//微信
		findViewById(R.id.ll_qq).setOnClickListener(this);//qq
		findViewById(R.id.ll_qqzone).setOnClickListener(this);//qq空间
		findViewById(R.id.ll_sms).setOnClickListener(this);//短信邀请
		findViewById(R.id.ll_twocode).setOnClickListener(this);//二维码邀请
		findViewById(R.id.ll_kuzhuanke_twocode_big).setOnClickListener(this);
	}

	
	/**
	 * Callers must pass a non-null record, because the text views below read its fields without a
	 * check. Share info is reset to null first, so a reload that lacks any of the four share
	 * fields disables sharing rather than keeping the old content.
	 */
	private void initView(GetKuZhuanKeDataRes.KuZhuanKe m_data) {
		this.m_data = m_data;
		this.shareMessageInfo = null;
		if(!Utils.isNull(m_data)
				&&!Utils.isNull(m_data.shareurl)
				&&!Utils.isNull(m_data.sharetitle)
				&&!Utils.isNull(m_data.sharemessage)
				&&!Utils.isNull(m_data.sharimgurl)
				){//取出分享有关信息
			this.shareMessageInfo = new CZShareMessageInfo();
			shareMessageInfo.type = 3;
			shareMessageInfo.shareurl = m_data.shareurl;
			shareMessageInfo.sharetitle = m_data.sharetitle;
			shareMessageInfo.sharemessage = m_data.sharemessage;
			shareMessageInfo.shareimgurl = m_data.sharimgurl;
		}
		((TextView)findViewById(R.id.tv_kuzhuanke_invitecount)).setText(""+m_data.invitecount);
		((TextView)findViewById(R.id.tv_kuzhuanke_totalinvitereward)).setText(""+m_data.totalinvitereward);//累计邀请金额
		((TextView)findViewById(R.id.tv_kuzhuanke_invitecode)).setText(m_data.invitecode);
		((TextView)findViewById(R.id.tv_kuzhuanku_invitereward)).setText("￥"+m_data.invitereward);
	}
	
	
	/**
	 * Stays null until the first load with flag 0; the click handlers test it before use.
	 */
	private GetKuZhuanKeDataRes.KuZhuanKe m_data = null;
	/**
	 * 初始化数据
	 */
	public void initData() {
		connection(57);
	}
	
	//分享类
	private CZShareMessageInfo shareMessageInfo = null;
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Object obj = null;
		switch (action) {
		case 57:
			UserService us = new UserService();
			obj = us.getKuZhuanKeData();
			break;
		}
		return obj;
	}

	
	
	public void onProcessData(int action, Object data) {
		// The loading view is hidden before the switch, so this applies to every action, not only
		// 57.
		showLoddingView(false);
		switch (action) {
		case 57:
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				GetKuZhuanKeDataRes myData = (GetKuZhuanKeDataRes)resp.obj;
				// A nonzero flag is shown the same way as a failed request: the error view, with
				// no server message.
				if(myData.flag == 0){
					initView(myData.data);
				}else {
					showEmptyViewErrorData();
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
		case R.id.rl_kuzhuanke_invitecode:
			// Copies only once a non-empty invite code has been loaded.
			if(m_data != null && !Utils.isNull(m_data.invitecode)){//复制邀请码
				MyCopyUtils.copy(this, m_data.invitecode);
				ToastUtil.show(this, "已拷贝邀请码到剪切板，您可以开始邀请啦");
			}
			break;
		case R.id.ll_wx:
			MyLog.error(getClass(), "点击啦微信");
			// WeChat and QQ sharing both need the prepared share info; without it the user gets a
			// toast instead.
			if(shareMessageInfo!=null)
				CZShareManager.getInstance(this).shareToWx(shareMessageInfo,this);
			else ToastUtil.show(this, "暂时不能分享，请稍后");
			break;
		case R.id.ll_wxcircle:
			MyLog.error(getClass(), "点击啦朋友圈");
			if(shareMessageInfo!=null)
				CZShareManager.getInstance(this).shareToWxCircle(shareMessageInfo,this);
			else ToastUtil.show(this, "暂时不能分享，请稍后");
			break;
		case R.id.ll_qq:
			if(shareMessageInfo!=null)
				CZShareManager.getInstance(this).shareToQQ(this,this,shareMessageInfo);
			else ToastUtil.show(this, "暂时不能分享，请稍后");
			break;
		case R.id.ll_qqzone:
			if(shareMessageInfo!=null)
				CZShareManager.getInstance(this).shareToQQZone(this,this,shareMessageInfo);
			else ToastUtil.show(this, "暂时不能分享，请稍后");
			break;
		case R.id.ll_sms:
			// The SMS body is the title followed directly by the URL, with no separator between
			// them.
			if(!Utils.isNull(m_data) && !Utils.isNull(m_data.sharetitle) && !Utils.isNull(m_data.shareurl)){
				sendSmsWithBody(m_data.sharetitle+m_data.shareurl);
			}
			break;
		case R.id.ll_twocode:
			// The enlarged QR overlay appears only when a QR image URL exists; tapping the overlay
			// hides it again.
			if(m_data != null && !Utils.isNull(m_data.twocodeurl)){
				findViewById(R.id.ll_kuzhuanke_twocode_big).setVisibility(View.VISIBLE);
				CZImageloadHelper.displayImage((ImageView)findViewById(R.id.iv_kuzhuanke_twocode_big), m_data.twocodeurl);
			}
			break;
		case R.id.tv_copy_shareurl:
			if(m_data != null && !Utils.isNull(m_data.shareurl)){
				MyCopyUtils.copy(this, m_data.shareurl);
				ToastUtil.show(this, "已拷贝邀请链接到剪切板，您可以开始邀请啦");
			}
			break;
		case R.id.ll_kuzhuanke_twocode_big:
			findViewById(R.id.ll_kuzhuanke_twocode_big).setVisibility(View.GONE);
			break;
		}
		
		
	}
	
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, so the listener is set again whenever this screen returns to
		// the foreground, for example after coming back from a share app.
		CZShareManager.getInstance(this).setCallBackListener(this);
	}


	public void sendSmsWithBody(String body) {
		// ACTION_SENDTO with a bare "smsto:" URI opens a messaging app with no recipient and the
		// body prefilled through the sms_body extra.
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:"));
		sendIntent.putExtra("sms_body", body);
		startActivity(sendIntent);
	}


	@Override
	public void onShareSuccess() {
		MyLog.error(getClass(), "通过消息收到分享回调---shareType:"+"成功");
		ToastUtil.show(KuZhuanKeActivity.this, "分享结果:"+"成功");
	}


	@Override
	public void onShareFailure() {
		MyLog.error(getClass(), "通过消息收到分享回调---shareType:"+"失败");
		ToastUtil.show(KuZhuanKeActivity.this, "分享结果:"+"失败");
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MyLog.error(getClass(), "activity回调");
		//把QQ分享的结果交给分享管理器处理
		Tencent.onActivityResultData(requestCode, resultCode, data,CZShareManager.getInstance(this));
	}
}
