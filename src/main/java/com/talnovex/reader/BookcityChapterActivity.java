/*
 * Shows the chapter list of one book with a fast scroller and closes when the cancel control is
 * tapped. onCreate sets up the list and adapter, reads the book name and id sent by the detail
 * screen, then hands the id to a ChapterListTask that is given this activity.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnovex.reader.bookcity.ChapterListTask;
import com.talnovex.reader.view.FastScroller;

/**
 * 目录列表界面
 */
public class BookcityChapterActivity extends Activity
		implements View.OnClickListener {

	private FastScroller fastScroller;

	public ListView chapterList;

	public TextView titleView;

	public ArrayAdapter adapter;

	private int bookId;

	private ChapterListTask loadTask;

	private void loadChapters() {
		loadTask = new ChapterListTask(this);
		loadTask.execute(bookId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcity_chapter);
		fastScroller = (FastScroller) findViewById(R.id.fastscroll);
		fastScroller.setFastScrollEnabled(true);
		chapterList = (ListView) findViewById(R.id.lvChapter);

		titleView = (TextView) findViewById(R.id.tvTitle);

		findViewById(R.id.rlCancel).setOnClickListener(this);

		adapter = new ChapterListAdapter(this, this,
				R.layout.bookcity_chapter_item);

		chapterList.setAdapter(adapter);

		Intent intent = getIntent();
		if (intent != null) {
			String bookName = intent.getStringExtra("book_name");
			if (bookName != null) {
				// setTitle sets the activity title; titleView is not written here.
				setTitle(bookName);
			}
			// A missing "book_id" extra gives -1, which is still passed to the task.
			bookId = intent.getIntExtra("book_id", -1);
		}
		loadChapters();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlCancel:
			finish();
			break;
		}
	}

}
