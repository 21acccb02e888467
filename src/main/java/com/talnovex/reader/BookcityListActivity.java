/*
 * Lists the books of one second-level category and pages through them. onCreate reads the
 * BookcitySecondItem from the "item" extra, sets the title, builds the image loader and adapter,
 * then calls loadBooks for page 1 with the item's category and second-category ids. loadBooks
 * checks the network and starts a BookListTask. The scroll and item-click listeners are built with
 * this activity, and the views, adapter and footer are public or package fields, so such helpers
 * can reach them.
 */
package com.talnovex.reader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnovex.reader.bookcity.BookListTask;
import com.talnovex.reader.bookcity.helper.ImageCacheParams;
import com.talnovex.reader.bookcity.helper.ImageLoader;
import com.talnovex.reader.bookcity.helper.TaskStatus;
import com.talnovex.reader.model.BookcitySecondItem;
import com.talnovex.reader.util.AppUtils;

/**
 * 二级目录对应的列表浏览
 */
public class BookcityListActivity extends FragmentActivity
		implements View.OnClickListener {

	public FrameLayout loadingLayout;

	public RelativeLayout errorLayout;

	public LinearLayout contentLayout;

	public ListView bookList;

	public TextView countView;

	public ArrayAdapter adapter;

	/**
	 * Both listeners are created with this activity during field initialisation, before onCreate
	 * has found any views.
	 */
	AbsListView.OnScrollListener scrollListener = new BookcityListScrollListener(this);

	AdapterView.OnItemClickListener itemClickListener = new BookcityListItemClickListener(this);

	ImageLoader imageLoader;

	private BookListTask loadTask;

	BookcitySecondItem item;

	String title;

	public View footerView;

	/**
	 * Starts at most one BookListTask at a time, passing the page to execute and the two ids to
	 * the constructor; when offline, the error panel is shown and nothing starts.
	 */
	final void loadBooks(int mainId, int subId, int page) {
		if (loadTask == null
				|| loadTask.getStatus() != TaskStatus.RUNNING) {
			if (!checkNetwork())
				return;
			loadTask = new BookListTask(this, mainId, subId);
			loadTask.execute(page);
		}
	}

	private boolean checkNetwork() {
		int state = AppUtils.getNetworkType(this);
		// Type 0 hides the loading and content views, shows the error panel and returns false.
		if (state == 0) {
			loadingLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			return false;
		}
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRetry:
			// Retry always asks for page 1 of the same category.
			loadBooks(item.categoryId, item.secondCategoryId, 1);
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
		setContentView(R.layout.activity_bookcity_list);

		loadingLayout = (FrameLayout) findViewById(R.id.flLoading);
		errorLayout = (RelativeLayout) findViewById(R.id.rlNetworkError);
		contentLayout = (LinearLayout) findViewById(R.id.llLayout);

		footerView = getLayoutInflater().inflate(
				R.layout.common_footer, null);

		findViewById(R.id.btnRetry).setOnClickListener(this);

		bookList = (ListView) findViewById(R.id.lvList);
		bookList.setOnItemClickListener(itemClickListener);
		countView = (TextView) findViewById(R.id.tvCount);

		findViewById(R.id.titlebar_back_button).setOnClickListener(this);
		findViewById(R.id.titlebar_download_button).setOnClickListener(this);

		Intent intent = getIntent();
		if (intent != null) {
			item = intent.getParcelableExtra("item");
			if (item != null) {
				title = item.name;
				if (title != null)
					((TextView) findViewById(R.id.titlebar_title))
							.setText(item.name);
			}
		}
		ImageCacheParams cacheParams = new ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(this, 0.25f);
		imageLoader = new ImageLoader(this);
		imageLoader.setImageCache(getSupportFragmentManager(),
				cacheParams);

		// On older Android releases a footer must be added before setAdapter for the list to
		// accept footers later, so it is added and removed at once; the view stays in footerView
		// for reuse.
		bookList.addFooterView(footerView);
		adapter = new BookcityListAdapter(this, this,
				R.layout.bookcity_list_item);
		bookList.setAdapter(adapter);
		bookList.removeFooterView(footerView);
		bookList.setOnScrollListener(scrollListener);

		// Needs item from the extra; its ids select the first page.
		loadBooks(item.categoryId, item.secondCategoryId, 1);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.closeCache();
	}

	@Override
	public void onPause() {
		super.onPause();
		imageLoader.setExitTasksEarly(true);
		imageLoader.cancelPending();

	}

	@Override
	public void onResume() {
		super.onResume();
		imageLoader.setExitTasksEarly(false);
		// Rebinds the visible rows after onPause dropped pending image loads.
		adapter.notifyDataSetChanged();
	}

}
