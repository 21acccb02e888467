/*
 * Renames a shelf book through ShelfRenameActivity and checks both save outcomes against the
 * database. The activity opens with the book's id and current name as extras. A whitespace-only
 * name must raise the too-short toast and keep the screen open. A padded name must close the
 * screen, and the shelf loaded back from BookDao must show it without its spaces.
 */
package com.talnovex.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.BookshelfItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ShelfRenameActivityTest {

	/** A blank name is refused and the screen stays; a name is stored trimmed. */
	@Test
	public void blankNameIsRefusedAndNamesAreTrimmed() {
		Device.freshDatabase();
		BookDao dao = BookDao.getInstance(RuntimeEnvironment.getApplication());
		// On a fresh database the first inserted book takes id 1, which is the id passed in the
		// intent below.
		dao.insertLocalBook("/books/moon.txt", 2, "An", "Moon", null);
		ShelfRenameActivity rename = Robolectric.buildActivity(ShelfRenameActivity.class,
				new Intent().putExtra("book_id", 1).putExtra("book_name", "Moon")).setup().get();
		EditText name = rename.findViewById(R.id.etBookName);
		name.setText("   ");
		rename.findViewById(R.id.rlSave).performClick();
		assertEquals(rename.getString(R.string.shelf_rename_tip_book_name_too_less), ShadowToast.getTextOfLatestToast());
		assertFalse(rename.isFinishing());

		name.setText("  Sun  ");
		rename.findViewById(R.id.rlSave).performClick();
		assertEquals(rename.getString(R.string.shelf_rename_tip_rename_success), ShadowToast.getTextOfLatestToast());
		assertTrue(rename.isFinishing());
		ArrayList<BookshelfItem> books = new ArrayList<BookshelfItem>();
		// With a single book on the shelf, index 0 is the renamed one whatever the sort.
		dao.loadBookshelf(0, books);
		assertEquals("Sun", books.get(0).bookName);
	}
}
