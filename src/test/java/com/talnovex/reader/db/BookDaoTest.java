/*
 * Inserts three books on a fresh database and checks the id order loadBookshelf gives for each
 * sort number. Ids follow insert order, starting from 1.
 */
package com.talnovex.reader.db;

import static org.junit.Assert.assertEquals;

import com.talnovex.reader.Device;
import com.talnovex.reader.model.BookshelfItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookDaoTest {

	private static List<Integer> ids(BookDao dao, int sortNumber) {
		ArrayList<BookshelfItem> books = new ArrayList<BookshelfItem>();
		dao.loadBookshelf(sortNumber, books);
		List<Integer> ids = new ArrayList<Integer>();
		for (BookshelfItem book : books) {
			ids.add(book.id);
		}
		return ids;
	}

	/**
	 * Spins until the clock moves on, so the two position updates fall in different milliseconds
	 * and the last-read order cannot tie.
	 */
	private static void nextMillisecond() {
		long now = System.currentTimeMillis();
		Device.waitFor(() -> System.currentTimeMillis() > now);
	}

	/** 0 newest first, 1 by name, 2 last read first. */
	@Test
	public void loadBookshelfOrdersByNewestNameOrLastRead() {
		Device.freshDatabase();
		BookDao dao = BookDao.getInstance(RuntimeEnvironment.getApplication());
		dao.insertLocalBook("/books/moon.txt", 2, "An", "Moon", null);
		dao.insertLocalBook("/books/apple.txt", 2, "An", "Apple", null);
		dao.insertLocalBook("/books/zebra.txt", 2, "An", "Zebra", null);
		nextMillisecond();
		dao.updatePosition(3, 100);
		nextMillisecond();
		dao.updatePosition(1, 200);

		// Newest first gives 3, 2, 1. By name gives Apple, Moon, Zebra, which is 2, 1, 3. Last
		// read gives 1, then 3, then 2, which was never read.
		assertEquals(Arrays.asList(3, 2, 1), ids(dao, 0));
		assertEquals(Arrays.asList(2, 1, 3), ids(dao, 1));
		assertEquals(Arrays.asList(1, 3, 2), ids(dao, 2));
	}
}
