/*
 * Starts DownloadManagerActivity for the chosen download link, passing a DownloadManagerObject
 * under the extra "dmo" built from the detail activity's book fields and the tapped BookLink, then
 * closes the download popup.
 */
package com.talnovex.reader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.model.DownloadManagerObject;
import com.talnovex.reader.model.BookLink;

class DownloadSourceClickListener implements AdapterView.OnItemClickListener {
    final BookcityDetailActivity activity;
    
    DownloadSourceClickListener(BookcityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DownloadManagerObject downloadManagerObject = new DownloadManagerObject();
        downloadManagerObject.bookName = activity.bookName;
        downloadManagerObject.bookId = activity.bookId;
        downloadManagerObject.author = activity.author;
        downloadManagerObject.coverUrl = activity.coverUrl;
        // Url, size and format all come from the tapped BookLink in downloadAdapter.
        downloadManagerObject.url = ((BookLink) activity.downloadAdapter.getItem(position)).url;
        downloadManagerObject.size = ((BookLink) activity.downloadAdapter.getItem(position)).size;
        downloadManagerObject.format = ((BookLink) activity.downloadAdapter.getItem(position)).format;
        // The source is the zero-based row, one less than the number its label shows.
        downloadManagerObject.source = position;
        
        Intent intent = new Intent();
        intent.setClass(activity, DownloadManagerActivity.class);
        intent.putExtra("dmo", downloadManagerObject);
        activity.startActivity(intent);
        
        // The popup may be absent or already closed, so it is dismissed only when present and
        // showing.
        if (activity.downloadPopup != null && activity.downloadPopup.isShowing()) activity.downloadPopup.dismiss();
    }
}
