/*
 * Requests the site list for a city from the getHgJzListByCity endpoint. It sends the login name,
 * password and city through the shared startNetwork path.
 */
package com.dallelia.jiaowei.handler;

import android.content.Context;

import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.HttpAction;

public class GetStationByCityHandler extends DataHandler{

	private static final String TAG = "GetStationByCityHandler";
	
	private final String API_GETLIST_ITEM;
	
	public GetStationByCityHandler(Context context) {
		super();
		API_GETLIST_ITEM = NetWork.getUrl(context) + "getHgJzListByCity.action";
	}

	/**
	 * The parameters are passed through unchecked, so an empty city is sent as an empty value.
	 */
	public void check(String city,String username,String password) {
		HttpAction action = new HttpAction(1);
		action.setUri(API_GETLIST_ITEM);
		
		action.addBodyParam("loginName", username);
		action.addBodyParam("loginPwd", password);
		action.addBodyParam("city", city);
		
		startNetwork(action);
	}
	
}
