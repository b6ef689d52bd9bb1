/*
 * Shows and hides a shared placeholder view over the activity's content area, used as an empty,
 * error or loading page. Each setEmpty overload fills in its defaults and ends in one of two full
 * setEmpty forms. Those forms, and the setLoadingEmpty variants, attach the single lazily built
 * EmptyView to the android.R.id.content FrameLayout on first use and then change its message,
 * icon, button and "no data" group. hideEmpty detaches it again. The static dispatchProcessData
 * methods only forward to RequesHandler.
 */
package com.norrator.ksp.base;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.request.RequesHandler;
import com.norrator.ksp.utils.TLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.common.EmptyView;

public class BaseEmptyActivity extends FragmentActivity {
	/**
	 * Built once by getEmptyView and reused by every setEmpty and setLoadingEmpty call, so only
	 * one placeholder exists per activity.
	 */
	private View mEmptyView;
	/**
	 * Rebuilt by each getEmptyEmptyLayoutParams call; it only holds the most recently created
	 * params.
	 */
	private FrameLayout.LayoutParams mEmptyLayoutParams = null;

	public void intEmptyView() {
	};

	/**
	 * 空视图
	 */
	private View getEmptyView() {
		// Lazy creation lets hideEmpty test the field directly, without building a view just to
		// remove it.
		if (mEmptyView == null) {
			mEmptyView = new EmptyView(this);
		}
		return mEmptyView;
	}

	public void setEmpty(String titleMsg) {
		// A non-null listener is passed so the button stays visible with the default refresh
		// label; clicking it does nothing.
		setEmpty(titleMsg, getString(R.string.lable_refresh),
				new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {

					}
				});
	}

	/**
	 * @param titleMsg
	 * @param heightId
	 *            顶部边距的尺寸资源
	 */
	public void setEmptyMarginTop(String titleMsg, int heightId) {
		// Behaves like setEmpty(String), but the top margin comes from the dimension resource
		// heightId instead of the title height.
		setEmpty(titleMsg, getString(R.string.lable_refresh),
				new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {

					}
				}, heightId);
	}

	/**
	 * Uses the default refresh label and a no-op listener with a caller-chosen icon.
	 */
	private void setEmpty(String titleMsg, int iconId) {
		setEmpty(titleMsg, getString(R.string.lable_refresh), iconId,
				new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {

					}
				});
	}

	public void setEmpty(String titleMsg, String btnstringId,
			View.OnClickListener listenr) {
		// Defaults the icon to the error-data drawable.
		setEmpty(titleMsg, btnstringId, R.drawable.ic_net_error_data, listenr);
	}

	public void setEmpty(String titleMsg, String btnstringId,
			View.OnClickListener listenr, int heightId) {
		setEmpty(titleMsg, btnstringId, R.drawable.ic_net_error_data, listenr,
				heightId);
	}

	/**
	 * Resolves both string resource ids before delegating, so the ids must exist or getString
	 * throws.
	 */
	public void setEmpty(int titleMsg, int btnstringId,
			View.OnClickListener listenr) {
		setEmpty(getString(titleMsg), getString(btnstringId), listenr);
	}

	public void setEmpty(int titleMsg, int btnstringId,
			View.OnClickListener listenr, int height) {
		setEmpty(getString(titleMsg), getString(btnstringId), listenr, height);
	}

	/**
	 * 空视图
	 */
	public void setEmpty(String titleMsg, String btnstringId, int iconId,
			View.OnClickListener listenr) {
		TLog.e("setEmpty", "setEmpty1111111");
		// The layout params are applied only when the view is first attached. If the view is
		// already showing, its earlier top margin is kept until hideEmpty detaches it.
		if (Utils.isNull(getEmptyView().getParent())) {

			getFrameLayout().addView(getEmptyView(), getEmptyLayoutParams());
			TLog.e("setEmpty", "setEmpty222222222");
		}
		// Safe to use mEmptyView directly because getEmptyView above guarantees it is non-null.
		Button empty_btn = (Button) mEmptyView.findViewById(R.id.btn);

		((TextView) mEmptyView.findViewById(R.id.msg)).setText(titleMsg);
		((ImageView) mEmptyView.findViewById(R.id.icon))
				.setImageResource(iconId);
		// A null listener hides the button. A non-null listener shows it and sets its text and
		// listener.
		if (!Utils.isNull(listenr)) {
			empty_btn.setOnClickListener(listenr);
			empty_btn.setText(btnstringId);
			empty_btn.setVisibility(View.VISIBLE);
		} else {
			empty_btn.setVisibility(View.GONE);
		}
		TLog.e("setEmpty", "setEmpty333333333");
		// Re-shows the message group, which setLoadingEmpty may have hidden.
		mEmptyView.findViewById(R.id.ll_empty_nodata).setVisibility(View.VISIBLE);

	}

	/**
	 * 空视图
	 */
	private void setEmpty(String titleMsg, String btnstringId, int iconId,
			View.OnClickListener listenr, int heightId) {
		// Same as the public four-argument form, except that a first attach uses a top margin read
		// from heightId.
		if (Utils.isNull(getEmptyView().getParent())) {

			getFrameLayout().addView(getEmptyView(),
					getEmptyLayoutParams(heightId));
		}
		Button empty_btn = (Button) mEmptyView.findViewById(R.id.btn);

		((TextView) mEmptyView.findViewById(R.id.msg)).setText(titleMsg);
		((ImageView) mEmptyView.findViewById(R.id.icon))
				.setImageResource(iconId);
		if (!Utils.isNull(listenr)) {
			empty_btn.setOnClickListener(listenr);
			empty_btn.setText(btnstringId);
			empty_btn.setVisibility(View.VISIBLE);
		} else {
			empty_btn.setVisibility(View.GONE);
		}
		mEmptyView.findViewById(R.id.ll_empty_nodata).setVisibility(View.VISIBLE);

	}

	public void setLoadingEmpty() {
		if (Utils.isNull(getEmptyView().getParent())) {
			getFrameLayout().addView(getEmptyView(), getEmptyLayoutParams());
		}
		// Hides the message, icon and button group so only the loading state remains in the
		// attached view.
		mEmptyView.findViewById(R.id.ll_empty_nodata).setVisibility(View.GONE);
		showGifLoding(true);
	}

	/**
	 * The heightId margin takes effect only if the view is not already attached.
	 */
	public void setLoadingEmpty(int heightId) {
		if (Utils.isNull(getEmptyView().getParent())) {
			getFrameLayout().addView(getEmptyView(),
					getEmptyLayoutParams(heightId));
		}
		mEmptyView.findViewById(R.id.ll_empty_nodata).setVisibility(View.GONE);
		showGifLoding(true);
	}

	/**
	 * Adds a bottom margin from bottomId as well as the top margin, again only on first attach.
	 */
	public void setLoadingEmpty(int heightId, int bottomId) {
		if (Utils.isNull(getEmptyView().getParent())) {
			getFrameLayout().addView(getEmptyView(),
					getEmptyLayoutParams(heightId, bottomId));
		}
		mEmptyView.findViewById(R.id.ll_empty_nodata).setVisibility(View.GONE);
		showGifLoding(true);
	}


	/**
	 * 移除空页面
	 */
	public void hideEmpty() {
		// Checking the field rather than calling getEmptyView avoids creating a view just to
		// remove it.
		if (mEmptyView != null) {
			if (getEmptyView().getParent() != null) {
				getFrameLayout().removeView(getEmptyView());
			}
		}
	}

	/**
	 * 显示进度条
	 * 
	 * @param heightId
	 */
	public void showLoading(int heightId) {
		TLog.e("heightId", "heightId:" + heightId);
		// A heightId of -1 selects the default title-height margin. For example, showLoading(-1)
		// calls setLoadingEmpty() and gets a top margin of R.dimen.title_height.
		if (heightId != -1) {
			setLoadingEmpty(heightId);

		} else {
			setLoadingEmpty();

		}
	}

	public void showLoading(int heightId, int bottomId) {
		TLog.e("heightId", "heightId:" + heightId);
		if (heightId != -1) {
			setLoadingEmpty(heightId, bottomId);

		} else {
			// With heightId -1, bottomId is ignored and the default layout is used.
			setLoadingEmpty();

		}
	}

	/**
	 * 获取根目录view
	 */
	public FrameLayout getFrameLayout() {
		// The content FrameLayout holds the view passed to setContentView. A view added later sits
		// on top of it, so the placeholder covers the page below the top margin.
		return ((FrameLayout) this.getWindow().getDecorView()
				.findViewById(android.R.id.content));
	}

	/**
	 * 空视图属性
	 */
	private FrameLayout.LayoutParams getEmptyLayoutParams() {
		// Fills the content area but starts below R.dimen.title_height, so a title bar drawn there
		// stays visible.
		mEmptyLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mEmptyLayoutParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.title_height);

		return mEmptyLayoutParams;
	}

	private FrameLayout.LayoutParams getEmptyLayoutParams(int heightId) {

		mEmptyLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// getDimensionPixelOffset rounds the dimension down to whole pixels.
		mEmptyLayoutParams.topMargin = getResources().getDimensionPixelOffset(heightId);
		TLog.e("topMargin", "topMargin:" + getResources().getDimensionPixelOffset(heightId));

		return mEmptyLayoutParams;
	}

	private FrameLayout.LayoutParams getEmptyLayoutParams(int heightId, int bottomId) {

		mEmptyLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mEmptyLayoutParams.topMargin = getResources().getDimensionPixelOffset(heightId);
		mEmptyLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(bottomId);
		TLog.e("topMargin", "topMargin:" + getResources().getDimensionPixelOffset(heightId));

		return mEmptyLayoutParams;
	}

	
	/**
	 * 构建加载动画（未应用到任何视图）
	 * 
	 * @param isShow
	 */
	private void showGifLoding(boolean isShow) {
		if (isShow) {
			// Builds a fade-in from 0 to 1 opacity lasting 500 ms and repeating Integer.MAX_VALUE
			// times.
			AnimationSet animationSet=new AnimationSet(true);
			AlphaAnimation alphaAnimation=new AlphaAnimation(0.0f,1.0f);
			alphaAnimation.setRepeatCount(Integer.MAX_VALUE);
			alphaAnimation.setDuration(500);
			animationSet.addAnimation(alphaAnimation);
		}

	}

	/**
	 * @see com.norrator.ksp.manager.request.RequesHandler
	 */
	public static void dispatchProcessData(Context context,
			Handler mHandler, Response data, int msg_success, int msg_fail, int failResId) {
		// Pure delegation, so callers use the same failResId handling as RequesHandler.
		RequesHandler.dispatchProcessData(context, mHandler, data, msg_success,
				msg_fail, failResId);
	}

	/**
	 * @see com.norrator.ksp.manager.request.RequesHandler
	 */
	public static void dispatchProcessData(Context context,
			Handler mHandler, Response data, int msg_success, int msg_fail, int failResId,boolean checkObj) {
		RequesHandler.dispatchProcessData(context, mHandler, data, msg_success,
				msg_fail, failResId,checkObj);
	}
	
}
