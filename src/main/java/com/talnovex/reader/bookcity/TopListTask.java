/*
 * Loads every ranking list on a worker thread and shows their ids and names through the bookcity
 * fragment's rank adapter. onPreExecute shows the loading layout, and loadTopList requests all top
 * lists. showTopList then hides the loading and network error layouts and shows the pager.
 */
package com.talnovex.reader.bookcity;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.caldanex.open.Caldanex;
import com.caldanex.open.model.CaldanexException;
import com.talnovex.reader.bookcity.helper.BackgroundTask;
import com.talnovex.reader.fragment.BookcityFragment;
import com.talnovex.reader.model.BookcityRankItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜
 */
public class TopListTask extends BackgroundTask {
	/**
	 * The fragment supplies the context for Caldanex.init and owns each view and adapter this task
	 * updates.
	 */
	public BookcityFragment fragment;
	
	public TopListTask(BookcityFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadTopList((Void[]) params);
	}

	protected JSONArray loadTopList(Void... params) {
		JSONArray rankList = null;
		// A CaldanexException leaves rankList null, and showTopList treats null as failure and
		// keeps the current list.
		try {
			Caldanex.init(fragment.getActivity(), "YOUR_CALDANEX_APP_KEY");
			rankList = Caldanex.getAllTopList("1.0");
		} catch (CaldanexException e) {
			e.printStackTrace();
		}
		return rankList;
	}
	
	@Override
	protected void onPreExecute() {
		fragment.loadingLayout.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONArray list = (JSONArray) result;
		showTopList(list);
	}

	protected void showTopList(JSONArray list) {
		fragment.networkErrorLayout.setVisibility(View.GONE);
		fragment.loadingLayout.setVisibility(View.GONE);
		fragment.pager.setVisibility(View.VISIBLE);
		
		if (list != null) {
			ArrayAdapter<BookcityRankItem> adapter = fragment.rankAdapter;
			// The old ranks are cleared only when new data arrived. Notification stays off until
			// the single notifyDataSetChanged after the loop.
			adapter.clear();
			adapter.setNotifyOnChange(false);
			
			for (int i=0, length=list.length(); i<length; i++) {
			    // Each entry is parsed in its own try, so an entry lacking id or name is skipped
			    // without stopping the others.
			    try {
			    	BookcityRankItem model = new BookcityRankItem();
				    JSONObject object = list.getJSONObject(i);
				    model.id = object.getInt("id");
				    model.name = object.getString("name");
				    
				    adapter.add(model);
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
