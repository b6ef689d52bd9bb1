/*
 * Splits a task-list answer into TaskInfo items and an OptionalResponse. parse must run before the
 * getters return anything parsed.
 */
package com.dalrozo.vj.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the /qdi/ answer: the tasks of "list" and the "optional_resp" object.
 */
public class ResponseParser {
	private ArrayList<TaskInfo> tasks = new ArrayList<TaskInfo>();
	/**
	 * Null until a parsed answer carries an "optional_resp" object.
	 */
	private OptionalResponse optionalResponse;

	public void parse(JSONObject json) {
		// A new list for each parse, so a list already returned by getTasks is not changed.
		tasks = new ArrayList<TaskInfo>();
		JSONArray list = json.optJSONArray("list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.optJSONObject(i);
				if (item != null) {
					tasks.add(new TaskInfo(item));
				}
			}
		}
		JSONObject optional = json.optJSONObject("optional_resp");
		if (optional != null) {
			optionalResponse = new OptionalResponse(optional);
		}
	}

	public ArrayList<TaskInfo> getTasks() {
		return tasks;
	}

	public OptionalResponse getOptionalResponse() {
		return optionalResponse;
	}
}
