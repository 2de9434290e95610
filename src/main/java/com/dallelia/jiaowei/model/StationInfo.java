/*
 * Models one base station and moves it between server JSON, the provider's station_info table and
 * ContentValues. Rows are read with CONTENT_PROJECTION, whose positions the COLUMN_INDEX constants
 * must match. Each static query builds a selection, loads every row through the cursor load and
 * closes the cursor in finally. The JSON load fills only the id, name, fullness code, coordinates
 * and error. City code, the two flags and the downloaded rules keep their defaults until they are
 * set or read from the table.
 */
package com.dallelia.jiaowei.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class StationInfo extends Content {

	/**
	 * Provider URI for this table: the root URI plus "/station_info".
	 */
	public static final Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI
			+ "/station_info");
	public static final String TABLE_NAME = "station_info";
	/**
	 * Positions in CONTENT_PROJECTION; index 0 is _ID, which is never read into a field.
	 */
	public static final int COLUMN_INDEX_CITY_CODE = 1;
	public static final int COLUMN_INDEX_BS_ID = 2;
	public static final int COLUMN_INDEX_BS_NAME = 3;
	public static final int COLUMN_INDEX_BS_ISFULL = 4;
	public static final int COLUMN_INDEX_BS_ISDOWNLOAD = 5;
	public static final int COLUMN_INDEX_BS_ISSUBMIT = 6;
	public static final int COLUMN_INDEX_BS_LONGITUDE = 7;
	public static final int COLUMN_INDEX_BS_LATITUDE = 8;
	public static final int COLUMN_INDEX_BS_ERROR = 9;
	public static final int COLUMN_INDEX_BS_DOWNLOAD = 10;
	public static final int COLUMN_INDEX_EXTRA1 = 11;
	public static final int COLUMN_INDEX_EXTRA2 = 12;

	public static final String[] CONTENT_PROJECTION = {// 数据库字段
	StationInfoColumns._ID,// 0
			StationInfoColumns.CITY_CODE,// 1
			StationInfoColumns.BS_ID,// 2
			StationInfoColumns.BS_NAME,// 3
			StationInfoColumns.BS_ISFULL,// 4
			StationInfoColumns.BS_ISDOWNLOAD,// 5
			StationInfoColumns.BS_ISSUBMIT,// 6
			StationInfoColumns.BS_LONGITUDE,// 7
			StationInfoColumns.BS_LATITUDE, // 8
			StationInfoColumns.BS_ERROR,// 9
			StationInfoColumns.BS_DOWNLOAD,// 10
			StationInfoColumns.EXTRA1, // 11
			StationInfoColumns.EXTRA2 };// 12

	private String city_code;
	private String bs_id;
	private String bs_name;
	/**
	 * Fullness code; only its last decimal digit is tested, by IsFull and by the type 1 and type 2
	 * queries.
	 */
	private int bs_isfull;
	private boolean bs_isdownload;
	private boolean bs_issubmit;
	/**
	 * Raw JSON text of the station's rule groups, later parsed by BaseStationRulesItem.
	 */
	private String bs_download;
	private double bs_Longitude;

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	private double bs_latitude;
	private int error;

	public String getBs_id() {
		return bs_id;
	}

	public void setBs_id(String bs_id) {
		this.bs_id = bs_id;
	}

	public double getBs_Longitude() {
		return bs_Longitude;
	}

	public void setBs_Longitude(double bs_Longitude) {
		this.bs_Longitude = bs_Longitude;
	}

	public double getBs_latitude() {
		return bs_latitude;
	}

	public void setBs_latitude(double bs_latitude) {
		this.bs_latitude = bs_latitude;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getBs_name() {
		return bs_name;
	}

	public void setBs_name(String bs_name) {
		this.bs_name = bs_name;
	}

	public int isBs_isfull() {
		return bs_isfull;
	}

	public void setBs_isfull(int bs_isfull) {
		this.bs_isfull = bs_isfull;
	}

	public boolean isBs_isdownload() {
		return bs_isdownload;
	}

	public void setBs_isdownload(boolean bs_isdownload) {
		this.bs_isdownload = bs_isdownload;
	}

	public boolean isBs_issubmit() {
		return bs_issubmit;
	}

	public void setBs_issubmit(boolean bs_issubmit) {
		this.bs_issubmit = bs_issubmit;
	}

	public String getBs_download() {
		return bs_download;
	}

	public void setBs_download(String bs_download) {
		this.bs_download = bs_download;
	}
	
	/**
	 * A last digit of 1 means not full: 21 gives 1 and so false, while 20 gives 0 and so true. A
	 * negative code such as -1 leaves -1 in Java and counts as full.
	 */
	public boolean IsFull(){
		if(bs_isfull%10 == 1){
			return false;
		}
		return true;
	}

	/**
	 * Writes every column except _ID and the two extras. Booleans go in as 1 or 0, matching the
	 * cursor load, which treats only 1 as true.
	 */
	public ContentValues toContentValues(Context context) {
		ContentValues values = new ContentValues();
		values.put(StationInfoColumns.CITY_CODE, city_code);
		values.put(StationInfoColumns.BS_ID, bs_id);
		values.put(StationInfoColumns.BS_NAME, bs_name);
		values.put(StationInfoColumns.BS_ISFULL, bs_isfull);
		values.put(StationInfoColumns.BS_ISDOWNLOAD, bs_isdownload ? 1 : 0);
		values.put(StationInfoColumns.BS_ISSUBMIT, bs_issubmit ? 1 : 0);
		values.put(StationInfoColumns.BS_LONGITUDE, bs_Longitude);
		values.put(StationInfoColumns.BS_LATITUDE, bs_latitude);
		values.put(StationInfoColumns.BS_ERROR, error);
		values.put(StationInfoColumns.BS_DOWNLOAD, bs_download);
		return values;
	}

	/**
	 * Fills the station from one entry of the server's station list.
	 */
	@Override
	public void load(Context context, JSONObject json) {
		super.load(context, json);
		setBs_id(getJson(String.class, "bs_id"));
		setBs_name(getJson(String.class, "bs_name"));
		// getJson yields 0 for a missing or unreadable number, so these unboxings don't fail on
		// absent keys.
		setBs_isfull(getJson(Integer.class, "bs_isFull"));
		setBs_Longitude(getJson(Double.class, "bs_longitude"));
		setBs_latitude(getJson(Double.class, "bs_latitude"));
		setError(getJson(Integer.class, "bs_error"));
	}

	/**
	 * Reads the columns at the COLUMN_INDEX positions, so the cursor must use CONTENT_PROJECTION.
	 * Coordinates are fetched as text and parsed with Double.valueOf.
	 */
	public StationInfo load(Context context, Cursor cursor) {
		this.city_code = cursor.getString(COLUMN_INDEX_CITY_CODE);
		this.bs_id = cursor.getString(COLUMN_INDEX_BS_ID);
		this.bs_name = cursor.getString(COLUMN_INDEX_BS_NAME);
		this.bs_isfull = cursor.getInt(COLUMN_INDEX_BS_ISFULL);
		this.bs_issubmit = cursor.getInt(COLUMN_INDEX_BS_ISSUBMIT) == 1 ? true
				: false;
		this.bs_isdownload = cursor.getInt(COLUMN_INDEX_BS_ISDOWNLOAD) == 1 ? true
				: false;
		this.bs_Longitude = Double.valueOf(cursor
				.getString(COLUMN_INDEX_BS_LONGITUDE));
		this.bs_latitude = Double.valueOf(cursor
				.getString(COLUMN_INDEX_BS_LATITUDE));
		this.error = Integer.valueOf(cursor.getInt(COLUMN_INDEX_BS_ERROR));
		this.bs_download = cursor.getString(COLUMN_INDEX_BS_DOWNLOAD);
		return this;
	}

	/**
	 * Loads every station ordered by bs_id ascending; an empty table or a null cursor gives an
	 * empty list.
	 */
	public static ArrayList<StationInfo> getAllStationListFromDB(Context context) {
		Cursor cursor = null;
		ArrayList<StationInfo> stationList = new ArrayList<StationInfo>();
		try {
			cursor = context.getContentResolver().query(CONTENT_URI,// 内容提供者
					CONTENT_PROJECTION, null, null,
					StationInfoColumns.BS_ID + " ASC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					StationInfo info = new StationInfo();
					info = info.load(context, cursor);
					stationList.add(info);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return stationList;
	}

	/**
	 * Stations of one city keyed by bs_id; when two rows share an id, the later one replaces the
	 * earlier in the map.
	 */
	public static HashMap<String, StationInfo> getCurrentStationListFromDB(
			Context context, String city_code) {
		Cursor cursor = null;
		HashMap<String, StationInfo> stationMap = new HashMap<String, StationInfo>();
		try {
			cursor = context.getContentResolver().query(CONTENT_URI,// 内容提供者
					CONTENT_PROJECTION,
					StationInfoColumns.CITY_CODE + " = ?",
					new String[] { String.valueOf(city_code) },
					null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					StationInfo info = new StationInfo();
					info = info.load(context, cursor);
					stationMap.put(info.bs_id, info);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return stationMap;
	}

	/**
	 * Same city filter as the map version, but keeps every row in a list in the order the provider
	 * returns them.
	 */
	public static ArrayList<StationInfo> getCurrentsStationListFromDB(
			Context context, String city_code) {
		Cursor cursor = null;
		ArrayList<StationInfo> stationList = new ArrayList<StationInfo>();
		try {
			cursor = context.getContentResolver().query(CONTENT_URI,// 内容提供者
					CONTENT_PROJECTION,
					StationInfoColumns.CITY_CODE + " = ?",
					new String[] { String.valueOf(city_code) },
					null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					StationInfo info = new StationInfo();
					info = info.load(context, cursor);
					stationList.add(info);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return stationList;
	}

	/**
	 * Returns the last row whose bs_id matches js_id, or null when none matches; a null js_id is
	 * bound as the text "null".
	 */
	public static StationInfo getCurrentStationByBsidFromDB(Context context,
			String js_id) {
		Cursor cursor = null;
		StationInfo station = null;
		try {
			cursor = context.getContentResolver().query(CONTENT_URI,// 内容提供者
					CONTENT_PROJECTION,
					StationInfoColumns.BS_ID + " = ?",
					new String[] { String.valueOf(js_id) },
					null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					station = new StationInfo();
					station = station.load(context, cursor);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return station;
	}

	/**
	 * Finds stations in citycode whose id or name contains idorname as a literal substring.
	 */
	public static ArrayList<StationInfo> getCurrentStationByBsidorBsNameFromDB(
			Context context, String idorname, String citycode) {
		Cursor cursor = null;
		ArrayList<StationInfo> stationList = new ArrayList<StationInfo>();
		try {
			Log.e("sss",""+idorname.replace("_", "@_"));
			// '@', '%' and '_' are escaped with '@' so they match literally in LIKE
			String pattern = "%" + idorname.replace("@", "@@").replace("%", "@%").replaceAll("_", "@_") + "%";
			cursor = context
					.getContentResolver().query(
							CONTENT_URI,
							CONTENT_PROJECTION,
							"(" + StationInfoColumns.BS_ID + " like ?"
									+ " escape '@'" + " OR "
									+ StationInfoColumns.BS_NAME + " like ?"
									+ " escape '@' " + ") AND " + StationInfoColumns.CITY_CODE + " = ?",
							new String[] { pattern, pattern, String.valueOf(citycode) },
							null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					StationInfo info = new StationInfo();
					info = info.load(context, cursor);
					stationList.add(info);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return stationList;
	}

	/**
	 * Type 1 returns stations whose code doesn't end in 1, matching IsFull true; type 2 returns
	 * those ending in 1. Any other type runs no query and returns an empty list.
	 */
	public static ArrayList<StationInfo> getCurrentStationByBsIsFullFromDB(Context context, int type, String citycode) {
		Cursor cursor = null;
		ArrayList<StationInfo> stationList = new ArrayList<StationInfo>();
		try {
			if(type==1){
				cursor = context.getContentResolver().query(CONTENT_URI,// 内容提供者
						CONTENT_PROJECTION, 
						StationInfoColumns.BS_ISFULL + "%10!=1 AND " + 
						StationInfoColumns.CITY_CODE + " = ?",
						new String[] { String.valueOf(citycode) },
						null);
			}else if(type==2){
				cursor = context.getContentResolver().query(CONTENT_URI,// 内容提供者
						CONTENT_PROJECTION, 
						StationInfoColumns.BS_ISFULL + "%10=1 AND " + 
						StationInfoColumns.CITY_CODE + " = ?",
						new String[] { String.valueOf(citycode) },
						null);
			}
			if (cursor != null) {
				while (cursor.moveToNext()) {
					StationInfo info = new StationInfo();
					info = info.load(context, cursor);
					stationList.add(info);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return stationList;
	}

	/**
	 * Column names of station_info; _ID comes from BaseColumns.
	 */
	public interface StationInfoColumns extends BaseColumns {

		public static final String CITY_CODE = "city_number";
		public static final String BS_ID = "bs_id";
		public static final String BS_NAME = "bs_name";
		public static final String BS_ISFULL = "bs_isfull";
		public static final String BS_ISDOWNLOAD = "bs_isdownload";
		public static final String BS_ISSUBMIT = "bs_issubmit";
		public static final String BS_LONGITUDE = "bs_Longitude";
		public static final String BS_LATITUDE = "bs_latitude";
		public static final String BS_ERROR = "bs_error";
		public static final String BS_DOWNLOAD = "bs_download";
		public static final String EXTRA1 = "extrab";
		public static final String EXTRA2 = "extrac";
	}
}
