/*
 * Shows the results of a background file search and imports the rows the user checks as books.
 * onCreate builds the list, adapter and fast scroller, reads the book URLs already stored by
 * BookDao into bookUrls, and then starts a LocalSearchTask that is handed this activity. The
 * adapter and the two listeners are also handed this activity. Import reads every row's checked
 * flag and closes the screen with RESULT_OK only when at least one row was stored. onPause cancels
 * a running search and sets RESULT_OK again once an import has happened.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.LocalFileItem;
import com.talnovex.reader.view.FastScroller;

import java.util.ArrayList;

public class LocalSearchActivity extends Activity implements View.OnClickListener {
	ListView listView;
	/**
	 * Filled in onCreate from BookDao.getLocalBookUrls() before startSearch runs, so the search
	 * task is created after this list is set.
	 */
	ArrayList bookUrls;
	ArrayAdapter adapter;
	/**
	 * Becomes true only after a non-empty import; onPause reads it to set RESULT_OK again.
	 */
	boolean imported;

	CompoundButton.OnCheckedChangeListener checkedChangeListener = new LocalSearchCheckListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new LocalSearchItemClickListener(this);

	Drawable fileIcon;

	private AsyncTask searchTask;

	private FastScroller fastScroller;

	/**
	 * Each call replaces searchTask, and onPause cancels only the task held here; onCreate is the
	 * only caller shown.
	 */
	private synchronized void startSearch() {
		searchTask = new LocalSearchTask(this);
		searchTask.execute(new Void[0]);
	}

	/**
	 * Counts checked rows over every adapter item. Each item must be a LocalFileItem or the cast
	 * fails.
	 */
	private int countSelected() {
		LocalFileItem bookItem;
		int selectedCount = 0;
		for (int i = 0; i < listView.getCount(); i++) {
			bookItem = (LocalFileItem)listView.getItemAtPosition(i);
			if (bookItem.checked) {
				selectedCount++;
			}
		}
		return selectedCount;
	}

	/**
	 * Collects checked rows in list order and passes them to insertImportedBooks even when the
	 * list is empty; the screen closes only if something was collected.
	 */
	private void importSelected() {
		LocalFileItem bookItem;
		ArrayList checkedItems = new ArrayList();
		for (int i = 0; i < listView.getCount(); i++) {
			bookItem = (LocalFileItem)listView.getItemAtPosition(i);
			if (bookItem.checked) {
				checkedItems.add(bookItem);
			}
		}

		BookDao dao = BookDao.getInstance(this);
		dao.insertImportedBooks(checkedItems);

		if (checkedItems.size() > 0) {
			imported = true;
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rlImport:
				// importSelected repeats this scan, so pressing import with nothing checked
				// neither writes to the database nor closes the screen.
				if (countSelected() > 0) {
					importSelected();
				}
				break;
			case R.id.rlCancel:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window window = getWindow();
		// The window feature has to be requested before setContentView; its drawable can only be
		// set afterwards.
		window.requestFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.activity_local_search);
		window.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.search);

		RelativeLayout button = (RelativeLayout)findViewById(R.id.rlImport);
		button.setOnClickListener(this);
		button = (RelativeLayout)findViewById(R.id.rlCancel);
		button.setOnClickListener(this);

		final Resources resources = getResources();
		fileIcon = resources.getDrawable(R.drawable.file);

		listView = (ListView)findViewById(R.id.lvListSearch);
		listView.setOnItemClickListener(itemClickListener);

		fastScroller = (FastScroller)findViewById(R.id.fastscroll);
		fastScroller.setFastScrollEnabled(true);

		adapter = new LocalSearchAdapter(this, this, R.layout.local_search_item);
		listView.setAdapter(adapter);

		BookDao dao = BookDao.getInstance(this);
		// URLs already known to the database are read before the search task is created.
		bookUrls = dao.getLocalBookUrls();

		startSearch();
	}

	@Override
	protected void onPause() {
		// Only a RUNNING task is cancelled, with interruption allowed; a pending or finished task
		// is left as it is.
		if (searchTask != null) {
			if (searchTask.getStatus() == AsyncTask.Status.RUNNING) {
				searchTask.cancel(true);
			}
		}
		// Setting RESULT_OK here keeps the import visible to the caller however the screen is left
		// afterwards.
		if (imported) {
			setResult(RESULT_OK);
		}
		super.onPause();
	}

}
