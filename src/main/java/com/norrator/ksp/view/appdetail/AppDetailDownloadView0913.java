/*
 * Inflates the download layout into this LinearLayout and connects its action button to a download
 * listener. Both constructors inflate the layout and then run initUI, which builds the holder and
 * the listener from the inflated views. A caller then passes the app to act on through initData.
 */
package com.norrator.ksp.view.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.norrator.ksp.R;
import com.norrator.ksp.download.MyDownloadListener0911;
import com.norrator.ksp.download.TabViewHolderGlob0912;
import com.norrator.ksp.manager.bean.AppItem0907;
import com.norrator.ksp.view.download.ActionSolideWithPbBgTextView;

public class AppDetailDownloadView0913 extends LinearLayout {
	private Context context;
	private LayoutInflater mInflater;
	private View view;
	// 页面下载动作数据
	private TabViewHolderGlob0912 holder;

	public AppDetailDownloadView0913(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The null parent means the layout root's own layout params are not applied; the inflated
		// tree is then added as this view's child.
		view = mInflater.inflate(R.layout.layout_app_detail_download0913, null);
		addView(view);
		initUI();
	}

	public AppDetailDownloadView0913(Context context) {
		super(context);
		this.context = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.layout_app_detail_download0913, null);
		addView(view);
		initUI();
	}

	/**
	 * The holder is filled with the action view and its progress bar before the listener is built,
	 * because the listener is constructed with this holder.
	 */
	private void initUI() {
		holder = new TabViewHolderGlob0912();
		ActionSolideWithPbBgTextView actionView = (ActionSolideWithPbBgTextView) findViewById(R.id.v_action);
		holder.download_action = actionView;
		holder.pb = actionView.getProgressBar();
		holder.download_listener = new MyDownloadListener0911(context,
				holder);
	}

	/**
	 * 外界数据初始化
	 * 
	 * @param appItem
	 */
	public void initData(AppItem0907 appItem) {
		// Only passes the item on to the listener; holder is set here because every constructor
		// runs initUI first.
		holder.download_listener.setAppItem(appItem);
	}

}
