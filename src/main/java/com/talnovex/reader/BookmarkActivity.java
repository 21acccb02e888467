/*
 * Lists the bookmarks of one book in a fast-scrolling list. onCreate uses the "book_name" extra as
 * the title and the "book_id" extra for the query, then fills the adapter through loadBookmarks,
 * which rebuilds the rows from BookDao. The delete, long-click and item-click listeners each
 * receive this activity, and the cancel button closes the screen with a canceled result.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.Bookmark;
import com.talnovex.reader.view.FastScroller;

import java.util.ArrayList;

public class BookmarkActivity extends Activity implements View.OnClickListener {

    private FastScroller fastScroller;
    /**
     * Stays -1 when the intent carries no "book_id", and that value is passed to the DAO as is.
     */
    private int bookId = -1;

    ArrayAdapter adapter;
    ListView listView;

    View.OnClickListener clickListener = new BookmarkDeleteListener(this);
    private AdapterView.OnItemLongClickListener longClickListener = new BookmarkLongClickListener(
            this);

    private AdapterView.OnItemClickListener itemClickListener = new BookmarkItemClickListener(
            this);

    /**
     * Clearing first makes the method safe to call again. Each call replaces the rows with the
     * DAO's current list instead of adding duplicates.
     */
    final void loadBookmarks() {
        adapter.clear();

        ArrayList<Bookmark> bookmarks = new ArrayList<Bookmark>();
        BookDao.getInstance(this).loadBookmarks(bookId, bookmarks);
        for (Bookmark item : bookmarks) {
            adapter.add(item);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rlCancel:
            // RESULT_CANCELED is the only result that onClick sets.
            setResult(RESULT_CANCELED);
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Window features must be requested before setContentView, and the left icon is set after
        // it, so these calls must keep this order.
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_bookmark);
        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.bookmark);

        findViewById(R.id.rlCancel).setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            String bookName = intent.getStringExtra("book_name");
            if (bookName != null) {
                setTitle(bookName);
            }

            bookId = intent.getIntExtra("book_id", -1);

            // The list is set up and filled only when an intent is present. Without one the screen
            // stays empty.
            listView = (ListView) findViewById(R.id.lvListBookmark);
            listView.setOnItemClickListener(itemClickListener);
            listView.setOnItemLongClickListener(longClickListener);
            fastScroller = (FastScroller) findViewById(R.id.fastscroll);
            fastScroller.setFastScrollEnabled(true);

            adapter = new BookmarkAdapter(this, this, R.layout.bookmark_item);
            listView.setAdapter(adapter);

            loadBookmarks();
        }
    }

}
