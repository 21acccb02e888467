/*
 * Fetches one page of book-search results on a worker thread and appends them to the search
 * activity's list. onPreExecute shows the activity's footer view while the request runs.
 * doInBackground passes its parameters to loadSearchResult, and onPostExecute hands the JSON
 * object to showSearchResult on the UI thread. The activity's adapter and views are shared state.
 * Results are added without clearing the adapter, so successive tasks with increasing page numbers
 * build one growing list.
 */
package com.talnovex.reader.bookcity;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.caldanex.open.Caldanex;
import com.caldanex.open.model.CaldanexException;
import com.talnovex.reader.BookcitySearchActivity;
import com.talnovex.reader.R;
import com.talnovex.reader.bookcity.helper.BackgroundTask;
import com.talnovex.reader.model.BookcitySearchItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchTask extends BackgroundTask {
	private BookcitySearchActivity activity;
	private int page;
	
	public SearchTask(BookcitySearchActivity activity, int page) {
		super();
		this.activity = activity;
		this.page = page;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return loadSearchResult((String[]) params);
	}

	/**
	 * params[0] is the search keyword. A CaldanexException leaves the result null, and
	 * showSearchResult then only logs and keeps the current rows.
	 */
	protected JSONObject loadSearchResult(String... params) {
		JSONObject jsonData = null;
		try {
			Caldanex.init(activity, "YOUR_CALDANEX_APP_KEY");
			jsonData = Caldanex.getSearchResult(params[0], page, 20, "txt", 1, "1.0");
		} catch (CaldanexException e) {
			e.printStackTrace();
		}
		return jsonData;
	}
	
	@Override
	protected void onPreExecute() {
		// The count check keeps a second task from adding the same footer twice.
		if (activity.resultList.getFooterViewsCount() == 0) {
			activity.resultList.addFooterView(activity.footerView, null, false);
		}
		
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject jsonData = (JSONObject) result;
		showSearchResult(jsonData);
	}

	protected void showSearchResult(JSONObject jsonData) {
		activity.errorLayout.setVisibility(View.GONE);
		if (activity.resultList.getFooterViewsCount() > 0) {
			activity.resultList.removeFooterView(activity.footerView);
		}
		
		activity.loadingLayout.setVisibility(View.GONE);
		activity.contentLayout.setVisibility(View.VISIBLE);
		
		if (jsonData == null) {
			Log.e("onPostExecute", "=null");
		} else {
			ArrayAdapter<BookcitySearchItem> adapter = activity.adapter;
			// Change notifications stay off while books are added, so the list is refreshed once
			// by notifyDataSetChanged after parsing, even if parsing failed.
			adapter.setNotifyOnChange(false);
			
			try {
				// A missing bookcount throws before the loop, so no books are added. If a later
				// entry fails, the books added before it stay in the adapter.
				activity.countView.setText(activity.getString(R.string.bookcity_book_count, jsonData.getInt("bookcount")));
				
				// 匹配的书籍
				JSONArray jsonBooks = jsonData.optJSONArray("matches");
				if (jsonBooks != null) {
					for (int i=0, length=jsonBooks.length(); i<length; i++) {
						BookcitySearchItem book = new BookcitySearchItem();
						JSONObject object = jsonBooks.getJSONObject(i);
						book.id = object.getInt("id");
						book.author = object.getString("author");
						book.iconUrl = "http://a.cdn123.net/img/b/" + object.getString("thumb");
						book.name = object.getString("name");
						book.description = object.getString("intro");
						
						adapter.add(book);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			adapter.notifyDataSetChanged();
		}
	}
}
