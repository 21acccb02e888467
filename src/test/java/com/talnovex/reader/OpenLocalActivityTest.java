/*
 * Exercises the open-local-file screen against a small tree that setUp builds under library on the
 * mounted card. Sizes and modification times are spread over days, so name order and date order
 * differ. The helpers drive the screen by row name, breadcrumb and button, and after every step
 * that reloads the list they wait until the progress bar is gone. The rename, info and delete
 * screens are reached by long press and a drop menu entry. Their results, like the import's, are
 * handed back by returnResult, because they are not delivered on their own. The static helpers are
 * shared with the search and main screen tests.
 */
package com.talnovex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovex.reader.model.LocalFileItem;
import com.talnovex.reader.model.BookshelfItem;
import com.talnovex.stubs.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shelf's open-local-file entry browses a folder tree made on the card, sorts it, imports
 * checked .txt files onto the shelf, and renames, shows and deletes a file by long press.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenLocalActivityTest {

	/**
	 * The folder every test browses into, rebuilt by setUp under the card.
	 */
	private File library;

	@Before
	public void setUp() throws Exception {
		Device.mountStorage();
		library = new File(Environment.getExternalStorageDirectory(), "library");
		// One day in milliseconds; the L keeps the product in long arithmetic.
		long day = 24 * 3600 * 1000L;
		long now = System.currentTimeMillis();
		// Ages from oldest to newest are inner 5 days, a.txt 4, aa 3, b.txt 2, zz 1 and notes.md
		// now. Date order therefore puts zz before aa and b.txt before a.txt, the reverse of name
		// order.
		write(new File(library, "aa/inner.txt"), 100, now - 5 * day);
		new File(library, "zz").mkdirs();
		write(new File(library, "a.txt"), 200, now - 4 * day);
		write(new File(library, "b.txt"), 300, now - 2 * day);
		// notes.md is not a .txt file and never appears as a row.
		write(new File(library, "notes.md"), 300, now);
		// Folder times are set after the files are written, because writing inner.txt into aa
		// changes aa's modification time.
		new File(library, "aa").setLastModified(now - 3 * day);
		new File(library, "zz").setLastModified(now - day);
	}

	@Test
	public void browsesImportsAndManagesFiles() throws Exception {
		MainActivity main = startMain();
		OpenLocalActivity open = openLocal(main);
		clickRow(open, "library");
		clickRow(open, "aa");
		assertEquals(Arrays.asList("inner.txt"), rows(open));
		// The breadcrumb path starts at the card's root label.
		assertEquals(Arrays.asList("SD card", "library", "aa"), crumbs(open));
		clickCrumb(open, "library");
		// Folders come before files and each group is sorted by name; notes.md is left out.
		assertEquals(Arrays.asList("aa", "zz", "a.txt", "b.txt"), rows(open));
		// Going up from library returns to the card root.
		click(open, R.id.rlUp);
		assertEquals(Arrays.asList("SD card"), crumbs(open));
		assertTrue(rows(open).contains("library"));
		clickRow(open, "library");

		// Clicking a .txt row checks it for import, and both checked files are imported.
		clickRow(open, "a.txt");
		clickRow(open, "b.txt");
		click(open, R.id.rlImport);
		// Import finishes the screen, but its result still has to be handed to main.
		assertTrue(open.isFinishing());
		returnResult(open, main);
		// The shelf shows the names without the .txt extension.
		assertTrue(shelf(main).containsAll(Arrays.asList("a", "b")));

		// A new open screen is needed, because the previous one finished.
		open = openLocal(main);
		clickRow(open, "library");
		// Drop menu entry 1 starts rename, 2 starts info and 0 starts delete, as the screens built
		// from them show.
		LocalRenameActivity rename = longPress(open, "a.txt", 1, LocalRenameActivity.class);
		((EditText) rename.findViewById(R.id.etFileName)).setText("c");
		click(rename, R.id.rlSave);
		returnResult(rename, open);
		// The renamed file now sorts as c.txt after b.txt, and a.txt is gone.
		assertEquals(Arrays.asList("aa", "zz", "b.txt", "c.txt"), rows(open));

		FileInfoActivity info = longPress(open, "b.txt", 2, FileInfoActivity.class);
		assertEquals("Already on the shelf", text(info, R.id.tvIsImported));
		info = longPress(open, "c.txt", 2, FileInfoActivity.class);
		// a.txt was imported before it was renamed, yet c.txt reads as not on the shelf, so the
		// check goes by the file's current name.
		assertEquals("Not on the shelf", text(info, R.id.tvIsImported));

		LocalDeleteActivity delete = longPress(open, "c.txt", 0, LocalDeleteActivity.class);
		assertEquals("Delete c.txt?", text(delete, R.id.tvTitle));
		click(delete, R.id.rlDelete);
		returnResult(delete, open);
		assertEquals(Arrays.asList("aa", "zz", "b.txt"), rows(open));
		// The file itself is removed from the card, not only its row.
		assertFalse(new File(library, "c.txt").exists());
	}

	@Test
	public void foldersComeFirstInBothSortOrders() {
		// Built directly, the screen opens at the card root, where library is a row.
		OpenLocalActivity open = Robolectric.buildActivity(OpenLocalActivity.class).setup().get();
		loaded(open);
		clickRow(open, "library");
		assertEquals(Arrays.asList("aa", "zz", "a.txt", "b.txt"), rows(open));
		click(open, R.id.titlebar_more_button);
		assertEquals("Sorted by date", ShadowToast.getTextOfLatestToast());
		// Date order is newest first within each group: zz at 1 day before aa at 3, and b.txt at 2
		// before a.txt at 4, with folders still first.
		assertEquals(Arrays.asList("zz", "aa", "b.txt", "a.txt"), rows(open));
		// The same button switches back to name order.
		click(open, R.id.titlebar_more_button);
		assertEquals("Sorted by name", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("aa", "zz", "a.txt", "b.txt"), rows(open));
	}

	@Test
	public void refusesEmptyNameFolderMenuUpAtRootAndEmptyImport() {
		OpenLocalActivity open = Robolectric.buildActivity(OpenLocalActivity.class).setup().get();
		loaded(open);
		// Going up at the root stays at the root.
		click(open, R.id.rlUp);
		assertEquals(Arrays.asList("SD card"), crumbs(open));
		assertTrue(rows(open).contains("library"));
		// With nothing checked, Import refuses and the screen stays open.
		click(open, R.id.rlImport);
		assertFalse(open.isFinishing());

		clickRow(open, "library");
		// A long press on a folder shows no drop menu.
		open.fileList.getOnItemLongClickListener().onItemLongClick(open.fileList, null, rows(open).indexOf("zz"), 0);
		assertFalse(open.dropMenu.isShowing());

		LocalRenameActivity rename = longPress(open, "a.txt", 1, LocalRenameActivity.class);
		((EditText) rename.findViewById(R.id.etFileName)).setText("");
		// An empty name is refused with a toast, the screen stays open and the file keeps its old
		// name.
		click(rename, R.id.rlSave);
		assertEquals("Enter a file name.", ShadowToast.getTextOfLatestToast());
		assertFalse(rename.isFinishing());
		assertTrue(new File(library, "a.txt").exists());
	}

	static void write(File file, int size, long modified) throws Exception {
		// Parents are created first, so nested paths work. The file is filled with size zero
		// bytes, and its time is set last because writing would overwrite it.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		file.setLastModified(modified);
	}

	/** Starts the app with its card in and follows the splash screen to the main screen. */
	static MainActivity startMain() throws Exception {
		StandInServers.start();
		Device.mountStorage();
		MainActivity main = Device.start().get();
		Device.settle();
		return main;
	}

	/** Taps the shelf's first grid item and builds the screen it starts. */
	static OpenLocalActivity openLocal(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.gvShelf);
		grid.performItemClick(null, 0, 0);
		OpenLocalActivity open = Device.follow(main, OpenLocalActivity.class);
		// Waits for the first listing before the screen is returned.
		loaded(open);
		return open;
	}

	/** The names under the shelf's grid items. */
	static List<String> shelf(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.gvShelf);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((BookshelfItem) grid.getItemAtPosition(i)).bookName);
		}
		return names;
	}

	static void loaded(OpenLocalActivity open) {
		// The progress bar is hidden once a listing is done, so every step that reloads the list
		// waits here before rows are read.
		Device.waitFor(() -> open.progressBar.getVisibility() == View.GONE);
	}

	private static List<String> rows(OpenLocalActivity open) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < open.fileList.getCount(); i++) {
			names.add(((LocalFileItem) open.fileList.getItemAtPosition(i)).name);
		}
		return names;
	}

	private static void clickRow(OpenLocalActivity open, String name) {
		int position = rows(open).indexOf(name);
		// The position is also passed as the item id; loaded follows because opening a folder
		// reloads the list.
		open.fileList.performItemClick(null, position, position);
		loaded(open);
	}

	private static List<String> crumbs(OpenLocalActivity open) {
		LinearLayout bar = (LinearLayout) open.findViewById(R.id.topbar_path);
		List<String> names = new ArrayList<>();
		// The bar alternates crumbs and separators, so crumbs sit at even indexes: for SD card,
		// library, aa the children are 0, 2 and 4, with separators at 1 and 3.
		for (int i = 0; i < bar.getChildCount(); i += 2) {
			names.add(((TextView) bar.getChildAt(i)).getText().toString());
		}
		return names;
	}

	private static void clickCrumb(OpenLocalActivity open, String name) {
		LinearLayout bar = (LinearLayout) open.findViewById(R.id.topbar_path);
		// The crumb index is doubled to skip the separators: library is crumb 1, child 2.
		bar.getChildAt(2 * crumbs(open).indexOf(name)).performClick();
		loaded(open);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Only the open-local screen reloads after a button press, so it is the only one waited
		// on.
		if (activity instanceof OpenLocalActivity) {
			loaded((OpenLocalActivity) activity);
		}
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Long-presses a file row, picks the drop menu entry and builds the screen it starts. */
	private static <T extends Activity> T longPress(OpenLocalActivity open, String name, int entry, Class<T> screen) {
		int position = rows(open).indexOf(name);
		// The long-click listener is called directly, and the drop menu must be showing before its
		// entry is picked.
		open.fileList.getOnItemLongClickListener().onItemLongClick(open.fileList, open.fileList, position, position);
		assertTrue(open.dropMenu.isShowing());
		ListView menu = (ListView) open.dropMenu.getContentView().findViewById(R.id.lvListMenu);
		menu.performItemClick(null, entry, entry);
		return Device.follow(open, screen);
	}

	/** Hands the finished screen's result back to the one that started it, as the device would. */
	static void returnResult(Activity from, Activity to) {
		// Only a finished screen gives a result, so the sender must be finishing before its code
		// and data are read.
		assertTrue(from.isFinishing());
		// The sender's own starting intent is passed so the receiving screen gets the request it
		// made, together with the result code and data.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		if (to instanceof OpenLocalActivity) {
			// Receiving a result makes the open screen reload its list, so the helper waits for
			// that listing.
			loaded((OpenLocalActivity) to);
		}
	}
}
