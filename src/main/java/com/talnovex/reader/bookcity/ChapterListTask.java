/*
 * Loads a book's chapter list in the background and adds each chapter name to the adapter of the
 * contents screen.
 */
package com.talnovex.reader.bookcity;

import android.util.Log;

import com.caldanex.open.Caldanex;
import com.caldanex.open.model.CaldanexException;
import com.talnovex.reader.BookcityChapterActivity;
import com.talnovex.reader.bookcity.helper.BackgroundTask;
import com.talnovex.reader.model.ChapterItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目录
 */
public class ChapterListTask extends BackgroundTask {
	private BookcityChapterActivity activity;
	
	public ChapterListTask(BookcityChapterActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The execute argument is the book id as an Integer.
		return loadChapters((Integer) params[0]);
	}

	protected JSONObject loadChapters(int bookId) {
		JSONObject jsonData = null;
		try {
			Caldanex.init(activity, "YOUR_CALDANEX_APP_KEY");
			// The whole contents load at once, in reading order (desc 0).
			jsonData = Caldanex.getChapterList(bookId, 1, 1000, 0, "1.0");
		} catch (CaldanexException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject jsonData = (JSONObject) result;
		showChapters(jsonData);
	}

	protected void showChapters(JSONObject jsonData) {
		// The title bar shows the book name the screen was opened with.
		activity.titleView.setText(activity.getTitle());
		
		// A failed request leaves the chapter list unchanged.
		if (jsonData == null) {
			Log.e("onPostExecute", "=null");
		} else {
			// Notifications are paused while chapters are added and sent once at the end, which in
			// ArrayAdapter switches them back on.
			activity.adapter.setNotifyOnChange(false);
			try {
				JSONArray jsonChapters = jsonData.getJSONArray("chapters");
				for (int i=0, length=jsonChapters.length(); i<length; i++) {
					// A malformed chapter ends the loop, and chapters added before it stay.
					ChapterItem chapter = new ChapterItem();
					chapter.name = jsonChapters.getJSONObject(i).getString("name");
					
					// Chapters are appended, and earlier items in the adapter are not cleared.
					activity.adapter.add(chapter);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.adapter.notifyDataSetChanged();
		}
	}
}
