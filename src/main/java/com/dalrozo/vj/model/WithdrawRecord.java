/*
 * Holds one withdrawal row as strings. type and money come from "wit_type" and "wit_money", and
 * missing keys give empty strings.
 */
package com.dalrozo.vj.model;

import org.json.JSONObject;

/**
 * One withdrawal of /cuserwitlog/1 ("list" items).
 */
public class WithdrawRecord {
	private String type;
	private String money;
	private String time;
	private String status;

	public WithdrawRecord(JSONObject json) {
		type = json.optString("wit_type");
		money = json.optString("wit_money");
		time = json.optString("time");
		status = json.optString("status");
	}

	public String getType() {
		return type;
	}

	public String getMoney() {
		return money;
	}

	public String getTime() {
		return time;
	}

	public String getStatus() {
		return status;
	}
}
