/*
 * Loads one page of 20 hot books on a background thread and fills the book city fragment's hot
 * page with them. onPreExecute shows the loading layout, and doInBackground takes the page number
 * as the first execute parameter and returns the JSON array or null. showHotBooks then hides the
 * loading and error layouts and shows the pager. For a non-null array it replaces the hot
 * adapter's contents with BookItems.
 */
package com.talnovex.reader.bookcity;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.caldanex.open.Caldanex;
import com.caldanex.open.model.CaldanexException;
import com.talnovex.reader.bookcity.helper.BackgroundTask;
import com.talnovex.reader.fragment.BookcityFragment;
import com.talnovex.reader.model.BookItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门
 */
public class HotBooksTask extends BackgroundTask {
	/**
	 * The hot page of this fragment is filled when the result arrives.
	 */
	public BookcityFragment fragment;
	
	public HotBooksTask(BookcityFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadHotBooks((Integer) params[0]);
	}

	protected JSONArray loadHotBooks(int page) {
		JSONArray hotList = null;
		try {
			// A CaldanexException from init or the request is printed and leaves hotList null,
			// which showHotBooks logs while leaving the old list in place.
			Caldanex.init(fragment.getActivity(), "YOUR_CALDANEX_APP_KEY");
			hotList = Caldanex.getHotBooks(page, 20, "1.0");
		} catch (CaldanexException e) {
			e.printStackTrace();
		}
		return hotList;
	}
	
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the spinner is visible before the
		// request starts.
		fragment.loadingLayout.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONArray list = (JSONArray) result;
		showHotBooks(list);
	}

	protected void showHotBooks(JSONArray list) {
		// A retry comes through here too, so the retry layout is hidden along with the spinner.
		fragment.networkErrorLayout.setVisibility(View.GONE);
		fragment.loadingLayout.setVisibility(View.GONE);
		fragment.pager.setVisibility(View.VISIBLE);
		
		if (list != null) {
			ArrayAdapter<BookItem> adapter = fragment.hotAdapter;
			adapter.clear();
			adapter.setNotifyOnChange(false);
			
			for (int i=0, length=list.length(); i<length; i++) {
			    // A malformed entry is skipped on its own.
			    try {
			    	BookItem book = new BookItem();
				    JSONObject object = list.getJSONObject(i);
				    book.id = object.getInt("id");
				    book.name = object.getString("name");
				    book.author = object.getString("author");
				    // The icon URL is the fixed image path prefix followed by the entry's thumb
				    // name.
				    book.iconUrl = "http://a.cdn123.net/img/b/" + object.getString("thumb");
				    book.description = object.getString("intro");
				    
				    adapter.add(book);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			adapter.notifyDataSetChanged();
		} else {
			Log.e("onPostExecute", "=null");
		}
	}
}
