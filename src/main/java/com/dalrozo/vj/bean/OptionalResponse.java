package com.dalrozo.vj.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The "optional_resp" object of the /qdi/ answer: state "0" with count >= maxcount sends the user
 * to UserInfoActivity.
 */
public class OptionalResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String state;
	private String count;
	private String maxCount;

	public OptionalResponse(JSONObject json) {
		state = json.optString("state");
		count = json.optString("count");
		maxCount = json.optString("maxcount");
	}

	public String getState() {
		return state;
	}

	public String getCount() {
		return count;
	}

	public String getMaxCount() {
		return maxCount;
	}
}
