/*
 * Logs the user in and hands their city list to the station list screen. The activity is the click
 * listener for the login button, the settings button and the settings dialog's ok button. A login
 * click passes both fields to LoginHander.check, and the reply comes back through onDataRetrieve.
 * A failed reply shows a toast. A successful reply stores the typed name and password, starts
 * StationListActivity with the reply data as the "citys" extra and closes this screen.
 */
package com.dallelia.jiaowei.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.activity.basestation.StationListActivity;
import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.handler.LoginHander;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.OnDataRetrieveListener;

/**
 * The launcher: logs in through LoginHander and opens the station list with the user's cities;
 * login_set opens the server settings.
 */
public class LoginActivity extends Activity implements View.OnClickListener, OnDataRetrieveListener {
	private EditText username;
	private EditText passwd;
	/**
	 * ip_et, ip_port and dialog stay null until login_set is clicked; ip_ok lives inside that
	 * dialog, so it can only be clicked after they are set.
	 */
	private EditText ip_et;
	private EditText ip_port;
	private Dialog dialog;
	private LoginHander loginHander;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		username = (EditText) findViewById(R.id.username);
		passwd = (EditText) findViewById(R.id.passwd);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.login_set).setOnClickListener(this);
		loginHander = new LoginHander(getApplication());
		// Registered before any click can call check, so every reply reaches onDataRetrieve.
		loginHander.setOnDataRetrieveListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// Keeps a second request from being sent while one is pending; onDataRetrieve
			// re-enables the button on both success and failure.
			v.setEnabled(false);
			loginHander.check(username.getText().toString(), passwd.getText().toString());
			break;
		case R.id.login_set:
			dialog = new Dialog(this, R.style.progress_dialog);
			View layout = getLayoutInflater().inflate(R.layout.configue_ip_layout, null);
			ip_et = (EditText) layout.findViewById(R.id.ip_et);
			ip_port = (EditText) layout.findViewById(R.id.ip_port);
			ip_et.setText(NetWork.getServer(this));
			ip_port.setText(NetWork.getport(this));
			// The ok button's click comes back to this same onClick and is handled by the ip_ok
			// case.
			layout.findViewById(R.id.ip_ok).setOnClickListener(this);
			dialog.setContentView(layout);
			dialog.show();
			break;
		case R.id.ip_ok:
			// Reads the fields of the dialog opened most recently; the typed host and port are
			// used as they are, without checks.
			NetWork.setUrl(this, ip_et.getText().toString(), ip_port.getText().toString());
			dialog.dismiss();
			break;
		}
	}

	@Override
	public void onDataRetrieve(DataHandler dataHandler, int resultCode, Object data) {
		findViewById(R.id.login).setEnabled(true);
		if (resultCode == DataHandler.OK) {
			// Saves the fields' contents as they are at reply time, which match what was sent
			// unless they were edited meanwhile.
			SharedPreferences.Editor editor = getSharedPreferences("jiaowei_userinfo", MODE_PRIVATE).edit();
			editor.putString("name", username.getText().toString());
			editor.putString("passwd", passwd.getText().toString());
			editor.commit();
			Intent intent = new Intent(this, StationListActivity.class);
			// On OK the data is the city list as a string; the tests read it back with
			// ParseCitysUtils.ParseCitys.
			intent.putExtra("citys", (String) data);
			startActivity(intent);
			// Finishing removes the login screen from the back stack, so going back from the
			// station list does not return here.
			finish();
		} else {
			Toast.makeText(this, "登录失败，请检查用户名、密码和网络", Toast.LENGTH_SHORT).show();
		}
	}
}
