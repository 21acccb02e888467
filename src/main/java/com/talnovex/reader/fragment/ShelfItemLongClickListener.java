/*
 * Stores which book was long-pressed in the fragment for PopupMenuClickListener and shows the drop
 * menu centred in the window.
 */
package com.talnovex.reader.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.model.BookshelfItem;

/**
 * A long press on a book remembers it and shows the delete, rename and sort menu. The entry has no
 * menu.
 */
class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ShelfFragment fragment;

    ShelfItemLongClickListener(ShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        BookshelfItem book = fragment.adapter.getItem(position);
        if (book.isBook) {
            fragment.selectedPosition = position;
            fragment.selectedBookName = book.bookName;
            fragment.dropMenu.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
        // Returns true even for the entry, so a long press is never also taken as a click.
        return true;
    }
}
