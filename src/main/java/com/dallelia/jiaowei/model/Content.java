/*
 * Base for model objects filled from JSON or from rows of the app's content provider. The JSON
 * load hands the object to a private JsonParser, so subclasses call super.load and then read
 * fields with getJson. The cursor load and toContentValues return null here and are overridden by
 * subclasses.
 */
package com.dallelia.jiaowei.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;

public class Content {
	public static final String AUTHORITY = "com.dallelia.jiaowei.provider";
	@SuppressWarnings("unused")
	private static final String TAG = "Content";

	/**
	 * Root URI of the provider; subclasses append their table path, as StationInfo does.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://"
			+ AUTHORITY);

	private Uri mUri = null;
	private JsonParser jsonParser = new JsonParser();

	public void load(Context context, JSONObject jsonObject) {
		jsonParser.setJsonObject(jsonObject);
	}

	@SuppressWarnings("unchecked")
	public <T extends Content> T load(Context context, Cursor cursor) {
		return (T) null;
	}

	public ContentValues toContentValues(Context context) {
		return null;
	}

	/**
	 * Reads from the object set by the last JSON load, and returns null before any load.
	 */
	protected <T> T getJson(Class<T> c, String name) {
		return jsonParser.getJson(c, name);
	}

}
