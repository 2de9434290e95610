/*
 * Queued action that saves a picture station by replacing its row: rows with the same bs_id are
 * deleted, then the station's current values are inserted. Its check item rows are left untouched.
 */
package com.dallelia.jiaowei.dml;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.model.AddPicStationInfo;

public class SaveAddPicStation extends DMLAction {

	private AddPicStationInfo stationInfo;
	private Context mContext;
	private static final String TAG = "SaveStationListAction";

	public SaveAddPicStation(AddPicStationInfo stationInfo, Context mContext) {
		super();
		this.stationInfo = stationInfo;
		this.mContext = mContext;
	}

	@Override
	public void execute() {
		
		Log.e(TAG, "delete");
		mContext.getContentResolver().delete(AddPicStationInfo.ADDPIC_CONTENT_URI, "bs_id = ?",
				new String[] { String.valueOf(stationInfo.getBs_id()) });
		Log.e(TAG, "insert");
		mContext.getContentResolver().insert(AddPicStationInfo.ADDPIC_CONTENT_URI, stationInfo.toContentValues(mContext));

	}
}
