package com.norrator.ksp.lockscreen.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.view.utils.MyColors;

/**
 * Slide bar of the lock screen. The handle (child R.id.slider_icon) starts in the middle; dragged
 * to the ad target on the left it reports type 1 (open the current ad), dragged to the unlock
 * target on the right (child R.id.iv_unlock) it reports type 2 (unlock). Released short of a
 * target it slides back. The ad target is built here: a dot coloured by the ad type and, for a
 * paying ad, the money under it. The report goes to the hosting Activity as SlideCallback.
 */
public class SliderRelativeLayout extends RelativeLayout {

	public interface SlideCallback {
		void slideToPosition(int type);
	}

	private static final int TYPE_AD = 1;
	private static final int TYPE_UNLOCK = 2;

	private View handle;
	private View unlockTarget;
	private LinearLayout adTarget;
	private ImageView leftImage;
	private TextView moneyText;
	private SlideCallback callback;
	private boolean dragging = false;
	private float downX;

	public SliderRelativeLayout(Context context) {
		super(context);
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SliderRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(R.id.slider_icon);
		unlockTarget = findViewById(R.id.iv_unlock);
		Context c = getContext();
		while (!(c instanceof SlideCallback) && c instanceof ContextWrapper) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		callback = c instanceof SlideCallback ? (SlideCallback) c : null;

		adTarget = new LinearLayout(getContext());
		adTarget.setOrientation(LinearLayout.VERTICAL);
		adTarget.setGravity(Gravity.CENTER_HORIZONTAL);
		leftImage = new ImageView(getContext());
		adTarget.addView(leftImage, new LinearLayout.LayoutParams(dp(40), dp(40)));
		moneyText = new TextView(getContext());
		moneyText.setTextColor(MyColors.WORD_GOLD);
		moneyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		moneyText.setVisibility(View.GONE);
		adTarget.addView(moneyText);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_VERTICAL);
		// Mirrors the unlock target: just inside the left slide arrow when the layout has one.
		View leftArrow = findViewById(R.id.iv_slide_arraw_left);
		if (leftArrow != null && leftArrow.getParent() == this) {
			params.addRule(RIGHT_OF, R.id.iv_slide_arraw_left);
		} else {
			params.addRule(ALIGN_PARENT_LEFT);
		}
		addView(adTarget, params);
		setLeftImage(0);
	}

	/**
	 * Colours the ad target by ad type: 1 app, 2 share, 3 article, anything else plain.
	 */
	public void setLeftImage(int adtype) {
		int color;
		switch (adtype) {
		case 1:
			color = MyColors.BTN_GREEN;
			break;
		case 2:
			color = MyColors.BLUE_SKY;
			break;
		case 3:
			color = MyColors.WORD_GOLD;
			break;
		default:
			color = MyColors.WORD_GRAY;
			break;
		}
		GradientDrawable dot = new GradientDrawable();
		dot.setShape(GradientDrawable.OVAL);
		dot.setColor(color);
		leftImage.setImageDrawable(dot);
	}

	/**
	 * Shows the money the current ad pays under the ad target; hidden when it pays nothing.
	 */
	public void setMoney(float money) {
		if (money > 0f) {
			moneyText.setText("￥" + money);
			moneyText.setVisibility(View.VISIBLE);
		} else {
			moneyText.setVisibility(View.GONE);
		}
	}

	public void destory() {
		if (handle != null) {
			handle.animate().cancel();
			handle.setTranslationX(0);
		}
		leftImage.setImageDrawable(null);
		callback = null;
		dragging = false;
	}

	private float centerOf(View v) {
		return v.getLeft() + v.getWidth() / 2f;
	}

	/** Handle centre x (at rest) of the ad target, left end of the track. */
	private float leftEnd() {
		return adTarget.getLeft() + adTarget.getWidth() / 2f;
	}

	/** Handle centre x of the unlock target, right end of the track. */
	private float rightEnd() {
		return unlockTarget != null ? centerOf(unlockTarget) : getWidth() - handle.getWidth() / 2f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (handle == null) {
			return super.onTouchEvent(event);
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float left = handle.getLeft() + handle.getTranslationX();
			float y = event.getY();
			if (x >= left && x <= left + handle.getWidth() && y >= handle.getTop()
					&& y <= handle.getBottom()) {
				handle.animate().cancel();
				dragging = true;
				downX = x - handle.getTranslationX();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				float center = centerOf(handle);
				float translation = Math.max(leftEnd() - center, Math.min(rightEnd() - center, x - downX));
				handle.setTranslationX(translation);
			}
			return dragging;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!dragging) {
				return false;
			}
			dragging = false;
			float position = centerOf(handle) + handle.getTranslationX();
			int type = 0;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (position <= adTarget.getRight()) {
					type = TYPE_AD;
				} else if (position >= rightEnd() - (unlockTarget != null ? unlockTarget.getWidth() / 2f : 0)) {
					type = TYPE_UNLOCK;
				}
			}
			if (type != 0) {
				handle.setTranslationX(0);
				if (callback != null) {
					callback.slideToPosition(type);
				}
			} else {
				handle.animate().translationX(0).setDuration(200);
			}
			return true;
		}
		return dragging;
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
