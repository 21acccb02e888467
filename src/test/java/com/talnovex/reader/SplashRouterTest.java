/*
 * Checks which screen a later start leads to for several combinations of stored update versions.
 * Each route call writes the values into "config", builds SplashActivity and waits the two seconds
 * of a later start. It then returns the intent the activity launched.
 */
package com.talnovex.reader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * SplashRouter's routes on a later start (installed version 1), from the update data in "config":
 * latest "ec", ignored "ed", forced "ee".
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRouterTest {

	/** The screen a later start goes to with the given stored latest, ignored and forced versions. */
	private static Intent route(int latest, int ignored, int forced) {
		// commit finishes the write before the activity is built and reads the values.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putInt("ea", 1).putInt("ec", latest).putInt("ed", ignored).putInt("ee", forced).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Device.pass(Duration.ofSeconds(2));
		return shadowOf(splash).getNextStartedActivity();
	}

	private static void assertRoute(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void routes() {
		assertRoute(MainActivity.class, route(1, 1, 1));

		// A newer version that is not ignored opens UpgradeActivity with "upgrade" true. Ignoring
		// exactly version 2 lets the start go on, but version 3 is offered again.
		Intent optional = route(2, 1, 1);
		assertRoute(UpgradeActivity.class, optional);
		assertEquals(true, optional.getBooleanExtra("upgrade", false));
		assertRoute(MainActivity.class, route(2, 2, 1));
		assertRoute(UpgradeActivity.class, route(3, 2, 1));

		// When the forced version reaches the latest, the upgrade screen opens even though 2 is
		// ignored, and "upgrade" is false.
		Intent forced = route(2, 2, 2);
		assertRoute(UpgradeActivity.class, forced);
		assertEquals(false, forced.getBooleanExtra("upgrade", true));
	}
}
