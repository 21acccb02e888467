/*
 * Drives SplashActivity through to MainActivity and checks what the first start sets up. Before
 * each test the servers, storage and a fresh database are prepared, so every test begins as a
 * first start. The first test follows the splash to the main screen and inspects the shelf, the
 * copied sample file and its cover, the tabs and the title bar, then repeats the start. The second
 * test measures only the delay before the main screen, which depends on the number of recorded
 * launches.
 */
package com.talnovex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.talnovex.reader.model.BookshelfItem;
import com.talnovex.stubs.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		Device.mountStorage();
		Device.freshDatabase();
	}

	/** The first start puts the sample book and its cover on the shelf; a later one goes straight on. */
	@Test
	public void firstStartPutsTheSampleOnTheShelfAndOpensTheMainScreen() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The setup toast is already shown during setup(), before any time passes, so it is
		// checked straight away.
		assertEquals(splash.getString(R.string.splash_init_shelf), ShadowToast.getTextOfLatestToast());
		Device.settle();
		Device.pass(Duration.ofSeconds(6));
		MainActivity main = Device.follow(splash, MainActivity.class);

		GridView shelf = main.findViewById(R.id.gvShelf);
		// The two entries are the open-local-file entry at position 0 and the sample book at
		// position 1.
		assertEquals(2, shelf.getCount());
		assertEquals(main.getString(R.string.open_local_file), ((BookshelfItem) shelf.getItemAtPosition(0)).bookName);
		BookshelfItem book = (BookshelfItem) shelf.getItemAtPosition(1);
		assertEquals("红楼梦", book.bookName);
		assertEquals("曹雪芹", book.author);
		// The sample text must have been copied to external storage and must have content.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "novelbox/hlm.txt").length() > 0);
		ImageView cover = shelf.getChildAt(1).findViewById(R.id.ivBookIcon);
		// The shown cover must match, pixel for pixel, the image decoded from the file at the
		// book's coverUrl.
		assertTrue(((BitmapDrawable) cover.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(book.coverUrl)));

		// The four tabs, the title bar buttons and the closed sidebar.
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		// Each tab is selected in turn, ending back on the shelf, and its fragment is looked up
		// under the same tag.
		for (String tag : new String[] {"bookcity", "search", "settings", "shelf"}) {
			tabs.setCurrentTabByTag(tag);
			Device.settle();
			assertTrue(main.getSupportFragmentManager().findFragmentByTag(tag).isVisible());
		}
		for (int button : new int[] {R.id.titlebar_sidebar_button, R.id.titlebar_download_button, R.id.titlebar_more_button}) {
			assertTrue(main.findViewById(button).isShown());
		}
		assertFalse(main.sidebarMenu.isMenuShowing());

		// A later start: no new copy of the sample, the main screen after two seconds.
		ShadowToast.reset();
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Device.pass(Duration.ofSeconds(2));
		shelf = Device.follow(again, MainActivity.class).findViewById(R.id.gvShelf);
		// The toasts were reset before this start, so null proves the later start showed no setup
		// toast and made no second copy.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(2, shelf.getCount());
	}

	/** The launch count picks the wait: six seconds with the setup the first time, two seconds later. */
	@Test
	public void firstLaunchWaitsSixSecondsAndLaterLaunchesTwo() {
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Device.pass(Duration.ofSeconds(5));
		// Five seconds in, the first start has not launched anything yet.
		assertNull(shadowOf(first).getNextStartedActivity());
		Device.pass(Duration.ofSeconds(1));
		Device.settle();
		Device.follow(first, MainActivity.class);

		SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// On a later start, one second is too early and two seconds are enough.
		Device.pass(Duration.ofSeconds(1));
		assertNull(shadowOf(later).getNextStartedActivity());
		Device.pass(Duration.ofSeconds(1));
		Device.follow(later, MainActivity.class);
		// Two launches leave 2 stored under "ea", the count the wait is chosen by.
		assertEquals(2, later.prefs.getInt("ea", 0));
	}
}
