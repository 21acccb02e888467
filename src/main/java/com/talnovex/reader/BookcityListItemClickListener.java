/*
 * Opens BookcityDetailActivity for the tapped book, passing a BookcityDetailItem under the extra
 * "book".
 */
package com.talnovex.reader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.model.BookcityDetailItem;
import com.talnovex.reader.model.BookcityListItem;

class BookcityListItemClickListener implements AdapterView.OnItemClickListener {
    final BookcityListActivity activity;
    
    BookcityListItemClickListener(BookcityListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, BookcityDetailActivity.class);
        // The item is read from the activity's adapter by position, so that adapter must be the
        // one backing the list.
        BookcityListItem item = (BookcityListItem) activity.adapter.getItem(position);
        // Only this listener passes the category title; the search and site listeners pass null.
        intent.putExtra("book", new BookcityDetailItem(activity.title, item.iconUrl, item.name, item.author, item.id));
        activity.startActivity(intent);
    }
}
