/*
 * Turns the login reply's JSON city array into UserCityBean objects in array order.
 */
package com.dallelia.jiaowei.utils;

import android.util.Log;

import com.dallelia.jiaowei.model.UserCityBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseCitysUtils {
	private static final String TAG = "ParseCitysUtils";

	/**
	 * Reads the login reply's city list, [{"city_code":..,"city_name":..},...]; what can't be read
	 * is left out.
	 */
	public static ArrayList<UserCityBean> ParseCitys(String citys) {
		ArrayList<UserCityBean> list = new ArrayList<UserCityBean>();
		// Any JSONException ends the loop, whether from the whole string or from one element
		// missing a key. Cities read before it are kept and the rest dropped; input that isn't an
		// array gives an empty list, not null.
		try {
			JSONArray jsonArray = new JSONArray(citys);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject city = jsonArray.getJSONObject(i);
				list.add(new UserCityBean(city.getString("city_code"), city.getString("city_name")));
			}
		} catch (JSONException e) {
			Log.e(TAG, "" + e.getMessage());
		}
		return list;
	}
}
