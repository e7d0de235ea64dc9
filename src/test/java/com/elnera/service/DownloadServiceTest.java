/*
 * Tests for a download service running under Robolectric, using the replacement server's `files`
 * map as the source of truth. `member` prepares mounted storage, a stored user id and wifi;
 * `startService` then creates the service and starts it. Each test waits for the background work
 * to finish, then checks the bytes in `tmp`, the static `service_on` flag or the live threads.
 * Connectivity is changed through the shadow ConnectivityManager, and a CONNECTIVITY_ACTION
 * broadcast is sent so the registered receiver reacts.
 */
package com.elnera.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.elnera.ElneRaTest;
import com.elnera.util.ElneRa;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

public class DownloadServiceTest extends ElneRaTest {
	/**
	 * Folder under external storage that tests seed beforehand and inspect afterwards.
	 */
	File tmp = new File(Environment.getExternalStorageDirectory(), "tmp");

	private void wifi(boolean on) {
		// Replaces the wifi entry with a connected or disconnected one, which the service and
		// receiver read.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	private ServiceController<DownloadService> startService() {
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, new Intent()).create();
		// Set between create and startCommand, so the started service already sees zero.
		service.get().first_sleep_time = 0;
		return service.startCommand(0, 1);
	}

	private void member() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Gives the storage directory nonzero block counts; without registered stats the shadow
		// reports none.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		app.getSharedPreferences("login", 0).edit().putString("user_id", "elnera01").commit();
		wifi(true);
	}

	private boolean same(String name, byte[] want) throws Exception {
		File file = new File(tmp, name);
		// A file counts only if it exists with exactly these bytes, so a partial copy such as
		// 7.mp4's first 1000 bytes fails.
		return file.exists() && Arrays.equals(want, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void onWifiDownloadsTheMissingVideosAndDeletesClosedOnes() throws Exception {
		member();
		tmp.mkdirs();
		byte[] v2 = server.files.get("video/2.mp4"), v7 = server.files.get("video/7.mp4"), kept = new byte[server.files.get("video/20.mp4").length];
		Files.write(new File(tmp, "7.mp4").toPath(), Arrays.copyOf(v7, 1000));
		Files.write(new File(tmp, "20.mp4").toPath(), kept);
		// 12.mp4 has full, correct content yet must be gone afterwards.
		Files.write(new File(tmp, "12.mp4").toPath(), server.files.get("video/12.mp4"));
		startService();
		waitFor(() -> same("2.mp4", v2) && same("7.mp4", v7) && same("17.mp4", server.files.get("video/17.mp4")));
		assertTrue(same("20.mp4", kept));
		assertFalse(new File(tmp, "12.mp4").exists());
	}

	@Test
	public void offWifiItStopsAndTheReceiverFollowsTheWifi() throws Exception {
		wifi(false);
		startService();
		waitFor(() -> !DownloadService.service_on);
		assertArrayEquals(new String[0], tmp.list());
		// Turns wifi on then off; each time the looper is idled so the receiver has run before the
		// flag is checked.
		for (boolean on : new boolean[] {true, false}) {
			wifi(on);
			app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(on, DownloadService.service_on);
		}
	}

	@Test
	public void onAWifiOnlyDeviceItDownloadsAndTheReceiverFollowsTheWifi() throws Exception {
		// Removes the mobile network entry, leaving wifi as the only network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		member();
		ServiceController<DownloadService> service = startService();
		waitFor(() -> same("2.mp4", server.files.get("video/2.mp4")));
		wifi(false);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(DownloadService.service_on);
		service.destroy();
	}

	@Test
	public void aCycleThatCannotReachTheServerIsFollowedByTheNext() throws Exception {
		member();
		String domain = ElneRa.defaultDomain;
		// Nothing listens on port 1, so the first cycle fails to connect; the finally block
		// restores the domain so the next cycle reaches the server.
		ElneRa.defaultDomain = "http://127.0.0.1:1";
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, new Intent()).create();
		service.get().first_sleep_time = 0;
		service.get().sleep_time_days = 100;
		try {
			service.startCommand(0, 1);
			waitFor(() -> ShadowLog.getLogsForTag("tag").stream().anyMatch(l -> l.msg.startsWith("JSON ERROR server = " + ElneRa.defaultDomain)));
		} finally {
			ElneRa.defaultDomain = domain;
		}
		waitFor(() -> same("2.mp4", server.files.get("video/2.mp4")));
		service.destroy();
	}

	@Test
	public void startedAgainItEndsTheEarlierThreadAndTheNewOneDownloads() throws Exception {
		member();
		// Snapshot of existing threads, so after removeAll only threads created by this service
		// remain.
		Set<Thread> earlier = new HashSet<>(Thread.getAllStackTraces().keySet());
		ServiceController<DownloadService> service = startService();
		waitFor(() -> same("2.mp4", server.files.get("video/2.mp4")));
		Set<Thread> first = new HashSet<>(Thread.getAllStackTraces().keySet());
		first.removeAll(earlier);
		first.removeIf(t -> !(t instanceof DownloadService.NewThread));
		assertEquals(1, first.size());
		// Deleting the file gives the second start something to download.
		new File(tmp, "2.mp4").delete();
		service.startCommand(0, 2);
		waitFor(() -> same("2.mp4", server.files.get("video/2.mp4")) && !first.iterator().next().isAlive());
		service.destroy();
	}
}
