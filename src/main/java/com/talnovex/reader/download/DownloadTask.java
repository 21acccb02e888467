/*
 * Fetches one remote file on a background thread and reports progress and the outcome to a
 * listener on the UI thread. The constructor fixes the download id and setListener supplies the
 * receiver. Then execute(url, savePath) runs doInBackground, whose returned status onPostExecute
 * turns into a finish or error callback. Byte counts include any part already on disk.
 */
package com.talnovex.reader.download;

import android.content.Context;
import android.os.AsyncTask;

import com.talnovex.reader.db.BookDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file for one download id, called as execute(url, savePath). An existing
 * partial file is resumed with a Range request: a 206 reply is appended, a 200 reply starts the
 * file over. The total length is stored with the download row.
 */
public class DownloadTask extends AsyncTask<String, Long, Integer> {
    private final Context context;
    private final int downloadId;
    /**
     * Used without a null check in every callback, so setListener must run before execute.
     */
    private DownloadListener listener;

    public DownloadTask(Context context, int downloadId) {
        this.context = context;
        this.downloadId = downloadId;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the HTTP status, or -1 when the connection or the file failed.
     */
    @Override
    protected Integer doInBackground(String... params) {
        File file = new File(params[1]);
        // A 5000-byte partial file makes the request ask for "bytes=5000-".
        long downloaded = file.exists() ? file.length() : 0;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
            if (downloaded > 0) {
                conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            int responseCode = conn.getResponseCode();
            // Other statuses, such as 416, are returned unchanged and reach onError.
            if (responseCode != HttpURLConnection.HTTP_OK
                    && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                conn.disconnect();
                return responseCode;
            }
            boolean append = responseCode == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                // A 200 reply carries the whole body, so counting restarts and the file is
                // overwritten.
                downloaded = 0;
            }
            long length = conn.getContentLength();
            // With 5000 bytes kept and a Content-Length of 3000, total is 8000; an unknown length
            // gives -1.
            long total = length < 0 ? -1 : downloaded + length;
            BookDao.getInstance(context).updateTotalLength(downloadId, total);

            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            byte[] buf = new byte[8192];
            // After cancel, AsyncTask calls onCancelled instead of onPostExecute.
            while (!isCancelled()) {
                int count = in.read(buf);
                if (count == -1) {
                    break;
                }
                out.write(buf, 0, count);
                downloaded += count;
                // Values are cumulative bytes and the expected total, delivered to
                // onProgressUpdate.
                publishProgress(downloaded, total);
            }
            out.close();
            in.close();
            conn.disconnect();
            return responseCode;
        } catch (IOException e) {
            // A failed connect, read or write yields -1, which onPostExecute passes to onError.
            return -1;
        }
    }

    @Override
    protected void onProgressUpdate(Long... values) {
        listener.onProgress(downloadId, values[0], values[1]);
    }

    @Override
    protected void onPostExecute(Integer responseCode) {
        if (responseCode == HttpURLConnection.HTTP_OK
                || responseCode == HttpURLConnection.HTTP_PARTIAL) {
            listener.onFinished(downloadId);
        } else {
            listener.onError(downloadId, responseCode);
        }
    }

    @Override
    protected void onCancelled() {
        listener.onCancelled(downloadId);
    }
}
