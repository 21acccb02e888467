/*
 * Shows the subcategories of one book city category in a grid and opens the book list for a tapped
 * entry. onCreate reads the title and category id from the intent, builds the image loader and
 * adapter, then calls loadCategories, which checks the network and starts a SecondCategoryTask
 * given this activity and the id. When offline, the error panel replaces the grid, and its retry
 * button runs the same load again.
 */
package com.talnovex.reader;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnovex.reader.bookcity.SecondCategoryTask;
import com.talnovex.reader.bookcity.helper.ImageCacheParams;
import com.talnovex.reader.bookcity.helper.ImageLoader;
import com.talnovex.reader.bookcity.helper.TaskStatus;
import com.talnovex.reader.util.AppUtils;

/**
 * 二级分类界面
 */
public class BookcityCategoryActivity extends FragmentActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * The views and adapter are public, so code handed this activity, such as the load task, can
	 * reach them.
	 */
	public FrameLayout loadingLayout;

	public RelativeLayout errorLayout;

	public GridView gridView;

	public ArrayAdapter adapter;

	ImageLoader imageLoader;

	private int categoryId;

	private SecondCategoryTask loadTask;

	/**
	 * Returns false and swaps the loading view and grid for the error panel when AppUtils reports
	 * network type 0; any other type lets the load go on.
	 */
	private boolean checkNetwork() {
		int state = AppUtils.getNetworkType(this);
		if (state == 0) {
			loadingLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}

	private void loadCategories() {
		// A running task blocks a new one, so repeated retry taps start at most one load at a
		// time; the network check only runs when a new task is about to start.
		if (loadTask == null
				|| loadTask.getStatus() != TaskStatus.RUNNING) {
			if (!checkNetwork())
				return;
			loadTask = new SecondCategoryTask(this, categoryId);
			loadTask.execute(new Void[0]);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRetry:
			loadCategories();
			break;
		case R.id.titlebar_back_button:
			finish();
			break;
		case R.id.titlebar_download_button:
			Intent intent = new Intent(this, DownloadManagerActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookcity_category);

		loadingLayout = (FrameLayout) findViewById(R.id.flLoading);
		errorLayout = (RelativeLayout) findViewById(R.id.rlNetworkError);

		findViewById(R.id.btnRetry).setOnClickListener(this);
		findViewById(R.id.titlebar_back_button).setOnClickListener(this);
		findViewById(R.id.titlebar_download_button).setOnClickListener(this);

		ImageCacheParams cacheParams = new ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(this, 0.25f);
		imageLoader = new
				ImageLoader(this);
		imageLoader.setImageCache(getSupportFragmentManager(),
				cacheParams);

		gridView = (GridView) findViewById(R.id.gvBookcity);

		Intent intent = getIntent();
		if (intent != null) {
			String title = intent.getStringExtra("category");
			if (title != null) {
				((TextView) findViewById(R.id.titlebar_title)).setText(title);
			}
			// Without a "cid" extra the id is -1; it is read before loadCategories so the task
			// receives it.
			categoryId = intent.getIntExtra("cid", -1);
		}
		adapter = new BookcityCategoryAdapter(this, this,
				R.layout.bookcity_second_item);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		loadCategories();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.closeCache();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, BookcityListActivity.class);
		// The tapped item must be Parcelable; BookcityListActivity reads it back from the "item"
		// extra as its category entry.
		intent.putExtra("item", (Parcelable) adapter.getItem(position));
		startActivity(intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pending image work is dropped while paused; onResume turns it back on and rebinds the
		// grid cells.
		imageLoader.setExitTasksEarly(true);
		imageLoader.cancelPending();

	}

	@Override
	public void onResume() {
		super.onResume();
		imageLoader.setExitTasksEarly(false);
		adapter.notifyDataSetChanged();
	}

}
