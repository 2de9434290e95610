/*
 * Checks the station list's sync between the local StationInfo table and the server, its offline
 * fallback and refresh, and its search dialog. saveLocal seeds rows before logIn and the screen
 * start, so the first display shows them and the synced result can be compared with them. list and
 * ids read the visible rows in adapter order.
 */
package com.dallelia.jiaowei.activity.basestation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dallelia.jiaowei.JobTest;
import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.model.StationInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StationListActivityTest extends JobTest {

	private void saveLocal(String bs_id, int isFull, boolean downloaded) {
		StationInfo station = new StationInfo();
		station.setBs_id(bs_id);
		station.setBs_name("本地" + bs_id);
		station.setCity_code("0571");
		station.setBs_isfull(isFull);
		station.setBs_isdownload(downloaded);
		app.getContentResolver().insert(StationInfo.CONTENT_URI, station.toContentValues(app));
	}

	private static ListView list(StationListActivity activity) {
		return (ListView) activity.findViewById(R.id.base_station_list);
	}

	private static ArrayList<String> ids(ListView list) {
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ids.add(((StationInfo) list.getAdapter().getItem(i)).getBs_id());
		}
		return ids;
	}

	@Test
	public void syncSavesNewStationsRewritesChangedFullStateAndDeletesVanishedOnes() throws Exception {
		// 1001 is marked full, 1002 full and downloaded, and 9999 is a station the server does not
		// list.
		saveLocal("1001", 1, false);
		saveLocal("1002", 1, true);
		saveLocal("9999", 0, false);
		logIn();
		StationListActivity activity = start(StationListActivity.class,
				new Intent(app, StationListActivity.class).putExtra("citys", citys()));
		// The three local rows show before any reply arrives.
		assertEquals(3, list(activity).getAdapter().getCount());

		// After the sync, 9999 is deleted, 1003 is added, and 1001 is rewritten with the server's
		// not-full state.
		waitUntil(() -> StationInfo.getCurrentStationByBsidFromDB(app, "9999") == null
				&& StationInfo.getCurrentStationByBsidFromDB(app, "1003") != null
				&& StationInfo.getCurrentStationByBsidFromDB(app, "1001").isBs_isfull() == 0);
		StationInfo rewritten = StationInfo.getCurrentStationByBsidFromDB(app, "1001");
		assertEquals("西湖_一号站", rewritten.getBs_name());
		assertEquals(50, rewritten.getError());
		assertEquals(30.27, rewritten.getBs_latitude(), 1e-9);
		// 1002 keeps its local name and downloaded flag, since the test only expects rows with
		// changed full state to be rewritten.
		StationInfo kept = StationInfo.getCurrentStationByBsidFromDB(app, "1002");
		assertEquals("本地1002", kept.getBs_name());
		assertTrue(kept.isBs_isdownload());
		assertEquals("[1001, 1002, 1003]", ids(list(activity)).toString());

		Spinner city = (Spinner) activity.findViewById(R.id.base_station_city);
		// City index 1 is 0572, which has the single station 2001.
		city.setSelection(1);
		waitUntil(() -> ids(list(activity)).toString().equals("[2001]"));
		assertEquals(1, StationInfo.getCurrentsStationListFromDB(app, "0572").size());

		// Back to the first city and on again before its reply comes: that reply is dropped.
		city.getOnItemSelectedListener().onItemSelected(city, null, 0, 0);
		city.getOnItemSelectedListener().onItemSelected(city, null, 1, 1);
		// The late reply for 0571 must not replace the list shown for 0572.
		holdsWhileRunning(2000, () -> ids(list(activity)).toString().equals("[2001]"));
		// Both cities' rows end up stored locally even though one reply was dropped from the
		// screen.
		waitUntil(() -> StationInfo.getCurrentsStationListFromDB(app, "0572").size() == 1
				&& StationInfo.getCurrentsStationListFromDB(app, "0571").size() == 3);
	}

	@Test
	public void offlineShowsTheLocalRowsAndRefreshSyncsOnceTheServerIsBack() throws Exception {
		saveLocal("1001", 0, false);
		logIn();
		String citys = citys();
		// The port is kept so the server can be started again on the same one.
		String onPort = port;
		stopServer();
		StationListActivity activity = start(StationListActivity.class,
				new Intent(app, StationListActivity.class).putExtra("citys", citys));
		// With the server down, the screen shows the network-failure toast and falls back to the
		// local row.
		waitUntil(() -> "网络连接失败，获取本地数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[1001]", ids(list(activity)).toString());

		startServer(onPort);
		activity.findViewById(R.id.refresh).performClick();
		// The refresh syncs all three server stations once the server is back.
		waitUntil(() -> ids(list(activity)).size() == 3);
	}

	/**
	 * Resets toasts first, so a null latest toast means the search showed none. It ticks isfull or
	 * isnotfull as asked and requires the dialog to close after searching.
	 */
	private ArrayList<String> search(StationListActivity activity, String text, boolean full, boolean notFull) {
		ShadowToast.reset();
		activity.findViewById(R.id.serchs).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.serch_base_station)).setText(text);
		if (full) {
			dialog.findViewById(R.id.isfull).performClick();
		}
		if (notFull) {
			dialog.findViewById(R.id.isnotfull).performClick();
		}
		dialog.findViewById(R.id.bt_serch).performClick();
		assertFalse(dialog.isShowing());
		return ids(list(activity));
	}

	@Test
	public void searchMatchesIdOrNamePartsAndFiltersFullOrNotFull() throws Exception {
		StationListActivity activity = openStationList();

		// "_" is a LIKE wildcard unless escaped: only the name holding "_" matches.
		assertEquals("[1001]", search(activity, "_", false, false).toString());
		// Every id holds "00", and with only not-full ticked that leaves 1002 and 1003.
		assertEquals("[1002, 1003]", search(activity, "00", false, true).toString());
		// "100" with only full ticked matches 1001.
		assertEquals("[1001]", search(activity, "100", true, false).toString());
		// Both boxes, like neither box further down, show all three stations.
		assertEquals("[1001, 1002, 1003]", search(activity, "", true, true).toString());
		assertEquals("[1002, 1003]", search(activity, "", false, true).toString());
		assertEquals("[1001]", search(activity, "", true, false).toString());
		// A box ticked in a dialog closed without searching filters nothing later.
		activity.findViewById(R.id.serchs).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.isfull).performClick();
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("[1001, 1002, 1003]", search(activity, "", false, false).toString());
		assertNull(ShadowToast.getTextOfLatestToast());

		// A name with no match gives an empty list and the no-data toast.
		assertEquals("[]", search(activity, "滨江东", false, false).toString());
		assertEquals("没有查询到数据！", ShadowToast.getTextOfLatestToast());
	}
}
