/*
 * Checks the settings tab of the main screen. Its two toggles begin unchecked on a fresh database
 * and are still checked after the activity is finished and started again, while the check-update
 * and about rows each answer with a toast.
 */
package com.talnovex.reader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Checkable;
import android.widget.TabHost;

import com.talnovex.reader.Device;
import com.talnovex.reader.MainActivity;
import com.talnovex.reader.R;
import com.talnovex.stubs.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	/**
	 * Each test starts the servers, mounts the card and wipes the database, so the toggles begin
	 * unchecked.
	 */
	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		Device.mountStorage();
		Device.freshDatabase();
	}

	/** Starts the app from the splash screen and opens the settings tab. */
	private MainActivity openSettings() {
		MainActivity main = Device.start().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("settings");
		// Lets the tab's fragment build its rows before they are looked up.
		Device.settle();
		return main;
	}

	/** Both toggles are kept across a restart; check-update and about answer with toasts. */
	@Test
	public void togglesPersistAcrossARestartAndRowsAnswer() {
		MainActivity main = openSettings();
		for (int toggle : new int[] {R.id.crlSaveTraffic, R.id.crlShelfProtected}) {
			assertFalse(((Checkable) main.findViewById(toggle)).isChecked());
			main.findViewById(toggle).performClick();
			assertTrue(((Checkable) main.findViewById(toggle)).isChecked());
		}

		main.findViewById(R.id.rlCheckUpdate).performClick();
		assertEquals("在新版到来时自动升级向导会提示您", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.rlAbout).performClick();
		// The about text is the about string formatted with version 1.0.
		assertEquals(main.getString(R.string.about, "1.0"), ShadowToast.getTextOfLatestToast());

		// Finishing and starting again from the splash screen shows the toggles are read back from
		// storage, not kept by the old activity.
		main.finish();
		MainActivity again = openSettings();
		assertTrue(((Checkable) again.findViewById(R.id.crlSaveTraffic)).isChecked());
		assertTrue(((Checkable) again.findViewById(R.id.crlShelfProtected)).isChecked());
	}
}
