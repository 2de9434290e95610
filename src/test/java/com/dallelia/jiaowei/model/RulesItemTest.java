package com.dallelia.jiaowei.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A station's stored rules download as both flows read one item of it back, with groups whose
 * "sub_pro" is missing or is no JSON array beside the group that holds the item.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesItemTest {
	/**
	 * The second group's sub_pro is the string "[{", which cannot be parsed, and the first group
	 * has none; only the third group holds item 21.
	 */
	private static final String DOWNLOAD = "[{\"pro_name\":\"空\"},{\"pro_name\":\"坏\",\"sub_pro\":\"[{\"},"
			+ "{\"pro_name\":\"铁塔\",\"sub_pro\":[{\"sub_pro_id\":\"21\",\"sub_pro_name\":\"塔身\",\"is_check\":1,"
			+ "\"is_Loc\":0,\"check_tag\":0,\"content\":\"查看锈蚀\"}]}]";

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void anItemWithNoStoredRowIsReadFromTheDownloadPastBrokenGroups() {
		StationInfo station = new StationInfo();
		station.setBs_id("1001");
		station.setBs_download(DOWNLOAD);
		// Only the station row is stored, with no item row, so the item must come from
		// bs_download.
		app.getContentResolver().insert(StationInfo.CONTENT_URI, station.toContentValues(app));

		BaseStationItem item = BaseStationRulesItem.getBaseStationRulesItemFromDB(app, "1001", "21");
		assertEquals("塔身", item.getPro_sub_name());
		assertEquals("查看锈蚀", item.getDescription());
	}

	@Test
	public void anAddPicItemWithNoStoredRowIsReadFromTheDownloadAndKeepsNoImageUrl() {
		AddPicStationInfo station = new AddPicStationInfo();
		station.setBs_id("1001");
		station.setBs_download(DOWNLOAD);
		app.getContentResolver().insert(AddPicStationInfo.ADDPIC_CONTENT_URI, station.toContentValues(app));

		AddPicBaseStationItem item = AddPicBaseStationRulesItem.getAddPicBaseStationRulesItemFromDB(app, "1001", "21");
		// The number is the item's sub_pro_id.
		assertEquals("21", item.getNumber());
		assertEquals("塔身", item.getPro_sub_name());

		// An item without images stores none, and reads back none.
		app.getContentResolver().insert(AddPicBaseStationItem.CONTENT_URI, item.toContentValues(app, "1001"));
		// That row must read back as an empty list.
		assertTrue(AddPicBaseStationItem.getCurrentCheckItem(app, "1001", "21").getImagetUrlList().isEmpty());
	}
}
