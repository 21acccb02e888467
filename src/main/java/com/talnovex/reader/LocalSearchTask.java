/*
 * Searches external storage in the background for text files and streams each hit into the
 * activity's adapter. The walk runs on the worker thread in scanDirectory, and reportFile wraps
 * and publishes each match. onProgressUpdate then adds it on the UI thread. Toasts mark the start
 * and the end, and cancellation is checked throughout the walk.
 */
package com.talnovex.reader;

import android.os.AsyncTask;
import android.widget.Toast;

import com.talnovex.reader.storage.FileUtils;
import com.talnovex.reader.model.LocalFileItem;
import com.talnovex.reader.util.AppUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;

class LocalSearchTask extends AsyncTask {
    final LocalSearchActivity activity;

    LocalSearchTask(LocalSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        activity.imported = false;
        Toast.makeText(activity, activity.getString(R.string.local_search_start), Toast.LENGTH_SHORT).show();
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... objects) {
        // publishProgress receives the LocalFileItem[] itself as its varargs array, so this cast
        // holds for items sent by reportFile.
        addResult((LocalFileItem[]) objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSearchFinished((Boolean) result);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected Object doInBackground(Object... params) {
        return searchInBackground((Void[]) params);
    }

    protected void addResult(LocalFileItem... results) {
        activity.adapter.add(results[0]);
    }

    protected Boolean searchInBackground(Void... params) {
        if (FileUtils.isSdCardMounted()) {
            // Without mounted storage nothing is scanned, yet the result is still true, so the
            // completion toast shows either way.
            scanDirectory(FileUtils.getExternalPath());
        }
        return true;
    }

    protected void onSearchFinished(Boolean status) {
        Toast.makeText(activity, activity.getString(R.string.local_search_completed), Toast.LENGTH_SHORT).show();
    }

    // Breadth-first walk that reports every .txt file larger than 10 KB.
    public void scanDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            return;
        }
        Queue<File> queue = new LinkedList<>();
        queue.offer(dir);
        // Cancellation is tested for each directory and again for each entry, so a cancel stops
        // the walk within one entry.
        while (!queue.isEmpty() && !isCancelled()) {
            File item = queue.poll();
            if (item.exists() || item.isDirectory()) {
                File[] files = item.listFiles();
                // listFiles returns null for unreadable directories or on I/O errors; such
                // directories are skipped.
                if (files != null) {
                    for (File file : files) {
                        if (isCancelled()) {
                            break;
                        }
                        if (file.isDirectory()) {
                            queue.offer(file);
                        } else if (file.getName().toLowerCase(Locale.getDefault()).endsWith(".txt")
                                && file.length() > 10240) {
                            reportFile(file);
                        }
                    }
                }
            }
        }
    }

    private void reportFile(File file) {
        LocalFileItem item = new LocalFileItem();
        item.isDirectory = false;
        item.length = file.length();
        item.lastModified = file.lastModified();
        // Type 2 matches the code ScanFilesTask gives to txt files.
        item.type = 2;
        item.name = file.getName();
        item.path = file.getPath();
        item.sizeText = AppUtils.formatSize(file.length());
        item.dateText = AppUtils.formatDate(file.lastModified());
        publishProgress(new LocalFileItem[]{item});
    }
}
