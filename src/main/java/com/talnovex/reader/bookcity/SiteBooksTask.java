/*
 * Fetches a page of books for one site category and adds them to the site activity's list. The
 * category id comes from the constructor, and the second request argument is the first Integer
 * passed to execute, forwarded through loadSiteBooks. onPreExecute shows the loading layout.
 * showSiteBooks runs on the UI thread: it hides the loading and network error layouts, shows the
 * content, and appends the parsed books.
 */
package com.talnovex.reader.bookcity;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.caldanex.open.Caldanex;
import com.caldanex.open.model.CaldanexException;
import com.talnovex.reader.BookcitySiteActivity;
import com.talnovex.reader.R;
import com.talnovex.reader.bookcity.helper.BackgroundTask;
import com.talnovex.reader.model.BookcitySiteItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书城
 */
public class SiteBooksTask extends BackgroundTask {
	private BookcitySiteActivity activity;
	private int categoryId;
	
	public SiteBooksTask(BookcitySiteActivity activity, int categoryId) {
		super();
		this.activity = activity;
		this.categoryId = categoryId;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadSiteBooks((Integer[]) params);
	}

	protected JSONObject loadSiteBooks(Integer... params) {
		JSONObject jsonData = null;
		try {
			Caldanex.init(activity, "YOUR_CALDANEX_APP_KEY");
			// A CaldanexException leaves jsonData null, so the view only logs and keeps its
			// existing rows.
			jsonData = Caldanex.getTopInfoById(categoryId, params[0], 20, "1.0");
		} catch (CaldanexException e) {
			e.printStackTrace();
		}
		return jsonData;
	}
	
	@Override
	protected void onPreExecute() {
		activity.loadingLayout.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject jsonData = (JSONObject) result;
		showSiteBooks(jsonData);
	}

	protected void showSiteBooks(JSONObject jsonData) {
		activity.networkErrorLayout.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.GONE);
		activity.contentLayout.setVisibility(View.VISIBLE);
		
		if (jsonData == null) {
			Log.e("onPostExecute", "=null");
		} else {
			ArrayAdapter<BookcitySiteItem> adapter = activity.adapter;
			// Adds are batched, and the list is refreshed once by notifyDataSetChanged after the
			// loop, which also runs after a parse error.
			adapter.setNotifyOnChange(false);
			
			try {
				// Entries are appended without clearing. A missing count or booklist key stops
				// parsing before any book is added, while an error inside the loop keeps the books
				// added before it.
				activity.countText.setText(activity.getString(R.string.bookcity_book_count, jsonData.getInt("count")));
				
				JSONArray jsonBooks = jsonData.getJSONArray("booklist");
				for (int i=0, length=jsonBooks.length(); i<length; i++) {
					JSONObject object = jsonBooks.getJSONObject(i);
					BookcitySiteItem book = new BookcitySiteItem();
					book.id = object.getInt("id");
					book.latestChapter = object.getString("chapter");
					book.updatedTime = object.getString("updatetime");
					book.name = object.getString("name");
					book.author = object.getString("author");
					book.iconUrl = "http://a.cdn123.net/img/b/" + object.getString("thumb");
					
					adapter.add(book);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			adapter.notifyDataSetChanged();
		}
	}
}
