/*
 * Queued action that writes a station as a fresh row, first deleting any row with the same bs_id
 * so a station saved twice ends with its latest values. Item rows are not touched.
 */
package com.dallelia.jiaowei.dml;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.model.StationInfo;

public class SaveStationAction extends DMLAction {

	private StationInfo stationInfo;
	private Context mContext;
	private static final String TAG = "SaveStationListAction";

	public SaveStationAction(StationInfo stationInfo, Context mContext) {
		super();
		this.stationInfo = stationInfo;
		this.mContext = mContext;
	}

	@Override
	public void execute() {
		
		Log.e(TAG, "delete");
		mContext.getContentResolver().delete(StationInfo.CONTENT_URI, "bs_id = ?",
				new String[] { String.valueOf(stationInfo.getBs_id()) });
		Log.e(TAG, "insert");
		mContext.getContentResolver().insert(StationInfo.CONTENT_URI, stationInfo.toContentValues(mContext));

	}
}
