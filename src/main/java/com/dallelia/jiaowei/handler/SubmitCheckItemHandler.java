/*
 * Uploads a check result for one site. check sends the login name, password, site id and result
 * text to upLoadCheckResult.action through startNetwork.
 */
package com.dallelia.jiaowei.handler;

import android.content.Context;

import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.HttpAction;

public class SubmitCheckItemHandler extends DataHandler{

	private static final String TAG = "SubmitCheckItemHandler";
	
	private final String API_SUBMIT_ITEM;
	
	public SubmitCheckItemHandler(Context context) {
		super();
		API_SUBMIT_ITEM = NetWork.getUrl(context) + "upLoadCheckResult.action";
	}

	public void check(String name,String pwd,String bs_id,String item) {
		HttpAction action = new HttpAction(1);
		action.setUri(API_SUBMIT_ITEM);
		
		action.addBodyParam("loginName", name);
		action.addBodyParam("loginPwd", pwd);
		action.addBodyParam("jzId", bs_id);
		// item must already be in the form the server expects, because it is sent as given under
		// params.
		action.addBodyParam("params", item);
		
		startNetwork(action);
	}
	
}
