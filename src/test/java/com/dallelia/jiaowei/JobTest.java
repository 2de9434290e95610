package com.dallelia.jiaowei;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.dallelia.jiaowei.constpool.NetWork;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;

/**
 * Starts the stub server of stubs/server as its own process for each test and points the app at
 * it through NetWork.setUrl, as the settings dialog does.
 */
public abstract class JobTest {
	protected ApplicationInstance app;
	protected String port;
	private Process server;

	@Before
	public void startServer() throws Exception {
		server = new ProcessBuilder("python3", new File("stubs/server/server.py").getAbsolutePath(), "0")
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().split(" ")[1];
		app = (ApplicationInstance) RuntimeEnvironment.getApplication();
		NetWork.setUrl(app, "127.0.0.1", port);
		app.setStationInfo(null);
		app.setBaseStationItem(null);
		app.setAddPicStationInfo(null);
		app.setAddPicBaseStationItem(null);
	}

	@After
	public void stopServer() {
		server.destroy();
	}

	/** Runs the main looper until the condition holds, while the app's threads do their work. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent nextStarted(final Activity activity) {
		waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
