package com.norrator.ksp.base;

import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's plain activities: the request, loading and empty-page handling of
 * BaseBBGActivity, plus hiding the soft keyboard as BaseFragmentActivity does.
 */
public abstract class BaseActivity extends BaseBBGActivity {

	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
			if (getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
