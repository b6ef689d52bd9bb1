/*
 * Holds one level row as three strings read with optString, so missing keys give empty strings.
 */
package com.dalrozo.vj.model;

import org.json.JSONObject;

/**
 * One level of /Cuserlv/1 ("list" items).
 */
public class LevelInfo {
	private String level;
	private String exp;
	private String rewardPercent;

	public LevelInfo(JSONObject json) {
		level = json.optString("lv");
		exp = json.optString("exp");
		rewardPercent = json.optString("reward_percent");
	}

	public String getLevel() {
		return level;
	}

	public String getExp() {
		return exp;
	}

	public String getRewardPercent() {
		return rewardPercent;
	}
}
