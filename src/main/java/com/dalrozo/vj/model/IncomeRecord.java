/*
 * Holds one income row as strings. A missing key gives an empty string, except for exp_percent.
 */
package com.dalrozo.vj.model;

import org.json.JSONObject;

/**
 * One income row of /cmycash/1 or /cartical/1 ("list" items).
 */
public class IncomeRecord {
	private String title;
	private String time;
	private String income;
	private String money;
	private String state;
	private String expPercent;

	public IncomeRecord(JSONObject json) {
		title = json.optString("title");
		time = json.optString("time");
		income = json.optString("income");
		money = json.optString("money");
		state = json.optString("state");
		// This is the only field with its own default: a missing "exp_percent" gives "0" instead
		// of "".
		expPercent = json.optString("exp_percent", "0");
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getIncome() {
		return income;
	}

	public String getMoney() {
		return money;
	}

	public String getState() {
		return state;
	}

	public String getExpPercent() {
		return expPercent;
	}
}
