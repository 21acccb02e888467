/*
 * Applies the chosen drop menu action to the book whose position the long press stored, then
 * closes the menu.
 */
package com.talnovex.reader.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.BookshelfItem;

/**
 * The shelf's drop menu: 0 deletes the selected book from the shelf, 1 renames it, 2 switches the
 * shelf to the next of BookDao.loadBookshelf's orders (newest, name, last read).
 */
class PopupMenuClickListener implements AdapterView.OnItemClickListener {
    final ShelfFragment fragment;

    PopupMenuClickListener(ShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the position stored by the long press, not the position of the clicked menu row.
        BookshelfItem book = fragment.adapter.getItem(fragment.selectedPosition);
        switch (position) {
            case 0:
                // The book is deleted from the database first, then removed from the adapter.
                BookDao.getInstance(fragment.getActivity()).deleteBook(book.id);
                fragment.adapter.remove(book);
                break;
            case 1:
                fragment.renameBook(book.id);
                break;
            case 2:
                // Cycles 0, 1, 2 and back to 0; for example, 2 becomes (2 + 1) % 3 = 0.
                fragment.sortNumber = (fragment.sortNumber + 1) % 3;
                fragment.reloadShelf();
                break;
        }
        if (fragment.dropMenu.isShowing()) {
            fragment.dropMenu.dismiss();
        }
    }
}
