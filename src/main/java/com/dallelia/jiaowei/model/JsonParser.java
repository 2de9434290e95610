/*
 * Reads one typed field from a held JSONObject, turning failures into defaults instead of
 * exceptions. setJsonObject fixes the object, and getJson then picks the org.json accessor that
 * matches the requested class.
 */
package com.dallelia.jiaowei.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	private static final String TAG = "JsonParser";
	private JSONObject jsonObject;

	public JsonParser() {

	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * A missing key, or a value org.json can't coerce, gives false, 0, 0L or 0.0 for Boolean,
	 * Integer, Long and Double, so callers can unbox the result. String, JSONArray, JSONObject and
	 * any other class give null instead.
	 */
	public <T> T getJson(Class<T> c, String name) {
		Object obj = null;
		// With no object set the result is null whatever the type.
		if (c == null || jsonObject == null) {
			return c.cast(obj);
		}
		String className = c.getName();

		if (className.equals(Boolean.class.getName())) {
			try {
				obj = jsonObject.getBoolean(name);
			} catch (JSONException e) {
				obj = new Boolean(false);
			}
		} else if (className.equals(Integer.class.getName())) {
			try {
				obj = jsonObject.getInt(name);
			} catch (JSONException e) {
				obj = new Integer(0);
			}
		} else if (className.equals(Long.class.getName())) {
			try {
				obj = jsonObject.getLong(name);
			} catch (JSONException e) {
				obj = new Long(0);
			}
		} else if (className.equals(Double.class.getName())) {
			try {
				obj = jsonObject.getDouble(name);
			} catch (JSONException e) {
				obj = new Double(0.0);
			}
		} else if (className.equals(String.class.getName())) {
			try {
				// A JSON null counts as missing here, giving null rather than text.
				if (jsonObject.isNull(name))
					throw new JSONException("null value");
				obj = jsonObject.getString(name);
			} catch (JSONException e) {
			}
		} else if (className.equals(JSONArray.class.getName())) {
			try {
				obj = jsonObject.getJSONArray(name);
			} catch (JSONException e) {
			}
		} else if (className.equals(JSONObject.class.getName())) {
			try {
				obj = jsonObject.getJSONObject(name);
			} catch (JSONException e) {
			}
		}

		return c.cast(obj);
	}
}
