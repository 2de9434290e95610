/*
 * Queued action that removes a picture station and all of its picture check items, matching both
 * tables on the station's bs_id.
 */
package com.dallelia.jiaowei.dml;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.model.AddPicBaseStationItem;
import com.dallelia.jiaowei.model.AddPicStationInfo;

public class DeleteAddPicStation extends DMLAction {

	private AddPicStationInfo stationInfo;
	private Context mContext;
	private static final String TAG = "DeleteAddPicStation";

	public DeleteAddPicStation(AddPicStationInfo stationInfo, Context mContext) {
		super();
		this.stationInfo = stationInfo;
		this.mContext = mContext;
	}

	@Override
	public void execute() {
		
		Log.e(TAG, "delete");
		// One argument array serves both deletes, so they target the same station id.
		String[] selectionArgs = new String[] { String.valueOf(stationInfo.getBs_id()) };
		mContext.getContentResolver().delete(AddPicStationInfo.ADDPIC_CONTENT_URI, "bs_id = ?", selectionArgs);
		mContext.getContentResolver().delete(AddPicBaseStationItem.CONTENT_URI, "bs_id = ?", selectionArgs);

	}

}
