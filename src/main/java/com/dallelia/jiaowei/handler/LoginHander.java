/*
 * Sends a login request with the name and password. Unlike most handlers here, it builds the URL
 * from the stored context on each check call, so it always uses NetWork.getUrl's current value.
 */
package com.dallelia.jiaowei.handler;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.HttpAction;

public class LoginHander extends DataHandler {

	private static final String TAG = "LoginHander";
	Context mContext;

	public LoginHander(Context context) {
		super();
		mContext = context;
	}

	public void check(String username,String password) {
		
		HttpAction action = new HttpAction(1);
		action.setUri(NetWork.getUrl(mContext) + "ssologin.action");
		// Logs the full login URL at error level before the request starts.
		Log.e(TAG, NetWork.getUrl(mContext) + "ssologin.action");
		action.addBodyParam("loginName", username);
		action.addBodyParam("loginPwd", password);

		startNetwork(action);
	}

}
