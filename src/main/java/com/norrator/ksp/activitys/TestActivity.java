/*
 * Test screen that loads the test layout and requests ACTION_TEST_GETSERVERTIME when created.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.utils.Utils;

public class TestActivity extends BaseActivity{

	private final int ACTION_TEST_ENCODE=1;
	private final int ACTION_TEST_GETSERVERTIME=2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		initData();
	}
	private void initData() {
		connection(ACTION_TEST_GETSERVERTIME);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public Object onConnection(int action, Object... params)throws BaseException {
		return null;
	}
	@Override
	public void onProcessData(int action, Object data) {
		if (action==ACTION_TEST_ENCODE) {
			showLoddingView(false);
			Response resp=(Response)data;
			if (!Utils.isNull(resp)&&resp.isSuccess) {
				BaseBean bean=(BaseBean)resp.obj;
			}else {
				showEmptyViewErrorData();
			}
		}
	}
}
