/*
 * Requests the rule list for one site, sending the login name, password and site id. The endpoint
 * is built once in the constructor.
 */
package com.dallelia.jiaowei.handler;

import android.content.Context;

import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.HttpAction;

public class GetRulesHandler extends DataHandler{

	private static final String TAG = "GetRulesHandler";
	
	private final String API_RULE_LIST;
	
	public GetRulesHandler(Context context) {
		super();
		API_RULE_LIST = NetWork.getUrl(context) + "getJzRuleList.action";
	}

	/**
	 * bsid goes out unchanged under jzId; the call returns once the request is started.
	 */
	public void check(String bsid,String username,String password) {
		HttpAction action = new HttpAction(1);
		action.setUri(API_RULE_LIST);
		
		action.addBodyParam("loginName", username);
		action.addBodyParam("loginPwd", password);
		action.addBodyParam("jzId", bsid);
		
		startNetwork(action);
	}
	
}
