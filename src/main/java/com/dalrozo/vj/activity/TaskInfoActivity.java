/*
 * Shows the details of one task passed in by QdiActivity, loads its page in a WebView and lets the
 * user share it to WeChat Moments. When share words exist, a dialog shows them and copies them to
 * the clipboard before sharing. setupContent reads the extras, calls setupViews and registers a
 * receiver for the action "com.dalrozo.ifalemesdk". A status of "err_ok" calls shareTask, which
 * reports the share and finishes with result 1000 so the list reloads. setupViews may also open
 * UserInfoActivity; its result codes 2000 and 4000 likewise finish with result 1000.
 */
package com.dalrozo.vj.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrator.ksp.R;
import com.dalrozo.vj.api.RemoteApi;
import com.dalrozo.vj.bean.OptionalResponse;
import com.dalrozo.vj.bean.TaskInfo;
import com.dalrozo.vj.outside.android.xutils.bitmap.BitmapCommonUtils;
import com.dalrozo.vj.outside.android.xutils.bitmap.BitmapDisplayConfig;
import com.dalrozo.vj.util.BitmapHolder;
import com.dalrozo.vj.util.DeviceInfo;
import com.dalrozo.vj.util.Logger;
import com.dalrozo.vj.util.ResourceUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;

public class TaskInfoActivity extends BaseActivity {
	private RelativeLayout backLayout;
	private TextView titleText;
	private TextView shareRevenueText;
	private TextView browserRewardText;
	private WebView webView;
	private TextView shareText;
	private Intent intent;
	private TaskInfo taskInfo;
	private TextView shareUnitText;
	private TextView unitText;
	private TextView incrementText;
	private LinearLayout incrementLayout;
	private OptionalResponse optionalResp;
	private String requestId;
	private RelativeLayout closeLayout;
	private RelativeLayout blurLayout;
	private TextView submitText;
	private TextView shareWordsText;
	private Dialog shareDialog;
	/**
	 * setupViews re-shows the share dialog when this is true, and cancels an open dialog when it
	 * is false.
	 */
	private boolean isSharing = false;

	@Override
	public int getLayoutId() {
		return ResourceUtils.getLayoutId(this, "vj_activity_taskinfo");
	}

	@Override
	public void initViews() {
		bindViews();
	}

	/**
	 * Called from initViews and again after onConfigurationChanged, because setContentView
	 * replaces every view.
	 */
	private void bindViews() {
		webView = (WebView) this.findViewById(ResourceUtils.getViewId(this, "webview"));
		shareRevenueText = (TextView) this.findViewById(ResourceUtils.getViewId(this, "share_reveune"));
		browserRewardText = (TextView) this.findViewById(ResourceUtils.getViewId(this, "browser_reward"));
		shareText = (TextView) this.findViewById(ResourceUtils.getViewId(this, "share"));
		backLayout = (RelativeLayout) this.findViewById(ResourceUtils.getViewId(this, "back"));
		titleText = (TextView) this.findViewById(ResourceUtils.getViewId(this, "title"));
		shareUnitText = (TextView) this.findViewById(ResourceUtils.getViewId(this, "shareunit"));
		unitText = (TextView) this.findViewById(ResourceUtils.getViewId(this, "unit"));
		incrementText = (TextView) this.findViewById(ResourceUtils.getViewId(this, "increment"));
		incrementLayout = (LinearLayout) this.findViewById(ResourceUtils.getViewId(this, "increment_l"));
	}

	/**
	 * Relies on taskInfo and optionalResp having been set from the intent extras in setupContent.
	 */
	private void setupViews() {
		if (QdiActivity.unit != null) {
			shareUnitText.setText(QdiActivity.unit);
			unitText.setText(QdiActivity.unit + "/次");
		}
		titleText.setText("任务详情");

		if (taskInfo != null) {
			String type = taskInfo.getType();
			String info = taskInfo.getShareStatus();
			// Type "0" is a plain forward with no reward figures. Otherwise shareStatus "0" shows
			// the rewards and any increment, and "1" shows them for a repeat share. Any other
			// status keeps the layout's default texts.
			if (type.equals("0")) {
				shareRevenueText.setText("");
				browserRewardText.setText("");
				shareText.setText("友情转发");
				incrementLayout.setVisibility(View.GONE);
			} else if (info.equals("0")) {
				shareRevenueText.setText(taskInfo.getShareRevenue());
				browserRewardText.setText(taskInfo.getBrowserReward());
				shareText.setText("转发至朋友圈");
				// A null increment leaves the row's visibility as it is, while "0" hides it.
				if (taskInfo.getIncrement() != null) {
					if (taskInfo.getIncrement().equals("0")) {
						incrementLayout.setVisibility(View.GONE);
					} else {
						incrementLayout.setVisibility(View.VISIBLE);
						incrementText.setText(taskInfo.getIncrement());
					}
				}
			} else if (info.equals("1")) {
				shareRevenueText.setText(taskInfo.getShareRevenue());
				browserRewardText.setText(taskInfo.getBrowserReward());
				shareText.setText("再分享");
				incrementLayout.setVisibility(View.GONE);
			}

			WebSettings setting = webView.getSettings();
			setting.setJavaScriptEnabled(true);
			setting.setUseWideViewPort(true);
			setting.setLoadWithOverviewMode(true);
			webView.requestFocusFromTouch();
			setting.setJavaScriptEnabled(true);
			setting.setBuiltInZoomControls(true);
			setting.setSupportZoom(true);
			setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			webView.loadUrl(taskInfo.getUrl().trim());
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					// Turns automatic image loading on once a page finishes, if it was off.
					if (!webView.getSettings().getLoadsImagesAutomatically()) {
						webView.getSettings().setLoadsImagesAutomatically(true);
					}
				}
			});
		}
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TaskInfoActivity.this.finish();
			}
		});
		shareText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty description shares at once. Otherwise showShareDialog runs, and it also
				// shares at once when there are no share words.
				if (taskInfo.getDescription().equals("")) {
					if (DeviceInfo.wxApi != null) {
						shareToWeChat(TaskInfoActivity.this, getResources(), DeviceInfo.wxApi, "vj_taskinfo", taskInfo.getImageUrl(), taskInfo.getTitle(), taskInfo.getDescription(), taskInfo.getShareUrl());
					} else {
						Logger.log("TaskInfoActivity", "iwapi is null");
					}
				} else {
					showShareDialog();
				}
			}
		});
		// Restores the dialog after setupViews runs again on a configuration change; returning
		// early skips the count check below.
		if (isSharing) {
			if (shareDialog != null && shareDialog.isShowing()) {
				return;
			} else {
				showShareDialog();
			}
		} else {
			if (shareDialog != null && shareDialog.isShowing()) {
				shareDialog.cancel();
			}
		}
		if (optionalResp.getState() != null && optionalResp.getState().equals("0")) {
			try {
				// Both values are parsed as integers; for example, count "5" with maxCount "5"
				// opens UserInfoActivity, but only while this activity is on top. A non-numeric
				// value is caught and skips the check.
				if (Integer.parseInt(optionalResp.getCount()) >= Integer.parseInt(optionalResp.getMaxCount()) && isActivityOnTop(this, this.getClass().getName())) {
					Intent intent = new Intent();
					intent.setClass(this, UserInfoActivity.class);
					startActivityForResult(intent, 2000);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compares the name with the top activity of the most recent running task; it returns false
	 * for a null context, an empty name or an empty task list.
	 */
	private boolean isActivityOnTop(Context context, String acvityName) {
		if (context == null || TextUtils.isEmpty(acvityName)) {
			return false;
		} else {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
			if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
				return acvityName.equals(runningTaskInfo.get(0).topActivity.getClassName());
			} else {
				return false;
			}
		}
	}

	public void copyToClipboard(String tagString) {
		ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		copy.setText(tagString);
	}

	/**
	 * The dialog is built once, reused on later calls, and fills the dialog-view fields
	 * closeLayout, blurLayout, submitText and shareWordsText.
	 */
	@Override
	public void showShareDialog() {
		String words = taskInfo.getShareWords();
		if (words == null || words.equals("")) {
			if (DeviceInfo.wxApi != null) {
				shareToWeChat(TaskInfoActivity.this, getResources(), DeviceInfo.wxApi, "vj_taskinfo", taskInfo.getImageUrl(), taskInfo.getTitle(), taskInfo.getDescription(), taskInfo.getShareUrl());
			} else {
				Logger.log("TaskInfoActivity", "iwapi is null");
			}
		} else {
			if (shareDialog == null) {
				shareDialog = new Dialog(this, ResourceUtils.getStyleId(this, "vj_loading_dialog"));
				LayoutInflater inflater = LayoutInflater.from(this);
				View dialogView = inflater.inflate(ResourceUtils.getLayoutId(this, "vj_dialog_share"), null);
				closeLayout = (RelativeLayout) dialogView.findViewById(ResourceUtils.getViewId(this, "close"));
				blurLayout = (RelativeLayout) dialogView.findViewById(ResourceUtils.getViewId(this, "blurbg"));
				submitText = (TextView) dialogView.findViewById(ResourceUtils.getViewId(this, "submit"));
				shareWordsText = (TextView) dialogView.findViewById(ResourceUtils.getViewId(this, "share_fri_words"));

				shareDialog.setContentView(dialogView);
				shareDialog.setCancelable(true);
				// Back can dismiss the dialog, but a touch outside it does not.
				shareDialog.setCanceledOnTouchOutside(false);

				shareWordsText.setText(words);
				submitText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						shareDialog.cancel();
						// The words are copied before WeChat opens so the user can paste them into
						// the post.
						copyToClipboard(taskInfo.getShareWords());
						if (DeviceInfo.wxApi != null) {
							shareToWeChat(TaskInfoActivity.this, getResources(), DeviceInfo.wxApi, "vj_taskinfo", taskInfo.getImageUrl(), taskInfo.getTitle(), taskInfo.getDescription(), taskInfo
									.getShareUrl());
						} else {
							Logger.log("TaskInfoActivity", "iwapi is null");
						}
					}
				});
				closeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						shareDialog.cancel();
					}
				});
			}
			shareDialog.show();
		}
	}

	@Override
	public void setupContent() {
		intent = getIntent();
		taskInfo = (TaskInfo) intent.getSerializableExtra("qdidata");
		optionalResp = (OptionalResponse) intent.getSerializableExtra("optional_resp");
		requestId = intent.getStringExtra("rid");
		setupViews();
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalrozo.ifalemesdk");
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it.
		if (Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}

	private MyReceiver receiver;

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String stats = intent.getStringExtra("status");
			// A missing or empty status is ignored; any other value besides "err_ok" is only
			// logged.
			if (stats != null && !stats.equals("")) {
				if (stats.equals("err_ok")) {
					shareTask();
				} else {
					Logger.log("TaskInfoActivity", "分享失败");
				}
			}
		}
	}

	/**
	 * Reports the share to the server with the task id and the list's request id. On success it
	 * finishes with result 1000; on error the activity stays open and nothing is shown.
	 */
	private void shareTask() {
		RemoteApi shareApi = new RemoteApi();
		shareApi.fetchAdShare(this, taskInfo.getTaskId(), requestId, new RemoteApi.ResultCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject json, boolean refresh) {
				TaskInfoActivity.this.setResult(1000);
				TaskInfoActivity.this.finish();
				Toast.makeText(TaskInfoActivity.this, "分享成功", 1000).show();
			}

			@Override
			public void onError(String errorCode, String errorMessage) {
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.setContentView(ResourceUtils.getLayoutId(this, "vj_activity_taskinfo"));
		bindViews();
		setupViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 2000 and 4000 both pass result 1000 back to QdiActivity, which reloads its list.
		if (resultCode == 2000) {
			this.setResult(1000);
			TaskInfoActivity.this.finish();
		} else if (resultCode == 4000) {
			this.setResult(1000);
			TaskInfoActivity.this.finish();
		}
	}

	/**
	 * Builds a webpage message for the Moments timeline, with the caller's id as the transaction.
	 * The thumbnail comes from thumbUrl through BitmapHolder's loader, re-encoded by
	 * compressThumbnail. If that load throws or returns nothing, the bundled background_tab
	 * drawable is used instead. Any other exception is printed, and no request is sent.
	 */
	public void shareToWeChat(Context context, Resources resources, IWXAPI iwxapi, String id, String thumbUrl, String title, String desc, String url) {
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = desc;

			BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
			displayConfig.a(Bitmap.Config.RGB_565);
			displayConfig.a(BitmapCommonUtils.a(context));
			byte[] thumbData = null;
			try {
				thumbData = bitmapToBytes(BitmapHolder.getBitmapUtils(context).a(thumbUrl, displayConfig), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (thumbData != null) {
				msg.thumbData = compressThumbnail(thumbData);
			} else {
				msg.thumbData = bitmapToBytes(BitmapFactory.decodeResource(resources, R.drawable.background_tab), true);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = id;
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			iwxapi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes the bytes and re-encodes them as JPEG; the buffer is reset after the first pass, so
	 * only the quality-20 encoding is returned.
	 */
	private byte[] compressThumbnail(byte[] original) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(original, 0, original.length);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		baos.reset();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
		return baos.toByteArray();
	}

	/**
	 * Encodes as lossless PNG; a failure while closing the stream is printed, and the bytes are
	 * still returned.
	 */
	public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Loading is stopped before the WebView is destroyed; the receiver registered in
		// setupContent is unregistered after super.onDestroy.
		webView.stopLoading();
		webView.destroy();
		super.onDestroy();
		this.unregisterReceiver(receiver);
	}
}
