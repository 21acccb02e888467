/*
 * Loads the subcategories of one category in the background and fills the category activity's grid
 * with them. onPreExecute shows the loading layout, and loadSecondCategories fetches a JSON array
 * for categoryId. showSecondCategories then swaps the loading layout for the grid and rebuilds the
 * adapter from that array. Cover URLs are built from thumbnails stored locally by BookDao, looked
 * up by subcategory id.
 */
package com.talnovex.reader.bookcity;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import com.caldanex.open.Caldanex;
import com.caldanex.open.model.CaldanexException;
import com.talnovex.reader.BookcityCategoryActivity;
import com.talnovex.reader.R;
import com.talnovex.reader.bookcity.helper.BackgroundTask;
import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.BookcitySecondItem;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类
 */
public class SecondCategoryTask extends BackgroundTask {
	private BookcityCategoryActivity activity;
	private int categoryId;
	
	public SecondCategoryTask(BookcityCategoryActivity activity, int categoryId) {
		super();
		this.activity = activity;
		this.categoryId = categoryId;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return loadSecondCategories((Void[]) params);
	}

	protected JSONArray loadSecondCategories(Void... params) {
		JSONArray jsonData = null;
		try {
			Caldanex.init(activity, "YOUR_CALDANEX_APP_KEY");
			jsonData = Caldanex.getSecondCategoryList(categoryId, "1.0");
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
		JSONArray jsonData = (JSONArray) result;
		showSecondCategories(jsonData);
	}

	protected void showSecondCategories(JSONArray jsonData) {
		activity.errorLayout.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.GONE);
		activity.gridView.setVisibility(View.VISIBLE);
		
		if (jsonData != null) {
			ArrayAdapter<BookcitySecondItem> adapter = activity.adapter;
			// The adapter is cleared first, so a reload replaces the grid. On a null result this
			// branch is skipped and the old entries stay.
			adapter.clear();
			adapter.setNotifyOnChange(false);
			
			// The thumbnail map is read once before the loop, and each item then looks up its own
			// entry by secondCategoryId.
			HashMap<Integer, String> thumbs = BookDao.getInstance(activity).getThumbs(categoryId);
			for (int i=0, length=jsonData.length(); i<length; i++) {
				BookcitySecondItem model = new BookcitySecondItem();
			    // Errors are caught per item, so one malformed entry is skipped and the rest still
			    // appear.
			    try {
					JSONObject object = jsonData.getJSONObject(i);
					model.categoryId = categoryId;
					model.secondCategoryId = object.getInt("scid");
					model.name = object.getString("name");
					JSONArray detailArray = object.getJSONArray("desc");
					model.primaryDesc = detailArray.getJSONObject(0).getString("name");
					// The second desc entry must exist or the item is skipped. An empty or missing
					// name there falls back to the none string.
					String secondaryName = detailArray.getJSONObject(1).optString("name");
					model.secondaryDesc = secondaryName != null && secondaryName.length() > 0 ? secondaryName : activity.getString(R.string.none);
					model.coverUrl = "http://a.cdn123.net/img/b/" + thumbs.get(model.secondCategoryId);
					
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
