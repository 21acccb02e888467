package com.talnovex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.BookshelfItem;
import com.talnovex.reader.reading.PageView;
import com.talnovex.stubs.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Reading from the shelf: the app started from SplashActivity, books of the test's own put
 * on the shelf through BookDao. The screen is 320x470 px: 15 rows of text a page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderActivityTest {

	/** 100 short lines, none a chapter heading; 15 fill a page. */
	static final String TEXT = lines("这本书%d。", 100);

	static String lines(String format, int count) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < count; i++) {
			text.append(String.format(format, i)).append("\r\n");
		}
		return text.toString();
	}

	/** Writes a file on the card and puts it on the shelf under its file name. */
	static void shelve(String name, byte[] bytes) throws IOException {
		Device.mountStorage();
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		BookDao.getInstance(RuntimeEnvironment.getApplication()).insertLocalBook(file.getPath(), 0, null, name, null);
	}

	/** Starts the app and follows it to the main screen, the shelf shown. */
	static MainActivity start() throws IOException {
		StandInServers.start();
		return Device.start().get();
	}

	/** Taps the book on the shelf and builds the reader; one finished in onCreate goes no further. */
	static ActivityController<ReaderActivity> open(MainActivity main, String name) {
		GridView shelf = (GridView) main.findViewById(R.id.gvShelf);
		int position = 0;
		while (!name.equals(((BookshelfItem) shelf.getItemAtPosition(position)).bookName)) {
			position++;
		}
		shelf.performItemClick(null, position, position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class, intent).create();
		if (!reader.get().isFinishing()) {
			reader.start().postCreate(null).resume().visible();
			Device.pass(Duration.ofSeconds(1));
		}
		return reader;
	}

	static void turn(ReaderActivity reader, boolean forward) {
		tap(reader, forward ? reader.screenWidth - 10 : 10, reader.screenHeight - 10);
	}

	static void tap(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		Device.pass(Duration.ofSeconds(2));
	}

	static void key(ReaderActivity reader, int code) {
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		Device.pass(Duration.ofSeconds(2));
	}

	/** Opens the menu with a tap in the middle of the page and clicks the items. */
	static View menu(ReaderActivity reader, int... ids) {
		tap(reader, reader.screenWidth / 2f, reader.screenHeight / 2f);
		assertTrue(reader.toolbar.isShown());
		View menu = reader.toolbar.getRootView();
		for (int id : ids) {
			menu.findViewById(id).performClick();
			Device.pass(Duration.ofSeconds(1));
		}
		return menu;
	}

	/** A tap outside the menus closes them. */
	static void close(View menu) {
		menu.findViewById(R.id.rlContainer).performClick();
		Device.pass(Duration.ofSeconds(1));
	}

	static void drag(SeekBar bar, int progress) {
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(progress);
		listener.onStopTrackingTouch(bar);
		Device.pass(Duration.ofSeconds(1));
	}

	static String firstRow(ReaderActivity reader) {
		return (String) reader.pager.lines.get(0);
	}

	static int timeout(ReaderActivity reader) throws Exception {
		return Settings.System.getInt(reader.getContentResolver(), "screen_off_timeout");
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Before
	public void freshDatabase() {
		Device.freshDatabase();
	}

	@Test
	public void readsGbkAndUtf8BooksFromTheShelf() throws Exception {
		shelve("gbk.txt", TEXT.getBytes("GBK"));
		shelve("utf8.txt", TEXT.getBytes("UTF-8"));
		MainActivity main = start();
		Settings.System.putInt(main.getContentResolver(), "screen_off_timeout", 30000);

		for (String book : new String[] {"gbk.txt", "utf8.txt"}) {
			ActivityController<ReaderActivity> controller = open(main, book);
			ReaderActivity reader = controller.get();
			assertEquals("这本书0。", firstRow(reader));
			for (int mode : new int[] {R.id.rbTurningNone, R.id.rbTurningOverlap, R.id.rbTurningSimulation}) {
				close(menu(reader, R.id.tvDisplay, mode));
				turn(reader, true);
				assertEquals("这本书15。", firstRow(reader));
				turn(reader, false);
				assertEquals("这本书0。", firstRow(reader));
				key(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
				assertEquals("这本书15。", firstRow(reader));
				key(reader, KeyEvent.KEYCODE_VOLUME_UP);
				assertEquals(0, PageView.pageStart);
			}
			controller.pause().stop().destroy();
		}

		// Leave on the third page and come back to it.
		ActivityController<ReaderActivity> controller = open(main, "utf8.txt");
		ReaderActivity reader = controller.get();
		turn(reader, true);
		turn(reader, true);
		int third = PageView.pageStart;
		controller.pause().stop().destroy();
		PageView.pageStart = 0;
		controller = open(main, "utf8.txt");
		reader = controller.get();
		assertEquals(third, PageView.pageStart);
		assertEquals("这本书30。", firstRow(reader));

		// Seek to the middle: the page starts at the next whole line.
		View menu = menu(reader, R.id.tvProgress);
		SeekBar progress = (SeekBar) menu.findViewById(R.id.cbChapter);
		drag(progress, progress.getMax() / 2);
		assertEquals("50.00 %", text(menu, R.id.tvProgress));
		assertEquals("这本书51。", firstRow(reader));
		close(menu);

		// Night mode, then a theme, which ends it.
		menu = menu(reader, R.id.tvNight);
		assertEquals("Day", text(menu, R.id.tvNight));
		assertEquals(0xFF404040, shadowOf(reader.canvas).getDrawnTextEvent(0).paint.getColor());
		menu.findViewById(R.id.tvDisplay).performClick();
		menu.findViewById(R.id.rbThemeGreen).performClick();
		assertEquals("Night", text(menu, R.id.tvNight));
		assertEquals(0xFF000000, shadowOf(reader.canvas).getDrawnTextEvent(0).paint.getColor());

		// A smaller font: 16 rows; wider line spacing: 14; traditional and back.
		menu.findViewById(R.id.ivDecreaseFont).performClick();
		assertEquals(16, reader.pager.lines.size());
		menu.findViewById(R.id.tvMore).performClick();
		drag((SeekBar) menu.findViewById(R.id.cbLineSpacing), 16);
		assertEquals(14, reader.pager.lines.size());
		menu.findViewById(R.id.rbOneMinutes).performClick();
		assertEquals(60000, timeout(reader));
		menu.findViewById(R.id.tvDisplay).performClick();
		drag((SeekBar) menu.findViewById(R.id.cbBrightness), 40);
		assertEquals(0.4f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		menu.findViewById(R.id.tvTraditionalSimplified).performClick();
		assertEquals("這本書51。", firstRow(reader));
		menu.findViewById(R.id.tvTraditionalSimplified).performClick();
		assertEquals("这本书51。", firstRow(reader));
		close(menu);

		// Rotation: landscape is asked for; the device rebuilds the reader.
		close(menu(reader, R.id.tvRotate));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		reader = controller.get();
		assertTrue(reader.screenWidth > reader.screenHeight);
		assertEquals("这本书51。", firstRow(reader));
		assertEquals("Portrait", text(reader.toolbar.getRootView(), R.id.tvRotate));

		// Auto-scroll: the left side button starts it, a tap stops it.
		menu(reader, R.id.sbLeft);
		int shown = PageView.pageStart;
		assertTrue(reader.autoReading);
		Device.pass(Duration.ofSeconds(20));
		assertNotEquals(shown, PageView.pageStart);
		tap(reader, reader.screenWidth / 2f, reader.screenHeight / 2f);
		assertFalse(reader.autoReading);

		// A pause gives the system its screen timeout back; a resume takes the chosen one again.
		controller.pause();
		assertEquals(30000, timeout(reader));
		controller.resume();
		assertEquals(60000, timeout(reader));
	}

	@Test
	public void archivesAreRefusedAndHeadinglessBooksHaveNoChapters() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("book.txt"));
			out.write(TEXT.getBytes("GBK"));
		}
		shelve("zip.txt", zip.toByteArray());
		shelve("rar.txt", "Rar!\u001a\u0007\u0000".getBytes("ISO-8859-1"));
		shelve("plain.txt", TEXT.getBytes("GBK"));
		MainActivity main = start();

		assertTrue(open(main, "zip.txt").get().isFinishing());
		assertEquals("ZIP archives cannot be opened.", ShadowToast.getTextOfLatestToast());
		assertTrue(open(main, "rar.txt").get().isFinishing());
		assertEquals("RAR archives cannot be opened.", ShadowToast.getTextOfLatestToast());

		ReaderActivity reader = open(main, "plain.txt").get();
		Device.waitFor(() -> BookDao.getInstance(reader).getChapterStatus(reader.bookId) == 1);
		close(menu(reader, R.id.sbRight));
		assertEquals("No chapters found.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reader).getNextStartedActivity());
	}
}
