/*
 * Exposes methods that page scripts in a WebView can call through @JavascriptInterface. One opens
 * ArticleDetailActivity for an article; the other logs an action and relays it to an
 * ActionCallBack when one is held.
 */
package com.norrator.ksp.utils.html;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.norrator.ksp.activitys.ArticleDetailActivity;
import com.norrator.ksp.utils.MyLog;

/**
 * 这里是JS调本地函数的工具类
 * 
 */
public class AndroidToastForJs implements JavascriptCallback {
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_FERRISWHEEL = 2;
	private Activity mContext;
	
	public AndroidToastForJs(Activity c) {
		this.mContext = c;
	}

	/**
	 * 启动doc详情
	 * @param articleid
	 * @param articleurl
	 */
	@JavascriptInterface
	public void intentArticleDetail(String articleid,String articleurl) {
		// ArticleDetailActivity receives the URL under "url" and the ID under "articleid"; it is
		// started from the Activity passed to the constructor.
		Intent intent=new Intent(mContext,ArticleDetailActivity.class);
		intent.putExtra("url", articleurl);
		intent.putExtra("articleid", articleid);
		mContext.startActivity(intent);
	}
	/**
	 * 返回操作
	 * 
	 * @param articleid 文章ID
	 * @param action 操作类型
	 */
	@JavascriptInterface
	public void action(String articleid,int action) {
		MyLog.error(getClass(), "action:"+action);
		MyLog.error(getClass(), "articleid:"+articleid);
		// With no callback held, the action is only logged.
		if (actionCallBack != null) {
			actionCallBack.action(articleid, action);
		}
	}
	
	private  ActionCallBack actionCallBack ;
	/**
	 * 用于得到操作的回调
	 *
	 */
	public interface ActionCallBack{
		public void action(String articleid,int action);
	}
	
}
