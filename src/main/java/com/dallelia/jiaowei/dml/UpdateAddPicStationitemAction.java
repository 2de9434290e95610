/*
 * Queued action that updates one picture check item row in place, chosen by the given bs_id and by
 * pro_id equal to the item's number; no row is inserted if none match.
 */
package com.dallelia.jiaowei.dml;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.model.AddPicBaseStationItem;

public class UpdateAddPicStationitemAction extends DMLAction {

	private AddPicBaseStationItem item;
	private Context mContext;
	private String bs_id;
	private static final String TAG = "UpdateAddPicStationAction";

	public UpdateAddPicStationitemAction(Context mContext,AddPicBaseStationItem item, String bs_id) {
		super();
		this.item = item;
		this.mContext = mContext;
		this.bs_id = bs_id;
	}

	@Override
	public void execute() {
		
		// The log line shows the image URL, station id and item number joined by "---".
		Log.e(TAG, "update" + item.getImageUrl() + "---"+ bs_id + "---" +item.getNumber());
		mContext.getContentResolver().update(AddPicBaseStationItem.CONTENT_URI, item.toContentValues(mContext,bs_id), "bs_id = ? AND pro_id = ?",
				new String[] { String.valueOf(bs_id), String.valueOf(item.getNumber()) });

	}

}
