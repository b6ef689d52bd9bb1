/*
 * Screen that shows apprentice reward figures, the invite code and a code image, and offers copy,
 * share and contribute actions. On each resume initData requests action code 39, which
 * onConnection answers with UserService.getApprenticeData. When the result has data, onProcessData
 * passes it to initView, which fills the views and keeps the record in m_data. Tapping the invite
 * code row copies the shown code to the clipboard and reports the outcome in a dialog. The two
 * contribute rows open ContributeActivity with type 1 or 2. share depends on m_data from an
 * earlier successful load.
 */
package com.norrator.ksp.fragment.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.ContributeActivity;
import com.norrator.ksp.base.BaseBBGFragment;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.GetApprenticeRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.ImageLoaderHelper;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.lsj.share.YShareMessageInfo;

public class ShoutuFragment extends BaseBBGFragment implements
		View.OnClickListener {
	/**
	 * Null until the first successful load; share refuses to run while it or any of its share
	 * fields is empty.
	 */
	private GetApprenticeRes.MyApprentice m_data;

	@Override
	public int getLayoutId() {
		return R.layout.layout_ft_shoutu;
	}

	@Override
	public void initUI() {
		// These four views are the only ones registered, so onClick handles just these ids.
		findViewById(R.id.ll_invitecode).setOnClickListener(this);
		findViewById(R.id.iv_shutu).setOnClickListener(this);
		findViewById(R.id.ll_tudi_contribute).setOnClickListener(this);
		findViewById(R.id.ll_tusun_contribute).setOnClickListener(this);
		// The three images are set through RecycleBitmap instead of from the layout.
		RecycleBitmap.loadLocalDrawable(mContext,
				findViewById(R.id.ll_shoutu_head), R.drawable.bg_shoutu_head);
		RecycleBitmap.loadLocalDrawable(mContext,
				findViewById(R.id.iv_shutu), R.drawable.ic_btn_shoutu);
		RecycleBitmap.loadLocalDrawable(mContext,
				findViewById(R.id.iv_shuxian_yellow), R.drawable.ic_line_yellow_shuxian);
	}

	/**
	 * Numbers are shown through StringBuilder with unit suffixes; for example, tudicount 3 shows
	 * "3人" and apprenticeprice 5 shows "5元".
	 */
	public void initView(GetApprenticeRes.MyApprentice m_data) {
		this.m_data = m_data;
		((TextView) findViewById(R.id.tv_scale_reward)).setText(new StringBuilder().append(m_data.totalfencheng).toString());
		((TextView) findViewById(R.id.tv_shoutu_reward)).setText(new StringBuilder().append(m_data.totalshoutu).toString());
		((TextView) findViewById(R.id.tv_invitecode)).setText(m_data.invitecode);
		((TextView) findViewById(R.id.tv_tudicount)).setText(new StringBuilder().append(m_data.tudicount).append("人").toString());
		((TextView) findViewById(R.id.tv_tusuncount)).setText(new StringBuilder().append(m_data.tusuncount).append("人").toString());
		((TextView) findViewById(R.id.tv_tudiscale)).setText(m_data.tudiscale);
		((TextView) findViewById(R.id.tv_tusunscale)).setText(m_data.tusunscale);
		((TextView) findViewById(R.id.tv_apprenticeprice)).setText(new StringBuilder().append(m_data.apprenticeprice).append("元").toString());
        // Loads the image at twocodeurl into iv_twocode, passing bg_gray as the drawable argument.
        ImageLoaderHelper.displayImage(R.drawable.bg_gray, (ImageView)findViewById(R.id.iv_twocode), m_data.twocodeurl);
	}

	public void initData() {
		// Runs on every resume, so the figures are refetched each time the screen is shown again.
		connHideProgress(39);
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response response = null;
		switch (action) {
		case 39:
			UserService us = new UserService();
			response = us.getApprenticeData();
			break;
		}

		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {

		if (action == 39) {
			showLoddingView(false);
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				GetApprenticeRes myData = (GetApprenticeRes) resp.obj;
				// A successful response without data leaves the views and m_data as they were.
				if(myData.data != null){
					initView(myData.data);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_invitecode:
			// The code is read from the text view rather than m_data, so an empty view means no
			// code has been loaded yet, and the copy is skipped with a failure message.
			String tv_invitecode = ((TextView) findViewById(R.id.tv_invitecode)).getText().toString();
			String dialog = "";
			if("".equals(tv_invitecode)){
				dialog = "拷贝邀请码失败，请稍后再试";
			} else {
				copy(tv_invitecode);
				dialog = "拷贝邀请码成功";
			}
			// An exception from the dialog is caught and printed, so the click cannot crash the
			// screen.
			try {
				DialogUtil.showDialog(mContext, dialog, "确定", null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.iv_shutu:
			share();
			break;
		case R.id.ll_tudi_contribute:
			Intent contributeTudiIntent = new Intent(mContext, ContributeActivity.class);
			// Type 1 for this row and type 2 for the next tell ContributeActivity which row was
			// tapped.
			contributeTudiIntent.putExtra("type", 1);
			startActivity(contributeTudiIntent);
			break;
		case R.id.ll_tusun_contribute:
			Intent contributeTusunIntent = new Intent(mContext, ContributeActivity.class);
			contributeTusunIntent.putExtra("type", 2);
			startActivity(contributeTusunIntent);
			break;
		}
	}

	public void share() {
		// Any one empty value among m_data, sharimgurl, shareurl, sharetitle and sharemessage
		// stops the share with a toast.
		if (Utils.isNull(m_data) || Utils.isNull(m_data.sharimgurl)
				|| Utils.isNull(m_data.shareurl)
				|| Utils.isNull(m_data.sharetitle)
				|| Utils.isNull(m_data.sharemessage)) {
			ToastUtil.show(mContext, "分享内容不能为空");
			return;
		}
		YShareMessageInfo shareInfo = new YShareMessageInfo();
		// YShareMessageData is an inner class, so it has to be created from an instance of
		// YShareMessageInfo.
		YShareMessageInfo.YShareMessageData msgData = shareInfo.new YShareMessageData();
		msgData.image = m_data.sharimgurl;
		msgData.link = m_data.shareurl;
		msgData.title = m_data.sharetitle;
		msgData.message = m_data.sharemessage;
	}

	/**
	 * 复制单边字符串到剪切板
	 */
	@SuppressWarnings("deprecation")
	public void copy(String content) {
		// Only levels above 11 use the newer clipboard class; level 11 itself takes the older
		// android.text class.
		if (Build.VERSION.SDK_INT > 11) {
			copynew(content);
		} else {
			ClipboardManager c = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			c.setText(content);
		}
	}

	/**
	 * 版本大于3.0的使用
	 */
	@SuppressLint("NewApi")
	public void copynew(String content) {
		// Reached only from copy when SDK_INT is above 11.
		android.content.ClipboardManager cm = (android.content.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(content);
	}
}
