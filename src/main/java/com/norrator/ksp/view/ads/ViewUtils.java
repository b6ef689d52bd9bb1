/*
 * Rebuilds a RadioGroup as a row of non-clickable dots, one per item, with ids 0 to count − 1 and
 * the first one checked.
 */
package com.norrator.ksp.view.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norrator.ksp.R;

public class ViewUtils {

	public static void setIndicatorIcon(RadioGroup advert_radio, int item_count,
			Context mContext) {
		// A count of 0 returns early and leaves any existing dots in place.
		if(item_count==0){
			return;
		}
		else{
		advert_radio.removeAllViewsInLayout();
		float scale = mContext.getResources().getDisplayMetrics().density;
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				(int) (15 * scale + 0.5f), (int) (10 * scale + 0.5f));
		if(item_count==1&&advert_radio!=null){
			// With one item the dots are hidden but INVISIBLE still keeps their space in the
			// layout.
			advert_radio.setVisibility(View.INVISIBLE);
		}
		else{
			advert_radio.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < item_count; i++) {
			RadioButton rb = new RadioButton(mContext);
			rb.setGravity(Gravity.CENTER);
			rb.setLayoutParams(mLayoutParams);
			rb.setButtonDrawable(R.drawable.dot_item_ads);
			rb.setId(i);
			rb.setClickable(false);
			advert_radio.addView(rb);
		}
		advert_radio.check(0);
		}
	}
}
