/*
 * Asks the server for the picture rule list of one site. It sends the login name, password and
 * site id, with the endpoint fixed when the handler is built.
 */
package com.dallelia.jiaowei.handler;

import android.content.Context;

import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.HttpAction;

public class GetAllPicHandler extends DataHandler{

	private static final String TAG = "GetAllPicHandler";
	
	private final String API_PIC_RULE_LIST;
	
	public GetAllPicHandler(Context context) {
		super();
		API_PIC_RULE_LIST = NetWork.getUrl(context) + "getHgJzRuleList.action";
	}

	/**
	 * bsid is forwarded unchanged as jzId, with no check on it here; check returns before any
	 * reply arrives.
	 */
	public void check(String bsid,String username,String password) {
		HttpAction action = new HttpAction(1);
		action.setUri(API_PIC_RULE_LIST);
		
		action.addBodyParam("loginName", username);
		action.addBodyParam("loginPwd", password);
		action.addBodyParam("jzId", bsid);
		
		startNetwork(action);
	}
	
}
