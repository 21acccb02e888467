/*
 * Works the shelf grid of the main screen. A file is imported through the entry in the first cell,
 * and books open, move by last reading, and are renamed and deleted through the long-press menu. A
 * book whose file is gone is reported. Each test starts from a fresh database that already holds
 * 红楼梦 with id 1, plus alpha.txt on the card. Results of the import and rename screens are handed
 * back to MainActivity by hand with their request codes.
 */
package com.talnovex.reader.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.talnovex.reader.Device;
import com.talnovex.reader.MainActivity;
import com.talnovex.reader.OpenLocalActivity;
import com.talnovex.reader.R;
import com.talnovex.reader.ReaderActivity;
import com.talnovex.reader.ShelfRenameActivity;
import com.talnovex.reader.model.LocalFileItem;
import com.talnovex.reader.model.BookshelfItem;
import com.talnovex.stubs.StandInServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShelfFragmentTest {

	/**
	 * The controller is kept so the test can pause and resume the main screen around the reader.
	 */
	private ActivityController<MainActivity> main;
	private ShelfFragment shelf;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		StandInServers.start();
		Device.mountStorage();
		Device.freshDatabase();
		// Written before the app starts, so the import screen lists it.
		Files.write(new File(Environment.getExternalStorageDirectory(), "alpha.txt").toPath(), "Alpha.\n".getBytes("UTF-8"));
		main = Device.start();
		shelf = (ShelfFragment) main.get().getSupportFragmentManager().findFragmentByTag("shelf");
		grid = main.get().findViewById(R.id.gvShelf);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((BookshelfItem) grid.getItemAtPosition(i)).bookName);
		}
		return names;
	}

	private void pick(int position, int menuRow) {
		// Calls the long-click listener directly. The menu must be showing before its row is
		// clicked, and the click must close it.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
		assertTrue(shelf.dropMenu.isShowing());
		((ListView) shelf.dropMenu.getContentView().findViewById(R.id.lvListMenu)).performItemClick(null, menuRow, menuRow);
		assertFalse(shelf.dropMenu.isShowing());
	}

	/** Import through the entry, open (last read first), sort, rename, delete. */
	@Test
	public void opensSortsRenamesAndDeletesBooks() {
		String entry = main.get().getString(R.string.open_local_file);
		// Position 0 is the entry, which opens the import screen rather than a book.
		grid.performItemClick(null, 0, 0);
		OpenLocalActivity local = Device.follow(main.get(), OpenLocalActivity.class);
		Device.settle();
		ListView files = local.findViewById(R.id.lvListLocal);
		// Rows 0 and 1 of the file list come before alpha.txt.
		assertEquals("alpha.txt", ((LocalFileItem) files.getItemAtPosition(2)).name);
		files.performItemClick(null, 2, 2);
		local.findViewById(R.id.rlImport).performClick();
		// Request code 200 carries the import screen's result back to the shelf.
		main.get().onActivityResult(200, shadowOf(local).getResultCode(), null);
		// The imported book shows without its .txt extension.
		assertEquals(Arrays.asList(entry, "alpha", "红楼梦"), names());

		grid.performItemClick(null, 2, 2);
		Intent open = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("红楼梦", open.getStringExtra("book_name"));
		assertEquals(1, open.getIntExtra("dbid", -1));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "novelbox/hlm.txt").getPath(), open.getStringExtra("path"));
		assertEquals(0, open.getIntExtra("chapter_status", -1));
		main.pause();
		// The reader is built from the started intent while the main screen is paused. Closing it
		// makes 红楼梦 the last read, which puts it first.
		ActivityController<ReaderActivity> reader = Robolectric.buildActivity(ReaderActivity.class, open).setup();
		assertFalse(reader.get().isFinishing());
		Device.settle();
		reader.pause().stop().destroy();
		main.resume();
		assertEquals(Arrays.asList(entry, "红楼梦", "alpha"), names());

		// Row 2 of the menu on 红楼梦 puts alpha back ahead of it.
		pick(1, 2);
		assertEquals(Arrays.asList(entry, "alpha", "红楼梦"), names());

		pick(1, 1);
		ShelfRenameActivity rename = Device.follow(main.get(), ShelfRenameActivity.class);
		EditText name = rename.findViewById(R.id.etBookName);
		assertEquals("alpha", name.getText().toString());
		name.setText("Gamma");
		rename.findViewById(R.id.rlSave).performClick();
		// Request code 250 hands the rename result back.
		main.get().onActivityResult(250, shadowOf(rename).getResultCode(), null);
		assertEquals(Arrays.asList(entry, "Gamma", "红楼梦"), names());

		// Row 0 removes Gamma, which is checked after a pause and resume of the main screen.
		pick(1, 0);
		main.pause().resume();
		assertEquals(Arrays.asList(entry, "红楼梦"), names());
	}

	/** The entry has no menu; a book whose file is gone says so and opens nothing. */
	@Test
	public void entryHasNoMenuAndAMissingFileIsReported() {
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
		assertFalse(shelf.dropMenu.isShowing());

		// Deletes the file behind the book at position 1, then taps that book: a toast, and no
		// reader starts.
		assertTrue(new File(((BookshelfItem) grid.getItemAtPosition(1)).fileUrl).delete());
		grid.performItemClick(null, 1, 1);
		assertEquals(main.get().getString(R.string.shelf_tip_file_is_missing), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main.get()).getNextStartedActivity());
	}
}
