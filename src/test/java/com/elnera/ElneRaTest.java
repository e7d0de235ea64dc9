/*
 * Base class for Robolectric tests that drive the app's activities against ElneRaServer. Before
 * each test the server is reset and the ElneRa globals are cleared, so no address, session or
 * login flag carries over between tests. Subclasses log in through the app's own GetLogin code and
 * start activities by class or by intent. They call waitFor to run the main looper while
 * background work finishes.
 */
package com.elnera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elnera.http.json.GetLogin;
import com.elnera.util.ElneRa;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ElneRaServer;

// The app as Android joins it: screens started by intent, talking to the replacement server over HTTP.
@RunWith(RobolectricTestRunner.class)
public abstract class ElneRaTest {
	protected Application app;
	protected ElneRaServer server;

	@Before
	public void startServer() {
		server = ElneRaServer.start();
		server.reset();
		app = RuntimeEnvironment.getApplication();
		ElneRa.server = ElneRa.serveraddres = ElneRa.imageServeraddress = "";
		ElneRa.session_id = ElneRa.user_id = ElneRa.user_pw = "";
		ElneRa.login_yn = ElneRa.finish_activity = ElneRa.run_thread = false;
	}

	/** Logs a member in as the screens do when their session is gone. */
	protected static void login(String id, String pw) {
		ElneRa.server = ElneRaServer.ADDRESS;
		// GetLogin.login must return 1 here, and any other result fails the test at once.
		assertEquals(1, GetLogin.login(id, pw));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void waitFor(Callable<Boolean> done) {
		// The condition gets 15 seconds. Each pass runs queued main-looper tasks so that results
		// posted by background threads reach the UI, then sleeps 20 ms before it checks again.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!done.call()) {
				if (System.currentTimeMillis() > end)
					fail("timed out");
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setClass keeps the intent's extras but points the intent at cls. setup then drives the
		// activity through its creation and resume lifecycle.
		return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
	}

	@SuppressWarnings("unchecked")
	protected Activity start(Intent intent) {
		try {
			return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits until the app starts another screen, and starts it as Android would. */
	protected Activity follow(Activity from) {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda pass the found intent out. Waiting ends as soon as
		// any started activity is recorded.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return start(next[0]);
	}

	/** Starts the launcher activity that the manifest names. */
	protected Activity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launcher);
		return start(launcher);
	}
}
