/*
 * Model of one checked sub item of a base station, moved between server JSON (load with a
 * JSONObject), a row of the add_pic_check_result table (toContentValues and load with a Cursor),
 * and the fields in between. Local image paths are stored as one comma-joined column and rebuilt
 * into imagePathList on read; server image URLs arrive as a list, are joined into imageUrl, and
 * are split into imageUrlList when read back from a row. The static helpers query that table by
 * station id, alone or with a sub item id, and build items through the Cursor load.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddPicBaseStationItem extends Content {
    /**
     * Column names of the table; _ID from BaseColumns comes first in CONTENT_PROJECTION.
     */
    public interface CheckItemColumns extends BaseColumns {
        public static final String ITEM_BS_ID = "bs_id";
        public static final String ITEM_PRO_ID = "pro_id";
        public static final String ITEM_CHECKOUT_STATUS = "checkout_status";
        public static final String ITEM_COMMENTS = "comments";
        public static final String ITEM_IMAGE_PATHS = "image_paths";
        public static final String ITEM_EXTRA1 = "image_url";
        public static final String ITEM_EXTRA2 = "delete_imageUrl";
    }

    public static final String TABLE_NAME = "add_pic_check_result";
    public static final Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI + "/" + TABLE_NAME);
    /**
     * Positions within CONTENT_PROJECTION, where 0 is _ID; they must stay in step with that
     * array's order.
     */
    public static final int COLUMN_INDEX_ITEM_BS_ID = 1;
    public static final int COLUMN_INDEX_ITEM_PRO_ID = 2;
    public static final int COLUMN_INDEX_ITEM_CHECKOUT_STATUS = 3;
    public static final int COLUMN_INDEX_ITEM_COMMENTS = 4;
    public static final int COLUMN_INDEX_ITEM_IMAGE_PATHS = 5;
    public static final int COLUMN_INDEX_ITEM_EXTRA1 = 6;
    public static final int COLUMN_INDEX_ITEM_EXTRA2 = 7;
    public static final String[] CONTENT_PROJECTION = new String[] {
            CheckItemColumns._ID, CheckItemColumns.ITEM_BS_ID, CheckItemColumns.ITEM_PRO_ID,
            CheckItemColumns.ITEM_CHECKOUT_STATUS, CheckItemColumns.ITEM_COMMENTS, CheckItemColumns.ITEM_IMAGE_PATHS,
            CheckItemColumns.ITEM_EXTRA1, CheckItemColumns.ITEM_EXTRA2
    };

    private String number;
    private String pro_name;
    private String pro_sub_name;
    private String title;
    private String description;
    private String tools;
    private boolean is_check;
    private boolean is_Loc;
    /**
     * Values for checkoutResult; every constructor but the three-argument one starts at
     * STAUS_OFF_TEST (-1).
     */
    public static final int STAUS_UN_OK = 0;
    public static final int STAUS_OK = 1;
    public static final int STAUS_OFF_TEST = -1;
    private String fail_reason;
    private int checkoutResult;

    private String comments;
    /**
     * Local image file paths, stored as one comma-joined column.
     */
    private ArrayList<String> imagePathList;
    /**
     * Comma-joined image URLs, filled from the server list or read back whole from a row.
     */
    private String imageUrl;
    /**
     * imageUrl split on commas, filled by the Cursor load.
     */
    private ArrayList<String> imageUrlList;
    private boolean is_YPFJ;
    private String old_comments;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isIs_YPFJ() {
        return is_YPFJ;
    }

    public void setIs_YPFJ(boolean is_YPFJ) {
        this.is_YPFJ = is_YPFJ;
    }

    public ArrayList<String> getImagePathList() {
        return imagePathList;
    }

    public void setImagePathList(ArrayList<String> imagePathList) {
        this.imagePathList = imagePathList;
    }

    /**
     * Returns the list rebuilt by the Cursor load; setImageUrl and this list's setter do not
     * update each other.
     */
    public ArrayList<String> getImagetUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(ArrayList<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public AddPicBaseStationItem(String number, String title) {
        this.number = number;
        this.title = title;
        checkoutResult = STAUS_OFF_TEST;
    }

    public AddPicBaseStationItem(String number, String title, int checkoutStatus) {
        this.number = number;
        this.title = title;
        checkoutResult = checkoutStatus;
    }

    public AddPicBaseStationItem() {
        checkoutResult = STAUS_OFF_TEST;
    }

    /**
     * 写入数据库
     * 
     * @param context
     * @param bs_id
     * @return
     */
    public ContentValues toContentValues(Context context, String bs_id) {
        // The sub item's number goes into pro_id, which the Cursor load and the static queries use
        // to find it again; context is not read and delete_imageUrl is not written.
        ContentValues values = new ContentValues();
        values.put(CheckItemColumns.ITEM_BS_ID, bs_id);
        values.put(CheckItemColumns.ITEM_PRO_ID, number);

        values.put(CheckItemColumns.ITEM_CHECKOUT_STATUS, checkoutResult);
        values.put(CheckItemColumns.ITEM_COMMENTS, comments);

        String Paths = "";
        // Paths are joined with commas, e.g. [a.jpg, b.jpg] gives "a.jpg,b.jpg" and a null or
        // empty list gives ""; since load splits on commas, a path must not contain one to come
        // back intact.
        if (null != imagePathList && imagePathList.size() > 0) {
            for (int i = 0; i < imagePathList.size(); i++) {
                if (i == 0) {
                    Paths += imagePathList.get(i);
                }
                else {
                    Paths += ",";
                    Paths += imagePathList.get(i);
                }
            }
        }
        Log.i("AddPicCheckItemAction", "imagePath:" + pro_name + Paths);

        // Written even when empty, so the column holds a string for the Cursor load to split.
        values.put(CheckItemColumns.ITEM_IMAGE_PATHS, Paths);
        String url = "";
        // A null imageUrl is stored as "", which load reads back as an empty URL list.
        if (imageUrl != null) {
            url += imageUrl;
        }
        Log.i("AddPicCheckItemAction", "imageurl:" + pro_name + url);
        values.put(CheckItemColumns.ITEM_EXTRA1, url);
        return values;
    }

    /**
     * 读取数据库
     * 
     * @param context
     * @param cursor
     * @return
     */
    @Override
    public AddPicBaseStationItem load(Context context, Cursor cursor) {
        // Only pro_id, status, comments and the two image columns are read; bs_id,
        // delete_imageUrl, title and the names stay as they were.
        number = cursor.getString(COLUMN_INDEX_ITEM_PRO_ID);
        checkoutResult = cursor.getInt(COLUMN_INDEX_ITEM_CHECKOUT_STATUS);
        comments = cursor.getString(COLUMN_INDEX_ITEM_COMMENTS);
        String strImagePath = cursor.getString(COLUMN_INDEX_ITEM_IMAGE_PATHS);
        // Both text columns are split directly, so they must be non-null, as toContentValues
        // always writes them; empty pieces are dropped, so "" gives an empty list and "a,,b" gives
        // [a, b].
        String[] paths = strImagePath.split(",");
        imagePathList = new ArrayList<String>();

        for (String path : paths) {
            if (!path.equals("")) {
                imagePathList.add(path);
                Log.i("imagePathFromDB", "imagePath:" + path);
            }
        }
        String strImageUrl = cursor.getString(COLUMN_INDEX_ITEM_EXTRA1);
        String[] urls = strImageUrl.split(",");
        imageUrlList = new ArrayList<String>();
        for (String path : urls) {
            if (!path.equals("")) {
                imageUrlList.add(path);
                Log.i("imagePathFromDB", "imageurl:" + path);
            }
        }
        // The joined string is kept too, so a later toContentValues writes the same URLs back.
        imageUrl = strImageUrl;
        return this;
    }

    /**
     * 解析JSON
     * 
     * @param context
     * @param json
     */
    @Override
    public void load(Context context, JSONObject json) {
        super.load(context, json);
        // sub_pro_id becomes number, the key matched against rule_id in AddPicBaseStationRulesItem
        // and written to pro_id.
        setNumber(getJson(String.class, "sub_pro_id"));
        setPro_sub_name(getJson(String.class, "sub_pro_name"));
        try {
            // A missing or non-array image_list leaves imageUrl unchanged.
            JSONArray array = json.getJSONArray("image_list");
            setImageUrl(ConvertImageUrl(array));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        // Flags are true only for the value 1, so 0 or 2 both give false.
        setIs_check(getJson(Integer.class, "is_check") == 1);
        setIs_Loc(getJson(Integer.class, "is_Loc") == 1);
        // check_tag sets is_YPFJ, and content sets description.
        setIs_YPFJ(getJson(Integer.class, "check_tag") == 1);
        setDescription(getJson(String.class, "content"));
        setOld_comments(getJson(String.class, "old_comment"));
        setFail_reason(getJson(String.class, "fail_reason"));

    }

    /**
     * Joins each entry's "image" value with commas, e.g. [{"image":"x"},{"image":"y"}] gives
     * "x,y". An entry without "image" is skipped.
     */
    public String ConvertImageUrl(JSONArray image_list) {
        // temp grows one entry at a time; data collects the same values but is used only to count
        // them.
        String temp = "";
        ArrayList<String> data = new ArrayList<String>();
        for (int i = 0; i < image_list.length(); i++) {
            JSONObject jsonObject;
            try {
                jsonObject = image_list.getJSONObject(i);
                data.add(jsonObject.getString("image"));
                // Counting successful entries rather than using i keeps a leading comma out when
                // earlier entries were skipped, e.g. [{}, {"image":"y"}] gives "y".
                if (data.size() == 1) {
                    temp += jsonObject.getString("image");
                }
                else {
                    temp += ",";
                    temp += jsonObject.getString("image");
                }

            }
            catch (JSONException e) {
                e.printStackTrace();
            }

        }
        Log.e("815", temp);
        return temp;

    }

    public String getPro_name() {
        return pro_name;
    }

    public void setPro_name(String pro_name) {
        this.pro_name = pro_name;
    }

    public String getPro_sub_name() {
        return pro_sub_name;
    }

    public void setPro_sub_name(String pro_sub_name) {
        this.pro_sub_name = pro_sub_name;
    }

    public boolean isIs_check() {
        return is_check;
    }

    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    /**
     * @return the is_Loc
     */
    public boolean isIs_Loc() {
        return is_Loc;
    }

    /**
     * @param is_Loc the is_Loc to set
     */
    public void setIs_Loc(boolean is_Loc) {
        this.is_Loc = is_Loc;
    }

    /**
     * 获取number
     */
    public String getNumber() {
        return number;
    }

    /**
     * 设置number
     * 
     * @param number
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * 获取title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置title
     * 
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置description
     * 
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取tools
     */
    public String getTools() {
        return tools;
    }

    /**
     * 设置tools
     * 
     * @param tools
     */
    public void setTools(String tools) {
        this.tools = tools;
    }

    /**
     * 获取checkoutStatus
     */
    public int getCheckoutStatus() {
        return checkoutResult;
    }

    /**
     * 设置checkoutStatus
     * 
     * @param checkoutStatus
     */
    public void setCheckoutStatus(int checkoutStatus) {
        this.checkoutResult = checkoutStatus;
    }

    /**
     * 获取comments
     */
    public String getComments() {
        return comments;
    }

    /**
     * 设置comments
     * 
     * @param comments
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * @return the old_comments
     */
    public String getOld_comments() {
        return old_comments;
    }

    /**
     * @param old_comments the old_comments to set
     */
    public void setOld_comments(String old_comments) {
        this.old_comments = old_comments;
    }

    /**
     * @return the fail_reason
     */
    public String getFail_reason() {
        return fail_reason;
    }

    /**
     * @param fail_reason the fail_reason to set
     */
    public void setFail_reason(String fail_reason) {
        this.fail_reason = fail_reason;
    }

    /**
     * 读取本地数据库，
     * 
     * @param context
     * @param bs_id
     * @param rule_id
     * @return
     */
    public static AddPicBaseStationItem getCurrentCheckItem(Context context, String bs_id, String rule_id) {
        Log.e(TABLE_NAME, "getCurrentCheckItem");
        Cursor cursor = null;
        AddPicBaseStationItem checkItem = null;
        try {
            // Matches both station id and sub item id; only the first row is loaded and null is
            // returned when none matches. String.valueOf turns a null id into the text "null".
            cursor = context.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION,
                    CheckItemColumns.ITEM_BS_ID + " = ?" + " and " + CheckItemColumns.ITEM_PRO_ID + " = ?",
                    new String[] { String.valueOf(bs_id), String.valueOf(rule_id) }, null);
            if (cursor != null && cursor.moveToNext()) {
                // A fresh item is filled, so fields the Cursor load does not read keep constructor
                // defaults, such as a null title and pro_name.
                checkItem = new AddPicBaseStationItem();
                checkItem.load(context, cursor);
                cursor.close();
            }
        }
        finally {
            // Closing in finally also covers a query or load that throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return checkItem;
    }

    /**
     * 获得检查内容
     * 
     * @param context
     * @param bs_id
     * @return
     */
    public static HashMap<String, AddPicBaseStationItem> getBaseStationCheckItemListFromDB(Context context,
            String bs_id) {
        HashMap<String, AddPicBaseStationItem> map = new HashMap<String, AddPicBaseStationItem>();
        Cursor cursor = null;
        try {
            // Rows come in pro_id descending order; each is keyed by its number, so a later row
            // with the same pro_id replaces an earlier one, and a null number becomes the key
            // "null".
            cursor = context.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION,
                    CheckItemColumns.ITEM_BS_ID + " = ?", new String[] { String.valueOf(bs_id) },
                    CheckItemColumns.ITEM_PRO_ID + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AddPicBaseStationItem info = new AddPicBaseStationItem();
                    info.load(context, cursor);
                    map.put(info.getNumber() + "", info);
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;
    }

    /**
     * 获得检查内容
     * 
     * @param context
     * @param bs_id
     * @return
     */
    public static ArrayList<AddPicBaseStationItem> getAddPicBaseStationCheckItemListFromDB(Context context,
            String bs_id) {
        ArrayList<AddPicBaseStationItem> map = new ArrayList<AddPicBaseStationItem>();
        Cursor cursor = null;
        try {
            // Same query as the map version, but every row is kept in pro_id descending order,
            // duplicates included; an empty list means no rows matched.
            cursor = context.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION,
                    CheckItemColumns.ITEM_BS_ID + " = ?", new String[] { String.valueOf(bs_id) },
                    CheckItemColumns.ITEM_PRO_ID + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AddPicBaseStationItem info = new AddPicBaseStationItem();
                    info.load(context, cursor);
                    map.add(info);
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;

    }

}
