/*
 * Covers the paging rules of the search screen and the offline retry layout shared by four
 * book-city screens. setUp starts the servers and drops the shared database so that every test
 * sees fresh data. search builds BookcitySearchActivity from a keywords extra. scrolledToEnd calls
 * the screen's own scroll listener with the values a scroll to the last row would give, instead of
 * scrolling the list. A footer on the list marks a page request in flight, so the tests read a
 * footer count of 0 as "nothing being asked".
 */
package com.talnovex.reader;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.talnovex.reader.model.BookcityRankItem;
import com.talnovex.reader.model.BookcitySearchItem;
import com.talnovex.reader.model.BookcitySecondItem;
import com.talnovex.stubs.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * The rules under the book-city list screens: paging offsets and the end of a list, and the
 * retry layout without a network.
 */
@RunWith(RobolectricTestRunner.class)
public class BookcityListScreensTest {

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		Device.freshDatabase();
	}

	private static BookcitySearchActivity search(String keywords) {
		return Robolectric.buildActivity(BookcitySearchActivity.class, new Intent().putExtra("keywords", keywords)).setup().get();
	}

	/** What a scroll to the end of the list reports to its scroll listener. */
	private static void scrolledToEnd(BookcitySearchActivity screen) {
		int count = screen.resultList.getCount();
		// The arguments are the first visible row, the visible count and the total. For 20 rows
		// that is 17, 3, 20: the last visible row is the last row.
		screen.scrollListener.onScroll(screen.resultList, count - 3, 3, count);
	}

	@Test
	public void pagesAskFromTheNextOffsetOnlyWhenFullAndTheEndOnlyOnce() {
		// 4 results: less than a page, so the end of the list asks for nothing.
		BookcitySearchActivity few = search("往事");
		Device.waitFor(() -> few.adapter.getCount() == 4);
		scrolledToEnd(few);
		// Four results are less than a full page, so being at the end adds no footer.
		assertEquals(0, few.resultList.getFooterViewsCount());

		// 43 results: 1-20, then 21-40, then 41-43, each book once.
		BookcitySearchActivity many = search("故事");
		for (int rows : new int[] {20, 40, 43}) {
			// Each step waits for both the row count and the footer to clear, so that the next
			// scroll does not land while a page is still loading.
			Device.waitFor(() -> many.adapter.getCount() == rows && many.resultList.getFooterViewsCount() == 0);
			scrolledToEnd(many);
		}
		// After 43 rows the last scroll asks for the page past the end; this wait lets that empty
		// reply come back.
		Device.waitFor(() -> many.resultList.getFooterViewsCount() == 0);
		Set<Integer> ids = new HashSet<Integer>();
		for (int i = 0; i < many.adapter.getCount(); i++) {
			ids.add(((BookcitySearchItem) many.adapter.getItem(i)).id);
		}
		// A set of ids catches a book repeated by overlapping offsets: 43 distinct ids means pages
		// 1–20, 21–40 and 41–43 did not overlap.
		assertEquals(43, ids.size());
		// The page past the end came back empty: being at the end again asks nothing more.
		scrolledToEnd(many);
		assertEquals(0, many.resultList.getFooterViewsCount());
		assertEquals(43, many.adapter.getCount());
	}

	@Test
	public void withoutNetworkEachScreenShowsRetryAndRetryLoads() {
		Device.setNetwork(false);
		// Every screen is built while offline, so each first load fails and shows its error
		// layout.
		BookcityCategoryActivity category = Robolectric.buildActivity(BookcityCategoryActivity.class,
				new Intent().putExtra("cid", 2).putExtra("category", "文学")).setup().get();
		BookcitySecondItem essays = new BookcitySecondItem();
		essays.categoryId = 2;
		essays.secondCategoryId = 3;
		BookcityListActivity list = Robolectric.buildActivity(BookcityListActivity.class,
				new Intent().putExtra("item", essays)).setup().get();
		BookcityRankItem novels = new BookcityRankItem();
		novels.id = 4;
		BookcitySiteActivity site = Robolectric.buildActivity(BookcitySiteActivity.class,
				new Intent().putExtra("site", (Parcelable) novels)).setup().get();
		BookcitySearchActivity search = search("武侠");
		// Each pair is a screen's error view and its content view, in the same order as the
		// loading array below.
		View[][] errorAndContent = {
				{category.errorLayout, category.gridView}, {list.errorLayout, list.contentLayout},
				{site.networkErrorLayout, site.contentLayout}, {search.errorLayout, search.contentLayout}};
		View[] loading = {category.loadingLayout, list.loadingLayout, site.loadingLayout, search.loadingLayout};
		for (int i = 0; i < 4; i++) {
			assertEquals(View.VISIBLE, errorAndContent[i][0].getVisibility());
			assertEquals(View.GONE, errorAndContent[i][1].getVisibility());
			assertEquals(View.GONE, loading[i].getVisibility());
		}

		Device.setNetwork(true);
		for (View[] screen : errorAndContent) {
			// Each screen's retry button sits inside its own error layout.
			screen[0].findViewById(R.id.btnRetry).performClick();
		}
		// cid 2 has 3 second-level categories, scid 3 has 4 books, list 4 has the 33 novels, 4 match 武侠.
		Device.waitFor(() -> category.adapter.getCount() == 3 && list.adapter.getCount() == 4
				&& site.adapter.getCount() == 20 && search.adapter.getCount() == 4);
		for (int i = 0; i < 4; i++) {
			assertEquals(View.GONE, errorAndContent[i][0].getVisibility());
			assertEquals(View.VISIBLE, errorAndContent[i][1].getVisibility());
			assertEquals(View.GONE, loading[i].getVisibility());
		}
		// The site list shows one page of 20, while its count text reports the full total of 33.
		assertEquals("33 books", site.countText.getText().toString());
	}
}
