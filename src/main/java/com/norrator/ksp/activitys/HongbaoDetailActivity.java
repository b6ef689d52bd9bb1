/*
 * Shows a red packet task from values passed in the intent and offers a share button. initView
 * reads the share URL, amount and counts, logs them and fills the text views. The share button
 * acts only when a share URL is present, and share builds a message only when the cached user info
 * has a title and a message. No network actions are handled.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.user.UserInfo;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.lsj.share.YShareMessageInfo;

public class HongbaoDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * All four default to empty strings, so the screen still renders when the intent has no
	 * shareurl extra.
	 */
	private String shareurl="",money="",totalcount="",hascount="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao_detail);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("红包任务");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		findViewById(R.id.tv_share).setOnClickListener(this);
		initView();
		initData();
	}

	private void initView() {
		// The other three extras are read only when shareurl is present.
		if(getIntent().hasExtra("shareurl")){
			shareurl=getIntent().getStringExtra("shareurl");
			money=getIntent().getStringExtra("money");
			totalcount=getIntent().getStringExtra("totalcount");
			hascount=getIntent().getStringExtra("hascount");
		}
		MyLog.error(getClass(), "shareurl:"+shareurl+",money:"+money+",totalcount:"+totalcount+",hascount:"+hascount);
		((TextView) findViewById(R.id.tv_money)).setText("￥" + money);
		((TextView) findViewById(R.id.tv_hascount)).setText(hascount);
		((TextView) findViewById(R.id.tv_totalcount)).setText("邀请" + totalcount + "个好友安装酷锁屏客户端且被邀请好友必须成功提现;");
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_bg_head), R.drawable.bg_normal_task_head);
	}

	public void initData() {
	}
	
	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		return null;
	}

	@Override
	public void onProcessData(int action, Object data) {
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.tv_share:
			// Sharing is skipped when no share URL was passed in.
			if(!Utils.isNull(shareurl)){
				share(shareurl);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ImageView) findViewById(R.id.iv_bg_head)).setImageResource(0);
		findViewById(R.id.tv_share).setBackgroundResource(0);
		System.gc();
	}
	
	public void share(String url){
		UserInfo userinfo = UserInfoManager.getInstance(this).getUserInfo();
	 	// Nothing is built unless user info exists with both a share title and a message; the link
	 	// is the url argument.
	 	if(!(userinfo==null||Utils.isNull(userinfo.sharetitle)||Utils.isNull(userinfo.sharemessage))){
	 		YShareMessageInfo shareInfo = new YShareMessageInfo();
			YShareMessageInfo.YShareMessageData messageData = shareInfo.new YShareMessageData();
			messageData.image = "http://cdn.example/app/icon.png";
			messageData.link = url;
			messageData.title = userinfo.sharetitle;
			messageData.message = userinfo.sharemessage;
		}
	}
}
