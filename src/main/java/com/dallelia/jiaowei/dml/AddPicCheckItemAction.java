/*
 * Queued action that inserts one picture check item row for a station through the content
 * resolver. Unlike AddPicSetCheckItemAction it deletes no matching row first.
 */
package com.dallelia.jiaowei.dml;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.model.AddPicBaseStationItem;

public class AddPicCheckItemAction extends DMLAction {
    private static final String TAG = "AddPicCheckItemAction";

    private Context mContext;

    private AddPicBaseStationItem checkItem;
    private String bs_id;

    public AddPicCheckItemAction(Context context,  AddPicBaseStationItem item, String bs_id) {
        mContext = context;
        checkItem= item;
        this.bs_id = bs_id;
        Log.e(TAG, "构造");
    }

    @Override
    public void execute() {
        Log.e(TAG, "insert AddPicSetCheckItemAction");
        mContext.getContentResolver().insert(AddPicBaseStationItem.CONTENT_URI, checkItem.toContentValues(mContext,bs_id));
    }

}
