/*
 * Runs and shows book downloads. onCreate builds a Download from the "dmo" extra, places it under
 * the app's downloads directory and starts it. loadDownloads then reads every stored download,
 * refreshes byte counts from the files on disk and restarts the rows with status 0. startDownload
 * records the row in BookDao, starts a DownloadTask with this activity as its listener, and tracks
 * the task by id in downloadTasks. cancelDownload and removeDownload stop the task and then either
 * set the row to status 1 or delete it. Progress callbacks update the matching row and refresh the
 * adapter on the UI thread, and onFinished hands the id to DownloadFinishTask.
 */
package com.talnovex.reader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.talnovex.reader.download.DownloadListener;
import com.talnovex.reader.download.DownloadTask;
import com.talnovex.reader.bookcity.helper.ImageCacheParams;
import com.talnovex.reader.bookcity.helper.ImageLoader;
import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.Download;
import com.talnovex.reader.model.DownloadManagerObject;
import com.talnovex.reader.storage.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManagerActivity extends FragmentActivity implements
        View.OnClickListener, DownloadListener {

    /**
     * Smoothed bytes per second. One set of rate fields is shared by all running downloads, and
     * onProgress updates all three.
     */
    public long downloadSpeed;
    public long lastDownloadedBytes;
    public long lastUpdateTime;

    private AdView adView;

    ListView listView;
    ImageLoader imageLoader;

    DownloadAdapter adapter;
    /**
     * Backs the adapter. onCreate creates it before the adapter is built, and loadDownloads
     * appends to it.
     */
    ArrayList downloads;

    int expandedRowId;

    /**
     * Maps each download id to its DownloadTask. startDownload checks it to avoid a second task
     * for the same id, and cancelDownload and removeDownload take entries out.
     */
    private ConcurrentHashMap downloadTasks = new ConcurrentHashMap();

    View.OnClickListener clickListener = new DownloadControlClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new DownloadItemClickListener(this);

    @SuppressLint("UseSparseArrays")
    private void loadDownloads() {
        ArrayList result = new ArrayList();
        BookDao.getInstance(this).loadDownloads(result);

        // For every row whose status is not 2, the stored byte count is replaced with the current
        // length of the file on disk. If the file is missing, the stored value is kept.
        for (int i = 0; i < result.size(); i++) {
            if (((Download) result.get(i)).status != 2) {
                File file = new File(
                        ((Download) result.get(i)).savePath);
                if (file != null && file.exists()) {
                    ((Download) result.get(i)).downloadedBytes = file
                            .length();
                }
            }
        }
        downloads.addAll(result);

        // Rows with status 0 are restarted. A status-0 row whose id is already tracked fails both
        // parts of the test in startDownload, so the download started from the intent is not
        // started a second time here.
        for (Object item : result) {
            if (((Download) item).status == 0) {
                startDownload((Download) item);
            }
        }

    }

    void startDownload(Download download) {
        // Start when no task is tracked for this id, or when the item is
        // neither pending nor finished with its file still present
        if (!downloadTasks.containsKey(download.id)
                || (download.status != 2 || !new File(
                        download.savePath).exists())
                && download.status != 0) {

            // A status-1 row, as cancelDownload writes it, already exists and is only set back to
            // 0. A row with any other status is inserted as new.
            if (download.status == 1) {
                BookDao.getInstance(this).updateDownloadStatus(download.id,
                        0);
            } else {
                BookDao.getInstance(this).insertDownload(download);
            }

            // The task receives sourceUrl and savePath as its parameters and reports back through
            // this activity's DownloadListener methods.
            DownloadTask downloadTask = new DownloadTask(this, download.id);
            downloadTask.setListener(this);
            downloadTask.execute(download.sourceUrl, download.savePath);

            downloadTasks.put(download.id, downloadTask);
        }
    }

    /**
     * Canonical paths resolve "..", so a path that climbs out of the directory fails the prefix
     * test. With dir /sd/app/downloads, book "a" gives /sd/app/downloads/a.txt, which starts with
     * "/sd/app/downloads/" and passes. Book "../a" resolves to /sd/app/a.txt and fails. The added
     * separator keeps a sibling such as downloads2 from matching, and an IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void deleteLocalFile(String path) {
        File file = new File(path);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Stops the task if one is tracked and keeps the row with status 1, which startDownload later
     * updates instead of inserting again.
     */
    void cancelDownload(Download item) {
        DownloadTask task = (DownloadTask) (downloadTasks.get(item.id));
        if (task != null) {
            task.cancel(true);
        }
        downloadTasks.remove(item.id);
        BookDao.getInstance(this).updateDownloadStatus(item.id,
                1);
    }

    private void removeDownloadAsync(int downloadId) {
        DownloadFinishTask finishTask = new DownloadFinishTask(this, downloadId);
        finishTask.execute(downloadId);
    }

    /**
     * Works like cancelDownload, except that the row is deleted from BookDao instead of being
     * marked.
     */
    void removeDownload(Download download) {
        DownloadTask task = (DownloadTask) downloadTasks.get(download.id);
        if (task != null) {
            task.cancel(true);
        }
        downloadTasks.remove(download.id);
        BookDao.getInstance(this).deleteDownload(download.id);
    }

    @Override
    public void onFinished(int id) {
        removeDownloadAsync(id);
    }

    @Override
    public void onError(int id, int responseCode) {
    }

    @Override
    public void onProgress(int id, long downloadedBytes, long totalBytes) {
        // Updates happen at most once per 500 ms. The rate is the bytes gained times 1000, divided
        // by the elapsed ms: 1,500,000 and then 2,000,000 bytes, 1,000 ms apart, give 500,000 B/s.
        // After the first value, the rate is smoothed as (old*3+new)/4, so old 400,000 and new
        // 500,000 give 425,000.
        long currentTime = SystemClock.elapsedRealtime();
        long timeInterval = currentTime - lastUpdateTime;
        if (timeInterval > 500) {
            long increased = (downloadedBytes - lastDownloadedBytes)
                    * 1000L
                    / (currentTime - lastUpdateTime);
            if (downloadSpeed == 0) {
                downloadSpeed = increased;
            } else {
                downloadSpeed = (downloadSpeed * 3 + increased) / 4;
            }

            // On the first sample lastUpdateTime is 0, so the interval covers the whole uptime.
            // That sample skips the row update and the refresh, and only sets the baseline below.
            if (lastUpdateTime != 0) {
                for (int i = 0; i < downloads.size(); i++) {
                    if (((Download) downloads.get(i)).id == id) {
                        ((Download) downloads.get(i)).downloadedBytes = downloadedBytes;
                        ((Download) downloads.get(i)).totalLength = totalBytes;
                        break;
                    }
                }

                // Adapter changes must run on the UI thread, so the refresh is posted there.
                Runnable runnable = new DownloadAdapterRefresher(this);
                this.runOnUiThread(runnable);
            }

            lastUpdateTime = currentTime;
            lastDownloadedBytes = downloadedBytes;
        }
    }

    @Override
    public void onCancelled(int id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.titlebar_back_button:
            finish();
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_download_manager);
        findViewById(R.id.titlebar_back_button).setOnClickListener(this);
        
        // The banner is added to the ad container here, and is removed and destroyed in onDestroy.
        adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        LinearLayout layout = (LinearLayout) findViewById(R.id.ad);
        layout.addView(adView);
        adView.loadAd(new AdRequest());

        ImageCacheParams cacheParams = new ImageCacheParams(this, "thumbs");
        cacheParams.setMemCacheSizePercent(this, 0.25f);
        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(getSupportFragmentManager(), cacheParams);

        listView = (ListView) findViewById(R.id.lvListDownload);
        listView.setOnItemClickListener(itemClickListener);
        // Created before the adapter, which is given this same list.
        downloads = new ArrayList();

        adapter = new DownloadAdapter(this, this, downloads);
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null) {
            DownloadManagerObject dmo = (DownloadManagerObject) intent
                    .getParcelableExtra("dmo");
            if (dmo != null) {
                // If there is no app directory, or the downloads folder cannot be created, the
                // screen closes with a toast, and nothing is started or loaded.
                String storagePath = FileUtils.getAppDir();
                if (storagePath == null) {
                    Toast.makeText(
                            this,
                            getString(R.string.bookcity_dm_tips_sdcard_not_ready),
                            Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                String downloadPath = FileUtils.joinPath(storagePath, "downloads");
                File downloadDir = new File(downloadPath);
                if (downloadDir != null && !downloadDir.exists()) {
                    if (!downloadDir.mkdirs()) {
                        Toast.makeText(
                                this,
                                getString(R.string.bookcity_dm_tips_sdcard_readonly),
                                Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                }

                Download item = new Download();
                item.bookName = dmo.bookName;
                item.source = dmo.source;
                item.id = dmo.bookId;
                item.author = dmo.author;
                item.coverUrl = dmo.coverUrl;
                item.sourceUrl = dmo.url;
                item.format = dmo.format;
                item.fileSize = dmo.size;
                item.downloadedBytes = 0L;
                item.totalLength = -1L;
                item.status = 0;
                // The file name comes from the book name: book "a" under /sd/app/downloads becomes
                // /sd/app/downloads/a.txt. The ".txt" suffix is used whatever item.format holds.
                item.savePath = (downloadPath + File.separator + item.bookName + ".txt");
                // Only a path that stays inside downloadDir is used. Any earlier file at that path
                // is deleted, so the download starts from zero bytes, which matches the
                // downloadedBytes of 0 set above.
                if (isInsideDir(downloadDir, new File(item.savePath))) {
                    deleteLocalFile(item.savePath);

                    startDownload(item);
                }
            }
        }

        // Runs after the intent's item has gone through startDownload, so the row that
        // startDownload recorded is part of the loaded list.
        loadDownloads();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        imageLoader.closeCache();
        
        if (adView != null) {
			adView.removeAllViews();
			adView.destroy();
		}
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
    }
}
