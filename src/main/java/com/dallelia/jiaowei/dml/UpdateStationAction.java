/*
 * Queued action that writes a station's current values over its existing row matched by bs_id;
 * unlike SaveStationAction it neither deletes nor inserts, so a station without a row stays
 * absent.
 */
package com.dallelia.jiaowei.dml;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.model.StationInfo;

public class UpdateStationAction extends DMLAction {

	private StationInfo stationInfo;
	private Context mContext;
	private static final String TAG = "UpdateStationAction";

	public UpdateStationAction(StationInfo stationInfo, Context mContext) {
		super();
		this.stationInfo = stationInfo;
		this.mContext = mContext;
	}

	@Override
	public void execute() {
		
		Log.e(TAG, "update");
		mContext.getContentResolver().update(StationInfo.CONTENT_URI, stationInfo.toContentValues(mContext), "bs_id = ?",
				new String[] { String.valueOf(stationInfo.getBs_id()) });

	}

}
