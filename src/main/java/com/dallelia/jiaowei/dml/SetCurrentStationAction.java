/*
 * Holds a context and a station, but its execute has no statements, so running it through
 * DMLManager changes nothing.
 */
package com.dallelia.jiaowei.dml;

import android.content.Context;

import com.dallelia.jiaowei.model.StationInfo;

public class SetCurrentStationAction extends DMLAction {
    private static final String TAG = "SetCurrentStationAction";

    private Context mContext;

    private StationInfo stationInfo;

    public SetCurrentStationAction(Context context, StationInfo station) {
        mContext = context;
        stationInfo = station;
    }

    @Override
    public void execute() {
    }

}
