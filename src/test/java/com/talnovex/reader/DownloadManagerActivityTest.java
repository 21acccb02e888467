/*
 * Follows one download from the detail screen, through pause and resume, onto the shelf and into
 * the reader. AsyncTask.SERIAL_EXECUTOR is blocked on the hold latch so that the pause lands
 * before the transfer runs. The resume must append after the 700 bytes already on disk rather than
 * start again from 0. The test then deletes the download, checks that a ZIP source is unpacked
 * into the book's file, and checks that the main title bar lists the download. A second test
 * checks that AdvancedProgressBar can draw before it has been given any progress.
 */
package com.talnovex.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.BookcityDetailItem;
import com.talnovex.reader.model.BookshelfItem;
import com.talnovex.reader.model.Download;
import com.talnovex.reader.view.AdvancedProgressBar;
import com.talnovex.stubs.StandInServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerActivityTest {

	/**
	 * The latch is also released in release after each test, because SERIAL_EXECUTOR is static:
	 * left blocked, it would stall tasks in later tests.
	 */
	private final CountDownLatch hold = new CountDownLatch(1);

	@After
	public void release() {
		hold.countDown();
	}

	/** The detail of a book of the server's, started as the book-city list starts it; returns once it has loaded. */
	private static BookcityDetailActivity detail(int id, String name, String author) {
		Intent intent = new Intent().putExtra("book",
				new BookcityDetailItem("城市", "http://a.cdn123.net/img/b/b" + id + ".jpg", name, author, id));
		BookcityDetailActivity detail = Robolectric.buildActivity(BookcityDetailActivity.class, intent).setup().get();
		Device.waitFor(() -> detail.parsed);
		return detail;
	}

	/** Taps the download button, then the source at position in the popup. */
	private static DownloadManagerActivity pickSource(BookcityDetailActivity detail, int position) {
		detail.findViewById(R.id.btnDownload).performClick();
		assertTrue(detail.downloadPopup.isShowing());
		ListView sources = (ListView) detail.downloadPopup.getContentView().findViewById(R.id.lvList);
		// The sources follow the popup's order: position 0 gives the plain text and position 1 the
		// ZIP.
		sources.performItemClick(null, position, position);
		return Device.follow(detail, DownloadManagerActivity.class);
	}

	/** The row view of the list's first download, as the list shows it. */
	private static View row(DownloadManagerActivity dm) {
		// The row is fetched again after each change, so the text checked is the list's current
		// text.
		shadowOf(dm.listView).populateItems();
		return dm.listView.getChildAt(0);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void downloadFromDetailToShelfAndReader() throws Exception {
		StandInServers.start();
		Device.mountStorage();
		Device.freshDatabase();
		byte[] book = Files.readAllBytes(Paths.get("stubs/data/texts/shancheng.txt"));

		// The transfer is held back so that the pause lands before it runs (the book is 2 KB).
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		DownloadManagerActivity dm = pickSource(detail(1, "白塔往事", "方知行"), 0);
		View row = row(dm);
		assertEquals("白塔往事", text(row, R.id.tvBookName));
		assertEquals(dm.getString(R.string.bookcity_dm_downloading), text(row, R.id.tvStatus));
		assertEquals(View.VISIBLE, row.findViewById(R.id.apbPercent).getVisibility());
		// The control button pauses the job while its transfer is still queued behind the latch.
		row.findViewById(R.id.btnControl).performClick();
		assertEquals(dm.getString(R.string.bookcity_dm_paused), text(row(dm), R.id.tvStatus));
		assertEquals(dm.getString(R.string.bookcity_dm_start), text(row(dm), R.id.btnControl));
		hold.countDown();
		// Once released, the queued work runs and the pool goes idle before the test touches the
		// file.
		Device.settle();

		// Where the transfer stopped: 700 bytes on disk, marked so that a restart from 0 would show.
		Download item = (Download) dm.downloads.get(0);
		byte[] part = new byte[700];
		Arrays.fill(part, (byte) 'X');
		// The 700 bytes are all 'X', unlike any text in the book, so a restart from 0 would
		// overwrite them and show.
		Files.write(Paths.get(item.savePath), part);
		row(dm).findViewById(R.id.btnControl).performClick();
		assertEquals(dm.getString(R.string.bookcity_dm_downloading), text(row(dm), R.id.tvStatus));
		// Status 2 is the completed state, as the row's completed label checked next confirms.
		Device.waitFor(() -> item.status == 2);
		row = row(dm);
		assertEquals(dm.getString(R.string.bookcity_dm_completed), text(row, R.id.tvStatus));
		byte[] got = Files.readAllBytes(Paths.get(item.savePath));
		assertArrayEquals(part, Arrays.copyOf(got, 700));
		// The 700 'X' bytes stayed in place and the book's bytes from offset 700 followed: 700 +
		// 1308 gives the 2008 bytes of shancheng.txt.
		assertArrayEquals(Arrays.copyOfRange(book, 700, book.length), Arrays.copyOfRange(got, 700, got.length));

		// On the shelf with its fetched cover; opens in the reader from its row.
		ArrayList shelf = new ArrayList();
		BookDao.getInstance(dm).loadBookshelf(0, shelf);
		BookshelfItem onShelf = (BookshelfItem) shelf.get(0);
		assertEquals("白塔往事", onShelf.bookName);
		assertEquals(item.savePath, onShelf.fileUrl);
		// The cover is saved under a name made from book id 1 and must be a non-empty file.
		assertTrue(onShelf.coverUrl.endsWith("/bookapp/cover/1.jpg") && new File(onShelf.coverUrl).length() > 0);
		// On a completed row the control button opens the reader instead of pausing.
		row.findViewById(R.id.btnControl).performClick();
		Intent reader = shadowOf(dm).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(item.savePath, reader.getStringExtra("path"));
		assertEquals(onShelf.id, reader.getIntExtra("dbid", -1));

		row.findViewById(R.id.btnDelete).performClick();
		assertEquals(0, dm.listView.getCount());
		// Delete removes both the list row and the database record for book id 1.
		assertFalse(BookDao.getInstance(dm).hasDownload(1));

		// A ZIP source is unpacked into the book's file; the title bar's download button lists it.
		DownloadManagerActivity zipDm = pickSource(detail(2, "枫林旧事", "叶知秋"), 1);
		Download zip = (Download) zipDm.downloads.get(0);
		Device.waitFor(() -> zip.status == 2);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/texts/yehang.txt")), Files.readAllBytes(Paths.get(zip.savePath)));
		// The list is built from what is stored, so only the ZIP book remains, book 1 having been
		// deleted.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.titlebar_download_button).performClick();
		DownloadManagerActivity list = Device.follow(main, DownloadManagerActivity.class);
		assertEquals(1, list.listView.getCount());
		assertEquals("枫林旧事", text(row(list), R.id.tvBookName));
		assertEquals(list.getString(R.string.bookcity_dm_completed), text(row(list), R.id.tvStatus));
	}

	@Test
	public void progressCircleDrawsBeforeItsFirstProgress() {
		// No progress is set before drawing; the test passes if draw returns without throwing.
		AdvancedProgressBar circle = new AdvancedProgressBar(RuntimeEnvironment.getApplication());
		circle.layout(0, 0, 100, 100);
		circle.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
	}
}
