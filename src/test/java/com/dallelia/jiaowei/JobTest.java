package com.dallelia.jiaowei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dallelia.jiaowei.activity.basestation.BaseStationObservedListActivity;
import com.dallelia.jiaowei.activity.basestation.BaseStationSubmitActivity;
import com.dallelia.jiaowei.activity.basestation.StationListActivity;
import com.dallelia.jiaowei.constpool.NetWork;
import com.dallelia.jiaowei.model.StationInfo;
import com.dallelia.jiaowei.utils.SDcardUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the stub server of stubs/server as its own process for each test and points the app at
 * it through NetWork.setUrl, as the settings dialog does.
 */
public abstract class JobTest {
	protected ApplicationInstance app;
	protected String port;
	private Process server;

	@Before
	public void setUp() throws Exception {
		// Port "0" lets the stub pick a free port, and startServer reads the one it chose.
		startServer("0");
		app = (ApplicationInstance) RuntimeEnvironment.getApplication();
		NetWork.setUrl(app, "127.0.0.1", port);
		// Each test starts with no station or picture selection set on the application.
		app.setStationInfo(null);
		app.setBaseStationItem(null);
		app.setAddPicStationInfo(null);
		app.setAddPicBaseStationItem(null);
	}

	/** Starts the stub server on the port (0: a free one) with its data as data.json gives it. */
	protected void startServer(String onPort) throws Exception {
		server = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(), onPort)
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// The stub's first output line carries the port as its second space-separated word.
		// readLine blocks until the stub prints it.
		port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().split(" ")[1];
	}

	@After
	public void stopServer() throws Exception {
		// waitFor makes sure the process has exited before the next test starts its own server.
		server.destroy();
		server.waitFor();
	}

	/** Stores the login of the stub's user zhang, as LoginActivity does. */
	protected void logIn() {
		// Uses the same preference file and keys that LoginActivity writes after a good login.
		app.getSharedPreferences("jiaowei_userinfo", 0).edit().putString("name", "zhang")
				.putString("passwd", "123456").commit();
	}

	/** Posts form fields (name, value, ...) to the stub server, as another client would. */
	protected JSONObject post(String action, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		// Fields come in name/value pairs, and an odd count throws at the last name. Only values
		// are URL-encoded.
		for (int i = 0; i < fields.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(NetWork.getUrl(app) + action).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// A non-200 reply throws here, and the body must be a JSON object.
		return new JSONObject(new String(connection.getInputStream().readAllBytes(), "UTF-8"));
	}

	/** The city list that the login reply gives StationListActivity. */
	protected String citys() throws Exception {
		// The datas array of the stub's login reply, in the same form as the citys extra.
		return post("ssologin.action", "loginName", "zhang", "loginPwd", "123456").getJSONArray("datas").toString();
	}

	protected static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		return Robolectric.buildActivity(activityClass, intent).setup().get();
	}

	/** The activity that the app started from its application context (NEW_TASK). */
	protected Intent startedFromApp() {
		// The app starts it from the application context, so it shows on the application's shadow,
		// not on the activity's.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Logs in and opens the station list of the first city, waiting for the server's rows. */
	protected StationListActivity openStationList() throws Exception {
		logIn();
		StationListActivity activity = start(StationListActivity.class,
				new Intent(app, StationListActivity.class).putExtra("citys", citys()));
		final ListView list = (ListView) activity.findViewById(R.id.base_station_list);
		// The adapter and the database must both reach 3 rows, the stub's stations for 0571, since
		// the list can fill before the rows are stored.
		waitUntil(() -> list.getAdapter().getCount() == 3
				&& StationInfo.getCurrentsStationListFromDB(app, "0571").size() == 3);
		return activity;
	}

	/**
	 * Runs the main looper until the condition holds, while the app's threads do their work. A
	 * condition that throws is not yet met: a row being rewritten is deleted before its insert.
	 */
	protected static void waitUntil(BooleanSupplier condition) {
		// Ten-second limit. On timeout, the last exception the condition threw, if any, becomes
		// the cause.
		long end = System.currentTimeMillis() + 10000;
		while (!met(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out", failure);
			}
			// Runs main-looper tasks, such as callbacks posted by background threads, between
			// checks.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static RuntimeException failure;

	private static boolean met(BooleanSupplier condition) {
		try {
			// failure is static and only holds the last check's exception, so two waits must not
			// run at once.
			failure = null;
			return condition.getAsBoolean();
		} catch (RuntimeException e) {
			failure = e;
			return false;
		}
	}

	/**
	 * Runs the main looper's tasks one at a time for the given time, as replies come in, and
	 * fails as soon as the condition stops holding after one of them.
	 */
	protected static void holdsWhileRunning(long millis, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// One task per step, so the condition is checked after each posted reply, not only at
			// the end.
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
			if (!condition.getAsBoolean()) {
				throw new AssertionError("no longer holds");
			}
			Thread.sleep(5);
		}
	}

	/** Runs what is due on the main looper, such as a dialog button's click. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent nextStarted(final Activity activity) {
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens the check list of a station row of the list, as a tap on the row does. */
	protected BaseStationObservedListActivity openChecks(StationListActivity stations, int row) {
		ListView list = (ListView) stations.findViewById(R.id.base_station_list);
		// Builds the row view and clicks it directly, with no layout pass on the list.
		list.getAdapter().getView(row, null, list).performClick();
		return start(BaseStationObservedListActivity.class, startedFromApp());
	}

	/** Taps a check item of an opened list and returns the screen it opens. */
	protected static Intent tapItem(Activity checks, int group, int child) {
		ExpandableListView list = (ExpandableListView) checks.findViewById(R.id.expandableListView);
		// Returns null when the tap started nothing.
		list.getExpandableListAdapter().getChildView(group, child, false, null, list).performClick();
		return shadowOf(checks).getNextStartedActivity();
	}

	/** Gives the device a GPS fix, as Robolectric's location manager holds it. */
	protected void gpsFix(double latitude, double longitude, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		location.setTime(System.currentTimeMillis());
		ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/**
	 * With a plain file where the photo folder goes, so that no capture file can be made, a tap on
	 * the camera button of a check item screen tells so and doesn't start the camera.
	 */
	protected static void cameraRefusedWithoutCaptureFile(Activity screen) throws Exception {
		// Storage must read as mounted, or the camera path would fail for another reason.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(SDcardUtils.SdPath() + BaseStationSubmitActivity.PHOTO_GRAGH_STORGE);
		folder.getParentFile().mkdirs();
		// A plain file where the folder goes makes creating anything inside it fail.
		folder.createNewFile();
		screen.findViewById(R.id.photo_camera_bt).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("无法创建文件"));
		if (cameraStarted(screen)) {
			throw new AssertionError("the camera was started");
		}
		// Deleted so that later tests can create the real folder.
		folder.delete();
	}

	/** Whether the screen has started the camera since the last look. */
	protected static boolean cameraStarted(Activity screen) {
		ShadowActivity.IntentForResult next;
		// Drains every started-for-result intent, so the next call only sees newer ones.
		while ((next = shadowOf(screen).getNextStartedActivityForResult()) != null) {
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Taps the camera button of a check item screen and answers as the camera app: a real JPEG
	 * written to the requested output. Returns that output's path.
	 */
	protected static String takePhoto(Activity screen) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.findViewById(R.id.photo_camera_bt).performClick();
		final Intent[] started = new Intent[1];
		waitUntil(() -> {
			// Starts for result that come before the camera are consumed and skipped.
			ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
			if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
				started[0] = next.intent;
			}
			return started[0] != null;
		});
		Intent camera = started[0];
		// The app chooses the output file, and the test writes there as a camera app would.
		File output = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A white 640x480 JPEG gives a decodable image of known size.
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		FileOutputStream out = new FileOutputStream(output);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result data is empty, so the app must take the photo from the output file.
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
		return output.getPath();
	}
}
