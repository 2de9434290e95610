/*
 * Represents one inspection item of a station and stores it in the check_result table through the
 * ContentResolver. An item is filled either from JSON through load(Context, JSONObject) or from a
 * database row through load(Context, Cursor). It is written back with toContentValues, which takes
 * the station id from the caller because the object does not hold it. Image paths are held in
 * memory as a list and in the table as one comma-joined string. The two static readers fetch
 * either a single item or all items of a station.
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

public class BaseStationItem extends Content {
  public static final String TABLE_NAME = "check_result";
  /**
   * Values stored in checkout_status. Every constructor except the one that takes a status starts
   * the item at STAUS_OFF_TEST (-1).
   */
  public static final int STAUS_OFF_TEST = -1;  // 未巡检状态;
  public static final int STAUS_OK = 1;           // 巡检结果：正常;
  public static final int STAUS_UN_OK = 0;        // 巡检结果：异常;

  public static interface CheckItemColumns extends BaseColumns
  {
    public static final String ITEM_BS_ID = "bs_id";
    public static final String ITEM_PRO_ID = "pro_id";
    public static final String ITEM_CHECKOUT_STATUS = "checkout_status";
    public static final String ITEM_COMMENTS = "comments";
    public static final String ITEM_IMAGE_PATHS = "image_paths";
    public static final String ITEM_EXTRA1 = "item_extra1";
    public static final String ITEM_EXTRA2 = "item_extra2";
  }

  public static final Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI +"/" + TABLE_NAME);  

  // 查询检查结果表时使用的列名称
  public static final String[] CONTENT_PROJECTION = {
    CheckItemColumns._ID,               // column index : 0
    CheckItemColumns.ITEM_BS_ID,         // column index : 1
    CheckItemColumns.ITEM_PRO_ID,        // column index : 2
    CheckItemColumns.ITEM_CHECKOUT_STATUS, // column index : 3
    CheckItemColumns.ITEM_COMMENTS,     // column index : 4
    CheckItemColumns.ITEM_IMAGE_PATHS,  // column index : 5
    CheckItemColumns.ITEM_EXTRA1,      // column index : 6
    CheckItemColumns.ITEM_EXTRA2       // column index : 7
  };
  public static final int COLUMN_INDEX_ITEM_BS_ID = 1;
  public static final int COLUMN_INDEX_ITEM_PRO_ID = 2;
  public static final int COLUMN_INDEX_ITEM_CHECKOUT_STATUS = 3;
  public static final int COLUMN_INDEX_ITEM_COMMENTS = 4;
  public static final int COLUMN_INDEX_ITEM_IMAGE_PATHS = 5;
  public static final int COLUMN_INDEX_ITEM_EXTRA1 = 6;
  public static final int COLUMN_INDEX_ITEM_EXTRA2 = 7;

  /**
   * Serves as the item's pro_id: it is written to and read from ITEM_PRO_ID and is the key of the
   * map built by getBaseStationCheckItemListFromDB.
   */
  private String number;      //序号
  private String description; //检查细项描述
  private String title;      //检查细项标题
  private String pro_name; //检查名称
  private String tools;      //巡检时需要的携带工具或设备
  private int checkoutResult;   //最终巡检结果
  private String comments;              // 客户输入的补充说明
  /**
   * Null until it is set or loaded from a cursor; toContentValues iterates over it, so it must be
   * set before saving.
   */
  private ArrayList<String> imagePathList;  // 当前检查项的图片路径信息
  private boolean is_Loc;	//检查子项是否是位置点
  private String pro_sub_name;//检查子项名称
  private boolean is_check;
  private String old_comments;//老问题
  private String fail_reason;
  private boolean is_YPFJ;

  public boolean isIs_YPFJ() {
	return is_YPFJ;
}

public void setIs_YPFJ(boolean is_YPFJ) {
	this.is_YPFJ = is_YPFJ;
}

public ArrayList<String> getImagePathList()
  {
    return imagePathList;
  }

  public void setImagePathList(ArrayList<String> imagePathList)
  {
    this.imagePathList = imagePathList;
  }

  public BaseStationItem(String number, String title)
  {
    this.number = number;
    this.title = title;
    checkoutResult = STAUS_OFF_TEST;
  }

  public BaseStationItem(String number, String title, int checkoutStatus)
  {
    this.number = number;
    this.title = title;
    checkoutResult = checkoutStatus;
  }

  public BaseStationItem()
  {
    checkoutResult = STAUS_OFF_TEST;
  }
  
  /**
   * Stores only bs_id, number, status, comments and image paths; title, description, the flags and
   * the other fields are not written.
   */
  public ContentValues toContentValues(Context context, String bs_id)
  {
    ContentValues values = new ContentValues();
    values.put(CheckItemColumns.ITEM_BS_ID, bs_id);
    values.put(CheckItemColumns.ITEM_PRO_ID, this.number);
    values.put(CheckItemColumns.ITEM_CHECKOUT_STATUS, this.checkoutResult);
    values.put(CheckItemColumns.ITEM_COMMENTS, this.comments);

    // 图片路径之间以“,”分隔
    String imagePath="";
    // Joins the paths with commas: ["a.jpg","b.jpg"] gives "a.jpg,b.jpg" and an empty list gives
    // "". A null list throws NullPointerException here.
    for(int i=0;i<this.imagePathList.size();i++){
        if(i==0)  imagePath += this.imagePathList.get(i);
        else 
        {
        	imagePath += ",";
        	imagePath += imagePathList.get(i);
        }
     }
    Log.i("SaveimagePath", "imagePath:"+imagePath);
    values.put(CheckItemColumns.ITEM_IMAGE_PATHS, imagePath);
    return values;
  }

  @Override
  public BaseStationItem load(Context context, Cursor cursor)
  {
    // Reads by fixed position, so the cursor must use CONTENT_PROJECTION; bs_id and the two extra
    // columns are not read back.
    number = cursor.getString(COLUMN_INDEX_ITEM_PRO_ID);
    checkoutResult = cursor.getInt(COLUMN_INDEX_ITEM_CHECKOUT_STATUS);
    comments = cursor.getString(COLUMN_INDEX_ITEM_COMMENTS);
    // Empty pieces are skipped, so "" yields an empty list and "a,,b" yields [a, b]. A path that
    // contains a comma comes back as two entries. A null column throws NullPointerException on
    // split.
    String[] imagePaths = cursor.getString(COLUMN_INDEX_ITEM_IMAGE_PATHS).split(",");
    imagePathList = new ArrayList<String>();
    for(String imagePath: imagePaths){
    	if(!imagePath.equals("")){
    		imagePathList.add(imagePath);
    		 Log.i("imagePathFromDB", "imagePath:"+imagePath);
    	}
    }
    return this;
  }

  @Override
  public void load(Context context, JSONObject jsonObject){
	  super.load(context, jsonObject);
	  setNumber(getJson(String.class, "sub_pro_id"));
	  setPro_sub_name(getJson(String.class, "sub_pro_name"));
	  // Each flag is true only when its JSON integer equals 1. Title, tools, comments and the
	  // image list are left as they were.
	  setIs_check(getJson(Integer.class, "is_check").intValue() == 1);
	  setIs_Loc(getJson(Integer.class, "is_Loc").intValue() == 1);
	  setIs_YPFJ(getJson(Integer.class, "check_tag").intValue() == 1);
	  setDescription(getJson(String.class, "content"));
	  setOld_comments(getJson(String.class, "old_comment"));
	  setFail_reason(getJson(String.class, "fail_reason"));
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

public boolean isIs_Loc() {
	return is_Loc;
}

public void setIs_Loc(boolean is_Loc) {
	this.is_Loc = is_Loc;
}

public String getNumber()
  {
    return number;
  }

  public void setNumber(String number)
  {
    this.number = number;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getTools()
  {
    return tools;
  }

  public void setTools(String tools)
  {
    this.tools = tools;
  }

  public int getCheckoutStatus()
  {
    return checkoutResult;
  }

  public void setCheckoutStatus(int checkoutStatus)
  {
    checkoutResult = checkoutStatus;
  }

  public String getComments()
  {
    return comments;
  }

  public void setComments(String comments)
  {
    this.comments = comments;
  }

  public String getOld_comments() {
	return old_comments;
}

public void setOld_comments(String old_comments) {
	this.old_comments = old_comments;
}

public String getFail_reason() {
	return fail_reason;
}

public void setFail_reason(String fail_reason) {
	this.fail_reason = fail_reason;
}

public static BaseStationItem getCurrentCheckItem(Context context, String bs_id, String rule_id)
  {
	Log.e("check_result", "getCurrentCheckItem");
	BaseStationItem info = null;
    Cursor cursor = null;
    try
    {
      cursor = context.getContentResolver().query(BaseStationItem.CONTENT_URI,
        BaseStationItem.CONTENT_PROJECTION,
        BaseStationItem.CheckItemColumns.ITEM_BS_ID+" = ? and "+
        BaseStationItem.CheckItemColumns.ITEM_PRO_ID+ " = ?", 
        new String[] { String.valueOf(bs_id), String.valueOf(rule_id) },
        null);
      // Only the first matching row is loaded. Returns null when no row has both this bs_id and
      // this pro_id.
      if (cursor != null && cursor.moveToNext())
      {
        info = new BaseStationItem();
        info.load(context, cursor);
        cursor.close();
      }
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return info;
  }

  /**
   * 根据站点ID读取该站点的检查项，以序号为键
   * @param context
   * @param bs_id
   * @return
   */
  public static HashMap<String, BaseStationItem>getBaseStationCheckItemListFromDB(Context context, String bs_id)
  {
    HashMap<String, BaseStationItem> itemMap = new HashMap<String, BaseStationItem>();
    Cursor cursor = null;
    try
    {
      // Rows are sorted by pro_id descending, but the result is a HashMap, so iteration order does
      // not follow that sort.
      cursor = context.getContentResolver().query(BaseStationItem.CONTENT_URI,
        BaseStationItem.CONTENT_PROJECTION,
        BaseStationItem.CheckItemColumns.ITEM_BS_ID+" = ?",
        new String[] { String.valueOf(bs_id) },
        BaseStationItem.CheckItemColumns.ITEM_PRO_ID+" DESC");

      if (cursor != null)
      {
        while (cursor.moveToNext())
        {
          BaseStationItem info = new BaseStationItem();
          info.load(context, cursor);
          // The key is pro_id as text, so a null pro_id becomes the key "null", and a repeated
          // pro_id keeps the last row read.
          itemMap.put(info.getNumber()+"", info);
        }
      }
    }
    finally
    {
      if (cursor != null)
        cursor.close();
    }
    return itemMap;
  }
}
