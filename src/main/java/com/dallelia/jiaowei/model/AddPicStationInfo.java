/*
 * Maps one row of the add_pic_station_info table to a station object and back, and offers static
 * queries over that table through the ContentResolver. toContentValues turns the fields into
 * column values for writing. load fills the fields from a cursor built with CONTENT_PROJECTION,
 * whose positions the COLUMN_INDEX constants must match. Each static query opens a cursor on
 * ADDPIC_CONTENT_URI, creates a fresh object for each row, calls load on it, and closes the cursor
 * in a finally block, so callers receive plain lists, maps or single objects rather than cursors.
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

/**
 * One station row of the picture table (ADDPIC_CONTENT_URI), read with CONTENT_PROJECTION, whose
 * nums column the station table (CONTENT_URI) lacks.
 */
public class AddPicStationInfo extends Content {
	  /**
	   * In this class it only forms CONTENT_URI; every static query below reads ADDPIC_CONTENT_URI
	   * instead.
	   */
	  public static final String TABLE_NAME = "station_info";  
	  public static final String ADD_PIC_TABLE_NAME = "add_pic_station_info";  
	
  /**
   * These names are used in the projection, in the selection and sort clauses, and as
   * ContentValues keys; _ID comes from BaseColumns.
   */
  public static interface StationInfoColumns extends BaseColumns
  {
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
    /**
     * The picture count is put into ContentValues and read back as a String, not as an integer.
     */
    public static final String NUM = "nums";
    /**
     * EXTRA2 sits at index 12 of the projection, but toContentValues never writes it and load
     * never reads it.
     */
    public static final String EXTRA2 = "extrac";
  }

  /**
   * Both URIs append a table name to the base Content.CONTENT_URI, for example base +
   * "/add_pic_station_info".
   */
  public static final Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI +"/" + TABLE_NAME);  
  public static final Uri ADDPIC_CONTENT_URI = Uri.parse(Content.CONTENT_URI +"/" + ADD_PIC_TABLE_NAME);  
  
  // 查询站点信息表时使用的列名称
  public static final String[] CONTENT_PROJECTION = {
	StationInfoColumns._ID,				// column index : 0
	StationInfoColumns.CITY_CODE,		// column index : 1
	StationInfoColumns.BS_ID,		// column index : 2 
	StationInfoColumns.BS_NAME,		// column index : 3
	StationInfoColumns.BS_ISFULL,	// column index : 4
	StationInfoColumns.BS_ISDOWNLOAD,	// column index : 5
	StationInfoColumns.BS_ISSUBMIT,	// column index : 6
	StationInfoColumns.BS_LONGITUDE,	// column index : 7
	StationInfoColumns.BS_LATITUDE,	// column index : 8
	StationInfoColumns.BS_ERROR,	// column index : 9
	StationInfoColumns.BS_DOWNLOAD,	// column index : 10
	StationInfoColumns.NUM,	// column index : 11
	StationInfoColumns.EXTRA2,	// column index : 12
  };
  /**
   * These indexes must match the positions in CONTENT_PROJECTION, so reordering the projection
   * means changing both places.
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
  public static final int COLUMN_INDEX_NUM = 11;
  public static final int COLUMN_INDEX_EXTRA2 = 12;
  
	  // 站点ID
	  private String bs_id;
	  
	  //站点经度
	  private double bs_Longitude;
	  
	  //站点纬度
	  private double bs_latitude;
	  
	  //站点名称
	  private String bs_name;
	  
	  //所在城市ID
	  private String city_code;
	  
	  //站点巡检是否满格
	  private int bs_isfull;
	  
	  //站点是否下载成功
	  private boolean bs_isdownload;
	  
	  //站点是否已上传
	  private boolean bs_issubmit;
	  
	  /**
	   * Kept as text and written and read unchanged through the BS_DOWNLOAD column.
	   */
	  private String bs_download;
	  
	  //站点错误类型
	  private int error;
	  
	  //站点图片数量
	  private String num;
	  
	  
	  public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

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

	/**
	 * Returns the raw stored int, not a boolean; the full-or-not decision is made by IsFull from
	 * its last decimal digit.
	 */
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

	/**判断站点是否全格
	 * @return
	 */
	public boolean IsFull(){
		// Only the last decimal digit counts: 21 gives 1 and so false, while 10 and 0 give true.
		// Java's remainder keeps the sign, so -1 gives -1 and counts as full. The type 1 query in
		// getCurrentStationByBsIsFullFromDB uses the same test, and type 2 uses the opposite.
		return (bs_isfull % 10 != 1);
	}
	
	  @Override
	  public ContentValues toContentValues(Context context)
	  {
		    // No _ID is put, so the row id is never set from this object. Booleans are stored as 1
		    // or 0, which load maps back.
		    ContentValues values = new ContentValues();
		    values.put(StationInfoColumns.CITY_CODE, this.city_code);
		    values.put(StationInfoColumns.BS_ID, this.bs_id);
		    values.put(StationInfoColumns.BS_NAME, this.bs_name);
		    values.put(StationInfoColumns.BS_ISFULL, Integer.valueOf(this.bs_isfull));
		    values.put(StationInfoColumns.BS_ISDOWNLOAD, Integer.valueOf(this.bs_isdownload ? 1 : 0));
		    values.put(StationInfoColumns.BS_ISSUBMIT, Integer.valueOf(this.bs_issubmit ? 1 : 0));
		    values.put(StationInfoColumns.BS_LONGITUDE, Double.valueOf(this.bs_Longitude));
		    values.put(StationInfoColumns.BS_LATITUDE, Double.valueOf(this.bs_latitude));
		    values.put(StationInfoColumns.BS_ERROR, Integer.valueOf(this.error));
		    values.put(StationInfoColumns.BS_DOWNLOAD, this.bs_download);
		    values.put(StationInfoColumns.NUM, this.num);
		    return values;
	  }
	  
	  @Override
	  public AddPicStationInfo load(Context context, Cursor cursor)
	  {
		// Reads by fixed position, so the cursor must come from a query using CONTENT_PROJECTION;
		// position 0 (_ID) is skipped.
		this.city_code = cursor.getString(COLUMN_INDEX_CITY_CODE);
		this.bs_id = cursor.getString(COLUMN_INDEX_BS_ID);
		this.bs_name = cursor.getString(COLUMN_INDEX_BS_NAME);
		this.bs_isfull = cursor.getInt(COLUMN_INDEX_BS_ISFULL);
		// Any stored value other than exactly 1, such as 2 or -1, loads as false.
		this.bs_issubmit = (cursor.getInt(COLUMN_INDEX_BS_ISSUBMIT) == 1);
		this.bs_isdownload = (cursor.getInt(COLUMN_INDEX_BS_ISDOWNLOAD) == 1);
		// Coordinates are read as strings and parsed. A null column makes Double.valueOf throw
		// NullPointerException and a non-numeric string throws NumberFormatException; either
		// escapes from the calling query, whose finally block still closes the cursor.
		this.bs_Longitude = Double.valueOf(cursor.getString(COLUMN_INDEX_BS_LONGITUDE));
		this.bs_latitude = Double.valueOf(cursor.getString(COLUMN_INDEX_BS_LATITUDE));
		this.error = Integer.valueOf(cursor.getInt(COLUMN_INDEX_BS_ERROR));
		this.bs_download = cursor.getString(COLUMN_INDEX_BS_DOWNLOAD);
		this.num = cursor.getString(COLUMN_INDEX_NUM);
	    // Returns the same instance it filled, which is why each query creates a new object for
	    // every row.
	    return this;
	  }
	  
	  /**
	   * 读取所有站点信息
	   * @param context
	   * @return
	   */
	  public static ArrayList<AddPicStationInfo> getAllStationListFromDB(Context context)
	  {
	    // Returns an empty list, never null, when the resolver gives no cursor or no rows.
	    ArrayList<AddPicStationInfo> stationList = new ArrayList<AddPicStationInfo>();
	    Cursor cursor = null;
	    try
	    {
	    	// There is no selection, so stations of every city are returned, sorted by bs_id
	    	// ascending.
	    	cursor = context.getContentResolver().query(ADDPIC_CONTENT_URI, 
	    			CONTENT_PROJECTION, null, null, StationInfoColumns.BS_ID+" ASC");
	      if (cursor != null)
	        while (cursor.moveToNext())
	        {
	        	// A new object for each row, because load overwrites the fields of the instance it
	        	// is called on.
	        	AddPicStationInfo info = new AddPicStationInfo();
	        	info.load(context, cursor);
	          	stationList.add(info);
	        }
	    }
	    finally
	    {
	      if (cursor != null)
	        cursor.close();
	    }
	    return stationList;
	  }
	  
	  /**获取某一城市内站点信息
	   * @param context
	   * @param city_code
	   * @return
	   */
	  public static HashMap<String, AddPicStationInfo> getCurrentStationListFromDB(Context context, String city_code)
	  {
	    // Keyed by bs_id: when two rows share a bs_id, the later row read replaces the earlier
	    // one. No sort order is requested.
	    HashMap<String, AddPicStationInfo> stationMap = new  HashMap<String, AddPicStationInfo>();
	    Cursor cursor = null;
	    try
	    {
	      // String.valueOf on a null city_code yields the text "null", so the selection then
	      // matches only rows whose city_number is that literal text.
	      cursor = context.getContentResolver().query(ADDPIC_CONTENT_URI,
	        CONTENT_PROJECTION,
	        StationInfoColumns.CITY_CODE+" = ?", 
	        new String[] { String.valueOf(city_code) },
	        null);
	      if (cursor != null)
	      {
	        while (cursor.moveToNext())
	        {
	        	AddPicStationInfo info = new AddPicStationInfo();
	        	info.load(context, cursor);
	          	stationMap.put(info.bs_id, info);
	        }
	      }
	    }
	    finally
	    {
	      if (cursor != null)
	        cursor.close();
	    }
	    return stationMap;
	  }
	  
	  /**获取某一城市内站点信息
	   * @param context
	   * @param city_code
	   * @return
	   */
	  public static HashMap<String, AddPicStationInfo> getAddPicCurrentStationListFromDB(Context context, String city_code)
	  {
	    // Runs the same query and builds the same map as getCurrentStationListFromDB.
	    HashMap<String, AddPicStationInfo> stationMap = new  HashMap<String, AddPicStationInfo>();
	    Cursor cursor = null;
	    try
	    {
	      cursor = context.getContentResolver().query(ADDPIC_CONTENT_URI,
	        CONTENT_PROJECTION,
	        StationInfoColumns.CITY_CODE+" = ?", 
	        new String[] { String.valueOf(city_code) },
	        null);
	      if (cursor != null)
	      {
	        while (cursor.moveToNext())
	        {
	        	AddPicStationInfo info = new AddPicStationInfo();
	        	info.load(context, cursor);
	          	stationMap.put(info.bs_id, info);
	        }
	      }
	    }
	    finally
	    {
	      if (cursor != null)
	        cursor.close();
	    }
	    return stationMap;
	  }
	  
	  /**获取某一城市内站点信息
	   * @param context
	   * @param city_code
	   * @return
	   */
	  public static ArrayList<AddPicStationInfo> getCurrentsStationListFromDB(Context context, String city_code)
	  {
	    // List form of the city query: keeps every row, including rows that share a bs_id, in
	    // cursor order.
	    ArrayList<AddPicStationInfo> stationList = new  ArrayList<AddPicStationInfo>();
	    Cursor cursor = null;
	    try
	    {
	      cursor = context.getContentResolver().query(ADDPIC_CONTENT_URI,
	        CONTENT_PROJECTION,
	        StationInfoColumns.CITY_CODE+" = ?", 
	        new String[] { String.valueOf(city_code) },
	        null);
	      if (cursor != null)
	      {
	        while (cursor.moveToNext())
	        {
	        	AddPicStationInfo info = new AddPicStationInfo();
	        	info.load(context, cursor);
	          	stationList.add(info);
	        }
	      }
	    }
	    finally
	    {
	      if (cursor != null)
	        cursor.close();
	    }
	    return stationList;
	  }
	  
	  /**获取某一城市内站点信息
	   * @param context
	   * @param city_code
	   * @return
	   */
	  public static ArrayList<AddPicStationInfo> getAddPicCurrentsStationListFromDB(Context context, String city_code)
	  {
	    // Runs the same query and builds the same list as getCurrentsStationListFromDB.
	    ArrayList<AddPicStationInfo> stationList = new  ArrayList<AddPicStationInfo>();
	    Cursor cursor = null;
	    try
	    {
	      cursor = context.getContentResolver().query(ADDPIC_CONTENT_URI,
	        CONTENT_PROJECTION,
	        StationInfoColumns.CITY_CODE+" = ?", 
	        new String[] { String.valueOf(city_code) },
	        null);
	      if (cursor != null)
	      {
	        while (cursor.moveToNext())
	        {
	        	AddPicStationInfo info = new AddPicStationInfo();
	        	info.load(context, cursor);
	          	stationList.add(info);
	        }
	      }
	    }
	    finally
	    {
	      if (cursor != null)
	        cursor.close();
	    }
	    return stationList;
	  }
	  
	  /**根据站点ID获取站点信息
	   * @param context
	   * @param js_id
	   * @return
	   */
	  public static AddPicStationInfo getCurrentStationByBsidFromDB(Context context, String js_id)
	  {
		  // Stays null when no row matches, so callers must check for null.
		  AddPicStationInfo station = null;
	    Cursor cursor = null;
	    try
	    {
	      cursor = context.getContentResolver().query(ADDPIC_CONTENT_URI,
	        CONTENT_PROJECTION,
	        StationInfoColumns.BS_ID+" = ?", 
	        new String[] { String.valueOf(js_id) },
	        null);
	      if (cursor != null)
	      {
	        // The loop replaces station on each row, so when several rows share the bs_id, the
	        // last one read is returned.
	        while (cursor.moveToNext())
	        {
	          station = new AddPicStationInfo();
	          station.load(context, cursor);
	        }
	      }
	    }
	    finally
	    {
	      if (cursor != null)
	        cursor.close();
	    }
	    return station;
	  }
	  
	  /**根据站点ID获取站点信息
	   * @param context
	   * @param js_id
	   * @return
	   */
	  public static AddPicStationInfo getAddPicCurrentStationByBsidFromDB(Context context, String js_id)
	  {
		  // Same query and result as getCurrentStationByBsidFromDB: null on no match, the last row
		  // read on several.
		  AddPicStationInfo station = null;
	    Cursor cursor = null;
	    try
	    {
	      cursor = context.getContentResolver().query(ADDPIC_CONTENT_URI,
	        CONTENT_PROJECTION,
	        StationInfoColumns.BS_ID+" = ?", 
	        new String[] { String.valueOf(js_id) },
	        null);
	      if (cursor != null)
	      {
	        while (cursor.moveToNext())
	        {
	          station = new AddPicStationInfo();
	          station.load(context, cursor);
	        }
	      }
	    }
	    finally
	    {
	      if (cursor != null)
	        cursor.close();
	    }
	    return station;
	  }
	  
	  /**根据站点ID或站点名称，获取满足搜索条件的站点信息
	   * @param context
	   * @param bs_idorname
	   * @param city_code
	   * @return
	   */
	  public static ArrayList<AddPicStationInfo> getCurrentStationByBsidorBsNameFromDB(Context context, String bs_idorname,String city_code)
	  {
		  ArrayList<AddPicStationInfo> stationList = new ArrayList<AddPicStationInfo> ();
	    Cursor cursor = null;
	    try
	    {
	      // The logged text escapes only "_" and is not the pattern that is sent to the query.
	      Log.e("sss", bs_idorname.replace("_", "@_")+"");
	      // '@' is declared as the LIKE escape, so "_" in the input matches only a literal
	      // underscore instead of any single character. For example, "A_1" becomes the pattern
	      // "%A@_1%"; a "%" or "@" in the input is escaped the same way. A null bs_idorname throws
	      // NullPointerException.
	      String pattern = "%" + bs_idorname.replace("@", "@@").replace("%", "@%").replaceAll("_","@_") + "%";
	      // Both LIKE terms receive the same pattern, so a row matches when its id or its name
	      // contains the input, and only within the given city; for example, input "12" matches
	      // bs_id "A123".
	      cursor = context.getContentResolver().query(ADDPIC_CONTENT_URI,
	        CONTENT_PROJECTION,
	        "(" +StationInfoColumns.BS_ID+" like ? escape '@' OR "+StationInfoColumns.BS_NAME+" like ? escape '@' ) AND "+StationInfoColumns.CITY_CODE+" = ?", 
	        new String[] { pattern, pattern, String.valueOf(city_code) },
	        null);
	      if (cursor != null)
	      {
	        while (cursor.moveToNext())
	        {
	        	AddPicStationInfo info = new AddPicStationInfo();
	        	info.load(context, cursor);
	          	stationList.add(info);
	        }
	      }
	    }
	    finally
	    {
	      if (cursor != null)
	        cursor.close();
	    }
	    return stationList;
	  }
	  
	  /**根据站点ID或站点名称，获取满足搜索条件的站点信息
	   * @param context
	   * @param bs_idorname
	   * @param city_code
	   * @return
	   */
	  public static ArrayList<AddPicStationInfo> getAddPicStationByBsidorBsNameFromDB(Context context, String bs_idorname,String city_code)
	  {
		  ArrayList<AddPicStationInfo> stationList = new ArrayList<AddPicStationInfo> ();
	    Cursor cursor = null;
	    try
	    {
	      Log.e("sss", bs_idorname.replace("_", "@_")+"");
	      // Builds the same escaped pattern and runs the same query as
	      // getCurrentStationByBsidorBsNameFromDB, so both methods return the same rows; a null
	      // bs_idorname throws here too.
	      String pattern = "%" + bs_idorname.replace("@", "@@").replace("%", "@%").replaceAll("_","@_") + "%";
	      cursor = context.getContentResolver().query(ADDPIC_CONTENT_URI,
	        CONTENT_PROJECTION,
	        "(" +StationInfoColumns.BS_ID+" like ? escape '@' OR "+StationInfoColumns.BS_NAME+" like ? escape '@' ) AND "+StationInfoColumns.CITY_CODE+" = ?", 
	        new String[] { pattern, pattern, String.valueOf(city_code) },
	        null);
	      if (cursor != null)
	      {
	        while (cursor.moveToNext())
	        {
	        	AddPicStationInfo info = new AddPicStationInfo();
	        	info.load(context, cursor);
	          	stationList.add(info);
	        }
	      }
	    }
	    finally
	    {
	      if (cursor != null)
	        cursor.close();
	    }
	    return stationList;
	  }
	  
	  /**根据站点满格与否，获取全格、非全格站点列表
	   * @param context
	   * @param type
	   * @param citycode
	   * @return
	   */
	  public static ArrayList<AddPicStationInfo> getCurrentStationByBsIsFullFromDB(Context context, int type,String citycode)
	  {
		  ArrayList<AddPicStationInfo> stationList = new ArrayList<AddPicStationInfo> ();
	    Cursor cursor = null;
	    try
	    {
	      // Type 1 selects stations that IsFull would call full (last digit not 1), and type 2
	      // those whose last digit is 1. Any other type leaves the cursor null, and the method
	      // returns an empty list.
	      if(type==1){ 
	    	  cursor = context.getContentResolver().query(ADDPIC_CONTENT_URI,
		        CONTENT_PROJECTION,
		        StationInfoColumns.BS_ISFULL+"%10!=1 AND "+StationInfoColumns.CITY_CODE+" = ?", 
		        new String[] { String.valueOf(citycode) },
		        null);
	      }
	      
	      else if (type==2){
	    	  cursor = context.getContentResolver().query(ADDPIC_CONTENT_URI,
		          CONTENT_PROJECTION,
		          StationInfoColumns.BS_ISFULL+"%10=1 AND "+StationInfoColumns.CITY_CODE+" = ?", 
		          new String[] { String.valueOf(citycode) },
		          null);
	      }
	      if (cursor != null)
	      {
	        while (cursor.moveToNext())
	        {
	        	AddPicStationInfo info = new AddPicStationInfo();
	        	info.load(context, cursor);
	          	stationList.add(info);
	        }
	      }
	    }
	    finally
	    {
	      if (cursor != null)
	        cursor.close();
	    }
	    return stationList;
	  }
}
