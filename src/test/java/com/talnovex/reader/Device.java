/*
 * Static helpers that play the device's part for the reader tests. They keep no state of their
 * own; they change only Robolectric shadows and the BookDao singleton. waitFor is the core: it
 * alternates running the main looper with real sleeps, which lets the app's background threads
 * work and their results arrive. settle, start and the tests' own waits all build on it, and
 * follow and start turn an intent that an activity started into the next activity, as the device
 * would.
 */
package com.talnovex.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Does the device's part under Robolectric: a mounted card, the main looper run while real
 * background threads work, and a started activity built from its intent.
 */
public final class Device {

	private Device() {
	}

	public static void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Turns the network on (Wi-Fi connected) or off (no active network). */
	public static void setNetwork(boolean connected) {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
				.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// When on, the network is a connected Wi-Fi NetworkInfo; when off, it is null, which means
		// no active network.
		shadowOf(cm).setActiveNetworkInfo(!connected ? null : org.robolectric.shadows.ShadowNetworkInfo.newInstance(
				android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
				android.net.NetworkInfo.State.CONNECTED));
	}

	/**
	 * Drops the app's shared BookDao: Robolectric keeps statics from test to test (and class to
	 * class in one JVM), so without this a test sees the database of an earlier one.
	 */
	public static void freshDatabase() {
		try {
			java.lang.reflect.Field instance = com.talnovex.reader.db.BookDao.class.getDeclaredField("instance");
			instance.setAccessible(true);
			// The DAO may not exist yet, for instance in the first test, and in that case only the
			// reference is cleared.
			Object dao = instance.get(null);
			if (dao != null) {
				java.lang.reflect.Field database = dao.getClass().getDeclaredField("database");
				database.setAccessible(true);
				((android.database.sqlite.SQLiteDatabase) database.get(dao)).close();
			}
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			// A missing field becomes a test failure that carries the reflective exception as its
			// cause.
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper, giving background threads time, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is computed once, so the whole wait is capped at 20 seconds however many
		// loops it takes.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// The looper is idled before each check so that results posted by background threads
			// during the last sleep are delivered first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is checked after the condition, so a condition that turns true on the
			// last pass still succeeds.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The 20 ms sleep gives the real background threads time to run between checks.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the AsyncTask pool is idle and its results are delivered. */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		// This extra idle runs anything the last task posted after waitFor's final idle but before
		// the pool counted as idle.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets delayed posts on the main looper run. */
	public static void pass(Duration time) {
		// idleFor moves the looper clock forward, so posts delayed by up to the given time run.
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Builds and shows the activity that the given one started last, as the device would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is checked first, so a wrong screen fails with both class names instead of
		// building something unexpected.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Starts the app from SplashActivity (a first or a later launch) and shows the main screen it opens. */
	public static org.robolectric.android.controller.ActivityController<MainActivity> start() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		settle();
		// Six seconds of looper time are passed, after which the splash must have started
		// MainActivity.
		pass(Duration.ofSeconds(6));
		Intent intent = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}
}
