/*
 * Requests the check detail for one item. fetchDetail packs bid and id into a small JSON object
 * and sends its text as the only body field, params.
 */
package com.dallelia.jiaowei.handler;

import android.content.Context;

import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.HttpAction;

import org.json.JSONException;
import org.json.JSONObject;

public class GetItemCommentsHandler extends DataHandler{

	private static final String TAG = "GetItemCommentsHandler";
	
	private final String API_ITEM_DETAIL;
	
	public GetItemCommentsHandler(Context context) {
		super();
		API_ITEM_DETAIL = NetWork.getUrl(context) + "getCheckDetail.action";
	}

	public void fetchDetail(int bid,int id) {
		HttpAction action = new HttpAction(1);
		action.setUri(API_ITEM_DETAIL);
		JSONObject param = new JSONObject();
		try {
			param.put("bid", bid);
			param.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For bid 3 and id 7 the field holds text such as {"bid":3,"id":7}.
		action.addBodyParam("params", param.toString());
		startNetwork(action);
	}
	
}
