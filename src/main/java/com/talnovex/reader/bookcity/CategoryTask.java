/*
 * Loads the top-level category list in the background and replaces the contents of the fragment's
 * category adapter. The loading layout is shown before the request and hidden afterwards, and the
 * pager becomes visible even when the request failed.
 */
package com.talnovex.reader.bookcity;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.caldanex.open.Caldanex;
import com.caldanex.open.model.CaldanexException;
import com.talnovex.reader.bookcity.helper.BackgroundTask;
import com.talnovex.reader.fragment.BookcityFragment;
import com.talnovex.reader.model.BookcityCategory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级分类
 */
public class CategoryTask extends BackgroundTask {
	/**
	 * The category page of this fragment is filled when the result arrives.
	 */
	public BookcityFragment fragment;
	
	public CategoryTask(BookcityFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadCategories();
	}

	protected JSONArray loadCategories() {
		JSONArray categoryList = null;
		try {
			// The fragment's activity is the context, and init runs before each request.
			Caldanex.init(fragment.getActivity(), "YOUR_CALDANEX_APP_KEY");
			categoryList = Caldanex.getCategoryList("1.0");
		} catch (CaldanexException e) {
			e.printStackTrace();
		}
		return categoryList;
	}
	
	@Override
	protected void onPreExecute() {
		fragment.loadingLayout.setVisibility(View.VISIBLE);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		JSONArray list = (JSONArray) result;
		showCategories(list);
	}

	protected void showCategories(JSONArray list) {
		// The error layout is hidden for every result, including a failed one.
		fragment.networkErrorLayout.setVisibility(View.GONE);
		fragment.loadingLayout.setVisibility(View.GONE);
		fragment.pager.setVisibility(View.VISIBLE);
		
		if (list != null) {
			ArrayAdapter<BookcityCategory> adapter = fragment.categoryAdapter;
			// clear runs while notifications are still on, so the adapter announces the empty list
			// at once, before the new entries are added.
			adapter.clear();
			adapter.setNotifyOnChange(false);
			
			for (int i=0, length=list.length(); i<length; i++) {
			    // A malformed entry is skipped on its own.
			    try {
			    	BookcityCategory category = new BookcityCategory();
				    JSONObject object = list.getJSONObject(i);
				    category.cid = object.getInt("cid");
				    category.name = object.getString("name");
				    category.description = object.getString("intro");
				    
				    adapter.add(category);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// In ArrayAdapter, notifyDataSetChanged also switches change notifications back on.
			adapter.notifyDataSetChanged();
		} else {
			// After a failure the adapter keeps its previous categories.
			Log.e("onPostExecute", "=null");
		}
	}
}
