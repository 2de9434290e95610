/*
 * Queued action that overwrites a picture station's existing row in place with its current values,
 * matched by bs_id; when no row matches, nothing is added, since an update only changes rows
 * already present.
 */
package com.dallelia.jiaowei.dml;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.model.AddPicStationInfo;

public class UpdateAddPicStationAction extends DMLAction {

	private AddPicStationInfo stationInfo;
	private Context mContext;
	private static final String TAG = "UpdateAddPicStationAction";

	public UpdateAddPicStationAction(AddPicStationInfo stationInfo, Context mContext) {
		super();
		this.stationInfo = stationInfo;
		this.mContext = mContext;
	}

	@Override
	public void execute() {
		
		Log.e(TAG, "update");
		mContext.getContentResolver().update(AddPicStationInfo.ADDPIC_CONTENT_URI, stationInfo.toContentValues(mContext), "bs_id = ?",
				new String[] { String.valueOf(stationInfo.getBs_id()) });

	}

}
