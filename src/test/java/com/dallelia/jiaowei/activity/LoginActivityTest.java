/*
 * Drives LoginActivity against the stub server that JobTest starts for each test. Each test
 * launches the screen, types into its fields, clicks, then waits for the started activity or the
 * toast, since replies arrive from background threads. The tests check three things. A good login
 * passes the city list on and stores the credentials. Failed logins start nothing and store
 * nothing. The settings dialog shows the stored host and port, and changes the URL used by the
 * next request.
 */
package com.dallelia.jiaowei.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dallelia.jiaowei.JobTest;
import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.activity.basestation.StationListActivity;
import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.model.UserCityBean;
import com.dallelia.jiaowei.utils.ParseCitysUtils;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends JobTest {

	private LoginActivity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
	}

	private static void logIn(LoginActivity activity, String name, String password) {
		((EditText) activity.findViewById(R.id.username)).setText(name);
		((EditText) activity.findViewById(R.id.passwd)).setText(password);
		// The click only sends the request; callers must wait with nextStarted or waitUntil for
		// the result.
		activity.findViewById(R.id.login).performClick();
	}

	@Test
	public void goodLoginOpensStationListWithTheCitiesAndStoresTheCredentials() {
		LoginActivity activity = launch();
		logIn(activity, "zhang", "123456");

		Intent next = nextStarted(activity);
		assertEquals(StationListActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<UserCityBean> citys = ParseCitysUtils.ParseCitys(next.getStringExtra("citys"));
		// The stub's user zhang has two cities; the first has code 0571 and the second is named
		// 湖州.
		assertEquals(2, citys.size());
		assertEquals("0571", citys.get(0).getCity_code());
		assertEquals("湖州", citys.get(1).getCity_name());
		SharedPreferences preferences = activity.getSharedPreferences("jiaowei_userinfo", 0);
		assertEquals("zhang", preferences.getString("name", null));
		assertEquals("123456", preferences.getString("passwd", null));
	}

	@Test
	public void wrongPasswordOrEmptyFieldStaysOnTheLoginScreen() {
		LoginActivity activity = launch();
		logIn(activity, "zhang", "wrong");
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		// Clearing the first toast makes the next wait see only the toast from the second attempt.
		ShadowToast.reset();
		// An empty user name must also fail with a toast rather than open the list.
		logIn(activity, "", "123456");
		waitUntil(() -> ShadowToast.getLatestToast() != null);

		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		// Credentials are written only on an OK reply, so nothing is stored after the two
		// failures.
		assertNull(activity.getSharedPreferences("jiaowei_userinfo", 0).getString("name", null));
	}

	@Test
	public void settingsDialogChangesTheUrlOfTheNextRequest() {
		// Port 1 is set first, so the dialog's prefill can be checked against a known value. The
		// later login reaches the stub only if the port typed in the dialog took effect.
		NetWork.setUrl(app, "127.0.0.1", "1");
		LoginActivity activity = launch();
		activity.findViewById(R.id.login_set).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText host = (EditText) dialog.findViewById(R.id.ip_et);
		EditText portField = (EditText) dialog.findViewById(R.id.ip_port);
		assertEquals("127.0.0.1", host.getText().toString());
		assertEquals("1", portField.getText().toString());

		portField.setText(port);
		dialog.findViewById(R.id.ip_ok).performClick();

		// The ok button both saves the address and dismisses the dialog.
		assertFalse(dialog.isShowing());
		// NetWork builds the base URL from the host and port plus the BaseSiteSys path.
		assertEquals("http://127.0.0.1:" + port + "/BaseSiteSys/", NetWork.getUrl(app));
		logIn(activity, "zhang", "123456");
		assertEquals(StationListActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
	}
}
