/*
 * Parses one project entry of a station's download, holding its pro_name and the sub items listed
 * under sub_pro, each built by AddPicBaseStationItem's JSON load and tagged with the project name.
 * The static lookup combines a stored check row for one sub item with the names found for it in
 * the station's downloaded rule list.
 */
package com.dallelia.jiaowei.model;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPicBaseStationRulesItem extends Content {
    private ArrayList<AddPicBaseStationItem> baseStationItem;

    private String pro_name;

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public ArrayList<AddPicBaseStationItem> getBaseStationItem() {
        return baseStationItem;
    }

    public void setBaseStationItem(ArrayList<AddPicBaseStationItem> baseStationItem) {
        this.baseStationItem = baseStationItem;
    }

    @Override
    public void load(Context context, JSONObject json) {
        super.load(context, json);
        String proName = getJson(String.class, "pro_name");
        setPro_name(proName);
        // "sub_pro" is read as a string and parsed again as a JSON array (a missing key reads as
        // "null"); if parsing fails, baseStationItem holds the items read so far.
        String lists = String.valueOf(getJson(String.class, "sub_pro"));
        ArrayList<AddPicBaseStationItem> itemList = new ArrayList<AddPicBaseStationItem>();
        try {
            JSONArray jsonArray = new JSONArray(lists);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                AddPicBaseStationItem item = new AddPicBaseStationItem();
                
                // Set before the item's own JSON load, so each child keeps the parent's project
                // name.
                item.setPro_name(proName);
                if (null != item) {
                    item.load(context, o);
                    itemList.add(item);
                }
            }
            setBaseStationItem(itemList);
        }
        catch (JSONException e) {
            Log.e("BaseStationRulesItem", "json error!!!!!!!!!");
            e.printStackTrace();
            setBaseStationItem(itemList);
        }
    }

    /**
     * 读取AddPicBaseStationItem表项
     * 
     * @param context
     * @param bs_id 基站id
     * @param rule_id 单项pro_id
     * @return
     */
    public static AddPicBaseStationItem getAddPicBaseStationRulesItemFromDB(Context context, String bs_id,
            String rule_id) {
        // Placeholder with number "0", an empty title and status STAUS_OFF_TEST.
        AddPicBaseStationItem nullItem = new AddPicBaseStationItem("0", "");
        // With no row stored yet, the placeholder is filled from the download instead.
        AddPicBaseStationItem item = AddPicBaseStationItem.getCurrentCheckItem(context, bs_id, rule_id);
        if (item == null) {
            item = nullItem;
        }
        AddPicStationInfo info = AddPicStationInfo.getCurrentStationByBsidFromDB(context, bs_id);
        // bs_download is parsed as a JSON array of project entries; if it is not one, the item is
        // returned holding only what the stored row or placeholder held.
        String result = info.getBs_download();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject o = jsonArray.getJSONObject(i);
                AddPicBaseStationRulesItem itemJson = new AddPicBaseStationRulesItem();
                if (null != itemJson) {
                    itemJson.load(context, o);
                    ArrayList<AddPicBaseStationItem> bsRuleList = itemJson.getBaseStationItem();
                    for (int k = 0; k < bsRuleList.size(); k++) {
                        // Every sub item whose number equals rule_id is copied over, so the last
                        // match wins; e.g. rule_id "12" under project "A" with sub name "B" sets
                        // pro_name "A" and pro_sub_name "B". rule_id must be non-null.
                        if (rule_id.equals(bsRuleList.get(k).getNumber())) {
                            item.setNumber(bsRuleList.get(k).getNumber());
                            AddPicBaseStationItem resultItem = bsRuleList.get(k);
                            item.setPro_name(resultItem.getPro_name());
                            item.setPro_sub_name(resultItem.getPro_sub_name());
                        }
                    }
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

}
