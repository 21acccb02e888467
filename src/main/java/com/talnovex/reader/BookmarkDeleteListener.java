/*
 * Deletes the bookmark whose row's delete button was tapped, then reloads the list.
 */
package com.talnovex.reader;

import android.view.View;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.Bookmark;

class BookmarkDeleteListener implements View.OnClickListener {
    final BookmarkActivity activity;
    
    BookmarkDeleteListener(BookmarkActivity bookmarkActivity) {
        this.activity = bookmarkActivity;
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position set by BookmarkAdapter; the bookmark is resolved through
        // listView, then deleted by its id.
        Bookmark bookmark = (Bookmark) activity.listView.getItemAtPosition((Integer) v.getTag());
        BookDao.getInstance(activity).deleteBookmark(bookmark.id);
        activity.loadBookmarks();
    }
}
