package com.norrator.ksp.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.norrator.ksp.manager.exception.VJSONException;
import com.norrator.ksp.manager.exception.VNullPointerException;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON <-> bean conversion with Gson.
 */
public class JsonUtil {

	private static final Gson GSON = new Gson();

	/**
	 * Parses a JSON object into the given class. Empty input or JSON that does not fit the class
	 * throws VNullPointerException (no usable data).
	 */
	public static <T> T parseJsonObj(String json, Class<T> clazz) throws VNullPointerException {
		if (Utils.isNull(json)) {
			throw new VNullPointerException();
		}
		try {
			return GSON.fromJson(json, clazz);
		} catch (JsonParseException e) {
			e.printStackTrace();
			throw new VNullPointerException();
		}
	}

	/**
	 * Parses a JSON array into a list of the given class; anything else throws VJSONException.
	 */
	public static <T> List<T> parseJsonList(String json, Class<T> clazz) throws VJSONException {
		try {
			List<T> list = new ArrayList<T>();
			for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
				list.add(GSON.fromJson(element, clazz));
			}
			return list;
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw new VJSONException();
		}
	}

	public static String parseObj2Json(Object obj) {
		return GSON.toJson(obj);
	}
}
