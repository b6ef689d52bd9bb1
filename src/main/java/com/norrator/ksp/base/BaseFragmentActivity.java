/*
 * Base activity that runs numbered network requests and switches overlay views to match.
 * connection or connHideProgress records whether a loading overlay should appear, and sync stores
 * the action and params, checks connectivity and either submits a BaseTask to a lazily created
 * BaseExecutor or shows a no-network page. The loading and empty overlays are single lazily built
 * views added to the android.R.id.content FrameLayout with one cached set of layout params. Their
 * retry buttons replay the stored action through connection, and onException switches to the error
 * page. onDestroy stops the executor, and the lifecycle callbacks also feed analytics.
 */
package com.norrator.ksp.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragmentActivity extends FragmentActivity implements OnTaskHandlerListener{

	/**
	 * Set to this in onCreate; it stays null before that, and getActivity returns it.
	 */
	protected BaseFragmentActivity mMainActivity;

	/**
	 * isProgress persists between calls, so each connection or connHideProgress call sets it
	 * before sync reads it.
	 */
	public boolean isLoding = false;
	public boolean isBagActivityBack = false;

	private View mEmptyView;
	private FrameLayout.LayoutParams mEmptyLayoutParams = null;

	private View loddingView; // loading

	protected BaseExecutor mConnectionTask;

	protected int mConnAction;

	/**
	 * Kept together with mConnAction so the retry buttons on the no-network and error pages can
	 * resend the last request unchanged.
	 */
	public Object[] mRequestParams;

	/**
	 * 是否显示loading
	 */
	public boolean isProgress = true;

	public void connection(int resId) {
		isProgress = true;
		sync(resId);
	}

	public void connection(int resId, Object... params) {
		isProgress = true;
		// When Utils.isNull reports params as null, the request is sent as if it had no extra
		// params.
		if (!Utils.isNull(params)) {
			sync(resId, params);
		} else {
			sync(resId);
		}
	}

	/**
	 * 请求时不显示loading
	 * 
	 * @param resId
	 */
	public void connHideProgress(int resId) {
		isProgress = false;
		sync(resId);
	}

	/**
	 * 请求时不显示loading
	 * 
	 * @param resId
	 */
	public void connHideProgress(int resId, Object... params) {
		isProgress = false;
		if (!Utils.isNull(params)) {
			sync(resId, params);
		} else {
			sync(resId);
		}
	}

	/**
	 * 同步数据
	 * 
	 * @param action
	 */
	public void sync(int action, Object... params) {
		// Stored before the connectivity check, so even a request that fails for lack of network
		// can be retried from the no-network page.
		mRequestParams = params;
		mConnAction = action;

		if (NetworkUtil.isNetworkAvailable(this)) {
			showEmptyView(false);
			/** 进行连接请求 */
			if (isProgress) {
				showLoddingView(true);
			}

			async(new BaseTask(action, params));

		} else {
			// The order matters: the loading overlay is removed before the no-network page is
			// shown, and any running executor is then shut down.
			showLoddingView(false);
			showEmptyNoNetwork();
			stopTask();
		}
	}

	/**
	 * 异步连接
	 * 
	 * @param task
	 */
	public void async(BaseTask task) {
		// One executor is reused across requests until stopTask clears it. The next async call
		// then builds a new one.
		if (Utils.isNull(mConnectionTask)) {
			mConnectionTask = new BaseExecutor(this, 1);
		}
		mConnectionTask.connectInPool(task);
	}

	/**
	 * 停止连接
	 */
	public void stopTask() {
		MyLog.error(getClass(), "------stopTask----------");
		if (!Utils.isNull(mConnectionTask)) {
			mConnectionTask.disconnect();
			MyLog.error(getClass(), "------mConnectionTask close----------");
		}
		// Cleared even when no task existed, so async always starts from a fresh executor after a
		// stop.
		mConnectionTask = null;
	}

	/**
	 * 空视图
	 */
	private View getEmptyView() {
		if (mEmptyView == null) {
			mEmptyView = new EmptyView(this);
		}
		return mEmptyView;
	}

	/**
	 * loding视图
	 */
	private View getLoddingView() {
		if (loddingView == null) {
			loddingView = new LoaddingView(this);
		}
		return loddingView;
	}

	/**
	 * 显示|隐藏loding页面
	 * 
	 * @param isShow
	 *            true:显示|false:隐藏
	 */
	public void showLoddingView(boolean isShow) {
		// Returning early avoids creating the loading view only to hide it.
		if (!isShow && loddingView == null) {
			return;
		}
		LoaddingView view = (LoaddingView)getLoddingView();
		if (isShow) {
			// The animation starts only when the view is newly attached, so repeated show calls do
			// not restart it. Removal likewise clears it only once.
			if (view.getParent() == null) {
				getFrameLayout().addView(view, getEmptyLayoutParams());
				view.startMyAnimation();
			}
		} else {
			if (view.getParent() != null) {
				getFrameLayout().removeView(view);
				view.clearMyAnimation();
			}
		}
	}

	/**
	 * 显示|隐藏空页面
	 * 
	 * @param isShow
	 *            true:显示|false:隐藏
	 */
	public void showEmptyView(boolean isShow) {
		// Same early exit as showLoddingView: hiding a view that was never created does nothing.
		if (!isShow && mEmptyView == null) {
			return;
		}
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

	/**
	 * 大空页面
	 * 
	 * @param titleMsg
	 * @param btnstringId
	 * @param iconId
	 * @param listenr
	 */
	private void setEmpty(String titleMsg, String btnstringId, int iconId, View.OnClickListener listenr) {
		// The loading overlay is removed first so it cannot remain layered over the empty page.
		showLoddingView(false);
		showEmptyView(true);

		Button empty_btn = (Button) mEmptyView.findViewById(R.id.btn);

		((TextView) mEmptyView.findViewById(R.id.msg)).setText(titleMsg);
		// An iconId of 0 hides the button and leaves the icon at whatever image it last had. The
		// listener and button text are then ignored.
		if (iconId == 0) {
			empty_btn.setVisibility(View.GONE);
		} else {

			if (!Utils.isNull(listenr)) {
				empty_btn.setOnClickListener(listenr);
				empty_btn.setText(btnstringId);
				empty_btn.setVisibility(View.VISIBLE);
			} else {
				empty_btn.setVisibility(View.GONE);
			}
			((ImageView) mEmptyView.findViewById(R.id.icon)).setImageResource(iconId);
		}

	}

	/**
	 * 无网络视图
	 */
	public void showEmptyNoNetwork() {

		setEmpty(getString(R.string.tv_no_network), getString(R.string.tv_refrush), R.drawable.ic_net_no_network,
				new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// Goes through connection, so the retry always shows the loading overlay,
						// even when the first request used connHideProgress.
						connection(mConnAction, mRequestParams);
					}
				});
	}

	/**
	 * 空数据状态
	 */
	public void showEmptyViewNoData() {
		// The null listener hides the button, so the no-data page offers no retry.
		setEmpty(getString(R.string.tv_no_data), "", R.drawable.ic_net_rocket, null);
	}

	/**
	 * 错误页面
	 */
	public void showEmptyViewErrorData() {
		setEmpty(getString(R.string.tv_error_data), getString(R.string.tv_refrush), R.drawable.ic_net_error_data,
				new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						connection(mConnAction, mRequestParams);
					}
				});
	}

	public interface LoadErrorListener {
		void loadCallback();
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mMainActivity = this;
		MyLog.info(this.getClass(), "onCreate...");

	}

	protected BaseFragmentActivity getActivity() {
		return mMainActivity;
	}

	/**
	 * 获取根目录view
	 */
	public FrameLayout getFrameLayout() {
		return ((FrameLayout) this.getWindow().getDecorView().findViewById(android.R.id.content));
	}

	/**
	 * 空视图属性
	 */
	private FrameLayout.LayoutParams getEmptyLayoutParams() {

		// The params are created once and shared by the loading and empty overlays, so both always
		// sit below the same title-height margin.
		if (mEmptyLayoutParams == null) {
			mEmptyLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

			mEmptyLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.title_height);
		}
		return mEmptyLayoutParams;
	}

	private FrameLayout.LayoutParams getEmptyLayoutParams(int heightId) {

		// If the params already exist, heightId is ignored and the cached margin is returned.
		if (mEmptyLayoutParams == null) {
			mEmptyLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			mEmptyLayoutParams.topMargin = getResources().getDimensionPixelOffset(heightId);
		}

		return mEmptyLayoutParams;
	}

	@Override
	public void onException(int action, BaseException e) {
		// A failed task replaces the loading overlay with the error page, whose button replays
		// mConnAction.
		showLoddingView(false);
		showEmptyViewErrorData();
	}

	protected void destroyAll() {
		// Dropping the stored params means a retry after destruction sends no extra data.
		mRequestParams = null;
		stopTask();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLog.error(getClass(), "onDestroy ----------");
		destroyAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// umeng
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// umeng
		MobclickAgent.onPause(this);
	}

	public String getResStr(int redId) {
		return getResources().getString(redId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back key-down finishes the activity. Repeats from a held key fall through
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true; // break the event transmitting of keyDown;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 数据处理
	 */
	public static void dispatchProcessData(Context context,
			Handler mHandler, Object data, int msg_success, int msg_fail) {
		// data must be a Response or the cast throws ClassCastException. The failure message is
		// always R.string.error_getorderlist.
		RequesHandler.dispatchProcessData(context, mHandler, (Response) data, msg_success,
				msg_fail, R.string.error_getorderlist);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard() {
		// Does nothing when the window's soft input mode is exactly SOFT_INPUT_STATE_HIDDEN, or
		// when no view has focus to supply a window token.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
