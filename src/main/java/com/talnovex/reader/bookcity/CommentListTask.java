/*
 * Fetches up to 20 comments for one book on a background thread and appends them to the detail
 * activity's comments adapter on the UI thread. doInBackground takes the book id as the first
 * execute parameter and returns the JSON object, or null on failure. onPostExecute hands that to
 * showComments, which reads its "comments" array into CommentItem rows.
 */
package com.talnovex.reader.bookcity;

import android.util.Log;

import com.caldanex.open.Caldanex;
import com.caldanex.open.model.CaldanexException;
import com.talnovex.reader.BookcityDetailActivity;
import com.talnovex.reader.bookcity.helper.BackgroundTask;
import com.talnovex.reader.model.CommentItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 */
public class CommentListTask extends BackgroundTask {
	private BookcityDetailActivity activity;
	
	public CommentListTask(BookcityDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The first parameter must be an Integer book id; a missing or differently typed parameter
		// throws here.
		return loadComments((Integer) params[0]);
	}

	protected JSONObject loadComments(int bookId) {
		JSONObject jsonData = null;
		try {
			// The service is initialised on each load, with the activity as context, before the
			// request is made. A CaldanexException from either call leaves the result null.
			Caldanex.init(activity, "YOUR_CALDANEX_APP_KEY");
			// Only the first 20 comments are shown.
			jsonData = Caldanex.getCommentByBookId(1, 20, bookId, "1.0");
		} catch (CaldanexException e) {
			e.printStackTrace();
		}
		return jsonData;
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONObject jsonData = (JSONObject) result;
		showComments(jsonData);
	}

	protected void showComments(JSONObject jsonData) {
		if (jsonData == null) {
			// The adapter stays empty, so the next tap on the comments tab tries again.
			Log.e("onPostExecute", "=null");
		} else {
			// Notification is off while rows are added one by one, so the list redraws once, at
			// the notifyDataSetChanged below, which also runs after a parse error.
			activity.commentsAdapter.setNotifyOnChange(false);
			try {
				JSONArray jsonComments = jsonData.getJSONArray("comments");
				for (int i=0, length=jsonComments.length(); i<length; i++) {
					// A malformed comment ends the loop, and comments added before it stay.
					JSONObject object = jsonComments.getJSONObject(i);
					CommentItem comment = new CommentItem();
					comment.user = object.getString("user");
					comment.datetime = object.getString("datetime");
					comment.content = object.getString("content");
					
					activity.commentsAdapter.add(comment);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			activity.commentsAdapter.notifyDataSetChanged();
		}
	}
}
