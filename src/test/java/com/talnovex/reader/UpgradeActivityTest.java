/*
 * Follows an update offer from the server to the upgrade screen. checkUpdate starts the app and
 * takes the service MainActivity started. It runs UpgradeService until the service stops itself,
 * then returns the "config" preferences the service filled. start then relaunches from
 * SplashActivity and follows to the expected screen. The tests use this pair to check the download
 * and the hand-off to the installer, the later and ignore buttons, and the forced layout.
 */
package com.talnovex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnovex.reader.service.UpgradeService;
import com.talnovex.stubs.StandInServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/**
 * The main screen's start runs UpgradeService, which stores the offered version; the next start
 * shows UpgradeActivity, whose buttons ignore, postpone, exit or download the APK.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

	/**
	 * The offer is set on shared servers, so it is withdrawn after each test to keep it from
	 * reaching the next.
	 */
	@After
	public void noOffer() {
		StandInServers.setUpdateOffer(0, 0);
	}

	/** A later start from SplashActivity, which waits 2 s (the first one is Device.start()). */
	private static <T extends android.app.Activity> T start(Class<T> expected) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Device.settle();
		Device.pass(Duration.ofSeconds(2));
		return Device.follow(splash, expected);
	}

	/** Starts the app with the server offering version 2 and runs the update check that the main screen starts. */
	private static SharedPreferences checkUpdate(int force) throws Exception {
		StandInServers.start();
		StandInServers.setUpdateOffer(2, force);
		Device.mountStorage();
		MainActivity main = Device.start().get();
		// The first service MainActivity started is taken as the update check, and its intent is
		// replayed on a service built here.
		Intent intent = shadowOf(main).getNextStartedService();
		UpgradeService service = Robolectric.buildService(UpgradeService.class, intent).create().startCommand(0, 0).get();
		// Once the service has stopped itself, the offer it fetched is expected to be fully
		// stored.
		Device.waitFor(() -> shadowOf(service).isStoppedBySelf());
		return main.getSharedPreferences("config", 0);
	}

	private static String text(UpgradeActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static boolean shown(UpgradeActivity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void downloadsOfferedVersionAndHandsItToInstaller() throws Exception {
		SharedPreferences config = checkUpdate(0);
		assertEquals(2, config.getInt("ec", 0));
		// With force 0 the stored forced version is 0, and the -1 default tells that apart from a
		// missing key.
		assertEquals(0, config.getInt("ee", -1));
		assertEquals("http://api.bookappreader.example/app.apk", config.getString("url", null));
		String size = config.getString("size", null);

		UpgradeActivity screen = start(UpgradeActivity.class);
		// The tip must quote the same size string the service stored.
		assertTrue(text(screen, R.id.tvTips).contains(size));
		screen.findViewById(R.id.rlOK).performClick();
		// Finishing is the signal waited for. By then progress must read 100 and an install intent
		// must have been started.
		Device.waitFor(screen::isFinishing);
		assertEquals(100, ((ProgressBar) screen.findViewById(R.id.pbDownload)).getProgress());
		assertEquals("100 %", text(screen, R.id.tvDownload));
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		// The saved APK must be larger than 64 KiB, so a short or empty download fails the test.
		assertTrue(apk.length() > 64 * 1024);
	}

	/** Later goes on and asks again next start; ignore goes on and is remembered. */
	@Test
	public void laterAndIgnore() throws Exception {
		checkUpdate(0);
		UpgradeActivity screen = start(UpgradeActivity.class);
		// An unforced offer labels the cancel button as later.
		assertEquals(screen.getString(R.string.upgrade_later), text(screen, R.id.tvCancel));
		screen.findViewById(R.id.rlCancel).performClick();
		Device.follow(screen, MainActivity.class);

		// The offer is still shown after later; after ignore, the next start goes straight to
		// MainActivity.
		screen = start(UpgradeActivity.class);
		screen.findViewById(R.id.rlIgnore).performClick();
		Device.follow(screen, MainActivity.class);
		start(MainActivity.class);
	}

	/** A forced version offers only exit or download: exit closes the screen, download first shows the download row. */
	@Test
	public void forcedVersion() throws Exception {
		checkUpdate(2);
		UpgradeActivity screen = start(UpgradeActivity.class);
		assertEquals(screen.getString(R.string.upgrade_exit), text(screen, R.id.tvCancel));
		// The download row stays hidden until download is pressed, and ignore is not offered at
		// all.
		assertFalse(shown(screen, R.id.llDownload));
		assertFalse(shown(screen, R.id.rlIgnore));
		screen.findViewById(R.id.rlCancel).performClick();
		assertTrue(screen.isFinishing());
		// Exit closes the screen without starting any other.
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen = start(UpgradeActivity.class);
		screen.findViewById(R.id.rlOK).performClick();
		assertTrue(shown(screen, R.id.llDownload));
		assertFalse(screen.downloading);
	}
}
