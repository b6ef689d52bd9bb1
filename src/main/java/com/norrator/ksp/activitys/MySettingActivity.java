/*
 * Runs the settings screen: version label, forced update check and clearing of the cache
 * directory. onCreate starts a daemon thread that measures the cache directory and stores the
 * size, rounded to two decimals, in Cachesize. Tapping the clean row shows a confirm popup quoting
 * that value. Confirming starts a second thread that deletes the directory's files and then posts
 * message 1 to handler, which zeroes Cachesize and shows a toast on the activity's thread.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.utils.CaceUtils;
import com.norrator.ksp.utils.FileUtils;
import com.norrator.ksp.utils.TLog;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.view.widget.popuwindow.DialogButtomPopuwindow;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.math.BigDecimal;

public class MySettingActivity extends BaseActivity implements
		View.OnClickListener, DialogButtomPopuwindow.DialogButtomPopuListener {

	/**
	 * Written by the measuring thread and read when the clean popup is built; 0 until measuring
	 * finishes or after a clear.
	 */
	private double Cachesize = 0;
	private Thread t;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		((TextView) findViewById(R.id.tv_title)).setText("软件设置");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.rl_setting_clean).setOnClickListener(this);
		findViewById(R.id.rl_setting_about).setOnClickListener(this);
		findViewById(R.id.rl_setting_checkupdate).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_versionname)).setText(DeviceUtils.getVersionName(this));
	}

	public void initData() {
		try {
			updateCacheSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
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
		case R.id.rl_setting_checkupdate:
			// 检查更新
			UmengUpdateAgent.forceUpdate(this);
			break;
		case R.id.rl_setting_clean:
			
			DialogButtomPopuwindow cleanDialogPopuwindow = new DialogButtomPopuwindow(
					this, "当前缓存 " + Cachesize + "MB，确定清空吗？", false,v);
			cleanDialogPopuwindow.setDialogButtomClickListener(this);
			cleanDialogPopuwindow.show();
			break;
		}
	}

	
	/**
	 * 清除缓存
	 */
	private void clearCache(){
		new Thread(new Runnable(){
			@Override
			public void run() {
				try {
					FileUtils.delAllFile(CaceUtils.getCacheDirectory(MySettingActivity.this).getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when deletion throws, so the size is reset and the toast appears after
				// every clear attempt.
				handler.sendEmptyMessage(1);
			}
		}).start();
		
	}
	
	void updateCacheSize() throws Exception {
		t = new Thread(new Runnable() {
			@Override
			public void run() {
				double acceptsize=0;

				{
					// A missing directory leaves acceptsize at 0, so the shown size is 0.0.
					File file = CaceUtils.getCacheDirectory(MySettingActivity.this);
					TLog.e(getClass() + "ccccccccccc", "ccccccfile:"
							+ file.getAbsolutePath());
					if (file.exists()) {
						try {
							acceptsize = FileUtils.getFileOrFilesSize(
									file.getAbsolutePath(), FileUtils.SIZETYPE_B);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Bytes are divided by 1000 then 1024 and rounded half up to two places:
					// 2,560,000 bytes gives 2.5, and 1.23456 becomes 1.23. Double.toString keeps
					// the short decimal text rather than the full binary double expansion.
					BigDecimal bg = new BigDecimal(Double.toString(acceptsize / 1000 / 1024));// 保留两位小数
					Cachesize = bg.setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue();
					TLog.e("Cachesize", "file,,Cachesize:" + Cachesize);
				}

			}
		});
		// As a daemon thread it does not keep the process alive.
		t.setDaemon(true);
		t.start();
	}

	/**
	 * Created with the no-argument constructor on the thread building the activity, so
	 * handleMessage runs there and can show the Toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Cachesize=0;
				Toast.makeText(MySettingActivity.this, "缓存已清除", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};


	@Override
	public void onDialogButtomPopuClick(DialogButtomPopuwindow popupWindow,
			boolean isOk,View parent) {
		// Only a confirm tap whose parent is the clean row clears the cache; cancel does nothing.
		if (isOk) {
			switch (parent.getId()) {
			
			case R.id.rl_setting_clean:
				clearCache();
				break;
			}
		}
	}
}
