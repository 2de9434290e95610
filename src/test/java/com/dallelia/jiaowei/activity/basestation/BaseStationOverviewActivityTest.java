/*
 * Covers the station overview screen, opened through its static startActivity. Its reject and
 * observe buttons start the reject list and the station's own check list. Its submit either
 * finishes the screen and updates the station on the server, or, when refused, shows a toast and
 * enables the button again.
 */
package com.dallelia.jiaowei.activity.basestation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelia.jiaowei.JobTest;
import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.model.BaseStationItem;
import com.dallelia.jiaowei.model.StationInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 14: the station overview, its links and its submit. */
@RunWith(RobolectricTestRunner.class)
public class BaseStationOverviewActivityTest extends JobTest {

	private BaseStationOverviewActivity openOverview(StationListActivity stations, StationInfo station) {
		BaseStationOverviewActivity.startActivity(stations, station);
		return start(BaseStationOverviewActivity.class, shadowOf(stations).getNextStartedActivity());
	}

	@Test
	public void overviewOpensTheRejectListAndTheStationsOwnChecksAndSubmitsTheStation() throws Exception {
		StationListActivity stations = openStationList();
		BaseStationObservedListActivity download = openChecks(stations, 1);
		// The check list is opened once only to download 1002's rules, then closed.
		waitUntil(() -> StationInfo.getCurrentStationByBsidFromDB(app, "1002").isBs_isdownload());
		download.finish();
		// Stores item 21 as STAUS_OK, and the check list opened from the overview must show it
		// with check_ok.
		BaseStationItem checked = new BaseStationItem("21", "", BaseStationItem.STAUS_OK);
		checked.setImagePathList(new ArrayList<String>());
		app.getContentResolver().insert(BaseStationItem.CONTENT_URI, checked.toContentValues(app, "1002"));

		BaseStationOverviewActivity overview = openOverview(stations, StationInfo.getCurrentStationByBsidFromDB(app, "1002"));
		overview.findViewById(R.id.base_station_reject).performClick();
		BaseStationAvetoListActivity reject = start(BaseStationAvetoListActivity.class, shadowOf(overview).getNextStartedActivity());
		assertEquals("基站", ((TextView) reject.findViewById(R.id.titleName)).getText().toString());

		overview.findViewById(R.id.base_station_observe).performClick();
		BaseStationObservedListActivity checks = start(BaseStationObservedListActivity.class,
				shadowOf(overview).getNextStartedActivity());
		ExpandableListView list = (ExpandableListView) checks.findViewById(R.id.expandableListView);
		ImageView status = (ImageView) list.getExpandableListAdapter().getChildView(1, 0, false, null, list)
				.findViewById(R.id.chiled_status);
		assertEquals(R.drawable.check_ok, shadowOf(status.getDrawable()).getCreatedFromResId());

		overview.findViewById(R.id.btn_submit_all).performClick();
		// The button is disabled while the submit is running.
		assertFalse(overview.findViewById(R.id.btn_submit_all).isEnabled());
		waitUntil(() -> overview.isFinishing());
		JSONArray all = post("getAllBaseSite.action").getJSONArray("datas");
		// Station index 1 in the server's full list has status 1 after the submit.
		assertEquals(1, all.getJSONObject(1).getInt("status"));
	}

	@Test
	public void aRefusedSubmitEnablesTheButtonAgain() throws Exception {
		StationListActivity stations = openStationList();
		StationInfo unknown = StationInfo.getCurrentStationByBsidFromDB(app, "1001");
		// Uses a real row with its id changed to 9999, which the server does not list, so the
		// submit is refused.
		unknown.setBs_id("9999");
		BaseStationOverviewActivity overview = openOverview(stations, unknown);
		overview.findViewById(R.id.btn_submit_all).performClick();
		waitUntil(() -> "验收提交失败！".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the button is usable again and the screen stays open.
		assertTrue(overview.findViewById(R.id.btn_submit_all).isEnabled());
		assertFalse(overview.isFinishing());
	}
}
