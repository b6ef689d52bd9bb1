/*
 * Lets the user report an error by uploading the app's log file together with a written
 * description. Submitting has two steps: a multipart upload of the log file starts, and this
 * screen then waits for message 1018 or 1019 through ObServerManager. On 1018 it sends the
 * uploaded file name and the description as action 34, and onProcessData reports the final result
 * as a toast. The listeners registered in initView are cleared in onDestroy.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.ObServerListener;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UplodService;
import com.norrator.ksp.upload.HttpMultipartPost;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.toast.ToastUtil;

public class UploadLogFileActivity extends BaseActivity implements
		View.OnClickListener, ObServerListener {

	private EditText et_uploadlogfile_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uploadlogfile);
		((TextView) findViewById(R.id.tv_title)).setText("反馈错误信息");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		findViewById(R.id.tv_upload).setOnClickListener(this);
		initView();
		initData();
	}

	private void initView() {
		ObServerManager.getInstance(UploadLogFileActivity.this)
				.setMessageListener(1018, this);
		ObServerManager.getInstance(UploadLogFileActivity.this)
				.setMessageListener(1019, this);
		et_uploadlogfile_msg = (EditText) findViewById(R.id.et_uploadlogfile_msg);
	}

	public void initData() {

	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response response = null;
		switch (action) {
		case 34:
			UplodService us = new UplodService();
			// params[0] is the uploaded file name and params[1] the description, in the order
			// ObServerResult passes them.
			response = us.uploadLogFile(params[0] + "", params[1] + "");
			break;
		}
		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {
		switch (action) {
		case 34:
			showLoddingView(false);
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				BaseBean myData = (BaseBean) resp.obj;
				if (myData.flag == 0) {// 成功
					ToastUtil.show(UploadLogFileActivity.this, "提交成功");
				} else {
					ToastUtil.show(UploadLogFileActivity.this, "提交失败");
				}
			} else {// 提交失败
				ToastUtil.show(UploadLogFileActivity.this, "提交失败");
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
		case R.id.tv_upload:
			hideKeyboard();
			// Only a completely empty field is rejected. The text is not trimmed, so a field of
			// spaces alone passes.
			if (et_uploadlogfile_msg.getText().toString().equals("")) {
				ToastUtil.show(UploadLogFileActivity.this, "请填写错误信息");
				return;
			}
			// A null or empty path means no log file was found, so no upload starts.
			String filePath = MyLog.getLogFilePath();

			if (!Utils.isNull(filePath)) {
				// 上传日志文件
				HttpMultipartPost post = new HttpMultipartPost(
						UploadLogFileActivity.this, filePath,
						"http://api.service.example/index.php?s=User/uploadFile");
				post.execute();
			} else {
				// 找不到日志文件
				ToastUtil.show(UploadLogFileActivity.this, "找不到日志文件");
			}
			break;
		}
	}

	@Override
	public void ObServerResult(int messageType, Object obj) {
		switch (messageType) {
		case 1018:
			// 文件上传成功
			Intent intent = (Intent) obj;
			String logfilename = intent.getStringExtra("logfilename");
			//提交上传后的文件名和错误信息
			connection(34, logfilename,
					et_uploadlogfile_msg.getText().toString());
			break;
		case 1019:// 提交失败
			ToastUtil.show(UploadLogFileActivity.this, "提交失败");
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears both registrations made in initView by setting their listeners to null.
		ObServerManager.getInstance(UploadLogFileActivity.this)
				.setMessageListener(1018, null);
		ObServerManager.getInstance(UploadLogFileActivity.this)
				.setMessageListener(1019, null);
	}
}
