/*
 * Turns the server's nested rule JSON into BaseStationItem objects and looks up one rule for a
 * station. load reads a group's pro_name and its sub_pro array and builds one BaseStationItem per
 * element. getBaseStationRulesItemFromDB reads the station's stored bs_download text through
 * StationInfo and runs every group through load. It then copies the fields of the rule whose
 * number equals rule_id onto the check item stored for that station and rule. JSON errors are
 * logged, and whatever was built up to that point is kept.
 */
package com.dallelia.jiaowei.model;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one rule group: its project name and the items listed under it.
 */
public class BaseStationRulesItem extends Content {

	private String pro_name;

	public String getPro_name() {
		return pro_name;
	}

	public void setPro_name(String pro_name) {
		this.pro_name = pro_name;
	}

	public ArrayList<BaseStationItem> getBaseStationItem() {
		return baseStationItem;
	}

	public void setBaseStationItem(ArrayList<BaseStationItem> baseStationItem) {
		this.baseStationItem = baseStationItem;
	}

	/**
	 * Items parsed from sub_pro; null until load runs, then a list that may be empty.
	 */
	private ArrayList<BaseStationItem> baseStationItem;

	@Override
	public void load(Context context, JSONObject jsonObject) {
		// Must come first: it hands jsonObject to the parser that getJson reads.
		super.load(context, jsonObject);
		String proName = getJson(String.class, "pro_name");
		setPro_name(proName);
		// "sub_pro" is read as a string and re-parsed below; a missing or null key reads as the
		// text "null", which JSONArray rejects and so lands in the catch.
		String lists = String.valueOf(getJson(String.class, "sub_pro"));
		ArrayList<BaseStationItem> itemList = new ArrayList<BaseStationItem>();
		try {
			JSONArray jsonArray = new JSONArray(lists);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				BaseStationItem item = new BaseStationItem();
				// Each item gets the group's name before its own load reads the element's fields.
				item.setPro_name(proName);
				if (item != null) {
					item.load(context, o);
					itemList.add(item);
				}
			}
			setBaseStationItem(itemList);

		} catch (JSONException e) {
			Log.e("BaseStationRulesItem", "json error!!!!!!!!!");
			e.printStackTrace();
			// A group whose items can't be read holds the ones read so far, none at worst.
			setBaseStationItem(itemList);
		}
	}

	/**
	 * Returns the check item for bs_id and rule_id with its rule fields refreshed from the
	 * station's downloaded rules. The number, names, description and three flags are copied onto
	 * the stored item rather than replacing it, so the stored item's other fields are kept.
	 */
	public static BaseStationItem getBaseStationRulesItemFromDB(Context context,
			String bs_id, String rule_id) {
		BaseStationItem item = new BaseStationItem("0", ""), resultItem;
		// The stored check item, or the placeholder when none is stored yet.
		BaseStationItem stored = BaseStationItem.getCurrentCheckItem(context, bs_id, rule_id);
		if (stored != null) {
			item = stored;
		}
		StationInfo info = StationInfo.getCurrentStationByBsidFromDB(context,
				bs_id);
		String result = info.getBs_download();
		JSONArray jsonArray;
		try {
			// bs_download holds a JSON array of rule groups, and each group is read by load.
			jsonArray = new JSONArray(result);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				BaseStationRulesItem itemJson = new BaseStationRulesItem();
				if (itemJson != null) {
					itemJson.load(context, o);
					ArrayList<BaseStationItem> bsRuleList = itemJson
							.getBaseStationItem();
					for (int k = 0; k < bsRuleList.size(); k++) {
						// rule_id must not be null. Every match is copied, so when several groups
						// share a number the last one wins; with no match the stored item, or the
						// placeholder numbered "0", comes back unchanged.
						if (rule_id.equals(bsRuleList.get(k).getNumber())) {
							item.setNumber(bsRuleList.get(k).getNumber());
							resultItem = bsRuleList.get(k);
							item.setPro_name(resultItem.getPro_name());
							item.setPro_sub_name(resultItem.getPro_sub_name());
							item.setDescription(resultItem.getDescription());
							item.setIs_check(resultItem.isIs_check());
							item.setIs_Loc(resultItem.isIs_Loc());
							item.setIs_YPFJ(resultItem.isIs_YPFJ());
						}
					}

				}
			}
		} catch (JSONException e) {
			// A malformed array returns the item with whatever fields were copied before the
			// error.
			e.printStackTrace();
		}

		return item;
	}
}
