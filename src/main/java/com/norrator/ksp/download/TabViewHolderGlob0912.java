package com.norrator.ksp.download;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of one app item's download block, shared with the MyDownloadListener0911 that drives
 * them. Views a screen does not show stay null.
 */
public class TabViewHolderGlob0912 {
	/** The action button; it implements MyActionTextViewListener0911. */
	public View download_action;
	public ProgressBar pb;
	public TextView downloadsize;
	public TextView speed;
	public LinearLayout ll_item_app_download_hasdownload;
	public LinearLayout ll_item_app_download_downloadin;
	public MyDownloadListener0911 download_listener;
}
