/*
 * Runs the photo supplement flow against the test server, from the qualified-station list through
 * one item's photos to the submit. submittedElsewhere first posts a check result for station 1001
 * as another user, so the qualified list, the photo check items and their server image counts have
 * known contents. openQualified builds on that and on the station list. openPhotoChecks builds on
 * openQualified and waits until the station row is marked downloaded and five check items are
 * stored locally. Each test starts from one of these, then reads state back from the local tables
 * and from the server to check what each screen saved or uploaded.
 */
package com.dallelia.jiaowei.activity.basestation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dallelia.jiaowei.JobTest;
import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.model.AddPicBaseStationItem;
import com.dallelia.jiaowei.model.AddPicStationInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 to 13: qualified stations, their photo check list, one item's photos and the submit. */
@RunWith(RobolectricTestRunner.class)
public class AddPicTest extends JobTest {

	/** Station 1001 as another inspector submitted it: item 21 with two images, 22 with twenty. */
	private void submittedElsewhere() throws Exception {
		// Builds twenty image entries for item 22. The i == 0 case skips the leading comma, giving
		// {…0.jpg},{…1.jpg} and so on up to 19.jpg, which is the count the last part of the item
		// test runs into.
		StringBuilder twenty = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			twenty.append(i == 0 ? "" : ",").append("{\"image\":\"upload/1001/22/").append(i).append(".jpg\"}");
		}
		// All four results carry check_result 1, and only 21 and 22 carry image_list. Those lists
		// become the counts 2 and 20 asserted on the check list.
		post("upLoadCheckResult.action", "loginName", "zhang", "loginPwd", "123456", "jzId", "1001", "params",
				"{\"bs_isFull\":0,\"bs_result\":[{\"sub_pro_id\":\"11\",\"check_result\":1,\"comment\":\"\"},"
						+ "{\"sub_pro_id\":\"12\",\"check_result\":1,\"comment\":\"\"},"
						+ "{\"sub_pro_id\":\"21\",\"check_result\":1,\"comment\":\"\",\"image_list\":"
						+ "[{\"image\":\"upload/1001/21/a.jpg\"},{\"image\":\"upload/1001/21/b.jpg\"}]},"
						+ "{\"sub_pro_id\":\"22\",\"check_result\":1,\"comment\":\"\",\"image_list\":[" + twenty + "]}]}");
	}

	private HGJZListActivity openQualified() throws Exception {
		// Posted before any screen opens, so the qualified list fetched below can already include
		// 1001.
		submittedElsewhere();
		StationListActivity stations = openStationList();
		stations.findViewById(R.id.add_pic).performClick();
		// The add_pic click only records an intent on the station screen under Robolectric, so
		// that intent is taken and started here.
		HGJZListActivity qualified = start(HGJZListActivity.class, shadowOf(stations).getNextStartedActivity());
		ListView list = (ListView) qualified.findViewById(R.id.base_station_list);
		// Waits for both the row on screen and the row in the local table, because later steps and
		// tests read it back through getAddPicCurrentStationByBsidFromDB.
		waitUntil(() -> list.getAdapter().getCount() == 1
				&& AddPicStationInfo.getAddPicCurrentStationByBsidFromDB(app, "1001") != null);
		return qualified;
	}

	private AddPicBaseStationObservedListActivity openPhotoChecks() throws Exception {
		// The fix is at the station's own coordinates and is set before any screen opens.
		gpsFix(30.27, 120.15, 10);
		HGJZListActivity qualified = openQualified();
		ListView list = (ListView) qualified.findViewById(R.id.base_station_list);
		// Clicks a freshly built row view for position 0. The resulting intent is taken through
		// startedFromApp rather than from the qualified screen.
		list.getAdapter().getView(0, null, list).performClick();
		AddPicBaseStationObservedListActivity checks = start(AddPicBaseStationObservedListActivity.class, startedFromApp());
		// Five stored items and the downloaded flag together mean picNum and saved read complete
		// rows rather than a half-written download.
		waitUntil(() -> AddPicStationInfo.getAddPicCurrentStationByBsidFromDB(app, "1001").isBs_isdownload()
				&& AddPicBaseStationItem.getAddPicBaseStationCheckItemListFromDB(app, "1001").size() == 5);
		return checks;
	}

	/**
	 * Builds the child row view fresh from the adapter, so the text reflects the adapter's current
	 * data. Group 1, child 0 is item 21 and child 1 is item 22 in these tests.
	 */
	private static String picNum(AddPicBaseStationObservedListActivity checks, int group, int child) {
		ExpandableListView list = (ExpandableListView) checks.findViewById(R.id.expandableListView);
		return ((TextView) list.getExpandableListAdapter().getChildView(group, child, false, null, list)
				.findViewById(R.id.pic_num)).getText().toString();
	}

	/**
	 * Reads the stored item for station 1001 by rule id, so assertions see what the screens wrote
	 * to the table rather than what they show.
	 */
	private AddPicBaseStationItem saved(String rule_id) {
		return AddPicBaseStationItem.getCurrentCheckItem(app, "1001", rule_id);
	}

	@Test
	public void qualifiedStationsAreSyncedAndSearched() throws Exception {
		// Stores a local row for a station that the server does not list. The waitUntil below
		// requires the sync to delete it.
		AddPicStationInfo vanished = new AddPicStationInfo();
		vanished.setBs_id("9999");
		vanished.setCity_code("0571");
		app.getContentResolver().insert(AddPicStationInfo.ADDPIC_CONTENT_URI, vanished.toContentValues(app));
		HGJZListActivity qualified = openQualified();
		ListView list = (ListView) qualified.findViewById(R.id.base_station_list);
		assertEquals("1001", ((AddPicStationInfo) list.getAdapter().getItem(0)).getBs_id());
		waitUntil(() -> AddPicStationInfo.getAddPicCurrentStationByBsidFromDB(app, "9999") == null);

		// The second city has none; a reply for the first that comes after the switch is dropped.
		Spinner city = (Spinner) qualified.findViewById(R.id.base_station_city);
		// Switches city to 1, back to 0 and to 1 again before replies arrive. The list must stay
		// empty for city 1 even if city 0's reply comes late.
		city.getOnItemSelectedListener().onItemSelected(city, null, 1, 1);
		city.getOnItemSelectedListener().onItemSelected(city, null, 0, 0);
		city.getOnItemSelectedListener().onItemSelected(city, null, 1, 1);
		holdsWhileRunning(2000, () -> list.getAdapter().getCount() == 0);
		// Returning to city 0 shows its single qualified station again.
		city.getOnItemSelectedListener().onItemSelected(city, null, 0, 0);
		waitUntil(() -> list.getAdapter().getCount() == 1);

		qualified.findViewById(R.id.serchs).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.serch_base_station)).setText("滨江");
		// A name part with no match empties the list and shows the no-data toast.
		dialog.findViewById(R.id.bt_serch).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("没有查询到数据！", ShadowToast.getTextOfLatestToast());

		qualified.findViewById(R.id.serchs).performClick();
		dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.serch_base_station)).setText("湖_");
		// Matches only because 1001's name holds 湖 followed by a literal underscore, so "_" must
		// not act as a wildcard.
		dialog.findViewById(R.id.bt_serch).performClick();
		assertEquals(1, list.getAdapter().getCount());
	}

	@Test
	public void photoCheckListShowsTheServerImageCountsAndBackSavesTheTotal() throws Exception {
		AddPicBaseStationObservedListActivity checks = openPhotoChecks();
		// The counts 2 and 20 come from the image_list entries posted in submittedElsewhere.
		assertEquals("2", picNum(checks, 1, 0));
		assertEquals("20", picNum(checks, 1, 1));
		// Server image paths are stored in imageUrl, joined by commas in their server order.
		assertEquals("upload/1001/21/a.jpg,upload/1001/21/b.jpg", saved("21").getImageUrl());

		AddPicBaseStationSubmitActivity item = start(AddPicBaseStationSubmitActivity.class, tapItem(checks, 1, 0));
		// One local photo raises item 21 from 2 to 3 as soon as the item screen goes back.
		takePhoto(item);
		item.findViewById(R.id.imageViewBack).performClick();
		assertEquals("3", picNum(checks, 1, 0));
		checks.findViewById(R.id.imageViewBack).performClick();
		// The total saved when the check list is left is 3 for item 21 plus 20 for item 22, which
		// gives 23.
		waitUntil(() -> "23".equals(AddPicStationInfo.getAddPicCurrentStationByBsidFromDB(app, "1001").getNum()));
		assertTrue(checks.isFinishing());
	}

	@Test
	public void photoItemShowsServerImagesThenLocalPhotosAndDeletesEitherByGridPosition() throws Exception {
		AddPicBaseStationObservedListActivity checks = openPhotoChecks();
		AddPicBaseStationSubmitActivity item = start(AddPicBaseStationSubmitActivity.class, tapItem(checks, 1, 0));
		GridView grid = (GridView) item.findViewById(R.id.imageGridview);
		// At first the grid holds only the two server images.
		assertEquals(2, grid.getAdapter().getCount());
		cameraRefusedWithoutCaptureFile(item);
		takePhoto(item);
		takePhoto(item);
		waitUntil(() -> saved("21").getImagePathList().size() == 2);
		ArrayList<String> photos = saved("21").getImagePathList();
		// The grid lists server images first, then local photos. That gives 2 + 2 = 4 entries,
		// with the second photo at position 3.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(photos.get(1), grid.getAdapter().getItem(3));

		// Position 3 is the second local photo; position 0 the first server image.
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.delete_image).performClick();
		// Deleting position 0 removes a.jpg from imageUrl and leaves b.jpg, while the first local
		// photo stays in the path list.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_image).performClick();
		waitUntil(() -> saved("21").getImagePathList().size() == 1
				&& "upload/1001/21/b.jpg".equals(saved("21").getImageUrl()));
		assertEquals(photos.get(0), saved("21").getImagePathList().get(0));
		// Two entries are left: b.jpg and the first local photo.
		assertEquals(2, grid.getAdapter().getCount());

		AddPicBaseStationSubmitActivity full = start(AddPicBaseStationSubmitActivity.class, tapItem(checks, 1, 1));
		// Item 22 already holds 20 server images, so the camera button shows the limit toast and
		// no camera intent starts.
		full.findViewById(R.id.photo_camera_bt).performClick();
		assertEquals("子项图片补录限制20张", ShadowToast.getTextOfLatestToast());
		assertFalse(cameraStarted(full));
	}

	@Test
	public void submitUploadsTheNewPhotosAndReplacesTheServerImages() throws Exception {
		AddPicBaseStationObservedListActivity checks = openPhotoChecks();
		AddPicBaseStationSubmitActivity item = start(AddPicBaseStationSubmitActivity.class, tapItem(checks, 1, 0));
		takePhoto(item);
		GridView grid = (GridView) item.findViewById(R.id.imageGridview);
		// Removes server image a.jpg, so item 21 is left with b.jpg plus the new photo.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_image).performClick();
		item.findViewById(R.id.imageViewBack).performClick();

		checks.findViewById(R.id.btn_submit_all).performClick();
		// Confirms the submit in the alert that the button shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		waitUntil(() -> checks.isFinishing());

		AddPicStationInfo station = AddPicStationInfo.getAddPicCurrentStationByBsidFromDB(app, "1001");
		assertTrue(station.isBs_issubmit());
		// After the submit, the local items for 1001 are gone and the station is flagged
		// submitted.
		assertEquals(0, AddPicBaseStationItem.getAddPicBaseStationCheckItemListFromDB(app, "1001").size());
		JSONArray groups = post("getHgJzRuleList.action", "loginName", "zhang", "loginPwd", "123456", "jzId", "1001")
				.getJSONArray("datas");
		JSONArray images = groups.getJSONObject(1).getJSONArray("sub_pro").getJSONObject(0).getJSONArray("image_list");
		// The server's image_list for 21 is replaced: the uploaded photo comes first under
		// upload/1001/21/, then b.jpg, and a.jpg is no longer listed.
		assertEquals(2, images.length());
		assertTrue(images.getJSONObject(0).getString("image").startsWith("upload/1001/21/"));
		assertEquals("upload/1001/21/b.jpg", images.getJSONObject(1).getString("image"));
		JSONObject untouched = groups.getJSONObject(1).getJSONArray("sub_pro").getJSONObject(1);
		// Item 22 was never opened, so it keeps all 20 of its server images.
		assertEquals(20, untouched.getJSONArray("image_list").length());
	}
}
