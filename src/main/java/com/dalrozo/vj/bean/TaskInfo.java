/*
 * Holds one task as plain strings read from its JSON object. It is Serializable so it can travel
 * as an Intent extra. Every field is read with optString, so a missing key gives an empty string
 * instead of an exception. No value is converted or checked here, so callers must parse numbers
 * themselves.
 */
package com.dalrozo.vj.bean;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One task of the /qdi/ list (an item of "list"); passed to TaskInfoActivity as the "qdidata"
 * extra.
 */
public class TaskInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String taskId;
	private String title;
	private String type;
	private String shareStatus;
	private String shareRevenue;
	private String browserReward;
	private String increment;
	private String state;
	private String available;
	private String imageUrl;
	private String leftTimes;
	private String browseTimes;
	private String url;
	private String shareUrl;
	private String description;
	private String shareWords;

	public TaskInfo(JSONObject json) {
		// The task id is read from the "ad" key.
		taskId = json.optString("ad");
		title = json.optString("title");
		type = json.optString("type");
		shareStatus = json.optString("share_status");
		// Read from the key spelled "reveune". The spelling must match the JSON exactly, or the
		// field stays empty.
		shareRevenue = json.optString("reveune");
		// Read from "reward", not from the share-revenue key above.
		browserReward = json.optString("reward");
		increment = json.optString("increment");
		state = json.optString("state");
		available = json.optString("available");
		imageUrl = json.optString("img");
		leftTimes = json.optString("left_times");
		browseTimes = json.optString("browser_times");
		url = json.optString("url");
		shareUrl = json.optString("share_url");
		description = json.optString("desc");
		shareWords = json.optString("share_words");
	}

	public String getTaskId() {
		return taskId;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getShareStatus() {
		return shareStatus;
	}

	public String getShareRevenue() {
		return shareRevenue;
	}

	public String getBrowserReward() {
		return browserReward;
	}

	public String getIncrement() {
		return increment;
	}

	public String getState() {
		return state;
	}

	public String getAvailable() {
		return available;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getLeftTimes() {
		return leftTimes;
	}

	public String getBrowseTimes() {
		return browseTimes;
	}

	public String getUrl() {
		return url;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getShareWords() {
		return shareWords;
	}
}
