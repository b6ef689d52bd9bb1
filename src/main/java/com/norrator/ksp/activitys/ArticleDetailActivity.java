/*
 * Shows one article record kept as JSON in preferences under "sp_articledetail_ad". initView
 * parses it, passes state 2 to AdDao for its cid, sets up the bottom bar by type and loads its
 * shareurl in the WebView. onResume re-reads the preference and runs initView again when the cid
 * has changed. The share buttons pass the record to CZShareManager, and its callbacks show a
 * toast. Back, by button or key, opens WellComeActivity first when MainActivity.instace is null,
 * then finishes.
 */
package com.norrator.ksp.activitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.db.AdDao;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.exception.VNullPointerException;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.html.AndroidToastForJs;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.norrator.share.CZShareManager;
import com.norrator.share.CZShareMessageInfo;

/**
 * 咨讯详情
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener,CZShareManager.CZShareCallBackLinstener{

	WebView webview;
	
	/**
	 * Stays null until a stored record parses; initBottomView, showWebView and share all read it.
	 */
	private CZShareMessageInfo shareMessageInfo = null;

	public final String TITLE = "title";
	public final String URL = "url";

	public int ACTION_LOAD = 5;
	private ProgressBar progress_horizontal;
	public int OPEN_WITH = 90;
	private int mType = 1;
	private AndroidToastForJs mAndroidToastForJs = null;

	public boolean isTag = false;
	
	int goodsId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_detail);
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		findViewById(R.id.tv_share).setOnClickListener(this);
		findViewById(R.id.tv_share_money_high).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("正文");
		initView();
	}
	
	private void initView() {
		webview = (WebView) findViewById(R.id.wv_article_detail);
		// The empty default means a missing key skips all setup, so the page and bottom bar are
		// left untouched.
		String adstr = PreferencesUtils.getString(ArticleDetailActivity.this, "sp_articledetail_ad","");
		if(!Utils.isNull(adstr)){
			try {
				// A parse failure is only printed, and shareMessageInfo keeps its old value (null
				// on the first call), so the check below decides whether anything loads.
				shareMessageInfo = JsonUtil.parseJsonObj(adstr, CZShareMessageInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Both cid and shareurl are required; without either, no database update and no page
			// load happen.
			if(!Utils.isNull(shareMessageInfo)&& !Utils.isNull(shareMessageInfo.cid) && !Utils.isNull(shareMessageInfo.shareurl)){
				MyLog.error(getClass(), "detail----cid:"+shareMessageInfo.cid);
				AdDao adDao = new AdDao(ArticleDetailActivity.this);
				adDao.updateAdState(shareMessageInfo.cid,2);
				
				initBottomView();
				initWebView();
			}
		}
	}
	
	private void initBottomView(){
		// Type 2 hides the plain share button and shows the reward bar with the stored float
		// "sp_article_reward_scan" (default 0.0, so 0.5f is shown as "0.5"); any other type shows
		// only the plain share button.
		if(shareMessageInfo.type==2){
			findViewById(R.id.tv_share).setVisibility(View.GONE);
			findViewById(R.id.ll_bottom_money_high).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_bottom_scan)).setText(PreferencesUtils.getFloat(this, "sp_article_reward_scan", 0.00f)+"");
		}else{
			findViewById(R.id.tv_share).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_bottom_money_high).setVisibility(View.GONE);
		}
	}
	
	private void initWebView() {
		progress_horizontal = (ProgressBar) findViewById(R.id.progress_horizontal);
		showWebView(shareMessageInfo.shareurl);
	}

	/**
	 *加载webview
	 * @param url
	 */
	public void showWebView(String url) {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		// LOAD_NO_CACHE makes every visit fetch the page fresh instead of from the WebView cache.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.loadUrl(url);
		MyLog.info(getClass(), "url:"+url);
		webview.setWebChromeClient(new HellowebViewClient());
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link followed inside the page is loaded in this same WebView, and
				// returning true tells the WebView the navigation was handled here.
				view.loadUrl(url);
				return true;
			}
		});
		
	}
	
	
	/* WebChromeClient类辅助WebView处理js对话框和加载进度 */
	private class HellowebViewClient extends WebChromeClient {
		/**
		 * The page's script waits until result.confirm() runs, so the dialog is not cancelable and
		 * its only button confirms.
		 */
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ArticleDetailActivity.this)
					.setTitle("提示：").setMessage(message)
					.setPositiveButton("ok", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							result.confirm();
						}
					});
			builder.setCancelable(false);
			builder.create();
			builder.show();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The bar tracks progress below 100 and hides once loading reaches 100.
			if (newProgress < 100) {
				progress_horizontal.setVisibility(View.VISIBLE);
				progress_horizontal.setProgress(newProgress);
			} else {
				progress_horizontal.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		return null;
	}

	@Override
	public void onProcessData(int action, Object data) {
	}

	@Override
	public void onException(int action, BaseException e) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			// With MainActivity.instace null, WellComeActivity is started before this screen
			// finishes; otherwise it just finishes.
			if (null == MainActivity.instace) {
				Intent intent = new Intent(ArticleDetailActivity.this,WellComeActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.tv_share:
			share();
			break;
		case R.id.tv_share_money_high:
			share();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Loading is stopped and the WebView destroyed before super.onDestroy.
		webview.stopLoading();
		webview.destroy();
		super.onDestroy();
	}
	
	protected void onPause() {
		super.onPause();
		webview.onPause();
	};

	protected void onResume() {
		super.onResume();
		webview.onResume();

		// Also runs right after onCreate, when the cid is unchanged and nothing reloads. If the
		// stored cid changes from "a" to "b" while this screen is in the background, the cids
		// differ on return and initView loads the new shareurl. Nothing reloads if no record was
		// loaded at creation, because shareMessageInfo is still null.
		String adstr = PreferencesUtils.getString(ArticleDetailActivity.this, "sp_articledetail_ad","");
		try {
			CZShareMessageInfo resumeInfo = JsonUtil.parseJsonObj(adstr, CZShareMessageInfo.class);
			if(shareMessageInfo!=null && resumeInfo!=null && !Utils.isNull(resumeInfo.cid) && !resumeInfo.cid.equals(shareMessageInfo.cid)){
				shareMessageInfo = resumeInfo;
				initView();
			}
		} catch (VNullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (null == MainActivity.instace) {
				Intent intent = new Intent(ArticleDetailActivity.this,WellComeActivity.class);
				startActivity(intent);
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	//分享到朋友圈
	public void share(){
		if(shareMessageInfo!=null){
			MyLog.error(getClass(), "image:"+shareMessageInfo.shareimgurl+",link:"+shareMessageInfo.shareurl+",message:"+shareMessageInfo.sharemessage+",title:"+shareMessageInfo.sharetitle);
			// Message, url, image url and title must all be non-empty; otherwise nothing is sent
			// and no toast appears.
			if(!shareMessageInfo.sharemessage.equals("") && !shareMessageInfo.shareurl.equals("") && shareMessageInfo.shareimgurl != null && !shareMessageInfo.shareimgurl.equals("") && !shareMessageInfo.sharetitle.equals("")){
				CZShareManager.getInstance(ArticleDetailActivity.this).shareToWxCircle(shareMessageInfo,this);
			}
		}
	}

	@Override
	public void onShareSuccess() {
		ToastUtil.show(this, "分享成功");
	}

	@Override
	public void onShareFailure() {
		ToastUtil.show(this, "分享失败");
	}
}
