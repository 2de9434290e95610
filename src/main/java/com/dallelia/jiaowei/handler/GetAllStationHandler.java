/*
 * Fetches every base site and turns the reply into StationInfo objects. fetchData starts the
 * request. generateListItem, which overrides ListHandler, parses a JSON array string into the
 * list.
 */
package com.dallelia.jiaowei.handler;

import android.content.Context;

import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.http.HttpAction;
import com.dallelia.jiaowei.http.ListHandler;
import com.dallelia.jiaowei.model.StationInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllStationHandler extends ListHandler<StationInfo>{

	private static final String TAG = "GetAllStationHandler";
	
	private final String API_ALL_STATION;
	
	/**
	 * The context is kept so that each StationInfo.load call can receive it.
	 */
	private Context mContext;

	public GetAllStationHandler(Context context) {
		super();
		mContext = context;
		API_ALL_STATION = NetWork.getUrl(context) + "getAllBaseSite.action";
	}
	
	public void fetchData() {
		// Unlike the other handlers here, this action is built with 0 and carries no login or body
		// parameters.
		HttpAction action = new HttpAction(0);
		action.setUri(API_ALL_STATION);
		startNetwork(action);
	}
	
	@Override
	public ArrayList<StationInfo> generateListItem(String jsonString)
			throws Exception {
		JSONArray jsonArray = new JSONArray(jsonString);
		
		ArrayList<StationInfo> stations = new ArrayList<StationInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jObject = jsonArray.getJSONObject(i);
			StationInfo station = new StationInfo();
			if (station != null) {
				station.load(mContext , jObject);
				stations.add(station);
			}
		}
		
		return stations;
	}

}
