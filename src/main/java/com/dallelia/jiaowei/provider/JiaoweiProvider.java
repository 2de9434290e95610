/*
 * Exposes the four tables of JiaoweiDatabaseHelper through a ContentProvider under AUTHORITY. Each
 * table has a collection URI and a row URI ending in a numeric _id. sURIMatcher maps these URIs to
 * codes, and half of each code indexes TABLE_NAMES. For query, update and delete, a row URI adds
 * an _id clause to the caller's selection through whereWithId, while insert treats both forms
 * alike. One writable database, opened in onCreate, serves every operation.
 */
package com.dallelia.jiaowei.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class JiaoweiProvider extends ContentProvider {
	
	private final static String TAG = "JiaoweiProvider";

	public static final String AUTHORITY = "com.dallelia.jiaowei.provider";
	
	private static final int MATCH_BASE = 0;
	
	// Indexed by match / 2
	private static final String[] TABLE_NAMES = {
		"station_info",
		"check_result",
		"add_pic_station_info",
		"add_pic_check_result",
	};
	
	/**
	 * Codes come in pairs, with the collection code even and the row code odd, so integer division
	 * by 2 gives the same table for both. For example, STATION_ID 1/2=0 gives station_info, and
	 * ADD_PIC_ITEM 6/2=3 gives add_pic_check_result. This order must stay in step with
	 * TABLE_NAMES.
	 */
	private static final int STATION = MATCH_BASE;
	private static final int STATION_ID = MATCH_BASE + 1;
	
	private static final int ITEM = MATCH_BASE + 2;
	private static final int ITEM_ID = MATCH_BASE + 3;
	
	private static final int ADD_PIC_STATION = MATCH_BASE + 4;
	private static final int ADD_PIC_STATION_ID = MATCH_BASE + 5;
	
	private static final int ADD_PIC_ITEM = MATCH_BASE + 6;
	private static final int ADD_PIC_ITEM_ID = MATCH_BASE + 7;
	
	/**
	 * Unknown URIs match as NO_MATCH (-1). A "#" segment matches digits only, so a row URI always
	 * carries a numeric id.
	 */
	private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	 
	static {
		sURIMatcher.addURI(AUTHORITY, "station_info",
                STATION);
		sURIMatcher.addURI(AUTHORITY, "station_info/#",
                STATION_ID);
		sURIMatcher.addURI(AUTHORITY, "check_result",
                ITEM);
		sURIMatcher.addURI(AUTHORITY, "check_result/#",
                ITEM_ID);
		sURIMatcher.addURI(AUTHORITY, "add_pic_station_info",
              ADD_PIC_STATION);
		sURIMatcher.addURI(AUTHORITY, "add_pic_station_info/#",
              ADD_PIC_STATION_ID);
		sURIMatcher.addURI(AUTHORITY, "add_pic_check_result",
              ADD_PIC_ITEM);
		sURIMatcher.addURI(AUTHORITY, "add_pic_check_result/#",
              ADD_PIC_ITEM_ID);
	 }
	
	/**
	 * Opened once in onCreate and reused by query, insert, update, delete and deleteAllTables.
	 */
	private SQLiteDatabase mDatabase;

	@Override
	public boolean onCreate() {
		// Opening through the helper runs its onCreate or onUpgrade first when the file is missing
		// or its version is older.
		mDatabase = new JiaoweiDatabaseHelper(getContext()).getWritableDatabase(); //保证非空
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int match = sURIMatcher.match(uri);
		// An unmatched URI gives -1/2 = 0, but no case handles -1, so the method returns null.
		int table = match / 2;
		Cursor c = null;
		String id = null;
		switch (match) {
			case ITEM:
			case STATION:
			case ADD_PIC_STATION:
			case ADD_PIC_ITEM:
				c = mDatabase.query(TABLE_NAMES[table], projection, selection,
						selectionArgs, null, null, sortOrder);
				break;
			case ITEM_ID:
			case STATION_ID:
			case ADD_PIC_STATION_ID:
			case ADD_PIC_ITEM_ID:
                // Segment 1 is the number after the table name: check_result/7 gives "7".
                id = uri.getPathSegments().get(1);
                c = mDatabase.query(TABLE_NAMES[table], projection, whereWithId(id,
                        selection), selectionArgs, null, null, sortOrder);
                break;
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int match = sURIMatcher.match(uri);
		int table = match / 2;
        long id = -1;
        Uri uri2 = null;
        switch (match) {
        case ITEM:
        case ITEM_ID:
        case STATION:
        case STATION_ID:
        case ADD_PIC_STATION:
        case ADD_PIC_STATION_ID:
        case ADD_PIC_ITEM:
        case ADD_PIC_ITEM_ID:
            // SQLiteDatabase.insert returns -1 when the row cannot be added, and the returned URI
            // then ends in that value.
            id = mDatabase.insert(TABLE_NAMES[table], null, values);
            // The new id is appended to the URI exactly as given, so a collection URI becomes that
            // table's row URI.
            uri2 = ContentUris.withAppendedId(uri, id);
            break;
        }
		return uri2;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int match = sURIMatcher.match(uri);
		int table = match / 2;
		int result = 0;
		switch (match) {
	        case STATION:
	        case ITEM:
	        case ADD_PIC_STATION:
	        case ADD_PIC_ITEM:
	            // A null where removes every row in the table. The result is the number of rows
	            // removed.
	            result = mDatabase.delete(TABLE_NAMES[table], where, whereArgs);
	            break;
	        case STATION_ID:
	        	String station_id = uri.getPathSegments().get(1);
	            result = mDatabase.delete(TABLE_NAMES[table], whereWithId(station_id, where),
	                    whereArgs);
	            break;
	        case ITEM_ID:
	        	String check_item_id = uri.getPathSegments().get(1);
	            result = mDatabase.delete(TABLE_NAMES[table], whereWithId(check_item_id, where),
	                    whereArgs);
	            break;
	        case ADD_PIC_STATION_ID:
	        	String add_pic_station_id = uri.getPathSegments().get(1);
	            result = mDatabase.delete(TABLE_NAMES[table], whereWithId(add_pic_station_id, where),
	                    whereArgs);
	            break;
	        case ADD_PIC_ITEM_ID:
	        	String item_id = uri.getPathSegments().get(1);
	            result = mDatabase.delete(TABLE_NAMES[table], whereWithId(item_id, where),
	                    whereArgs);
	            break;          
	    }
		return result;	
	}

	/**
	 * Empties all four tables in TABLE_NAMES order. Each pass overwrites deleteResult, so the
	 * value returned is the row count from add_pic_check_result alone.
	 */
	public int deleteAllTables() {
		int len = TABLE_NAMES.length;
		int i, deleteResult = 0;
		for(i=0; i<len; i++){
			deleteResult = mDatabase.delete(TABLE_NAMES[i], null,null);
		}
		return deleteResult;
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int match = sURIMatcher.match(uri);
		int table = match / 2;
		int result = 0;
		switch (match) {
	        case STATION:
	        case ITEM:
	        case ADD_PIC_STATION:
	        case ADD_PIC_ITEM:
	            // Returns the number of rows changed. An unmatched URI leaves it at 0.
	            result = mDatabase.update(TABLE_NAMES[table], values, where, whereArgs);
	            break;
	        case STATION_ID:
	        	String station_id = uri.getPathSegments().get(1);
	        	result = mDatabase.update(TABLE_NAMES[table], values, whereWithId(station_id, where),
	                    whereArgs);
	            break;
	        case ITEM_ID:
	        	String check_item_id = uri.getPathSegments().get(1);
	        	result = mDatabase.update(TABLE_NAMES[table], values, whereWithId(check_item_id, where), whereArgs);
	            break;
	        case ADD_PIC_STATION_ID:
	        	String add_pic_station_id = uri.getPathSegments().get(1);
	        	result = mDatabase.update(TABLE_NAMES[table], values, whereWithId(add_pic_station_id, where), whereArgs);
	            break;
	        case ADD_PIC_ITEM_ID:
	        	String item_id = uri.getPathSegments().get(1);
	        	result = mDatabase.update(TABLE_NAMES[table], values, whereWithId(item_id, where), whereArgs);
	            break;  
	    }
		return result;
	}
	
    /**
     * Builds "_id=<id>" and, when a selection is given, wraps that selection in parentheses so an
     * OR inside it cannot widen the match. For example, id 7 with "bs_id=?" becomes "_id=7 AND
     * (bs_id=?)". The caller's whereArgs still bind only the selection's own placeholders.
     */
    private String whereWithId(String id, String selection) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("_id=");
        sb.append(id);
        if (selection != null) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }
}
