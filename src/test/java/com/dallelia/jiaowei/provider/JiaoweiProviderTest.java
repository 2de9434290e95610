/*
 * Checks how the content provider routes URIs. Table URIs insert and query their own table. A row
 * URI returned by insert limits update and delete to that row and combines it with any selection.
 * Each model's URI reaches only its own table, and an unknown path gets null. A second test fills
 * the picture station table, checks the name-prefix and full-state searches there, then adds an
 * item and updates its image list through the two actions.
 */
package com.dallelia.jiaowei.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.dallelia.jiaowei.dml.AddPicCheckItemAction;
import com.dallelia.jiaowei.dml.UpdateAddPicStationitemAction;
import com.dallelia.jiaowei.model.AddPicBaseStationItem;
import com.dallelia.jiaowei.model.AddPicStationInfo;
import com.dallelia.jiaowei.model.BaseStationItem;
import com.dallelia.jiaowei.model.Content;
import com.dallelia.jiaowei.model.StationInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JiaoweiProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Builds a station's values with city 0571, passing no context to toContentValues.
	 */
	private static ContentValues station(String bs_id, String name, int isFull) {
		StationInfo station = new StationInfo();
		station.setBs_id(bs_id);
		station.setBs_name(name);
		station.setCity_code("0571");
		station.setBs_isfull(isFull);
		return station.toContentValues(null);
	}

	@Test
	public void eachUriReachesItsOwnTableAndRowUrisScopeUpdatesAndDeletes() {
		Uri first = resolver.insert(StationInfo.CONTENT_URI, station("1", "甲", 0));
		Uri second = resolver.insert(StationInfo.CONTENT_URI, station("2", "乙", 0));
		ContentValues renamed = new ContentValues();
		renamed.put("bs_name", "丙");

		// The row URI from the first insert limits the rename to that single row.
		assertEquals(1, resolver.update(first, renamed, null, null));
		// The second station keeps its name, which shows the update did not spread past the first
		// row.
		assertEquals("乙", StationInfo.getCurrentStationByBsidFromDB(RuntimeEnvironment.getApplication(), "2").getBs_name());
		// The row id and the selection must both hold.
		assertEquals(0, resolver.update(second, renamed, "bs_id = ?", new String[] { "1" }));
		// Deleting through a row URI removes only that row and leaves the first station.
		assertEquals(1, resolver.delete(second, null, null));
		assertEquals(1, StationInfo.getAllStationListFromDB(RuntimeEnvironment.getApplication()).size());

		BaseStationItem item = new BaseStationItem("21", "");
		item.setImagePathList(new ArrayList<String>());
		// The first path segment of the returned row URI names the table the item went into.
		Uri itemUri = resolver.insert(BaseStationItem.CONTENT_URI, item.toContentValues(null, "1"));
		assertEquals("check_result", itemUri.getPathSegments().get(0));
		// Neither the picture item table nor the picture station table gains a row from the
		// inserts above.
		assertEquals(0, resolver.query(AddPicBaseStationItem.CONTENT_URI, null, null, null, null).getCount());
		assertEquals(0, AddPicStationInfo.getAllStationListFromDB(RuntimeEnvironment.getApplication()).size());

		Uri unknown = Uri.parse(Content.CONTENT_URI + "/unknown");
		assertNull(resolver.query(unknown, null, null, null, null));
		assertNull(resolver.insert(unknown, renamed));
	}

	@Test
	public void pictureSearchesReadThePictureTableAndTheItemUpdateReachesTheItemRow() {
		// The plain station table also gets a row with the same id and name. The search below
		// still finds only the picture row, the one whose nums is "3".
		resolver.insert(StationInfo.CONTENT_URI, station("1001", "西湖_一号站", 0));
		ContentValues full = station("1001", "西湖_一号站", 0);
		full.put("nums", "3");
		resolver.insert(AddPicStationInfo.ADDPIC_CONTENT_URI, full);
		resolver.insert(AddPicStationInfo.ADDPIC_CONTENT_URI, station("1003", "滨江站", 21));

		ArrayList<AddPicStationInfo> found = AddPicStationInfo.getCurrentStationByBsidorBsNameFromDB(
				RuntimeEnvironment.getApplication(), "西湖_", "0571");
		assertEquals(1, found.size());
		assertEquals("3", found.get(0).getNum());
		// State 1 returns 1001, whose flag is 0, and state 2 returns 1003, whose flag is 21.
		assertEquals("1001", AddPicStationInfo.getCurrentStationByBsIsFullFromDB(RuntimeEnvironment.getApplication(), 1, "0571")
				.get(0).getBs_id());
		assertEquals("1003", AddPicStationInfo.getCurrentStationByBsIsFullFromDB(RuntimeEnvironment.getApplication(), 2, "0571")
				.get(0).getBs_id());

		AddPicBaseStationItem item = new AddPicBaseStationItem("21", "");
		item.setImageUrl("a.jpg");
		new AddPicCheckItemAction(RuntimeEnvironment.getApplication(), item, "1001").execute();
		item.setImageUrl("a.jpg,b.jpg");
		// The update rewrites the list that the add action stored, so the read-back shows it
		// reached the row keyed by station 1001 and item 21.
		new UpdateAddPicStationitemAction(RuntimeEnvironment.getApplication(), item, "1001").execute();
		assertEquals("a.jpg,b.jpg", AddPicBaseStationItem.getCurrentCheckItem(RuntimeEnvironment.getApplication(), "1001", "21")
				.getImageUrl());
	}
}
