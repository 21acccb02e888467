/*
 * Runs the work after a download finishes on a background thread: it loads the record, unpacks an
 * archive, fetches the cover into the app's cover directory and adds the book to the local
 * library. Progress updates carry the path of an unpacked archive, so the activity's list entry
 * matches the stored one. On completion the record gets status 2 in the store and in the list,
 * whatever the result, and a refresh is posted. The execute argument drives the background work,
 * while the constructor's downloadId drives the list and status updates.
 */
package com.talnovex.reader;

import android.os.AsyncTask;
import android.widget.Toast;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.Download;
import com.talnovex.reader.storage.FileUtils;
import com.talnovex.reader.util.RarFileChecker;
import com.talnovex.reader.util.ZipFileChecker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Post-download work for one download id: unpack archives, fetch the cover and register the local
 * book. downloadId is matched against Download.id.
 */
class DownloadFinishTask
  extends AsyncTask<Integer, String, Boolean>
{
  /**
   * The activity's downloads list and adapter are touched only from onProgressUpdate and
   * onPostExecute, which run on the UI thread.
   */
  final DownloadManagerActivity activity;
  private final int downloadId;
  
  DownloadFinishTask(DownloadManagerActivity activity, int downloadId)
  {
    this.activity = activity;
    this.downloadId = downloadId;
  }
  
  /**
   * Returns false when there is no record, no app directory, or the cover directory cannot be
   * created. A failed cover fetch does not fail the task.
   */
  protected Boolean download(Integer... params)
  {
    // params[0] is the id to look up; a missing record ends with false, and onPostExecute still
    // marks the download completed.
    Download download = BookDao.getInstance(this.activity).getDownload(params[0]);
    if (download == null) {
      return false;
    }
    String appDir = FileUtils.getAppDir();
    if (appDir == null)
    {
      // This runs on the background thread, so the toast is posted to the UI thread.
      this.activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          Toast.makeText(DownloadFinishTask.this.activity, DownloadFinishTask.this.activity.getString(R.string.bookcity_dm_tips_sdcard_not_ready), Toast.LENGTH_LONG).show();
        }
      });
      return false;
    }
    // Archives are unpacked first and the new path is stored
    if (ZipFileChecker.isArchive(download.savePath))
    {
      // A null path means the unpack failed, so the archive path stays and is the one used for the
      // library entry.
      String extractedPath = ZipFileChecker.extract(download.savePath);
      if (extractedPath != null)
      {
        download.savePath = extractedPath;
        BookDao.getInstance(this.activity).updateSavePath(params[0], download.savePath);
        // Passes the new path to onProgressUpdate, so the in-memory list is updated on the UI
        // thread.
        publishProgress(download.savePath);
      }
    }
    else if (RarFileChecker.isArchive(download.savePath))
    {
      String extractedPath = RarFileChecker.extract(download.savePath);
      if (extractedPath != null)
      {
        download.savePath = extractedPath;
        BookDao.getInstance(this.activity).updateSavePath(params[0], download.savePath);
        publishProgress(download.savePath);
      }
    }
    String coverDir = FileUtils.joinPath(appDir, "cover");
    File coverFolder = new File(coverDir);
    // A directory that cannot be created is reported as read-only storage.
    if ((coverFolder != null) && (!coverFolder.exists()) && (!coverFolder.mkdirs()))
    {
      this.activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          Toast.makeText(DownloadFinishTask.this.activity, DownloadFinishTask.this.activity.getString(R.string.bookcity_dm_tips_sdcard_readonly), Toast.LENGTH_LONG).show();
        }
      });
      return false;
    }
    String coverUrl = download.coverUrl;
    String coverPath;
    if (coverUrl != null)
    {
      String extension = FileUtils.getExtension(coverUrl);
      // For id 17 and an extension of "jpg" this gives coverDir/17.jpg. An existing file is
      // overwritten.
      coverPath = new StringBuilder(String.valueOf(coverDir)).append(File.separator).append(download.id).append(".").append(extension).toString();
      try
      {
        URL url = new URL(coverUrl);
        url.openConnection().connect();
        // Copies in 4096-byte chunks until read returns -1, then flushes and closes both streams.
        InputStream input = new BufferedInputStream(url.openStream(), 8192);
        OutputStream output = new FileOutputStream(coverPath, false);
        byte[] buffer = new byte[4096];
        for (;;)
        {
          int count = input.read(buffer);
          if (count == -1)
          {
            output.flush();
            output.close();
            input.close();
            break;
          }
          output.write(buffer, 0, count);
        }
      }
      catch (Exception e)
      {
        // Any failure while fetching leaves the book without a cover, but it is still inserted.
        coverPath = null;
      }
    }
    else
    {
      // With no cover URL the path is null too.
      coverPath = coverUrl;
    }
    // The library entry uses download.savePath, which points at the unpacked file when extraction
    // succeeded.
    BookDao.getInstance(this.activity).insertLocalBook(download.savePath, 2, download.author, download.bookName, coverPath);
    return true;
  }
  
  @Override
  protected Boolean doInBackground(Integer... params)
  {
    return download(params);
  }
  
  protected void onDownloadFinished(Boolean result)
  {
    // The status becomes 2 (completed) in the store and in memory whatever the result.
    BookDao.getInstance(this.activity).updateDownloadStatus(this.downloadId, 2);
    int i = 0;
    // Linear search by id; only the first matching entry is updated.
    while (i < this.activity.downloads.size())
    {
      if (((Download)this.activity.downloads.get(i)).id == this.downloadId)
      {
        ((Download)this.activity.downloads.get(i)).status = 2;
        break;
      }
      i += 1;
    }
    // The refresh is posted through runOnUiThread.
    this.activity.runOnUiThread(new DownloadCompletedRefresher(this));
    super.onPostExecute(result);
  }
  
  protected void onDownloadProgress(String... params)
  {
    super.onProgressUpdate(params);
    // Only the first published path is applied.
    if (params != null)
    {
      int i = 0;
      while (i < this.activity.downloads.size())
      {
        if (((Download)this.activity.downloads.get(i)).id == this.downloadId)
        {
          ((Download)this.activity.downloads.get(i)).savePath = params[0];
          break;
        }
        i += 1;
      }
      // The adapter is notified even when no list entry matched.
      this.activity.adapter.notifyDataSetChanged();
    }
  }
  
  @Override
  protected void onPostExecute(Boolean result)
  {
    onDownloadFinished(result);
  }
  
  @Override
  protected void onProgressUpdate(String... params)
  {
    onDownloadProgress(params);
  }
}
