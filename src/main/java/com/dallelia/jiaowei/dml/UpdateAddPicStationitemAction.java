package com.dallelia.jiaowei.dml;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.model.AddPicBaseStationItem;

/**
 * Updates one picture item, identified by bs_id and the item's number.
 */
public class UpdateAddPicStationitemAction extends DMLAction {

	private AddPicBaseStationItem stationInfo;
	private Context mContext;
	private String bs_id;
	private static final String TAG = "UpdateAddPicStationAction";

	public UpdateAddPicStationitemAction(Context mContext,AddPicBaseStationItem stationInfo, String bs_id) {
		super();
		this.stationInfo = stationInfo;
		this.mContext = mContext;
		this.bs_id = bs_id;
	}

	@Override
	public void execute() {
		
		Log.e(TAG, "update" + stationInfo.getImageUrl() + "---"+ bs_id + "---" +stationInfo.getNumber());
		// The selection pairs bs_id with pro_id, so at most the rows for this single item number
		// are affected.
		mContext.getContentResolver().update(AddPicBaseStationItem.CONTENT_URI, stationInfo.toContentValues(mContext,bs_id), "bs_id = ? AND pro_id = ?",
				new String[] { String.valueOf(bs_id), String.valueOf(stationInfo.getNumber()) });

	}

}
