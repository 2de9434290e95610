/*
 * Creates and upgrades the app's SQLite file, which holds four tables: station records, check
 * results, and an add-pic twin of each. onCreate builds all four on first open. onUpgrade rebuilds
 * or adds tables depending on the version stored in the file. The provider in the same package
 * opens the database through this helper and reaches the tables by name.
 */
package com.dallelia.jiaowei.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class JiaoweiDatabaseHelper extends SQLiteOpenHelper {
	static final String DATABASE_NAME = "JiaoweiStatusProvider.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored old value the next
	 * time the file is opened.
	 */
	public static final int DATABASE_VERSION = 4;
	
	public JiaoweiDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * Runs only when the database file does not exist yet, so all four tables are built here in
	 * one pass.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i("DB", "create db createCheckItemDb");
		createStationDb(db);
		createCheckItemDb(db);
		createAddPicStationDb(db);
		createAddPicCheckItemDb(db);
	}
	
	private void createStationDb(SQLiteDatabase db) {
		// Every non-key column is text. This schema matches add_pic_station_info except for the
		// twelfth column, which is extrab here and nums there.
		String columns = " (_id integer primary key autoincrement, city_number text, bs_id text, bs_name text, bs_isfull text, bs_isdownload text, bs_issubmit text,bs_Longitude text, bs_latitude text,bs_error text,bs_download text,extrab text,extrac text);";
		db.execSQL("create table if not exists station_info" + columns);
	}
	
	private void createAddPicStationDb(SQLiteDatabase db) {
		String columns = " (_id integer primary key autoincrement, city_number text, bs_id text, bs_name text, bs_isfull text, bs_isdownload text, bs_issubmit text,bs_Longitude text, bs_latitude text,bs_error text,bs_download text,nums text,extrac text);";
		db.execSQL("create table if not exists add_pic_station_info" + columns);
	}
	
	
	private void createCheckItemDb(SQLiteDatabase db) {
		Log.i("DB", "create db createCheckItemDb");
		String columns = " (_id integer primary key autoincrement, bs_id text, pro_id text, checkout_status text, comments text, image_paths text,item_extra1 text,item_extra2 text);";
		db.execSQL("create table if not exists check_result" + columns);
	}
	
	
	private void createAddPicCheckItemDb(SQLiteDatabase db) {
		Log.i("DB", "create db createCheckItemDb");
		// Same columns as check_result except the last two, which hold image_url and
		// delete_imageUrl instead of the two extra fields.
		String columns = " (_id integer primary key autoincrement, bs_id text, pro_id text, checkout_status text, comments text, image_paths text,image_url text,delete_imageUrl text);";
		db.execSQL("create table if not exists add_pic_check_result" + columns);
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e("SQL", oldVersion + "");
		// From version 2, the base tables are dropped and recreated, discarding their rows, and
		// control then runs into case 3. From version 3, only the add-pic tables are created. Any
		// other old version matches no case and changes nothing.
		switch(oldVersion) {
		case 2:
			db.execSQL("drop table station_info");
			db.execSQL("drop table check_result");
			createStationDb(db);
			createCheckItemDb(db);
			// falls through: version 3 changes apply as well
		case 3:
			createAddPicStationDb(db);
			createAddPicCheckItemDb(db);
			break;
		}
		
	}

}
