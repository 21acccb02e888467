/*
 * Shows book search results for the keywords in the intent and loads them page by page. onCreate
 * sets a title with the keywords, builds the image loader and adapter, then calls
 * loadSearchResults for page 1, which checks the network and starts a SearchTask with the page and
 * keywords. When offline, the content is swapped for an error panel whose retry button loads page
 * 1 again. Pause and resume turn the image loader's pending work off and back on.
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

import com.talnovex.reader.bookcity.SearchTask;
import com.talnovex.reader.bookcity.helper.ImageCacheParams;
import com.talnovex.reader.bookcity.helper.ImageLoader;
import com.talnovex.reader.bookcity.helper.TaskStatus;
import com.talnovex.reader.util.AppUtils;

/**
 * 搜索结果界面
 */
public class BookcitySearchActivity extends FragmentActivity
		implements View.OnClickListener {

	public FrameLayout loadingLayout;

	public RelativeLayout errorLayout;

	public LinearLayout contentLayout;

	public ListView resultList;

	public TextView countView;

	public ArrayAdapter adapter;

	/**
	 * Both listeners receive this activity while the fields are initialised, before onCreate finds
	 * the views.
	 */
	AbsListView.OnScrollListener scrollListener = new BookcitySearchScrollListener(this);

	AdapterView.OnItemClickListener itemClickListener = new BookcitySearchItemClickListener(this);

	ImageLoader imageLoader;

	private String keywords;

	private SearchTask loadTask;

	public View footerView;

	/**
	 * No new task starts while one is running. The network check comes before the keyword check,
	 * so without keywords the error panel can still appear but nothing loads. The page goes to the
	 * constructor and the keywords go to execute.
	 */
	final void loadSearchResults(int page) {
		if (loadTask == null
				|| loadTask.getStatus() != TaskStatus.RUNNING) {
			if (!checkNetwork())
				return;
			if (keywords == null)
				return;
			loadTask = new SearchTask(this, page);
			loadTask.execute(new String[] { keywords });
		}
	}

	private boolean checkNetwork() {
		int state = AppUtils.getNetworkType(this);
		// Type 0 from AppUtils hides the loading and content views, shows the error panel and
		// returns false.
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
			loadSearchResults(1);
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
		setContentView(R.layout.activity_bookcity_search);

		loadingLayout = (FrameLayout) findViewById(R.id.flLoading);
		errorLayout = (RelativeLayout) findViewById(R.id.rlNetworkError);
		contentLayout = (LinearLayout) findViewById(R.id.llLayout);

		footerView = getLayoutInflater().inflate(
				R.layout.common_footer, null);

		findViewById(R.id.btnRetry).setOnClickListener(this);

		resultList = (ListView) findViewById(R.id.lvSearch);
		resultList.setOnItemClickListener(itemClickListener);

		findViewById(R.id.titlebar_back_button).setOnClickListener(this);
		findViewById(R.id.titlebar_download_button).setOnClickListener(this);

		countView = (TextView) findViewById(R.id.tvCount);

		Intent intent = getIntent();
		if (intent != null) {
			// Missing keywords leave the default title and make every load return early.
			keywords = intent.getStringExtra("keywords");
			if (keywords != null) {
				((TextView) findViewById(R.id.titlebar_title))
						.setText(getString(
								R.string.bookcity_search_title, keywords));
			}
		}
		ImageCacheParams cacheParams = new ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(this, 0.25f);
		imageLoader = new ImageLoader(this);
		imageLoader.setImageCache(getSupportFragmentManager(),
				cacheParams);

		// Added before setAdapter and removed at once, so on older Android releases the list still
		// accepts this footer later.
		resultList.addFooterView(footerView);
		adapter = new BookcitySearchAdapter(this, this,
				R.layout.bookcity_general_item);
		resultList.setAdapter(adapter);
		resultList.removeFooterView(footerView);
		resultList.setOnScrollListener(scrollListener);

		loadSearchResults(1);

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
		// Rebinds the visible rows after onPause cancelled pending image loads.
		adapter.notifyDataSetChanged();
	}

}
