/*
 * Adds two bookmarks in the reader, lists them in BookmarkActivity built from the intent the
 * reader started for a result, deletes one and jumps to the other. The jump works by handing the
 * list's result back to the reader. The helpers shelve, open, start, turn, menu, close, text,
 * firstRow and the TEXT constant are imported from ReaderActivityTest.
 */
package com.talnovex.reader;

import static com.talnovex.reader.ReaderActivityTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.Bookmark;
import com.talnovex.reader.reading.PageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Bookmarks: two added in the reader, listed, one deleted, the other jumped to.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkActivityTest {

	@Before
	public void freshDatabase() {
		Device.freshDatabase();
	}

	@Test
	public void addsListsDeletesAndJumpsToBookmarks() throws Exception {
		shelve("book.txt", TEXT.getBytes("GBK"));
		ReaderActivity reader = open(start(), "book.txt").get();

		turn(reader, true);
		// This is the start of page two, where the first bookmark goes; it is what the remaining
		// bookmark must point to at the end.
		int second = PageView.pageStart;
		close(menu(reader, R.id.tvAddBookmark));
		assertEquals("Bookmark added.", ShadowToast.getTextOfLatestToast());
		turn(reader, true);
		turn(reader, true);
		// The second bookmark goes two pages later, and the same menu then opens the bookmark
		// list.
		menu(reader, R.id.tvAddBookmark, R.id.tvBookmark);

		IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		BookmarkActivity list = Robolectric.buildActivity(BookmarkActivity.class, started.intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.lvListBookmark);
		shadowOf(rows).populateItems();
		assertEquals(2, rows.getChildCount());
		// The first row is the page-two bookmark, showing its opening line and its percent through
		// the book.
		assertEquals("\u3000\u3000这本书15。这本书16。\n",
				text(rows.getChildAt(0), R.id.tvSummary));
		assertEquals("14.29 %", text(rows.getChildAt(0), R.id.tvPercent));

		// The second row is deleted, so the one stored bookmark left must be at the page-two
		// start.
		rows.getChildAt(1).findViewById(R.id.btnDelete).performClick();
		shadowOf(rows).populateItems();
		assertEquals(1, rows.getChildCount());
		ArrayList<Bookmark> stored = new ArrayList<Bookmark>();
		BookDao.getInstance(list).loadBookmarks(reader.bookId, stored);
		assertEquals(second, stored.get(0).position);

		rows.performItemClick(rows.getChildAt(0), 0, 0);
		// The list's result code and intent are handed back as the device would, which makes the
		// reader jump.
		shadowOf(reader).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// The jump happens on a delayed post, so one second of looper time is allowed to pass
		// before the page is checked.
		Device.pass(Duration.ofSeconds(1));
		assertEquals(second, PageView.pageStart);
		assertEquals("这本书15。", firstRow(reader));
	}
}
