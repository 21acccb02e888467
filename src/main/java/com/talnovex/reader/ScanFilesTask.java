package com.talnovex.reader;

import android.os.AsyncTask;
import android.view.View;

import com.talnovex.reader.storage.CollatorComparator;
import com.talnovex.reader.storage.FileUtils;
import com.talnovex.reader.storage.OrderComparator;
import com.talnovex.reader.model.BookItem2;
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
        activity.adapter.setNotifyOnChange(false);
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        addItem((BookItem2[]) values);
    }

    @Override
    protected void onPostExecute(Object result) {
        onScanFinished((Boolean) result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return scanFolder((String[]) params);
    }

    protected void addItem(BookItem2... bookItem2Arr) {
        activity.adapter.add(bookItem2Arr[0]);
    }

    // Lists the folder, publishing sub-folders first and then files, each group sorted.
    protected Boolean scanFolder(String... path) {
        String[] extensions = {".txt"};
        TxtFilenameFilter filenameFilter = new TxtFilenameFilter(this, extensions);
        File file = new File(path[0]);
        if (!file.isDirectory()) {
            return true;
        }
        File[] listFiles = file.listFiles(filenameFilter);
        if (listFiles == null) {
            return false;
        }
        ArrayList<BookItem2> fileList = new ArrayList<>();
        ArrayList<BookItem2> arrayList2 = new ArrayList<>();
        HashMap<String, Integer> extensionMap = new HashMap<>();
        extensionMap.put("txt", 2);
        extensionMap.put("zip", 4);
        extensionMap.put("rar", 3);
        for (File file2 : listFiles) {
            if (!file2.isHidden()) {
                BookItem2 bookItem = new BookItem2();
                bookItem.isDirectory = file2.isDirectory();
                bookItem.path = file2.getPath();
                bookItem.name = FileUtils.getFileName(file2.getPath());
                String ext = FileUtils.getExtension(bookItem.name).toLowerCase(Locale.getDefault());
                if (extensionMap.get(ext) != null) {
                    bookItem.type = bookItem.isDirectory ? 1 : extensionMap.get(ext);
                } else {
                    bookItem.type = bookItem.isDirectory ? 1 : 0;
                }
                bookItem.sizeText = AppUtils.formatSize(file2.length());
                bookItem.dateText = AppUtils.formatDate(file2.lastModified());
                bookItem.length = file2.length();
                bookItem.lastModified = file2.lastModified();
                if (bookItem.isDirectory) {
                    arrayList2.add(bookItem);
                } else {
                    fileList.add(bookItem);
                }
            }
        }
        Collections.sort(arrayList2, activity.sortMode == 0 ? new CollatorComparator(1) : new OrderComparator(-1));
        Collections.sort(fileList, activity.sortMode == 0 ? new CollatorComparator(1) : new OrderComparator(-1));
        for (BookItem2 bookItem2 : arrayList2) {
            publishProgress(new BookItem2[]{bookItem2});
        }
        for (BookItem2 bookItem3 : fileList) {
            publishProgress(new BookItem2[]{bookItem3});
        }
        return true;
    }

    protected void onScanFinished(Boolean result) {
        activity.adapter.setNotifyOnChange(true);
        activity.adapter.notifyDataSetInvalidated();
        activity.backButton.setVisibility(View.VISIBLE);
        activity.progressBar.setVisibility(View.GONE);
        activity.showPathBar();
    }
}
