/*
 * Base activity that runs keyed data requests on a background executor and lays a loading spinner,
 * an empty page or an error page over the content frame. A request starts at connection or
 * connHideProgress, which set isProgress and call sync. sync records the action and parameters,
 * checks the network, swaps the overlays and hands a BaseTask to async, which builds the executor
 * lazily. Failures come back through onException, which shows the error page. The retry buttons on
 * the error and no-network pages replay the recorded action and parameters, and stopTask or
 * destroyAll drops the executor.
 */
package com.norrator.ksp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.request.RequesHandler;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.NetworkUtil;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.http.BaseExecutor;
import com.norrator.ksp.utils.http.BaseTask;
import com.norrator.ksp.utils.http.OnTaskHandlerListener;
import com.norrator.ksp.view.common.EmptyView;
import com.norrator.ksp.view.loadding.LoaddingView;

public abstract class BaseBBGActivity extends Activity implements
		OnTaskHandlerListener {
	/**
	 * Set to this in onCreate and returned by getActivity, so it is null only before onCreate
	 * runs.
	 */
	protected BaseBBGActivity mMainActivity;

	private View mEmptyView;
	private View loddingView;

	/**
	 * Built on the first async call and reused for later requests; stopTask disconnects it and
	 * nulls it, so the next async builds a fresh one.
	 */
	protected BaseExecutor mConnectionTask;

	/**
	 * Together with mRequestParams this holds the latest request passed to sync. The retry
	 * listeners read both fields when clicked, so a retry replays the most recent request rather
	 * than the one current when the page was built.
	 */
	protected int mConnAction;
	public Object[] mRequestParams;

	private FrameLayout.LayoutParams mEmptyLayoutParams = null;

	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mMainActivity = this;
		MyLog.info(getClass(), "onCreate...");
	}

	protected BaseBBGActivity getActivity() {
		return mMainActivity;
	}

	/**
	 * 界面数据请求
	 * 
	 * @param action
	 *            请求的业务逻辑action
	 */
	public void connection(final int action) {
		// The flag must be set before sync, which reads it to decide whether to show the spinner.
		// sync(action) passes an empty varargs array, so mRequestParams becomes a zero-length
		// array, not null.
		isProgress = true;
		sync(action);
	}

	/**
	 * 界面数据请求
	 * 
	 * @param action
	 *            请求的业务逻辑action
	 * @param params
	 *            请求参数
	 */
	public void connection(final int action, final Object... params) {
		isProgress = true;
		// Both branches end in sync; the else branch passes no arguments, so sync stores an empty
		// array instead of params.
		if (!Utils.isNull(params)) {
			sync(action, params);
		} else {
			sync(action);
		}
	}

	/**
	 * Shared mode flag. Every entry point writes it just before calling sync, so it only reflects
	 * the latest call.
	 */
	public boolean isProgress = true;

	/**
	 * 界面数据请求
	 * 
	 * @param action
	 *            请求的业务逻辑action
	 */
	public void connHideProgress(final int action) {
		// Same path as connection, but with isProgress false, so sync hides the empty page without
		// adding the spinner.
		isProgress = false;
		sync(action);
	}

	/**
	 * 界面数据请求
	 * 
	 * @param action
	 *            请求的业务逻辑action
	 * @param params
	 *            请求参数
	 */
	public void connHideProgress(final int action, final Object... params) {
		isProgress = false;
		if (!Utils.isNull(params)) {
			sync(action, params);
		} else {
			sync(action);
		}
	}

	/**
	 * 同步请求
	 * 
	 * @param action
	 *            请求的业务逻辑action
	 * @param params
	 *            请求参数
	 */
	public void sync(final int action, final Object... params) {
		// Recorded before the network check, so the no-network page's retry button can replay this
		// request.
		mRequestParams = params;
		mConnAction = action;
		// 如果有网络连接，则获取数据
		if (NetworkUtil.isNetworkAvailable(this)) {
			// Removes any earlier empty or error page before the new request starts.
			showEmptyView(false);
			if (isProgress) {
				showLoddingView(true);
			}
			;
			async(new BaseTask(action, params));
		} else {
			// Hiding is a no-op if the spinner was never created.
			showLoddingView(false);
			// 无网络链接提示
			showEmptyNoNetwork();
			// Disconnects and discards any running executor, so a later request starts on a new
			// one.
			stopTask();
		}
	}

	/**
	 * 异步请求
	 * 
	 * @param task
	 *            请求任务
	 */
	public void async(final BaseTask task) {
		// The executor receives this activity as its OnTaskHandlerListener, which is how
		// onException is reached.
		if (Utils.isNull(mConnectionTask)) {
			mConnectionTask = new BaseExecutor(this, 1);
		}

		mConnectionTask.connectInPool(task);
	}

	/**
	 * 停止请求,将mConnectionTask置空
	 * 
	 */
	public void stopTask() {
		if (!Utils.isNull(mConnectionTask)) {
			mConnectionTask.disconnect();
		}
		mConnectionTask = null;
	}

	private View getEmptyView() {
		if (mEmptyView == null) {
			mEmptyView = new EmptyView(this);
		}
		return mEmptyView;
	}

	private View getLoddingView() {
		if (loddingView == null) {
			loddingView = new LoaddingView(this);
		}
		return loddingView;
	}

	/**
	 * 显示加载 正在加载中
	 */
	public void showLoddingView(boolean isShow) {
		// 检查是否需要显示正在加载中页面
		if (!(!isShow && loddingView == null)) {
			// Reached unless the call hides a spinner that was never built, so hiding never
			// creates the view.
			LoaddingView view = (LoaddingView) getLoddingView();
			if (isShow) {
				// The parent checks make show and hide idempotent: a repeated show neither adds
				// the view twice nor restarts its animation.
				if (view.getParent() == null) {
					getFrameLayout().addView(view,
							getEmptyLayoutParams());
					view.startMyAnimation();
				}
			} else {
				if (view.getParent() != null) {
					getFrameLayout().removeView(view);
					view.clearMyAnimation();
				}
			}
		}
	}

	/**
	 * 显示没有数据页面
	 * 
	 * @param isShow
	 *            是否显示
	 */
	public void showEmptyView(boolean isShow) {
		// 检查是否需要显示空页面)
		if (!(!isShow && mEmptyView == null)) {
			// Same guard as the spinner: hiding an empty page that was never created does nothing.
			View view = getEmptyView();
			if (isShow) {

				if (view.getParent() == null) {
					getFrameLayout().addView(view, getEmptyLayoutParams());
				}

			} else {

				if (view.getParent() != null) {
					getFrameLayout().removeView(view);
				}
			}

		}
	}

	private void setEmpty(String titleMsg, String btnstringId, int iconId,
			android.view.View.OnClickListener listenr) {
		// showEmptyView(true) must run before the lookups below, because it is what creates
		// mEmptyView.
		showLoddingView(false);
		showEmptyView(true);
		Button empty_btn = (Button) mEmptyView.findViewById(R.id.btn);
		TextView msg_tx = (TextView) mEmptyView.findViewById(R.id.msg);
		msg_tx.setText(titleMsg);
		// With iconId 0 the button is hidden and the icon keeps its previous image. Otherwise the
		// button shows only when a listener is given. For example, showEmptyViewNoData passes
		// null, so it shows its message and rocket icon with no button.
		if (iconId == 0) {
			empty_btn.setVisibility(android.view.View.GONE);
		} else {

			if (!Utils.isNull(listenr)) {
				empty_btn.setOnClickListener(listenr);
				empty_btn.setText(btnstringId);
				empty_btn.setVisibility(android.view.View.VISIBLE);
			} else {
				empty_btn.setVisibility(android.view.View.GONE);
			}
			ImageView iv = (ImageView) mEmptyView.findViewById(R.id.icon);
			iv.setImageResource(iconId);
		}
	}

	/**
	 * 显示无网络连接页面
	 */
	public void showEmptyNoNetwork() {
		// Built each time, with a retry button that calls connection, so the spinner returns on
		// retry.
		setEmpty(getString(R.string.tv_no_network),
				getString(R.string.tv_refrush), R.drawable.ic_net_no_network,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						connection(mConnAction, mRequestParams);
					}
				});
	}

	/**
	 * 显示没有数据页面
	 */
	public void showEmptyViewNoData() {
		// No listener, so the button text is never applied.
		setEmpty(getString(R.string.tv_no_data), "",
				R.drawable.ic_net_rocket, null);
	}

	/**
	 * 显示数据异常页面
	 */
	public void showEmptyViewErrorData() {
		setEmpty(getString(R.string.tv_error_data),
				getString(R.string.tv_refrush), R.drawable.ic_net_error_data,
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						connection(mConnAction, mRequestParams);// 刷新当前页面数据
					}
				});
	}

	/**
	 * 获取界面ROOT
	 * 
	 * @return
	 */
	public FrameLayout getFrameLayout() {
		// android.R.id.content holds the activity's layout; the overlays are added to it as later
		// children, so they draw above that layout.
		return (FrameLayout) getWindow().getDecorView().findViewById(
				android.R.id.content);
	}

	private FrameLayout.LayoutParams getEmptyLayoutParams() {
		if (mEmptyLayoutParams == null) {
			// Both overlays share this one instance. The title_height top margin keeps the title
			// area uncovered.
			mEmptyLayoutParams = new FrameLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			mEmptyLayoutParams.topMargin = getResources()
					.getDimensionPixelOffset(R.dimen.title_height);
		}
		return mEmptyLayoutParams;
	}

	private FrameLayout.LayoutParams getEmptyLayoutParams(int heightId) {
		if (mEmptyLayoutParams == null) {
			mEmptyLayoutParams = new FrameLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			mEmptyLayoutParams.topMargin = getResources()
					.getDimensionPixelOffset(heightId);
		}
		return mEmptyLayoutParams;
	}

	@Override
	public void onException(int action, BaseException e) {

		// Any failure reported by the executor ends in the error page, whose button retries the
		// last request.
		showLoddingView(false);
		showEmptyViewErrorData();
	}

	/**
	 * 网络请求后，出现异常的方法回调
	 */
	public interface LoadErrorListener {
		void loadCallback();
	}

	/**
	 * Clears the stored parameters and stops the executor.
	 */
	protected void destroyAll() {
		// 停止当前请求
		mRequestParams = null;
		stopTask();
	}

	@Override
	protected void onDestroy() {
		// The executor is stopped after the framework's own teardown.
		super.onDestroy();
		MyLog.error(getClass(), "onDestroy ----------");
		destroyAll();
	}

	public String getResStr(int redId) {
		return getResources().getString(redId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled; it goes through the finish override, so the
		// closing transition plays. Held-key repeats fall through.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static pass-through to RequesHandler.dispatchProcessData with the same arguments.
	 */
	public static void dispatchProcessData(Context context, Handler handler,
			Response data, int msg_success, int msg_fail, int failResId,
			boolean checkObj) {
		RequesHandler.dispatchProcessData(context, handler, data, msg_success,
				msg_fail, failResId, checkObj);
	}

	@Override
	public void startActivity(Intent intent) {
		// 覆盖退出动画(起效果)
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// overridePendingTransition has to follow startActivity directly to take effect, so the
		// flag, launch and transition run in this order.
		super.startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void finish() {
		super.finish();
		// The right-side transition follows super.finish for the same reason as in startActivity.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
