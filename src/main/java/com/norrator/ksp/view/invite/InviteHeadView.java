/*
 * Shows the invite header: initData stores an InviteData and fills the QR image, invite code,
 * introduction, mode and invite count, while tapping the invite button runs share, which checks
 * the stored share fields. The button image and its click listener are set up once in the
 * constructor, and share only reads what initData has stored.
 */
package com.norrator.ksp.view.invite;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.invite.GetInviteDataRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.ImageLoaderHelper;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.BaseView;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lsj.share.YShareMessageInfo;

public class InviteHeadView extends BaseView implements View.OnClickListener{

	
	public InviteHeadView(Context context) {
		super(context, R.layout.layout_invite_head);
		this.context = context;
		initView();
	}
	
	private Context context;
	
	private void initView(){

		RecycleBitmap.loadLocalDrawable(mContext, findViewById(R.id.iv_invite), R.drawable.bg_invite_btn);
		findViewById(R.id.iv_invite).setOnClickListener(this);
	}
	
	private GetInviteDataRes.InviteData m_data;
	
	/**
	 * m_data's fields are read directly, so a null argument throws a NullPointerException here;
	 * the reference is also kept for share.
	 */
	public void initData(GetInviteDataRes.InviteData m_data){
		
		this.m_data = m_data;
		// The share URL goes through Uri.encode because it is sent as the last query parameter of
		// the QR image URL, so characters like & or ? in it can't split that query.
		ImageLoaderHelper.displayImage(R.drawable.bg_red_c92537,
				(ImageView) findViewById(R.id.iv_twocode),
				"http://qr.liantu.com/api.php?bg=f3f3f3&fg=ff0000&gc=222222&el=l&w=200&m=10&text=" + Uri.encode(m_data.shareurl));
		((TextView)findViewById(R.id.tv_my_invitecode)).setText(m_data.invitecode);
		((TextView)findViewById(R.id.tv_introduce)).setText(m_data.introduce);
		((TextView)findViewById(R.id.tv_invitemode)).setText(m_data.invitemode);
		((TextView)findViewById(R.id.tv_invitenumber)).setText("总数："+m_data.invitenumber+"人");
	}
	
	
	/**
	 * Runs only when the data and all four share fields (image, link, title, message) pass
	 * Utils.isNull; otherwise a toast says the share content can't be empty.
	 */
	public void share(){
		if(Utils.isNull(m_data) || Utils.isNull(m_data.sharimgurl) || Utils.isNull(m_data.shareurl) 
				|| Utils.isNull(m_data.sharetitle)
				|| Utils.isNull(m_data.sharemessage)){
			ToastUtil.show(mContext, "分享内容不能为空");
		}else{

			YShareMessageInfo info = new YShareMessageInfo();
			// YShareMessageData is a non-static inner class, so it has to be created through the
			// outer info instance.
			YShareMessageInfo.YShareMessageData messageData = info.new YShareMessageData();

			messageData.image = m_data.sharimgurl;
			messageData.link = m_data.shareurl;
			messageData.title = m_data.sharetitle;
			messageData.message = m_data.sharemessage;

		}
	}

	@Override
	public void onCreate() {
		
	}

	@Override
	public void onProcessData(int type, Object data) {
		
	}

	@Override
	public Object onConnection(int requestCode, Object... params)
			throws BaseException {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Only the invite button is handled; clicks from any other id fall through to default and
		// do nothing.
		switch (v.getId()) {
		case R.id.iv_invite:
			share();
			break;
		default:
			break;
		}
	}

	
}
