/*
 * Base FrameLayout for screens that load data over the network. It swaps three children in place:
 * the inflated layout (data view), a loading view and an empty or error view. sync checks
 * connectivity, records the action and arguments, and sends a BaseTask to a BaseExecutor it
 * creates on demand. With no network, or when onException reports a failure, the empty view shows
 * a retry button that replays the recorded request. onPause stops the executor and onDestory
 * disconnects it and removes every child.
 */
package com.norrator.ksp.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.NetworkUtil;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.http.BaseExecutor;
import com.norrator.ksp.utils.http.BaseTask;
import com.norrator.ksp.utils.http.OnTaskHandlerListener;
import com.norrator.ksp.view.common.EmptyView;
import com.norrator.ksp.view.loadding.LoaddingView;

public abstract class BaseView extends FrameLayout implements
        OnTaskHandlerListener, ViewListener {
	/**
	 * The loading and empty views are built lazily by their getters; mDataView is set only when
	 * init inflates a positive layout id.
	 */
	private View mEmptyView;
	private View loddingView;
	private View mDataView;

	protected Context mContext;
	protected BaseExecutor mConnectionTask;
	protected int mConnAction;
	/**
	 * Stored on every sync so the retry buttons can repeat the last request with the same
	 * arguments.
	 */
	public Object[] mRequestParams;
	/**
	 * Set by the connection and connHideProgress methods; when false, sync keeps the data view on
	 * screen and shows no loading view.
	 */
	public boolean isProgress = true;
	public boolean isLoding = false;
	private FrameLayout.LayoutParams mEmptyLayoutParams = new FrameLayout.LayoutParams(
			LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

	protected BaseView(Context context, int layoutResID) {
		super(context);
		mContext = context;
		init(layoutResID);
	}

	protected BaseView(Context context, int layoutResID, Bundle bundle) {
		super(context);
		mContext = context;
		init(layoutResID, bundle);
	}

	public void connection(int action) {
		isProgress = true;
		sync(action);
	}

	public void connection(int action, Object... objs) {
		isProgress = true;
		// When objs is null or empty, sync is called with no extras, and the varargs give
		// mRequestParams an empty array.
		if (!Utils.isNull(objs)) {
			sync(action, objs);
		} else {
			sync(action);
		}
	}

	public void connHideProgress(int action) {
		isProgress = false;
		sync(action);
	}

	public void connHideProgress(int action, Object... objs) {
		isProgress = false;
		if (!Utils.isNull(objs)) {
			sync(action, objs);
		} else {
			sync(action);
		}
	}

	/**
	 * Every call overwrites the stored action and params, including calls made by a retry button.
	 */
	public void sync(int action, Object... objs) {
		mRequestParams = objs;
		mConnAction = action;
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// Hiding the empty view also puts the data view back, so a retry after an error first
			// shows the content layout.
			showEmptyView(false);
			if (isProgress) {
				showLoddingView(true);
			}
			async(new BaseTask(action, objs));
		} else {
			showLoddingView(false);
			showEmptyNoNetwork();
			// Stopping and nulling the executor means the next async call builds a new one.
			stopTask();
		}
	}

	public void async(BaseTask task) {
		if (Utils.isNull(mConnectionTask)) {
			// The executor is made once and reused for later tasks until stopTask or onDestory
			// clears it.
			mConnectionTask = new BaseExecutor(this, 1);
		}
		mConnectionTask.connectInPool(task);
	}

	private void stopTask() {
		if (!Utils.isNull(mConnectionTask)) {
			mConnectionTask.stopConnect();
		}
		mConnectionTask = null;
	}

	private View getEmptyView() {
		if (mEmptyView == null) {
			mEmptyView = new EmptyView(mContext);
		}
		return mEmptyView;
	}

	private View getLoddingView() {
		if (loddingView == null) {
			loddingView = new LoaddingView(mContext);
		}
		return loddingView;
	}

	/**
	 * Showing the loading view takes the data view out; hiding it puts the data view back and
	 * stops the animation.
	 */
	public void showLoddingView(boolean isShow) {
		// If the loading view was never made, hiding it does nothing, so it isn't built only to be
		// removed.
		if (isShow || loddingView != null) {
			LoaddingView view = (LoaddingView) getLoddingView();
			if (isShow) {
				if (mDataView.getParent() != null) {
					getFrameLayout().removeView(mDataView);
				}
				if (view.getParent() == null) {
					getFrameLayout().addView(view, mEmptyLayoutParams);
					view.startMyAnimation();
				}
			} else {
				if (mDataView.getParent() == null) {
					getFrameLayout().addView(mDataView, mEmptyLayoutParams);
				}
				if (view.getParent() != null) {
					getFrameLayout().removeView(view);
					view.clearMyAnimation();
				}
			}
		}
	}

	/**
	 * Same swap as showLoddingView, without animation; the guard again skips creating the view
	 * just to hide it.
	 */
	private void showEmptyView(boolean isShow) {
		if (isShow || mEmptyView != null) {
			View view = getEmptyView();
			if (isShow) {
				if (mDataView.getParent() != null) {
					getFrameLayout().removeView(mDataView);
				}
				if (view.getParent() == null) {
					getFrameLayout().addView(view, mEmptyLayoutParams);
				}
			} else {
				if (mDataView.getParent() == null) {
					getFrameLayout().addView(mDataView, mEmptyLayoutParams);
				}
				if (view.getParent() != null) {
					getFrameLayout().removeView(view);
				}
			}
		}
	}

	private void setEmpty(String titleMsg, String btnstringId, int iconId,
			OnClickListener listenr) {
		showLoddingView(false);
		showEmptyView(true);
		Button empty_btn = (Button) mEmptyView.findViewById(R.id.btn);
		((TextView) mEmptyView.findViewById(R.id.msg)).setText(titleMsg);
		// An icon id of 0 hides the button and leaves the icon image as it was. With a non-zero
		// icon the button shows only if a listener is given; showEmptyViewNoData passes null, so
		// it shows a message and icon with no button.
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
			((ImageView) mEmptyView.findViewById(R.id.icon))
					.setImageResource(iconId);
		}
	}

	public void showEmptyNoNetwork() {
		setEmpty(mContext.getString(R.string.tv_no_network),
				mContext.getString(R.string.tv_refrush),
				R.drawable.ic_net_no_network, new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Replays the request recorded by the last sync, with the progress view
						// enabled.
						connection(mConnAction, mRequestParams);
					}
				});
	}

	public void showEmptyViewNoData() {
		setEmpty(mContext.getString(R.string.tv_no_data), "",
				R.drawable.ic_net_rocket, null);
	}

	public void showEmptyViewErrorData() {
		setEmpty(mContext.getString(R.string.tv_error_data),
				mContext.getString(R.string.tv_refrush),
				R.drawable.ic_net_error_data, new OnClickListener() {

					@Override
					public void onClick(View v) {
						connection(mConnAction, mRequestParams);
					}
				});
	}

	private void errorView() {
		TextView tv = new TextView(mContext);
		tv.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tv.setText(R.string.lable_error_not_layoutResID);
		tv.setTextColor(Color.BLACK);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(18);
		addView(tv);
	}

	private void clearView() {
		clearAnimation();
		removeAllViews();
		removeAllViewsInLayout();
	}

	/**
	 * mContext is cast to Activity, so this works only when the view was built with an Activity
	 * context. The NO_ANIMATION flag suppresses the default transition and the push-left
	 * animations are applied in its place.
	 */
	public void startActivity(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		getContext().startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	protected void startActivity(String acitonName, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(acitonName);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		mContext.startActivity(intent);
	}

	@Override
	public void onPause() {
		MyLog.info(getClass(), "onPause...");
		// Stopping the task on pause keeps results from arriving while the screen is hidden.
		stopTask();
	}

	@Override
	public void onResume() {
		MyLog.info(getClass(), "onResume...");

	}

	/**
	 * Disconnects the executor, removes every child view and drops the executor reference.
	 */
	@Override
	public void onDestory() {
		MyLog.info(getClass(), "onDestory...");
		if (!Utils.isNull(mConnectionTask)) {
			mConnectionTask.disconnect();
			MyLog.debug(getClass(), "------mConnectionTask close----------");
		}
		clearView();
		mConnectionTask = null;
	}

	@Override
	public void onException(int action, BaseException exception) {
		// Any request failure replaces the content with the error view and its retry button.
		showLoddingView(false);
		showEmptyViewErrorData();
	}

	/**
	 * A layout id of 0 or less shows a centred error label in place of a layout and skips
	 * onCreate.
	 */
	private void init(int layoutResID) {
		if (layoutResID > 0) {
			setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mDataView = LayoutInflater.from(mContext).inflate(layoutResID, null);
			addView(mDataView, mEmptyLayoutParams);

			// onCreate runs inside the superclass constructor, so a subclass's own field
			// initializers have not yet run when it is called.
			onCreate();
		} else {
			errorView();
		}
	}

	/**
	 * The Bundle version calls onCreate(Bundle), not the no-argument onCreate.
	 */
	private void init(int layoutResID, Bundle savedInstanceState) {
		if (layoutResID > 0) {
			setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mDataView = LayoutInflater.from(mContext).inflate(layoutResID, null);
			addView(mDataView, mEmptyLayoutParams);

			onCreate(savedInstanceState);
		} else {
			errorView();
		}
	}

	/**
	 * Empty hook called by the Bundle constructor; subclasses override it to read saved state.
	 */
	public void onCreate(Bundle savedInstanceState) {

	}

	private FrameLayout getFrameLayout() {
		return this;
	}

}
