/*
 * Base fragment that places its page layout inside its own FrameLayout root and runs keyed data
 * requests on a background executor. It shows a loading spinner or an empty or error page in that
 * root. onCreateView inflates the root and the subclass layout; after the host activity is
 * created, initUI is called. Requests go connection/connHideProgress → sync → async, and failures
 * come back through onException. The last action and parameters are kept for the retry buttons.
 * The executor is stopped at onStop, onDestroyView, onDestroy and onDetach. onDetach also empties
 * the root. Activity launches go through the host activity so the slide transition applies.
 */
package com.norrator.ksp.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.umeng.analytics.MobclickAgent;

public abstract class BaseBBGFragment extends Fragment implements
		OnTaskHandlerListener {

	public static final String KEY_TITLE_BAR = "KEY_TITLE_BAR";
	public Object[] mRequestParams;
	protected BaseExecutor mConnectionTask;
	protected int mConnAction;
	// 页面数据空页面
	private View mEmptyView;
	// 正在加载中
	private View loddingView;

	/**
	 * Full-size parameters with no margin, shared by both overlays and by re-adding mDataView.
	 */
	private ViewGroup.LayoutParams mEmptyLayoutParams = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	/**
	 * Set to the host activity in onAttach and again in onCreate. sync, the overlay views and the
	 * activity launches need it, and it is null before attach.
	 */
	protected Context mContext;

	/**
	 * Holds the result of inflating getLayoutId(). It stays null when that id is -1, and it is
	 * nulled by destroyAll and onDetach.
	 */
	private View mDataView;
	/**
	 * Parent of every overlay; null until onCreateView.
	 */
	private FrameLayout mRootLayout = null;

	/**
	 * 界面数据请求
	 * 
	 * @param action
	 *            请求的业务逻辑action
	 */
	public void connection(final int action) {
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
		// Both branches end in sync; the else branch stores an empty array instead of params.
		isProgress = true;
		if (!Utils.isNull(params)) {
			sync(action, params);
		} else {
			sync(action);
		}
	}

	public boolean isProgress = true;

	/**
	 * 界面数据请求
	 * 
	 * @param action
	 *            请求的业务逻辑action
	 */
	public void connHideProgress(final int action) {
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
		mRequestParams = params;
		mConnAction = action;

		// 验证网络连接情况
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			showEmptyView(false);

			if (isProgress) {
				showLoddingView(true);
			}
			;

			BaseBBGFragment.this.async(new BaseTask(action, params));

		} else {
			// Without a network, the data-error page is shown. Its refresh button replays this
			// request through connection.
			showLoddingView(false);
			// 网络异常页面
			showEmptyViewErrorData();
			// 停止当前请求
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
		// The executor receives this fragment as its OnTaskHandlerListener, which is how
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
	 * 显示正在加载中
	 */
	public void showLoddingView(boolean isShow) {
		// 如果不显示且正在加载中的页面View为空，则不进行操作
		if (!(!isShow && loddingView == null)) {
			// The parent checks below keep repeated show or hide calls from adding a view twice or
			// restarting the animation.
			LoaddingView view = (LoaddingView) getLoddingView();
			if (isShow) {
				// 检查属性view是否存在view树中（是否已经被加载到界面context中）,如果存在则将View移除
				if (mDataView != null && mDataView.getParent() != null) {
					getFrameLayout().removeView(mDataView);
				}
				if (view.getParent() == null) {
					getFrameLayout().addView(view,
							mEmptyLayoutParams);
					view.startMyAnimation();
				}
			} else {
				// 对应上方代码
				if (mDataView != null && mDataView.getParent() == null) {
					getFrameLayout().addView(mDataView,
							mEmptyLayoutParams);
				}
				if (view.getParent() != null) {
					getFrameLayout().removeView(view);
					view.clearMyAnimation();
				}
			}
		}
	}

	/**
	 * 显示没有数据的空页面
	 * 
	 * @param isShow 是否是显示
	 */
	private void showEmptyView(boolean isShow) {
		//如果不显示空页面且原View为空，则不做操作
		if (!(!isShow && mEmptyView == null)) {
			// Reached unless the call hides an empty page that was never built.
			View view = getEmptyView();
			if (isShow) {
				// 检查属性view是否存在view树中（是否已经被加载到界面context中）,如果存在则将View移除
				if (mDataView != null && mDataView.getParent() != null) {
					getFrameLayout().removeView(mDataView);
				}
				if (view.getParent() == null) {
					getFrameLayout().addView(view, mEmptyLayoutParams);
				}

			} else {
				// 对应上方代码
				if (mDataView != null && mDataView.getParent() == null) {
					getFrameLayout().addView(mDataView,
							mEmptyLayoutParams);
				}

				if (view.getParent() != null) {
					getFrameLayout().removeView(view);
				}
			}

		}
	}

	/**
	 * 设置空页面
	 * @param titleMsg			//提示内容
	 * @param btnstringId		//按钮内容
	 * @param iconId			//内容背景图样
	 * @param listenr			//按钮点击事件
	 */
	private void setEmpty(String titleMsg, String btnstringId, int iconId,
			android.view.View.OnClickListener listenr) {
		// showEmptyView(true) must run before the lookups, because it creates mEmptyView.
		showLoddingView(false);
		showEmptyView(true);
		Button empty_btn = (Button) mEmptyView.findViewById(R.id.btn);
		TextView msg_tx = (TextView) mEmptyView.findViewById(R.id.msg);
		msg_tx.setText(titleMsg);
		// With iconId 0 the button is hidden and the icon keeps its image. Otherwise the button
		// shows only when a listener is given, so showEmptyViewNoData shows no button.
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
	 * 显示没有网络空页面
	 */
	public void showEmptyNoNetwork() {
		setEmpty(getString(R.string.tv_no_network),
				getString(R.string.tv_refrush), R.drawable.ic_net_no_network,
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						connection(mConnAction, mRequestParams);// 刷新当前页面数据
					}
				});
	}
	
	/**
	 * 显示没有数据的空页面
	 */
	public void showEmptyViewNoData() {
		setEmpty(getString(R.string.tv_no_data), "",
				R.drawable.ic_net_rocket, null);
	}
	
	/**
	 * 显示数据异常的空页面
	 */
	public void showEmptyViewErrorData() {
		setEmpty(getString(R.string.tv_error_data),
				getString(R.string.tv_refrush), R.drawable.ic_net_error_data,
				new android.view.View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						connection(mConnAction, mRequestParams);
					}
				});
	}
	
	/**
	 * mDataView must be non-null: after onCreateView with a layout id other than -1, and before
	 * destroyAll or onDetach.
	 */
	public void clearFocus(){
		mDataView.clearFocus();
		mDataView.clearAnimation();
		mDataView.cancelLongPress();
	}
	
	public void requestFocus(){
		mDataView.requestFocus();
	}
	
	/**
	 * Overlay methods work on this root, so they must run after onCreateView.
	 */
	private FrameLayout getFrameLayout() {
		return mRootLayout;
	}

	/**
	 * Builds an explicit intent for cls, adds extras only when bundle is non-null, and routes it
	 * through the override below.
	 */
	protected void startActivity(Class<?> cls, Bundle bundle) {

		Intent intent = new Intent();
		intent.setClass(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent) {
		
		// 覆盖退出动画(起效果)
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		((Activity) mContext).startActivity(intent);
		// The launch goes through the host activity, so the transition override applies to that
		// activity's launch.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * The cast relies on mContext being the host activity, as onAttach and onCreate set it.
	 */
	private void overridePendingTransition(int enterAnim, int exitAnim) {
		((Activity)mContext).overridePendingTransition(enterAnim, exitAnim);
	}
	public void showActivity(Intent intent) {
		startActivity(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent's resume and pause calls are paired through onResume and onPause.
		MobclickAgent.onResume(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	/**
	 * 异常处理
	 * @param action	//处理的Action
	 * @param e			//异常
	 */
	@Override
	public void onException(int action, BaseException e) {
		//隐藏加载视图
		showLoddingView(false);
		// Every executor failure ends in the error page, whose button retries the last request.
		showEmptyViewErrorData();
	}

	protected void destroyAll() {
		
		mRequestParams = null;
		/**
		 * 释放Fragment View控件的内存。 更新fragemnt,清理控件
		 */
		if (!Utils.isNull(mDataView)) {
			// Empties whatever ViewGroup currently holds mDataView, then drops the reference.
			ViewGroup vg = null;
			vg = (ViewGroup) mDataView.getParent();
			if (vg != null) {
				vg.removeAllViews();
				vg.removeAllViewsInLayout();
			}
			mDataView = null;
		}
		stopTask();
	}
	
	@Override
	public void onDestroy() {
		// The executor is stopped before the framework's teardown.
		destroyAll();
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		MyLog.info(getClass(), "onCreateView...");
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		mRootLayout = (FrameLayout) inflater.inflate(R.layout.layout_framelayout,container,false);
		// -1 means the subclass has no content layout; mDataView then stays null.
		if (getLayoutId() != -1) {
			// When attachToRoot is true, inflate returns the root, so mDataView refers to
			// mRootLayout itself.
			mDataView = inflater.inflate(getLayoutId(),mRootLayout,true);
		}
		return mRootLayout;
	}

	public abstract int getLayoutId();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initUI runs once the host activity's onCreate is done, and after onCreateView has
		// inflated the views.
		initUI();
	}

	public abstract void initUI();

	@Override
	public void onStop() {
		super.onStop();
		// stopTask tolerates a null executor, so the repeated calls in later lifecycle steps are
		// harmless.
		stopTask();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		stopTask();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MyLog.info(getClass(), "onDetach...");
		// The executor is stopped before the views are cleared.
		stopTask();
		clearView();
	}

	private void clearView() {
		if (mRootLayout != null) {
			// The root is emptied but kept, so getFrameLayout still returns it.
			mRootLayout.removeAllViewsInLayout();
			mRootLayout.removeAllViews();
		}
		if (mDataView != null) {
			mDataView.clearAnimation();
			mDataView = null;
		}
	}
	
	/**
	 * Looks only inside this fragment's root, so it needs onCreateView to have run.
	 */
	public View findViewById(int id){
		return mRootLayout.findViewById(id);
	}
}
