/*
 * Lists one folder in the background for the local file browser. scanFolder builds items for
 * directories and .txt files, sorts folders and files separately, and publishes them one by one,
 * so onProgressUpdate adds them to the adapter on the UI thread. onPreExecute clears the list and
 * hides the back button, and onScanFinished restores the controls and refreshes the list once.
 */
package com.talnovex.reader;

import android.os.AsyncTask;
import android.view.View;

import com.talnovex.reader.storage.CollatorComparator;
import com.talnovex.reader.storage.FileUtils;
import com.talnovex.reader.storage.OrderComparator;
import com.talnovex.reader.model.LocalFileItem;
import com.talnovex.reader.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

class ScanFilesTask extends AsyncTask {
    final OpenLocalActivity activity;

    ScanFilesTask(OpenLocalActivity openLocalActivity) {
        this.activity = openLocalActivity;
    }

    @Override
    protected void onPreExecute() {
        activity.backButton.setVisibility(View.GONE);
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.adapter.clear();
        // Change notifications stay off while items stream in, so the list is not redrawn on every
        // add; onScanFinished turns them back on.
        activity.adapter.setNotifyOnChange(false);
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        addItem((LocalFileItem[]) values);
    }

    @Override
    protected void onPostExecute(Object result) {
        onScanFinished((Boolean) result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        // execute must be given the folder path as a String array; only the first element is read.
        return scanFolder((String[]) params);
    }

    protected void addItem(LocalFileItem... items) {
        activity.adapter.add(items[0]);
    }

    // Lists the folder, publishing sub-folders first and then files, each group sorted.
    protected Boolean scanFolder(String... path) {
        String[] extensions = {".txt"};
        TxtFilenameFilter filenameFilter = new TxtFilenameFilter(this, extensions);
        File file = new File(path[0]);
        if (!file.isDirectory()) {
            // A non-directory path ends the scan with true and an empty list. An unreadable
            // directory, whose listing is null, returns false, though onScanFinished handles both
            // results alike.
            return true;
        }
        File[] listFiles = file.listFiles(filenameFilter);
        if (listFiles == null) {
            return false;
        }
        ArrayList<LocalFileItem> fileList = new ArrayList<>();
        ArrayList<LocalFileItem> folderList = new ArrayList<>();
        HashMap<String, Integer> extensionMap = new HashMap<>();
        // Type is 1 for a directory; otherwise it is the extension's code from this map, or 0 when
        // the extension is not mapped.
        extensionMap.put("txt", 2);
        extensionMap.put("zip", 4);
        extensionMap.put("rar", 3);
        for (File child : listFiles) {
            // Hidden entries, such as dot-files on Android, are left out of both lists.
            if (!child.isHidden()) {
                LocalFileItem bookItem = new LocalFileItem();
                bookItem.isDirectory = child.isDirectory();
                bookItem.path = child.getPath();
                bookItem.name = FileUtils.getFileName(child.getPath());
                String ext = FileUtils.getExtension(bookItem.name).toLowerCase(Locale.getDefault());
                if (extensionMap.get(ext) != null) {
                    bookItem.type = bookItem.isDirectory ? 1 : extensionMap.get(ext);
                } else {
                    bookItem.type = bookItem.isDirectory ? 1 : 0;
                }
                bookItem.sizeText = AppUtils.formatSize(child.length());
                bookItem.dateText = AppUtils.formatDate(child.lastModified());
                bookItem.length = child.length();
                bookItem.lastModified = child.lastModified();
                if (bookItem.isDirectory) {
                    folderList.add(bookItem);
                } else {
                    fileList.add(bookItem);
                }
            }
        }
        // sortMode 0 uses CollatorComparator(1) and any other value uses OrderComparator(-1); the
        // same comparator kind orders both lists.
        Collections.sort(folderList, activity.sortMode == 0 ? new CollatorComparator(1) : new OrderComparator(-1));
        Collections.sort(fileList, activity.sortMode == 0 ? new CollatorComparator(1) : new OrderComparator(-1));
        // Folders are published before files, so they fill the top of the list.
        for (LocalFileItem folder : folderList) {
            publishProgress(new LocalFileItem[]{folder});
        }
        for (LocalFileItem item : fileList) {
            publishProgress(new LocalFileItem[]{item});
        }
        return true;
    }

    protected void onScanFinished(Boolean result) {
        // Re-enabling notifications does not redraw by itself, so notifyDataSetInvalidated
        // refreshes the whole list once.
        activity.adapter.setNotifyOnChange(true);
        activity.adapter.notifyDataSetInvalidated();
        activity.backButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
        activity.showPathBar();
    }
}
