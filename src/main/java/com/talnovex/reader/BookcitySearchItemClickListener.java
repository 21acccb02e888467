/*
 * Starts BookcityDetailActivity for a tapped search result, carrying its icon, name, author and id
 * in a BookcityDetailItem under "book".
 */
package com.talnovex.reader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.model.BookcityDetailItem;
import com.talnovex.reader.model.BookcitySearchItem;

class BookcitySearchItemClickListener implements AdapterView.OnItemClickListener {
    final BookcitySearchActivity activity;

    BookcitySearchItemClickListener(BookcitySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BookcitySearchItem book = (BookcitySearchItem) activity.adapter.getItem(position);
        Intent intent = new Intent(activity, BookcityDetailActivity.class);
        // The first field is null here, whereas the category-list listener fills it with the
        // activity's title.
        intent.putExtra("book", new BookcityDetailItem(null, book.iconUrl, book.name, book.author, book.id));
        activity.startActivity(intent);
    }
}
