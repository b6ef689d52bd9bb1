/*
 * Shows the user's invitation data and lets them copy the invite code or link, share, and open
 * contribution lists. initData requests action 39 through connHideProgress. A successful reply
 * with data goes to initView(data), which fills the text views and QR image and keeps the record
 * in m_data. The copy and share handlers read m_data or the filled views, so before that reply
 * they show a failure message. The two contribution rows open the same screen with type 1 or 2.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.GetApprenticeRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.MyCopyUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.ImageLoaderHelper;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lsj.share.YShareMessageInfo;

public class InviteActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ft_shoutu);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("酷赚客");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.ll_invitecode).setOnClickListener(this);
		findViewById(R.id.ll_inviteurl).setOnClickListener(this);
		findViewById(R.id.iv_shutu).setOnClickListener(this);
		findViewById(R.id.ll_tudi_contribute).setOnClickListener(this);
		findViewById(R.id.ll_tusun_contribute).setOnClickListener(this);
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.ll_shoutu_head), R.drawable.bg_shoutu_head);
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_shutu), R.drawable.ic_btn_shoutu);
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_shuxian_yellow), R.drawable.ic_line_yellow_shuxian);
	}
	
	/**
	 * Null until action 39 returns data; the copy-link and share handlers check it before use.
	 */
	private GetApprenticeRes.MyApprentice m_data;
	
	/**
	 * Fills the views from the fetched record; numbers become text through StringBuilder, counts
	 * get a 人 suffix and amounts 元.
	 */
	public void initView(GetApprenticeRes.MyApprentice data) {
		m_data=data;
		((TextView)findViewById(R.id.tv_scale_reward)).setText(new StringBuilder().append(data.totalfencheng).toString());
		((TextView)findViewById(R.id.tv_shoutu_reward)).setText(new StringBuilder().append(data.totalshoutu).toString());
		((TextView)findViewById(R.id.tv_invitecode)).setText(data.invitecode);
		((TextView)findViewById(R.id.tv_tudicount)).setText(new StringBuilder().append(data.tudicount).append("人").toString());
		((TextView)findViewById(R.id.tv_tusuncount)).setText(new StringBuilder().append(data.tusuncount).append("人").toString());
		((TextView)findViewById(R.id.tv_tudiscale)).setText(data.tudiscale);
		((TextView)findViewById(R.id.tv_tusunscale)).setText(data.tusunscale);
		((TextView)findViewById(R.id.tv_apprenticeprice)).setText(new StringBuilder().append(data.apprenticeprice).append("元").toString());
		((TextView)findViewById(R.id.tv_firstreward)).setText("+"+data.sharemoney+"元");
		((TextView)findViewById(R.id.tv_firsttixian)).setText("+"+data.apprenticeprice+"元");
		((TextView)findViewById(R.id.tv_apprenticeprice)).setText(new StringBuilder().append(data.apprenticeprice).append("元").toString());
		((TextView)findViewById(R.id.tv_inviteurl)).setText(data.shareurl);
		ImageLoaderHelper.displayImage(R.drawable.bg_gray,(ImageView) findViewById(R.id.iv_twocode), data.twocodeurl);
	}
	
	public void initData() {
	    connHideProgress(39);
	}

	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		Response resp = null;
		switch (action) {
			case 39://获取学徒信息
				UserService us = new UserService();
				resp = us.getApprenticeData();
				break;
			default:
				break;
		}
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {
		switch (action) {
			case 39://获取学徒信息
				showLoddingView(false);
	            Response resp = (Response) data;
	            // A failed reply, or one without data, leaves the views as laid out and shows no
	            // error.
	            if(!Utils.isNull(resp) && resp.isSuccess){
	            	GetApprenticeRes myData = (GetApprenticeRes)resp.obj;
                    if(myData.data!=null){
                    	initView(myData.data);
                    }
                    return;
	            }else{
	            	return;
	            }
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_title_back:
				finish();
				break;
			case R.id.ll_invitecode:
				String tv_invitecode = ((TextView)findViewById(R.id.tv_invitecode)).getText().toString();
				String dialog="";
				// The code view is empty until data arrives, so copying before then shows the
				// failure text instead of copying an empty string.
				if("".equals(tv_invitecode)){
					dialog="拷贝邀请码失败，请稍后再试";
				}else{
					MyCopyUtils.copy(this,tv_invitecode);
					dialog="拷贝邀请码成功";
				}
				try {
					// Errors from showing the dialog are caught and printed so the click handler
					// does not throw.
					DialogUtil.showDialog(this, dialog, "确定", null, null, null);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.iv_shutu://分享
				share();
				break;
			case R.id.ll_inviteurl:
				String tv_inviteurl="";
				// The link text is sharemessage and shareurl joined by three spaces; if either is
				// missing it stays empty and the failure text is shown.
				if(!(m_data==null||Utils.isNull(m_data.sharemessage)||Utils.isNull(m_data.shareurl))){
					tv_inviteurl=m_data.sharemessage+"   "+m_data.shareurl;
				}
				String dialogurl="";
				if("".equals(tv_inviteurl.trim())){
					dialogurl="拷贝邀请链接失败，请稍后再试";
				}else{
					MyCopyUtils.copy(this,tv_inviteurl);
					dialogurl="拷贝邀请链接成功";
				}
				try {
					DialogUtil.showDialog(this, dialogurl, "确定", null, null, null);
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case R.id.ll_tudi_contribute://徒弟贡献
				Intent contributeTudiIntent = new Intent(this, com.norrator.ksp.activitys.ContributeActivity.class);
				// The apprentice row passes type 1 and the second-level row passes type 2 to
				// ContributeActivity.
				contributeTudiIntent.putExtra("type", 1);
				startActivity(contributeTudiIntent);
				break;
			case R.id.ll_tusun_contribute://徒孙贡献
				Intent contributeTusunIntent = new Intent(this, com.norrator.ksp.activitys.ContributeActivity.class);
				contributeTusunIntent.putExtra("type", 2);
				startActivity(contributeTusunIntent);
				break;
			default:
				break;
		}
	}

	public void share() {
		// All five share fields must be present; otherwise a toast says the share content cannot
		// be empty and nothing is built.
		if (Utils.isNull(m_data)||Utils.isNull(m_data.sharimgurl)||Utils.isNull(m_data.shareurl)||Utils.isNull(m_data.sharetitle)||Utils.isNull(m_data.sharemessage)){
			ToastUtil.show(this, "分享内容不能为空");
			return;
		}
	 	YShareMessageInfo shareInfo = new YShareMessageInfo();
		YShareMessageInfo.YShareMessageData messageData = shareInfo.new YShareMessageData();
		messageData.image = m_data.sharimgurl;
		messageData.link = m_data.shareurl;
		messageData.title = m_data.sharetitle;
		messageData.message = m_data.sharemessage;
	}
}
