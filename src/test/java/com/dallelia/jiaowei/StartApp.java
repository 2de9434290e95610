package com.dallelia.jiaowei;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dallelia.jiaowei.activity.LoginActivity;
import com.dallelia.jiaowei.activity.basestation.StationListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as its users do, in Robolectric: the launcher, the settings dialog pointed at the
 * stub server, a login as zhang, then prints the station list. Run by the README's start command
 * only (its name keeps it out of the test suite).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends JobTest {

	@Test
	public void start() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
		// The server is set through the settings dialog, as users do, on top of the URL that setUp
		// stored.
		login.findViewById(R.id.login_set).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		((EditText) settings.findViewById(R.id.ip_et)).setText("127.0.0.1");
		((EditText) settings.findViewById(R.id.ip_port)).setText(port);
		settings.findViewById(R.id.ip_ok).performClick();
		((EditText) login.findViewById(R.id.username)).setText("zhang");
		((EditText) login.findViewById(R.id.passwd)).setText("123456");
		login.findViewById(R.id.login).performClick();

		// Robolectric records the start without launching it, so the list activity is built from
		// the recorded intent.
		StationListActivity list = Robolectric.buildActivity(StationListActivity.class, nextStarted(login))
				.setup().get();
		final ListView listView = (ListView) list.findViewById(R.id.base_station_list);
		// Waits for the adapter to exist and to hold rows, both of which come from the stub's
		// replies.
		waitUntil(() -> listView.getAdapter() != null && listView.getAdapter().getCount() > 0);
		System.out.println(((TextView) list.findViewById(R.id.titleName)).getText());
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Rows are built directly from the adapter, with no layout pass.
			android.view.View row = listView.getAdapter().getView(i, null, listView);
			System.out.println(((TextView) row.findViewById(R.id.station_list_titleNumber)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.station_list_title)).getText() + "  "
					+ ((TextView) row.findViewById(R.id.listview_content_tip)).getText());
		}
	}
}
