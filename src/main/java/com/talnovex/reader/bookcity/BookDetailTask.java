/*
 * Loads one book's detail on a background thread and fills the detail screen with the summary,
 * tags, publisher and one download source per link entry. A failed request yields null, which
 * leaves the screen unchanged.
 */
package com.talnovex.reader.bookcity;

import android.util.Log;

import com.caldanex.open.Caldanex;
import com.caldanex.open.model.CaldanexException;
import com.talnovex.reader.BookcityDetailActivity;
import com.talnovex.reader.bookcity.helper.BackgroundTask;
import com.talnovex.reader.model.BookLink;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情
 */
public class BookDetailTask extends BackgroundTask {
	private BookcityDetailActivity activity;
	
	public BookDetailTask(BookcityDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The execute argument must be an Integer book id, or the cast throws.
		return loadDetail((Integer) params[0]);
	}

	protected JSONObject loadDetail(int bookId) {
		JSONObject jsonData = null;
		try {
			// init runs with the app key before every request, and the detail call asks for API
			// version "1.0".
			Caldanex.init(activity, "YOUR_CALDANEX_APP_KEY");
			jsonData = Caldanex.getBookDetailById(bookId, "1.0");
		} catch (CaldanexException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject jsonData = (JSONObject) result;
		showDetail(jsonData);
	}

	protected void showDetail(JSONObject jsonData) {
		if (jsonData == null) {
			// parsed stays false, so the download button keeps saying the detail is not loaded.
			Log.e("onPostExecute", "=null");
		} else {
			try {
				// Fields are set in order, so a missing "tags" leaves the summary set but no
				// publisher and no links.
				activity.summaryView.setText(jsonData.getString("intro"));
				activity.tagsView.setText(jsonData.getString("tags"));
				activity.publisherView.setText(jsonData.getString("publisher"));
				
				// 下载源
				JSONArray jsonLinks = jsonData.getJSONArray("links");
				// A malformed link stops the loop, and the links already added stay in the
				// adapter.
				for (int i=0, length=jsonLinks.length(); i<length; i++) {
					JSONObject object = jsonLinks.getJSONObject(i);
					BookLink link = new BookLink();
					link.url = object.getString("url");
					link.size = object.getString("size");
					link.format = object.getString("format");
					
					activity.downloadAdapter.add(link);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The detail counts as parsed once it arrived, even without any download source.
			activity.parsed = true;
		}
	}
}
