/*
 * Requests the site list for one city. The endpoint is fixed once in the constructor, and check
 * sends the login name, password and city as body parameters before passing the action to
 * startNetwork.
 */
package com.dallelia.jiaowei.handler;

import android.content.Context;

import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.HttpAction;

public class CitysHandler extends DataHandler {

	private static final String TAG = "CitysHandler";
	
	private final String API_STATION_LIST;

	public CitysHandler(Context context) {
		super();
		API_STATION_LIST = NetWork.getUrl(context) + "getJzListByCity.action";
	}

	public void check(String city,String username,String password) {
		HttpAction action = new HttpAction(1);
		action.setUri(API_STATION_LIST);
		action.addBodyParam("loginName", username);
		action.addBodyParam("loginPwd", password);
		// The reply is not returned by check; any result handling is left to the DataHandler base.
		action.addBodyParam("city", city);

		startNetwork(action);
	}

}
