package com.dalrozo.vj.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the module's screens: shows getLayoutId(), then runs initViews() (look up the views) and
 * setupContent() (fill them, start loading).
 */
public abstract class BaseActivity extends Activity {

	protected Context context;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		initViews();
		setupContent();
	}

	public abstract int getLayoutId();

	public abstract void initViews();

	public abstract void setupContent();

	/**
	 * Screens that share something override this with their share dialog.
	 */
	public void showShareDialog() {
	}

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
			progressDialog.setCanceledOnTouchOutside(false);
		}
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		super.onDestroy();
	}
}
