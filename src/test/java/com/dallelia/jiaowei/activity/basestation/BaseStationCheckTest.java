/*
 * Exercises the ordinary check flow for one station, from rule download through single checks,
 * location, stamped photos and the submit. Helpers open a station's check list and wait for its
 * two rule groups, open one item through tapItem, record a single button press, submit through the
 * confirm dialog, and gather a rule's image paths from the server's rule list. Each test drives
 * the screens, then checks local rows through BaseStationItem and StationInfo and the server's
 * state through post.
 */
package com.dallelia.jiaowei.activity.basestation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallelia.jiaowei.JobTest;
import com.dallelia.jiaowei.R;
import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.model.BaseStationItem;
import com.dallelia.jiaowei.model.StationInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 5 to 9: the check rules, one check, its location and photos, and the station's submit.
 * Native graphics, so that the stamped text is really drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BaseStationCheckTest extends JobTest {

	/**
	 * Returns the adapter the check list shows. The tests build group and child views from it
	 * instead of reading views on screen.
	 */
	private static ExpandableListAdapter rules(BaseStationObservedListActivity checks) {
		return ((ExpandableListView) checks.findViewById(R.id.expandableListView)).getExpandableListAdapter();
	}

	private BaseStationObservedListActivity downloadedChecks(StationListActivity stations, int row) {
		BaseStationObservedListActivity checks = openChecks(stations, row);
		// Two groups mean the station's rules are in place, which callers rely on before tapping
		// items.
		waitUntil(() -> rules(checks).getGroupCount() == 2);
		return checks;
	}

	private BaseStationSubmitActivity openItem(BaseStationObservedListActivity checks, int group, int child) {
		return start(BaseStationSubmitActivity.class, tapItem(checks, group, child));
	}

	private BaseStationItem saved(String bs_id, String rule_id) {
		return BaseStationItem.getCurrentCheckItem(app, bs_id, rule_id);
	}

	/** Opens an item, taps one of its buttons and goes back. */
	private void record(BaseStationObservedListActivity checks, int group, int child, int button) {
		BaseStationSubmitActivity item = openItem(checks, group, child);
		item.findViewById(button).performClick();
		idle();
		item.findViewById(R.id.imageViewBack).performClick();
	}

	/**
	 * Presses the positive button of the latest alert, so the confirm dialog must be the most
	 * recent one shown. Callers wait for the outcome themselves.
	 */
	private static void submit(BaseStationObservedListActivity checks) {
		checks.findViewById(R.id.btn_submit_all).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Walks every group's sub_pro list and gathers the image paths of each item whose sub_pro_id
	 * matches. An unknown id gives an empty list, and an id found in two groups would add both
	 * lists.
	 */
	private static ArrayList<String> images(JSONArray groups, String rule_id) throws Exception {
		ArrayList<String> images = new ArrayList<String>();
		for (int g = 0; g < groups.length(); g++) {
			JSONArray items = groups.getJSONObject(g).getJSONArray("sub_pro");
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i).getString("sub_pro_id").equals(rule_id)) {
					JSONArray list = items.getJSONObject(i).getJSONArray("image_list");
					for (int k = 0; k < list.length(); k++) {
						images.add(list.getJSONObject(k).getString("image"));
					}
				}
			}
		}
		return images;
	}

	@Test
	public void downloadsTheRulesThenReadsThemFromTheLocalTableOffline() throws Exception {
		// Row 0 is station 1001, whose rules are two groups with three items in the first.
		BaseStationObservedListActivity checks = downloadedChecks(openStationList(), 0);
		assertEquals("机房", rules(checks).getGroup(0));
		assertEquals(3, rules(checks).getChildrenCount(0));
		assertEquals("天线", rules(checks).getChild(1, 1));
		waitUntil(() -> StationInfo.getCurrentStationByBsidFromDB(app, "1001").isBs_isdownload());

		// The cities are read while the server is still up, so the offline screen can be started
		// with the same extra.
		String citys = citys();
		stopServer();
		// No station is held by the app while the checks are opened offline.
		app.setStationInfo(null);
		StationListActivity offline = start(StationListActivity.class,
				new Intent(app, StationListActivity.class).putExtra("citys", citys));
		BaseStationObservedListActivity again = openChecks(offline, 0);
		assertEquals(2, rules(again).getGroupCount());
		// The rules shown offline match those downloaded before.
		assertEquals("站址定位", rules(again).getChild(0, 0));
	}

	@Test
	public void recordsTheStatusAndCommentOfOneCheck() throws Exception {
		// Row 1 is station 1002, which has an earlier comment and fail reason.
		BaseStationObservedListActivity checks = downloadedChecks(openStationList(), 1);
		// Built through a controller, so the same screen can be recreated further down.
		ActivityController<BaseStationSubmitActivity> screen = Robolectric
				.buildActivity(BaseStationSubmitActivity.class, tapItem(checks, 1, 0)).setup();
		BaseStationSubmitActivity item = screen.get();
		assertEquals("塔身", ((TextView) item.findViewById(R.id.base_submit_title)).getText().toString());
		// Station 1002 is not full, so the earlier comment and fail reason are shown.
		assertEquals("塔身有锈点", ((TextView) item.findViewById(R.id.old_comment)).getText().toString());
		assertEquals("未除锈", ((TextView) item.findViewById(R.id.fail_reason)).getText().toString());

		item.findViewById(R.id.base_submit_unqualified).performClick();
		// The status codes are: unqualified stores 0, cancel stores -1, and qualified stores 1,
		// which is asserted after going back.
		waitUntil(() -> saved("1002", "21").getCheckoutStatus() == 0);
		item.findViewById(R.id.base_submit_cancel).performClick();
		waitUntil(() -> saved("1002", "21").getCheckoutStatus() == -1);
		item.findViewById(R.id.base_submit_qualified).performClick();
		// A recreated screen (a rotation) shows the status chosen.
		item = screen.recreate().get();
		ImageView chosen = (ImageView) item.findViewById(R.id.base_submit_status);
		assertEquals(R.drawable.status_qualified, shadowOf(chosen.getDrawable()).getCreatedFromResId());
		((EditText) item.findViewById(R.id.base_submit_comment_et)).setText("已除锈");
		item.findViewById(R.id.imageViewBack).performClick();

		assertTrue(item.isFinishing());
		// The comment typed into the screen is saved when going back.
		waitUntil(() -> "已除锈".equals(saved("1002", "21").getComments()));
		assertEquals(1, saved("1002", "21").getCheckoutStatus());
		ExpandableListView list = (ExpandableListView) checks.findViewById(R.id.expandableListView);
		// The child row for item 21 shows check_ok once status 1 is stored.
		ImageView status = (ImageView) rules(checks).getChildView(1, 0, false, null, list).findViewById(R.id.chiled_status);
		assertEquals(R.drawable.check_ok, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void locationCheckComparesTheDistanceWithTheStationErrorPlusTheFixAccuracy() throws Exception {
		// Station 1001 is at 30.27, 120.15 with an allowed error of 50 m; 0.0006 degrees of
		// latitude are 66.8 m.
		assertEquals(66.79, BaseStationSubmitActivity.DistanceOfTwoPoints(30.2706, 120.15, 30.27, 120.15), 0.01);
		// With accuracy 20, the 66.8 m distance is within 50 + 20 = 70, so status is 1. With
		// accuracy 10 the limit is 60, so status is 0.
		gpsFix(30.2706, 120.15, 20);
		BaseStationObservedListActivity checks = downloadedChecks(openStationList(), 0);
		BaseStationSubmitActivity item = openItem(checks, 0, 0);
		// The result view stays hidden until a location is taken.
		assertEquals(View.GONE, item.findViewById(R.id.result).getVisibility());

		item.findViewById(R.id.button_get_loc).performClick();
		waitUntil(() -> saved("1001", "11").getCheckoutStatus() == 1);
		String comment = saved("1001", "11").getComments();
		// The saved comment holds both the fix's latitude and the distance.
		assertTrue(comment, comment.contains("30.2706") && comment.contains("66.7"));

		gpsFix(30.2706, 120.15, 10);
		item.findViewById(R.id.button_get_loc).performClick();
		waitUntil(() -> saved("1001", "11").getCheckoutStatus() == 0);
	}

	@Test
	public void takesStampedPhotosAndDeletesOne() throws Exception {
		gpsFix(30.27, 120.15, 10);
		BaseStationObservedListActivity checks = downloadedChecks(openStationList(), 0);
		BaseStationSubmitActivity item = openItem(checks, 1, 0);

		cameraRefusedWithoutCaptureFile(item);

		// takePhoto returns the raw capture path. The stored path must differ from it, and the raw
		// file must be deleted.
		String raw = takePhoto(item);
		waitUntil(() -> saved("1001", "21").getImagePathList().size() == 1);
		String stamped = saved("1001", "21").getImagePathList().get(0);
		assertNotEquals(raw, stamped);
		assertFalse(new File(raw).exists());
		// The last location is also written to the jiaowei_userinfo preferences.
		assertTrue(app.getSharedPreferences("jiaowei_userinfo", 0).getString("location", "").contains("30.27"));
		Bitmap photo = BitmapFactory.decodeFile(stamped);
		assertEquals(640, photo.getWidth());
		boolean text = false;
		// Scans x 10 to 299 and y 440 to 469 for a pixel whose red exceeds its green by more than
		// 100, taken as drawn text. Both loops stop at the first hit.
		for (int x = 10; x < 300 && !text; x++) {
			for (int y = 440; y < 470 && !text; y++) {
				text = Color.red(photo.getPixel(x, y)) - Color.green(photo.getPixel(x, y)) > 100;
			}
		}
		assertTrue("the location text is drawn on the photo", text);

		takePhoto(item);
		waitUntil(() -> saved("1001", "21").getImagePathList().size() == 2);
		GridView grid = (GridView) item.findViewById(R.id.imageGridview);
		assertEquals(2, grid.getAdapter().getCount());
		String second = saved("1001", "21").getImagePathList().get(1);
		// Deleting grid position 0 removes the first photo, so the second one moves to index 0.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete_image).performClick();
		waitUntil(() -> saved("1001", "21").getImagePathList().size() == 1);
		assertEquals(second, saved("1001", "21").getImagePathList().get(0));
		assertEquals(1, grid.getAdapter().getCount());
	}

	@Test
	public void submitUploadsEachPhotoThenTheResults() throws Exception {
		gpsFix(30.27, 120.15, 10);
		BaseStationObservedListActivity checks = downloadedChecks(openStationList(), 0);
		BaseStationSubmitActivity location = openItem(checks, 0, 0);
		// A fix at the station's own point gives status 1 for the location item.
		location.findViewById(R.id.button_get_loc).performClick();
		waitUntil(() -> saved("1001", "11").getCheckoutStatus() == 1);
		location.findViewById(R.id.imageViewBack).performClick();
		record(checks, 0, 1, R.id.base_submit_qualified);
		BaseStationSubmitActivity tower = openItem(checks, 1, 0);
		takePhoto(tower);
		takePhoto(tower);
		tower.findViewById(R.id.base_submit_qualified).performClick();
		((EditText) tower.findViewById(R.id.base_submit_comment_et)).setText("塔身完好");
		tower.findViewById(R.id.imageViewBack).performClick();
		BaseStationSubmitActivity antenna = openItem(checks, 1, 1);
		takePhoto(antenna);
		antenna.findViewById(R.id.base_submit_qualified).performClick();
		antenna.findViewById(R.id.imageViewBack).performClick();

		submit(checks);
		waitUntil(() -> checks.isFinishing());
		waitUntil(() -> StationInfo.getCurrentStationByBsidFromDB(app, "1001").isBs_issubmit());

		JSONArray groups = post("getHgJzRuleList.action", "loginName", "zhang", "loginPwd", "123456", "jzId", "1001")
				.getJSONArray("datas");
		// The server holds two photos for item 21 and one for item 22, matching the photos taken.
		assertEquals(2, images(groups, "21").size());
		assertEquals(1, images(groups, "22").size());
		// The uploaded file is fetched from the server URL plus its path. Its first two bytes,
		// 0xFF 0xD8, are the JPEG start marker.
		InputStream image = new URL(NetWork.getUrl(app) + images(groups, "22").get(0)).openStream();
		assertEquals(0xFF, image.read());
		assertEquals(0xD8, image.read());
		// The item's description on the server is the comment typed for it.
		JSONObject detail = post("getCheckDetail.action", "params", "{\"bid\":1001,\"id\":21}");
		assertEquals("塔身完好", detail.getJSONObject("data").getString("description"));
		JSONArray qualified = post("getHgJzListByCity.action", "loginName", "zhang", "loginPwd", "123456", "city", "0571")
				.getJSONArray("datas");
		// Once submitted, 1001 appears in the qualified list for city 0571.
		assertEquals(1, qualified.length());
	}

	@Test
	public void submitIsRefusedWhileAnItemIsUncheckedUnlessAVetoItemFailed() throws Exception {
		BaseStationObservedListActivity checks = downloadedChecks(openStationList(), 0);
		// Nothing is checked yet, so the submit is refused with a toast and the button stays
		// enabled.
		submit(checks);
		assertEquals("您有未验收完成项，不能提交", ShadowToast.getTextOfLatestToast());
		assertTrue(checks.findViewById(R.id.btn_submit_all).isEnabled());

		// Failing item 12 alone lets the submit through, even though the other items stay
		// unchecked.
		record(checks, 0, 1, R.id.base_submit_unqualified);
		submit(checks);
		waitUntil(() -> checks.isFinishing());
		JSONObject detail = post("getCheckDetail.action", "params", "{\"bid\":1001,\"id\":12}");
		assertEquals(1, detail.getInt("code"));
		// A station submitted with a failed item is not in the qualified list.
		assertEquals(0, post("getHgJzListByCity.action", "loginName", "zhang", "loginPwd", "123456", "city", "0571")
				.getJSONArray("datas").length());
	}

	@Test
	public void aSecondSubmitIsAnsweredWithCode2AndMarksTheStationSubmitted() throws Exception {
		// Another user submits 1002 first, so the submit below is the second one for it.
		post("upLoadCheckResult.action", "loginName", "li", "loginPwd", "654321", "jzId", "1002",
				"params", "{\"bs_result\":[],\"bs_isFull\":1}");
		BaseStationObservedListActivity checks = downloadedChecks(openStationList(), 1);
		record(checks, 0, 1, R.id.base_submit_unqualified);
		submit(checks);
		waitUntil(() -> checks.isFinishing());
		// The duplicate-submit toast still ends with the station flagged submitted locally.
		assertEquals("该基站数据已经提交，请勿重复提交！", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> StationInfo.getCurrentStationByBsidFromDB(app, "1002").isBs_issubmit());
	}
}
