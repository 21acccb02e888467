/*
 * Loads one batch of books in a second-level category and appends it to the list screen.
 * onPreExecute shows a loading footer. onPostExecute removes the footer, hides the error and
 * loading layouts, shows the content and adds each parsed book.
 */
package com.talnovex.reader.bookcity;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.caldanex.open.Caldanex;
import com.caldanex.open.model.CaldanexException;
import com.talnovex.reader.BookcityListActivity;
import com.talnovex.reader.R;
import com.talnovex.reader.bookcity.helper.BackgroundTask;
import com.talnovex.reader.model.BookcityListItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二级分类的书籍列表
 */
public class BookListTask extends BackgroundTask {
	private BookcityListActivity activity;
	/**
	 * The two category ids are fixed for the task's life, and the execute() argument is the
	 * 1-based position of the first book to load.
	 */
	private int mainId;
	private int subId;
	
	public BookListTask(BookcityListActivity activity, int mainId, int subId) {
		super();
		this.activity = activity;
		this.mainId = mainId;
		this.subId = subId;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadBooks((Integer) params[0]);
	}

	protected JSONObject loadBooks(int page) {
		JSONObject jsonData = null;
		try {
			Caldanex.init(activity, "YOUR_CALDANEX_APP_KEY");
			// Requests 20 books per call under the task's fixed category ids; a failure is printed
			// and leaves jsonData null.
			jsonData = Caldanex.getBookListOfSecondCategory(page, 20, mainId, subId, "1.0");
		} catch (CaldanexException e) {
			e.printStackTrace();
		}
		return jsonData;
	}
	
	@Override
	protected void onPreExecute() {
		// The footer is added only once even when pages load back to back.
		if (activity.bookList.getFooterViewsCount() == 0) {
			activity.bookList.addFooterView(activity.footerView, null, false);
		}
		
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject jsonData = (JSONObject) result;
		showBooks(jsonData);
	}

	protected void showBooks(JSONObject jsonData) {
		// The adapter is never cleared here, so each page is appended after earlier pages.
		activity.errorLayout.setVisibility(View.GONE);
		// The footer is removed before the null check, so a failed load also ends the loading
		// state.
		if (activity.bookList.getFooterViewsCount() > 0) {
			activity.bookList.removeFooterView(activity.footerView);
		}
		
		activity.loadingLayout.setVisibility(View.GONE);
		activity.contentLayout.setVisibility(View.VISIBLE);
		
		// A null result still leaves the content layout visible, with whatever books the adapter
		// already holds.
		if (jsonData == null) {
			Log.e("onPostExecute", "=null");
		} else {
			ArrayAdapter<BookcityListItem> adapter = activity.adapter;
			// Change notifications are paused while books are added and sent once at the end.
			adapter.setNotifyOnChange(false);
			
			try {
				// The count text is set before any book is parsed, so a missing count means no
				// book from this batch is added.
				activity.countView.setText(activity.getString(R.string.bookcity_book_count, jsonData.getInt("count")));
				
				JSONArray jsonBooks = jsonData.getJSONArray("booklist");
				for (int i=0, length=jsonBooks.length(); i<length; i++) {
					// A malformed book ends the loop, and books added before it stay.
					JSONObject object = jsonBooks.getJSONObject(i);
					BookcityListItem book = new BookcityListItem();
					book.id = object.getInt("id");
					book.name = object.getString("name");
					book.author = object.getString("author");
					// The icon URL is a fixed image base followed by the thumb value.
					book.iconUrl = "http://a.cdn123.net/img/b/" + object.getString("thumb");
					book.description = object.getString("intro");
					
					adapter.add(book);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Runs even after a parse error, so the books added before the error appear.
			adapter.notifyDataSetChanged();
		}
	}
}
