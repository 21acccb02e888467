/*
 * Opens BookcityDetailActivity for a tapped row of the site list, sending its book fields as a
 * BookcityDetailItem extra named "book".
 */
package com.talnovex.reader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.model.BookcityDetailItem;
import com.talnovex.reader.model.BookcitySiteItem;

class BookcitySiteItemClickListener implements AdapterView.OnItemClickListener {
    final BookcitySiteActivity activity;
    
    BookcitySiteItemClickListener(BookcitySiteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, BookcityDetailActivity.class);
        BookcitySiteItem item = (BookcitySiteItem) activity.adapter.getItem(position);
        // No title is passed; the detail item gets null first, as in the search listener.
        intent.putExtra("book", new BookcityDetailItem(null, item.iconUrl, item.name, item.author, item.id));
        activity.startActivity(intent);
    }
}
