package com.norrator.ksp.view.widget.signcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrator.ksp.view.utils.MyColors;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Month calendar for the sign-in page: a title, a week header (Sunday first) and six rows of
 * day cells. showCalendar(year, month) shows a month (month 1 to 12); addMarks gives the days
 * listed as yyyy-MM-dd a marker background.
 */
public class KCalendar extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private static final int ROWS = 6;

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	private final Map<String, Integer> marks = new HashMap<String, Integer>();
	private final TextView[] cells = new TextView[ROWS * 7];
	/** The date (yyyy-MM-dd) each cell shows, or null for a cell outside the month. */
	private final String[] cellDates = new String[ROWS * 7];
	private TextView title;

	public KCalendar(Context context) {
		super(context);
		init();
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		int rowHeight = dp(40);
		title = new TextView(getContext());
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		title.setTextColor(MyColors.WORD_32);
		addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));

		LinearLayout header = newRow();
		for (String w : WEEK) {
			TextView tv = newCell();
			tv.setText(w);
			tv.setTextColor(MyColors.WORD_75);
			header.addView(tv, new LayoutParams(0, rowHeight, 1));
		}
		for (int r = 0; r < ROWS; r++) {
			LinearLayout row = newRow();
			for (int c = 0; c < 7; c++) {
				TextView tv = newCell();
				LayoutParams lp = new LayoutParams(0, rowHeight, 1);
				lp.setMargins(dp(2), dp(2), dp(2), dp(2));
				row.addView(tv, lp);
				cells[r * 7 + c] = tv;
			}
		}
		Calendar now = Calendar.getInstance();
		showCalendar(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
	}

	private LinearLayout newRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return row;
	}

	private TextView newCell() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		return tv;
	}

	/**
	 * Shows the given month; month runs from 1 (January) to 12.
	 */
	public void showCalendar(int year, int month) {
		title.setText(year + "年" + month + "月");
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		int firstCell = cal.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		String today = format.format(Calendar.getInstance().getTime());
		for (int i = 0; i < cells.length; i++) {
			int day = i - firstCell + 1;
			if (day >= 1 && day <= days) {
				cal.set(Calendar.DAY_OF_MONTH, day);
				cellDates[i] = format.format(cal.getTime());
				cells[i].setText(String.valueOf(day));
				cells[i].setTextColor(cellDates[i].equals(today) ? MyColors.WORD_RED : MyColors.WORD_32);
			} else {
				cellDates[i] = null;
				cells[i].setText("");
			}
		}
		applyMarks();
	}

	/**
	 * Marks every listed day (yyyy-MM-dd) with the given background drawable. Marks are kept, so
	 * they also show when another month is displayed.
	 */
	public void addMarks(List<String> dates, int backgroundRes) {
		for (String date : dates) {
			try {
				marks.put(format.format(format.parse(date.trim())), backgroundRes);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		applyMarks();
	}

	private void applyMarks() {
		for (int i = 0; i < cells.length; i++) {
			Integer res = cellDates[i] == null ? null : marks.get(cellDates[i]);
			if (res != null) {
				cells[i].setBackgroundResource(res);
			} else {
				cells[i].setBackgroundDrawable(null);
			}
		}
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
