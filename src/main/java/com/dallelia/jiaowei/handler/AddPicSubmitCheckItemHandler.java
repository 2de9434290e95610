/*
 * Builds the request that uploads an added-picture check result for one site. The constructor
 * fixes the endpoint from NetWork.getUrl, and check posts the login name, password, site id and
 * params string through startNetwork.
 */
package com.dallelia.jiaowei.handler;

import android.content.Context;

import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.HttpAction;

public class AddPicSubmitCheckItemHandler extends DataHandler{

	private static final String TAG = "AddPicSubmitCheckItemHandler";
	
	private final String API_SUBMIT_ITEM;
	
	public AddPicSubmitCheckItemHandler(Context context) {
		super();
		// The URL is concatenated once here, so a later change in what NetWork.getUrl returns does
		// not reach this instance.
		API_SUBMIT_ITEM = NetWork.getUrl(context) + "upLoadAddPicsResult.action";
	}

	public void check(String username,String password,String bid,String substance) {
		HttpAction action = new HttpAction(1);
		action.setUri(API_SUBMIT_ITEM);
		
		action.addBodyParam("loginName", username);
		action.addBodyParam("loginPwd", password);
		action.addBodyParam("jzId", bid);
		// substance is sent as given under params, with no JSON encoding done here.
		action.addBodyParam("params", substance);
		
		startNetwork(action);
	}
	
}
