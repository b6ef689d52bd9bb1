/*
 * Builds an in-app browser screen. onCreate sets up the WebView and loads the page once, and link
 * clicks inside the page load in the same view. The activity's pause and resume are passed on to
 * the WebView, and onDestroy stops loading and destroys the view before the activity tears down.
 * Apart from the title-bar back button, which finishes the screen, it sends no requests and reacts
 * to nothing else.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.utils.Utils;

/**
 * Shows the web page of the "url" extra under the title of the "title" extra. Without a url the
 * page stays blank.
 */
public class MyWebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_webview);
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		webview = (WebView) findViewById(R.id.wv_my_webview);
		// JavaScript is turned on so that pages built with scripts can run and render.
		webview.getSettings().setJavaScriptEnabled(true);
		// This encoding is used only when a page does not declare its own.
		webview.getSettings().setDefaultTextEncodingName("utf-8");
		// Links open in this page rather than in a browser.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true tells the WebView that the app has handled the URL, and loading
				// it here keeps the navigation inside this view.
				view.loadUrl(url);
				return true;
			}
		});
		String url = getIntent().getStringExtra("url");
		if (!Utils.isNull(url)) {
			webview.loadUrl(url);
		}
	}

	/**
	 * No request is ever started from this screen, so every action is answered with null and
	 * onProcessData has nothing to handle.
	 */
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
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The WebView pauses its own work while the screen is hidden, and onResume starts it
		// again.
		webview.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webview.onResume();
	}

	@Override
	protected void onDestroy() {
		// Loading stops before destroy, and destroy comes before super.onDestroy. After this the
		// webview field must not be used.
		webview.stopLoading();
		webview.destroy();
		super.onDestroy();
	}
}
