/*
 * Queued action that writes a picture station's current values into its existing row, then deletes
 * all of its picture check item rows. Both steps use the same bs_id argument array.
 */
package com.dallelia.jiaowei.dml;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.model.AddPicBaseStationItem;
import com.dallelia.jiaowei.model.AddPicStationInfo;

public class UpdateAddPicStationSubmitAction extends DMLAction {

	private AddPicStationInfo stationInfo;
	private Context mContext;
	private static final String TAG = "UpdateAddPicStationAction";

	public UpdateAddPicStationSubmitAction(AddPicStationInfo stationInfo, Context mContext) {
		super();
		this.stationInfo = stationInfo;
		this.mContext = mContext;
	}

	@Override
	public void execute() {
		Log.e(TAG, "update");
		String[] selectionArgs = new String[] { String.valueOf(stationInfo.getBs_id()) };
		mContext.getContentResolver().update(AddPicStationInfo.ADDPIC_CONTENT_URI, stationInfo.toContentValues(mContext), "bs_id = ?", selectionArgs);
		// Item rows are removed after the station update; the station row itself stays.
		mContext.getContentResolver().delete(AddPicBaseStationItem.CONTENT_URI,"bs_id = ?", selectionArgs);
	}
}
