/*
 * Shows the chapter list of one book, titled with the "book_name" extra. The chapters for
 * "book_id" are loaded from BookDao once, in onCreate, and item clicks go to
 * ChapterItemClickListener, which receives this activity.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.Chapter;
import com.talnovex.reader.view.FastScroller;

import java.util.ArrayList;

public class ChapterActivity extends Activity {

    private FastScroller fastScroller;
    /**
     * Set to -1 when the intent has no "book_id".
     */
    private int bookId;

    ArrayAdapter adapter;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener = new ChapterItemClickListener(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The feature is requested before setContentView, as window features require, and the icon
        // drawable is set afterwards.
        window.requestFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.activity_chapter);
        window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
                R.drawable.chapter);

        Intent intent = getIntent();
        if (intent != null) {
            String bookName = intent.getStringExtra("book_name");
            if (bookName != null) {
                setTitle(bookName);
            }

            bookId = intent.getIntExtra("book_id", -1);

            listView = (ListView) findViewById(R.id.lvListChapter);
            listView.setOnItemClickListener(itemClickListener);
            fastScroller = (FastScroller) findViewById(R.id.fastscroll);
            fastScroller.setFastScrollEnabled(true);

            adapter = new ChapterAdapter(this, this, R.layout.chapter_item);
            listView.setAdapter(adapter);

            // The chapters are read into a temporary list and then added one by one. This happens
            // only here, so the rows reflect the database as it was when the screen opened.
            ArrayList<Chapter> chapters = new ArrayList<Chapter>();
            BookDao.getInstance(this).loadChapters(bookId, chapters);
            for (Chapter item : chapters) {
                adapter.add(item);
            }
        }
    }

}
