/*
 * Asks the server for client version information. It sends only a type code, and builds the URL
 * from the stored context on each call.
 */
package com.dallelia.jiaowei.handler;

import android.content.Context;
import android.util.Log;

import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.HttpAction;

public class UpdateHandler extends DataHandler {

	private static final String TAG = "UpdateHandler";
	Context mContext;

	public UpdateHandler(Context context) {
		super();
		mContext = context;
	}

	public void check(String code) {
		
		HttpAction action = new HttpAction(1);
		action.setUri(NetWork.getUrl(mContext) + "getClientVersionInfo.action");
		Log.e("UpdateHandler", NetWork.getUrl(mContext) + "getClientVersionInfo.action");
		// code is the only body field; no login details are sent with this request.
		action.addBodyParam("type", code);

		startNetwork(action);
	}

}
