/*
 * Queued action that removes a station row and every check item row sharing its bs_id, station
 * first, then items.
 */
package com.dallelia.jiaowei.dml;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.model.BaseStationItem;
import com.dallelia.jiaowei.model.StationInfo;

public class DeleteStationAction extends DMLAction {

	private StationInfo stationInfo;
	private Context mContext;
	private static final String TAG = "DeleteStationListAction";

	public DeleteStationAction(StationInfo stationInfo, Context mContext) {
		super();
		this.stationInfo = stationInfo;
		this.mContext = mContext;
	}

	@Override
	public void execute() {
		
		Log.e(TAG, "delete");
		// Selection arguments are strings, so the id is passed through String.valueOf.
		String[] selectionArgs = new String[] { String.valueOf(stationInfo.getBs_id()) };
		mContext.getContentResolver().delete(StationInfo.CONTENT_URI, "bs_id = ?", selectionArgs);
		mContext.getContentResolver().delete(BaseStationItem.CONTENT_URI, "bs_id = ?", selectionArgs);

	}

}
