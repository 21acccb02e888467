/*
 * Shows the books of one book-city site as a list. onCreate reads the site from the "site" extra,
 * wires the views, the image loader and the adapter, and then calls loadSite for page 1. loadSite
 * starts a SiteBooksTask only when no earlier task is running and the network check passes. If the
 * network check fails, the error panel is shown and its retry button reloads page 1 of the same
 * site id. The image cache follows the lifecycle: it is paused and flushed in onPause, resumed in
 * onResume and closed in onDestroy.
 */
package com.talnovex.reader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnovex.reader.bookcity.SiteBooksTask;
import com.talnovex.reader.bookcity.helper.ImageCacheParams;
import com.talnovex.reader.bookcity.helper.ImageLoader;
import com.talnovex.reader.bookcity.helper.TaskStatus;
import com.talnovex.reader.model.BookcityRankItem;
import com.talnovex.reader.util.AppUtils;

public class BookcitySiteActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * These three panels take turns being visible: loading, network error and content.
     * isNetworkConnected hides the first and last when there is no connection.
     */
    public FrameLayout loadingLayout;
    public RelativeLayout networkErrorLayout;
    public LinearLayout contentLayout;
    ImageLoader imageLoader;
    private ListView listView;
    public TextView countText;
    public ArrayAdapter adapter;

    /**
     * Holds the most recent page load. loadSite checks its status so that only one load runs at a
     * time.
     */
    private SiteBooksTask loadTask;

    AbsListView.OnScrollListener scrollListener = new BookcitySiteScrollListener(this);
    AdapterView.OnItemClickListener itemClickListener = new BookcitySiteItemClickListener(
            this);

    /**
     * Read from the intent's "site" extra. It is null when the extra is absent, and loads then
     * fall back to id 1.
     */
    BookcityRankItem site;

    /**
     * Loads page `page` of site `id`. A call made while the previous task is RUNNING is dropped
     * rather than queued, so repeated calls never start parallel loads.
     */
    final void loadSite(int id, int page) {
        if (loadTask == null || loadTask.getStatus() != TaskStatus.RUNNING) {
            if (isNetworkConnected()) {
                loadTask = new SiteBooksTask(this, id);
                loadTask.execute(new Integer[] { page });
            }
        }
    }

    /**
     * AppUtils reports network type 0 as no connection. In that case this method also switches the
     * screen to the error panel, so callers do not have to update the views themselves.
     */
    private boolean isNetworkConnected() {
        boolean result = false;
        int type = AppUtils.getNetworkType(this);
        if (type == 0) {
            loadingLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            networkErrorLayout.setVisibility(View.VISIBLE);
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_back_button:
            finish();
            break;

        case R.id.titlebar_download_button:
            Intent intent = new Intent(this, DownloadManagerActivity.class);
            startActivity(intent);
            break;

        case R.id.btnRetry:
            // Retries from the first page with the same id that onCreate used.
            loadSite(site != null ? site.id : 1, 1);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookcity_list);

        loadingLayout = (FrameLayout) findViewById(R.id.flLoading);
        networkErrorLayout = (RelativeLayout) findViewById(R.id.rlNetworkError);
        contentLayout = (LinearLayout) findViewById(R.id.llLayout);

        Button retryButton = (Button) findViewById(R.id.btnRetry);
        retryButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.lvList);
        listView.setOnItemClickListener(itemClickListener);

        countText = (TextView) findViewById(R.id.tvCount);

        ImageView backButton = (ImageView) findViewById(R.id.titlebar_back_button);
        backButton.setOnClickListener(this);

        ImageView downloadButton = (ImageView) findViewById(R.id.titlebar_download_button);
        downloadButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            site = intent
                    .getParcelableExtra("site");
            if (site != null) {
                ((TextView) findViewById(R.id.titlebar_title)).setText(site.name);         
            }
        }

        // Thumbnails are cached under "thumbs", and the memory cache is limited to the 0.25
        // fraction that setMemCacheSizePercent works from.
        ImageCacheParams cacheParams = new ImageCacheParams(this, "thumbs");
        cacheParams.setMemCacheSizePercent(this, 0.25f);

        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(getSupportFragmentManager(), cacheParams);

        adapter = new BookcitySiteAdapter(this, this, R.layout.bookcity_site_item);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);

        // Runs last because isNetworkConnected may change the visibility of the three panels, so
        // they must already have been found.
        loadSite(site != null ? site.id : 1, 1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        imageLoader.closeCache();
    }

    @Override
    public void onPause() {
        super.onPause();

        // While the screen is hidden, image work is paused and the cache is flushed. onResume
        // lifts the pause.
        imageLoader.setPauseWork(true);
        imageLoader.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();

        imageLoader.setPauseWork(false);

        // Rebinds the rows once image work may run again.
        adapter.notifyDataSetChanged();
    }
}
