/*
 * Runs several DataHandler subclasses against the server the test base provides and checks the
 * result code and payload each one hands to its retrieve listener. listen registers a listener
 * that fills a two-slot array, and answer waits until the first slot is set, so each test calls
 * listen before it starts a request. The tests cover the station list, a comment's detail and the
 * version record after a seeded upload, login, a repeated submission, an image upload, a reply
 * that is not JSON, and a server that has been stopped.
 */
package com.dallelia.jiaowei.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;

import com.dallelia.jiaowei.JobTest;
import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.http.DataHandler;
import com.dallelia.jiaowei.http.HttpAction;
import com.dallelia.jiaowei.model.StationInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 15, the handlers no screen calls yet, and DataHandler's rules for the server's replies. */
@RunWith(RobolectricTestRunner.class)
public class HandlerTest extends JobTest {

	/** Listens to the handler and returns {result code, payload} once it has answered. */
	private static Object[] listen(DataHandler handler) {
		// A lambda can only capture effectively final locals, so the array reference stays fixed
		// and only its slots change.
		final Object[] result = new Object[2];
		handler.setOnDataRetrieveListener((dataHandler, resultCode, data) -> {
			result[0] = resultCode;
			result[1] = data;
		});
		return result;
	}

	private static Object[] answer(Object[] result) {
		// Slot 0 stays null until the listener runs, which makes it the completion flag for this
		// wait.
		waitUntil(() -> result[0] != null);
		return result;
	}

	@Test
	public void fetchDataReturnsEveryStationWithItsFields() {
		GetAllStationHandler handler = new GetAllStationHandler(app);
		Object[] result = listen(handler);
		handler.fetchData();
		assertEquals(DataHandler.OK, answer(result)[0]);
		@SuppressWarnings("unchecked")
		ArrayList<StationInfo> stations = (ArrayList<StationInfo>) result[1];
		// The server's list has four stations, and index 2 is station 1003.
		assertEquals(4, stations.size());
		StationInfo station = stations.get(2);
		assertEquals("1003", station.getBs_id());
		assertEquals("滨江站", station.getBs_name());
		// The raw flag of 21 is kept as given, while IsFull still reports false for it.
		assertEquals(21, station.isBs_isfull());
		assertFalse(station.IsFull());
		assertEquals(120.21, station.getBs_Longitude(), 1e-9);
		assertEquals(30.21, station.getBs_latitude(), 1e-9);
		assertEquals(100, station.getError());
	}

	@Test
	public void fetchDetailReturnsTheKeptCommentAndCheckReturnsTheVersionRecord() throws Exception {
		// This seeds a stored comment on item 21 of station 1001, so fetchDetail has a record to
		// return.
		post("upLoadCheckResult.action", "loginName", "zhang", "loginPwd", "123456", "jzId", "1001",
				"params", "{\"bs_result\":[{\"sub_pro_id\":\"21\",\"check_result\":0,\"comment\":\"塔身锈蚀\"}]}");
		GetItemCommentsHandler comments = new GetItemCommentsHandler(app);
		Object[] detail = listen(comments);
		comments.fetchDetail(1001, 21);
		assertEquals(DataHandler.OK, answer(detail)[0]);
		// The payload is a JSON string, and the comment that was submitted comes back under
		// "description".
		assertEquals("塔身锈蚀", new JSONObject((String) detail[1]).getString("description"));

		UpdateHandler update = new UpdateHandler(app);
		Object[] version = listen(update);
		update.check("1");
		assertEquals(DataHandler.OK, answer(version)[0]);
		assertEquals("1.1", new JSONObject((String) version[1]).getString("version_name"));
	}

	@Test
	public void repliesAreOkWithDataOrErrorWithTheirCode() throws Exception {
		LoginHander login = new LoginHander(app);
		Object[] ok = listen(login);
		login.check("zhang", "123456");
		assertEquals(DataHandler.OK, answer(ok)[0]);
		assertEquals("0571", new JSONArray((String) ok[1]).getJSONObject(0).getString("city_code"));

		// The same params are posted directly first, so the handler's check below is a second
		// submission for station 1001.
		String params = "{\"bs_result\":[],\"bs_isFull\":0}";
		post("upLoadCheckResult.action", "loginName", "zhang", "loginPwd", "123456", "jzId", "1001", "params", params);
		SubmitCheckItemHandler again = new SubmitCheckItemHandler(app);
		Object[] twice = listen(again);
		again.check("zhang", "123456", "1001", params);
		assertEquals(DataHandler.ERROR, answer(twice)[0]);
		// On error, the payload is the code the reply carries instead of data.
		assertEquals(2, twice[1]);

		// A reply that isn't JSON: the bytes of an image the server keeps.
		File file = new File(app.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		UploadImageInfoHandler upload = new UploadImageInfoHandler(app);
		Object[] stored = listen(upload);
		upload.uploadFile(file.getPath(), "zhang", "123456", "1001", "21");
		assertEquals(DataHandler.OK, answer(stored)[0]);
		// The upload's payload is a path, which is appended to the server's base URL to reach the
		// stored image.
		final String imageUrl = NetWork.getUrl(app) + stored[1];
		// The request starts in the instance initializer, while the handler is being constructed.
		DataHandler image = new DataHandler() {
			{
				HttpAction action = new HttpAction(0);
				action.setUri(imageUrl);
				startNetwork(action);
			}
		};
		Object[] notJson = answer(listen(image));
		assertEquals(DataHandler.ERROR, notJson[0]);
		// JPEG bytes fail JSON parsing, so the handler answers ERROR with code 0.
		assertEquals(0, notJson[1]);

		// With the server gone, the request cannot connect, and the handler reports
		// ERROR_NO_CONNECTION.
		stopServer();
		LoginHander offline = new LoginHander(app);
		Object[] noServer = listen(offline);
		offline.check("zhang", "123456");
		assertEquals(DataHandler.ERROR, answer(noServer)[0]);
		assertEquals(HttpAction.ERROR_NO_CONNECTION, noServer[1]);
	}
}
