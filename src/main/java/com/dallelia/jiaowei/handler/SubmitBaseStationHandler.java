/*
 * Marks one base site through the updateBaseSite endpoint. submit wraps the id and a fixed status
 * into a JSON object and sends that object's text as the single params field.
 */
package com.dallelia.jiaowei.handler;

import android.content.Context;

import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.HttpAction;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitBaseStationHandler extends DataHandler{

	private static final String TAG = "SubmitBaseStationHandler";
	
	private final String API_SUBMIT_STATION;
	
	public SubmitBaseStationHandler(Context context) {
		super();
		API_SUBMIT_STATION = NetWork.getUrl(context) + "updateBaseSite.action";
	}

	public void submit(int id) {
		HttpAction action = new HttpAction(1);
		action.setUri(API_SUBMIT_STATION);
		JSONObject param = new JSONObject();
		try {
			param.put("id", id);
			// status is always 1, so id is the only value a caller controls.
			param.put("status",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For id 42 the field holds text such as {"id":42,"status":1}.
		action.addBodyParam("params", param.toString());
		startNetwork(action);
	}
	
}
