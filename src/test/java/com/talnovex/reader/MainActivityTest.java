package com.talnovex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talnovex.reader.model.LocalFileItem;
import com.talnovex.stubs.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		Device.mountStorage();
		// A fresh database keeps shelf contents and reading history left by other tests from
		// changing the grid positions and the history entry used below.
		Device.freshDatabase();
		controller = Device.start();
		main = controller.get();
	}

	private PopupWindow more() {
		main.findViewById(R.id.titlebar_more_button).performClick();
		// The menu is a PopupWindow, not one of main's views, so it is found through the
		// application shadow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** After alpha is imported and then 红楼梦 is read, the history entry opens 红楼梦. */
	@Test
	public void historyOpensTheBookReadLast() throws Exception {
		// The file is written at the card root, where it becomes the list's third row, as the
		// assertion below confirms.
		Files.write(new File(Environment.getExternalStorageDirectory(), "alpha.txt").toPath(), "Alpha.\n".getBytes("UTF-8"));
		more().getContentView().findViewById(R.id.btnOpenLocal).performClick();
		OpenLocalActivity local = Device.follow(main, OpenLocalActivity.class);
		Device.settle();
		ListView files = local.findViewById(R.id.lvListLocal);
		assertEquals("alpha.txt", ((LocalFileItem) files.getItemAtPosition(2)).name);
		files.performItemClick(null, 2, 2);
		local.findViewById(R.id.rlImport).performClick();
		// Results are not returned on their own here, so main gets the import's result code with
		// request code 200 and no data.
		main.onActivityResult(200, shadowOf(local).getResultCode(), null);

		((GridView) main.findViewById(R.id.gvShelf)).performItemClick(null, 2, 2);
		controller.pause();
		// Main is paused and the reader runs through a full life cycle, so its reading is recorded
		// before main resumes.
		Robolectric.buildActivity(ReaderActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
		controller.resume();

		PopupWindow popup = more();
		popup.getContentView().findViewById(R.id.btnReaderHistory).performClick();
		// Choosing the history entry closes the popup.
		assertFalse(popup.isShowing());
		ReaderActivity reader = Device.follow(main, ReaderActivity.class);
		assertEquals("红楼梦", reader.getIntent().getStringExtra("book_name"));
		assertFalse(reader.isFinishing());
	}

	private String toastOf(int row) {
		// Clears the previous toast, so a row that shows none returns null instead of an older
		// text.
		ShadowToast.reset();
		main.findViewById(row).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private void key(int code) {
		View decor = main.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		// One second after each key lets the sidebar's slide finish before its state is checked.
		Device.pass(Duration.ofSeconds(1));
	}

	private int contentX() {
		int[] at = new int[2];
		main.findViewById(R.id.titlebar_sidebar_button).getLocationOnScreen(at);
		// The sidebar button's x position follows the sliding content: it is 0 when the sidebar is
		// closed and positive when open.
		return at[0];
	}

	/** A finger's tap on the centre of a view, through the window: the view on top there takes it. */
	private void tap(int id) {
		View view = main.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The window position plus half the width and half the height gives the view's centre,
		// which is where the touch lands.
		ReaderActivityTest.tap(main, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/**
	 * The title-bar button (on a tab whose more button is hidden, too) and the menu key toggle
	 * the sidebar, Back closes it first, its rows answer.
	 */
	@Test
	public void sidebarTogglesClosesOnBackAndItsRowsAnswer() {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("bookcity");
		Device.settle();
		// Tapped through the window rather than with performClick, so whatever view lies on top at
		// that point on this tab receives the touch.
		tap(R.id.titlebar_sidebar_button);
		assertTrue(main.sidebarMenu.isMenuShowing());
		assertTrue(contentX() > 0);
		assertEquals(main.getString(R.string.beta_sidebar_tips), toastOf(R.id.llNotification));
		assertEquals(main.getString(R.string.beta_sidebar_tips), toastOf(R.id.llFavourite));
		assertEquals(main.getString(R.string.beta_sidebar_forbidden), toastOf(R.id.tvCommon));
		// Once open, the same button closes the sidebar again.
		main.findViewById(R.id.titlebar_sidebar_button).performClick();
		Device.pass(Duration.ofSeconds(1));
		assertFalse(main.sidebarMenu.isMenuShowing());
		assertEquals(0, contentX());

		key(KeyEvent.KEYCODE_MENU);
		assertTrue(main.sidebarMenu.isMenuShowing());
		// The first Back only closes the open sidebar and leaves main running; the second one
		// finishes it.
		key(KeyEvent.KEYCODE_BACK);
		assertFalse(main.sidebarMenu.isMenuShowing());
		assertFalse(main.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}
}
