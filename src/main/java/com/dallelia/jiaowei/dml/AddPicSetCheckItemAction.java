/*
 * Queued action that replaces one picture check item row of a station: it deletes rows matching
 * the station id and the item's number, then inserts the item's current values.
 */
package com.dallelia.jiaowei.dml;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.model.AddPicBaseStationItem;

public class AddPicSetCheckItemAction extends DMLAction {
    private static final String TAG = "AddPicSetCheckItemAction";

    private Context mContext;

    private AddPicBaseStationItem checkItem;
    private String bs_id;

    public AddPicSetCheckItemAction(Context context,  AddPicBaseStationItem item, String bs_id) {
        mContext = context;
        checkItem= item;
        this.bs_id = bs_id;
    }

    @Override
    public void execute() {
        Log.e(TAG, "delete AddPicSetCheckItemAction");
        // Deleting first means repeated runs for the same item leave its latest values instead of
        // adding rows beside the old ones; pro_id is matched against checkItem.getNumber().
        mContext.getContentResolver().delete(AddPicBaseStationItem.CONTENT_URI, "bs_id = ? and pro_id = ?",
                new String[] { String.valueOf(bs_id), String.valueOf(checkItem.getNumber()) });
        Log.e(TAG, "insert AddPicSetCheckItemAction");
        mContext.getContentResolver().insert(AddPicBaseStationItem.CONTENT_URI, checkItem.toContentValues(mContext,bs_id));
    }

}
