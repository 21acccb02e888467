/*
 * Consumes long presses on bookmark rows without doing anything else.
 */
package com.talnovex.reader;

import android.view.View;
import android.widget.AdapterView;

class BookmarkLongClickListener implements AdapterView.OnItemLongClickListener {
    final BookmarkActivity activity;

    BookmarkLongClickListener(BookmarkActivity bookmarkActivity) {
        this.activity = bookmarkActivity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> items, View view, int position, long id) {
        // Returning true marks the long press handled, so the row's ordinary click does not also
        // fire.
        return true;
    }
}
