/*
 * Returns the tapped bookmark's stored position to the calling activity as the "position" extra
 * with RESULT_OK, then closes the bookmark list.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.model.Bookmark;

class BookmarkItemClickListener implements AdapterView.OnItemClickListener {
    final BookmarkActivity activity;
    
    BookmarkItemClickListener(BookmarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> items, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("position", ((Bookmark) activity.adapter.getItem(position)).position);
        activity.setResult(Activity.RESULT_OK, intent);
        // Finishing right after setResult delivers the result to the caller.
        activity.finish();
    }
}
