/*
 * Drives the search tab of the main screen against StandInServers. A tapped suggestion and a typed
 * keyword each open BookcitySearchActivity, while blank input keeps the tab as it is. Results then
 * load page by page until a row opens the detail. Every check waits through Device.waitFor, since
 * suggestions and results arrive after the screens are shown.
 */
package com.talnovex.reader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.talnovex.reader.BookcityDetailActivity;
import com.talnovex.reader.BookcitySearchActivity;
import com.talnovex.reader.Device;
import com.talnovex.reader.MainActivity;
import com.talnovex.reader.R;
import com.talnovex.reader.model.BookcityDetailItem;
import com.talnovex.reader.view.SearchView;
import com.talnovex.stubs.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The search tab against the stand-in bookstore: keyword suggestions, tapped and typed
 * keywords, blank input, paged results and the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

	@Test
	public void keywordsSearchAndResultsPageToTheDetail() throws Exception {
		StandInServers.start();
		Device.mountStorage();
		MainActivity main = Device.start().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("search");
		Device.settle();

		// The 12 hot words of hotwords.tsv, three to a row.
		SearchView suggestions = (SearchView) main.findViewById(R.id.svKeywords);
		// Twelve words at three a row make four rows; waiting for that count lets the suggestions
		// arrive before the first word is read.
		Device.waitFor(() -> suggestions.getChildCount() == 4);
		TextView word = (TextView) ((ViewGroup) suggestions.getChildAt(0)).getChildAt(0);
		assertEquals("往事", word.getText().toString());
		word.performClick();
		BookcitySearchActivity tapped = Device.follow(main, BookcitySearchActivity.class);
		assertEquals("Search: 往事", ((TextView) tapped.findViewById(R.id.titlebar_title)).getText().toString());
		Device.waitFor(() -> tapped.adapter.getCount() == 4);
		assertEquals("4 books", tapped.countView.getText().toString());

		EditText input = (EditText) main.findViewById(R.id.etKeywords);
		input.setText("  ");
		// Input of only spaces starts no search screen: the keyboard stays up and the field keeps
		// focus instead.
		main.findViewById(R.id.btnSearch).performClick();
		InputMethodManager keyboard = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		assertTrue(input.hasFocus());
		assertNull(shadowOf(main).getNextStartedActivity());

		input.setText(" 故事 ");
		main.findViewById(R.id.btnSearch).performClick();
		BookcitySearchActivity typed = Device.follow(main, BookcitySearchActivity.class);
		// The first page holds 20 of the 43 results.
		Device.waitFor(() -> typed.adapter.getCount() == 20);
		assertEquals("43 books", typed.countView.getText().toString());
		// Each pass selects the last row to ask for the next page: 20 rows become 40, then 43 with
		// the third page's 3 rows. The wait also needs the list's footer to be gone.
		for (int rows : new int[] {40, 43}) {
			typed.resultList.setSelection(typed.resultList.getCount() - 1);
			// Runs the work the selection queued on the main looper before the polling starts.
			shadowOf(Looper.getMainLooper()).idle();
			Device.waitFor(() -> typed.adapter.getCount() == rows && typed.resultList.getFooterViewsCount() == 0);
		}
		// Position 42 is the 43rd and last row; its click starts the detail with the book as a
		// Parcelable extra under "book".
		typed.resultList.performItemClick(null, 42, 42);
		Intent intent = shadowOf(typed).getNextStartedActivity();
		assertEquals(BookcityDetailActivity.class.getName(), intent.getComponent().getClassName());
		BookcityDetailItem book = intent.getParcelableExtra("book");
		assertEquals(26, book.id);
		assertEquals("渡口手记", book.name);
		assertFalse(book.coverUrl.isEmpty());
	}
}
