/*
 * Queued action that replaces one check item row of a station, matched by the given bs_id and by
 * pro_id equal to the item's number.
 */
package com.dallelia.jiaowei.dml;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.model.BaseStationItem;

public class SetCheckItemAction extends DMLAction {
    private static final String TAG = "SetCheckItemAction";

    private Context mContext;

    private BaseStationItem checkItem;
    private String bs_id;

    public SetCheckItemAction(Context context,  BaseStationItem item, String bs_id) {
        mContext = context;
        checkItem= item;
        this.bs_id = bs_id;
    }

    @Override
    public void execute() {
        Log.e(TAG, "delete SetCheckItemAction");
        // Delete runs before insert so the new row takes the old one's place; e.g. bs_id "12" with
        // item number 3 removes the row with bs_id 12 and pro_id 3, then inserts.
        mContext.getContentResolver().delete(BaseStationItem.CONTENT_URI, "bs_id = ? and pro_id = ?",
                new String[] { String.valueOf(bs_id), String.valueOf(checkItem.getNumber()) });
        Log.e(TAG, "insert SetCheckItemAction");
        mContext.getContentResolver().insert(BaseStationItem.CONTENT_URI, checkItem.toContentValues(mContext,bs_id));
    }

}
