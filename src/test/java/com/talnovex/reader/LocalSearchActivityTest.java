/*
 * Tests the local search screen, which walks the card for .txt files over 10 KB. The first test
 * reaches it as a user would, through the shelf and the open-local screen. It imports one file,
 * then searches again to see that file marked and imports the other. The second test builds the
 * screen directly to probe the size and extension rules. Results go back by hand, first from
 * search to open and then from open to main, so the open field holds the middle screen between
 * search() and importChecked().
 */
package com.talnovex.reader;

import static com.talnovex.reader.OpenLocalActivityTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;

import com.talnovex.reader.model.LocalFileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The local search, opened from the open-local-file screen, finds the .txt files over 10 KB
 * in nested folders, marks those on the shelf as imported and imports the checked ones.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSearchActivityTest {

	/**
	 * Set by search() and read by importChecked(), which must return the search result to this
	 * same open screen.
	 */
	private OpenLocalActivity open;

	@Test
	public void findsMarksAndImportsBigTextFiles() throws Exception {
		Device.mountStorage();
		File library = new File(Environment.getExternalStorageDirectory(), "library");
		long now = System.currentTimeMillis();
		// The 20 KB file and the 12 KB file two folders deep are found; the 1 KB file is under the
		// threshold and is not.
		write(new File(library, "big1.txt"), 20 * 1024, now);
		write(new File(library, "deep/deeper/big2.txt"), 12 * 1024, now);
		write(new File(library, "deep/small.txt"), 1024, now);
		MainActivity main = OpenLocalActivityTest.startMain();

		LocalSearchActivity search = search(main);
		assertEquals(new HashSet<>(Arrays.asList("big1.txt", "big2.txt")), found(search));
		assertFalse(imported(search, "big1.txt"));
		// Only big1 is checked, so the next search can show big1 marked and big2 still importable.
		tap(search, "big1.txt");
		importChecked(search, main);
		assertTrue(OpenLocalActivityTest.shelf(main).contains("big1"));

		// A second search, opened fresh from the shelf, must now mark big1 as imported.
		search = search(main);
		assertTrue(imported(search, "big1.txt"));
		assertFalse(imported(search, "big2.txt"));
		tap(search, "big2.txt");
		importChecked(search, main);
		assertTrue(OpenLocalActivityTest.shelf(main).containsAll(Arrays.asList("big1", "big2")));
	}

	@Test
	public void keepsOnlyTextFilesOverTenKilobytesAndRefusesEmptyImport() throws Exception {
		Device.mountStorage();
		File card = Environment.getExternalStorageDirectory();
		long now = System.currentTimeMillis();
		// 10240 bytes is exactly 10 KB and is left out, while 10241 is kept; UPPER.TXT shows that
		// the .txt check ignores case, and big.md shows that other extensions are dropped.
		write(new File(card, "a/edge.txt"), 10240, now);
		write(new File(card, "a/b/over.txt"), 10241, now);
		write(new File(card, "a/b/UPPER.TXT"), 20 * 1024, now);
		write(new File(card, "a/b/big.md"), 20 * 1024, now);
		// Built directly, without servers or the main screen; the files under a/ and a/b/ are
		// still found.
		LocalSearchActivity search = Robolectric.buildActivity(LocalSearchActivity.class).setup().get();
		finished();
		assertEquals(new HashSet<>(Arrays.asList("over.txt", "UPPER.TXT")), found(search));

		// Nothing is checked, so Import must refuse and leave the screen open.
		search.findViewById(R.id.rlImport).performClick();
		assertFalse(search.isFinishing());
	}

	/** Opens the open-local-file screen from the shelf, taps its search button and waits for the search. */
	private LocalSearchActivity search(MainActivity main) {
		open = OpenLocalActivityTest.openLocal(main);
		open.findViewById(R.id.titlebar_search_button).performClick();
		LocalSearchActivity search = Device.follow(open, LocalSearchActivity.class);
		finished();
		return search;
	}

	private static void finished() {
		// The search runs in the background and ends with this toast, so the list is only read
		// once the toast has appeared.
		Device.waitFor(() -> "Search finished.".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps Import on the search screen and hands the results back through both screens. */
	private void importChecked(LocalSearchActivity search, MainActivity main) {
		search.findViewById(R.id.rlImport).performClick();
		// The search result goes to the open screen first; that screen then finishes and passes
		// its own result to main.
		OpenLocalActivityTest.returnResult(search, open);
		OpenLocalActivityTest.returnResult(open, main);
	}

	private static Set<String> found(LocalSearchActivity search) {
		Set<String> names = new HashSet<>();
		// Names are read from the list's items, not from the drawn rows.
		for (int i = 0; i < search.listView.getCount(); i++) {
			names.add(((LocalFileItem) search.listView.getItemAtPosition(i)).name);
		}
		return names;
	}

	private static int position(LocalSearchActivity search, String name) {
		for (int i = 0; i < search.listView.getCount(); i++) {
			if (((LocalFileItem) search.listView.getItemAtPosition(i)).name.equals(name)) {
				return i;
			}
		}
		// Throws instead of returning -1, so a missing file fails with its name.
		throw new AssertionError(name + " not found");
	}

	/** Whether the row shows the imported label in place of its check box. */
	private static boolean imported(LocalSearchActivity search, String name) {
		// Passing no recycled view makes the adapter build a fresh row, so its visibility reflects
		// the adapter's current state.
		View row = search.adapter.getView(position(search, name), null, search.listView);
		return row.findViewById(R.id.tvImported).getVisibility() == View.VISIBLE
				&& row.findViewById(R.id.cbChecked).getVisibility() == View.GONE;
	}

	private static void tap(LocalSearchActivity search, String name) {
		int position = position(search, name);
		search.listView.performItemClick(null, position, position);
	}
}
