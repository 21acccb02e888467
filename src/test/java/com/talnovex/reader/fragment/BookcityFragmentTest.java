/*
 * Exercises BookcityFragment inside MainActivity, from its three lists down to the detail screen.
 * setUp prepares servers, storage and a fresh database and starts the main screen; openTab selects
 * the book-city tab and keeps the fragment. Each list test waits for its adapter to fill, clicks a
 * row, follows the started activity and checks the book in its intent extras. Where a list is
 * longer than one page, the test pages further by scrolling to the end.
 */
package com.talnovex.reader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovex.reader.BookcityCategoryActivity;
import com.talnovex.reader.BookcityDetailActivity;
import com.talnovex.reader.BookcityListActivity;
import com.talnovex.reader.BookcitySiteActivity;
import com.talnovex.reader.Device;
import com.talnovex.reader.MainActivity;
import com.talnovex.reader.R;
import com.talnovex.reader.model.BookcityDetailItem;
import com.talnovex.reader.model.BookcitySecondItem;
import com.talnovex.stubs.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The book-city tab against the stand-in bookstore (stubs/data): hot list, categories, rankings,
 * and the retry layout without a network.
 */
@RunWith(RobolectricTestRunner.class)
public class BookcityFragmentTest {

	private MainActivity main;
	private BookcityFragment city;

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		Device.mountStorage();
		Device.freshDatabase();
		main = Device.start().get();
	}

	private void openTab() {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("bookcity");
		Device.settle();
		city = (BookcityFragment) main.getSupportFragmentManager().findFragmentByTag("bookcity");
	}

	/**
	 * Selecting the last row and running the main looper's pending work is what brings in the next
	 * page in the tests below.
	 */
	private static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Checks that the intent targets the detail screen and returns the book it carries under
	 * "book".
	 */
	private static BookcityDetailItem book(Intent intent) {
		assertEquals(BookcityDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getParcelableExtra("book");
	}

	@Test
	public void hotListShowsCoversAndOpensTheDetail() {
		openTab();
		// The first page of the hot list holds 20 books.
		Device.waitFor(() -> city.hotAdapter.getCount() > 0);
		assertEquals(20, city.hotAdapter.getCount());
		ListView hot = (ListView) city.pageViews.get(0).findViewById(R.id.lvHot);
		View row = hot.getChildAt(0);
		assertEquals("月台人家", ((TextView) row.findViewById(R.id.tvBookName)).getText().toString());
		assertEquals("Author: 何青禾", ((TextView) row.findViewById(R.id.tvAuthor)).getText().toString());
		ImageView cover = (ImageView) row.findViewById(R.id.ivBookIcon);
		// Covers arrive asynchronously, so the test waits until the first one is set.
		Device.waitFor(() -> cover.getDrawable() != null);

		// Clicking row 0 must open the detail for the book shown in that row.
		hot.performItemClick(row, 0, 0);
		BookcityDetailItem book = book(shadowOf(main).getNextStartedActivity());
		assertEquals(27, book.id);
		assertEquals("月台人家", book.name);
		assertEquals("http://a.cdn123.net/img/b/b27.jpg", book.coverUrl);
	}

	@Test
	public void categoryLeadsToSecondLevelThenPagedBooksThenDetail() {
		openTab();
		main.findViewById(R.id.tvCategory).performClick();
		// The category list fills only after its tab is chosen, and three top categories are
		// expected.
		Device.waitFor(() -> city.categoryAdapter.getCount() == 3);
		((ListView) city.pageViews.get(1).findViewById(R.id.lvCategory)).performItemClick(null, 0, 0);

		BookcityCategoryActivity second = Device.follow(main, BookcityCategoryActivity.class);
		assertEquals("小说", ((TextView) second.findViewById(R.id.titlebar_title)).getText().toString());
		Device.waitFor(() -> second.adapter.getCount() == 4);
		BookcitySecondItem urban = (BookcitySecondItem) second.adapter.getItem(0);
		assertEquals("都市小说", urban.name);
		// The thumb's name comes from the seeded cdb_thumb row (17, 18), not from the server.
		assertEquals("http://a.cdn123.net/img/b/8d8ff0819dabaae215cba1de8b20a20d.jpg", urban.coverUrl);
		assertEquals("白塔往事", urban.primaryDesc);
		// The grid thumb must be loaded as well before its item is clicked.
		ImageView thumb = (ImageView) second.gridView.getChildAt(0).findViewById(R.id.ivCategoryIcon);
		Device.waitFor(() -> thumb.getDrawable() != null);
		second.gridView.performItemClick(null, 0, 0);

		BookcityListActivity list = Device.follow(second, BookcityListActivity.class);
		// The list opens with a page of 20, while the count line already reports all 24.
		Device.waitFor(() -> list.adapter.getCount() == 20);
		assertEquals("24 books", list.countView.getText().toString());
		scrollToEnd(list.bookList);
		// After the scroll, the remaining 4 books arrive and the footer is removed, so position 23
		// is the last book.
		Device.waitFor(() -> list.adapter.getCount() == 24 && list.bookList.getFooterViewsCount() == 0);
		list.bookList.performItemClick(null, 23, 23);
		BookcityDetailItem book = book(shadowOf(list).getNextStartedActivity());
		assertEquals(24, book.id);
		assertEquals("云边札记", book.name);
		assertEquals("都市小说", book.category);
	}

	@Test
	public void rankingLeadsToPagedBooksThenDetail() {
		openTab();
		main.findViewById(R.id.tvRank).performClick();
		Device.waitFor(() -> city.rankAdapter.getCount() == 4);
		// The second list, 新书榜, ranks all 45 books by id, newest first.
		((ListView) city.pageViews.get(2).findViewById(R.id.lvRank)).performItemClick(null, 1, 1);

		BookcitySiteActivity site = Device.follow(main, BookcitySiteActivity.class);
		assertEquals("新书榜", ((TextView) site.findViewById(R.id.titlebar_title)).getText().toString());
		// The 45 books arrive in pages of 20: first 20, then 40, then the last 5, one scroll each.
		Device.waitFor(() -> site.adapter.getCount() == 20);
		assertEquals("45 books", site.countText.getText().toString());
		ListView books = (ListView) site.findViewById(R.id.lvList);
		scrollToEnd(books);
		Device.waitFor(() -> site.adapter.getCount() == 40);
		scrollToEnd(books);
		Device.waitFor(() -> site.adapter.getCount() == 45);
		// With ids falling from 45, the last position, 44, holds id 1.
		books.performItemClick(null, 44, 44);
		BookcityDetailItem book = book(shadowOf(site).getNextStartedActivity());
		assertEquals(1, book.id);
		assertEquals("白塔往事", book.name);
	}

	@Test
	public void withoutNetworkEachTabShowsRetryAndRetryLoadsTheShownTab() {
		// With the network off, opening the tab shows only the error layout, and switching to
		// categories loads nothing.
		Device.setNetwork(false);
		openTab();
		assertEquals(View.VISIBLE, city.networkErrorLayout.getVisibility());
		assertEquals(View.GONE, city.pager.getVisibility());
		assertEquals(View.GONE, city.loadingLayout.getVisibility());
		main.findViewById(R.id.tvCategory).performClick();
		assertEquals(View.VISIBLE, city.networkErrorLayout.getVisibility());
		assertEquals(0, city.categoryAdapter.getCount());

		Device.setNetwork(true);
		// Retry reloads the tab that is shown, the categories, so the pager returns on page 1 with
		// all three rows laid out.
		city.networkErrorLayout.findViewById(R.id.btnRetry).performClick();
		Device.waitFor(() -> city.categoryAdapter.getCount() == 3);
		assertEquals(View.GONE, city.networkErrorLayout.getVisibility());
		assertEquals(View.VISIBLE, city.pager.getVisibility());
		assertEquals(View.GONE, city.loadingLayout.getVisibility());
		assertTrue(city.pager.getCurrentItem() == 1);
		assertNotNull(((ListView) city.pageViews.get(1).findViewById(R.id.lvCategory)).getChildAt(2));
	}
}
