package com.talnovex.reader;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.model.BookInfo;
import com.talnovex.reader.model.Download;

import java.io.File;

class DownloadControlClickListener
  implements View.OnClickListener
{
  final DownloadManagerActivity activity;
  
  DownloadControlClickListener(DownloadManagerActivity paramDownloadManagerActivity)
  {
    this.activity = paramDownloadManagerActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    // The tag holds the list position set by DownloadAdapter.getView. Both the control and delete
    // buttons share this listener.
    Download localDownload = (Download)this.activity.listView.getItemAtPosition(((Integer)paramView.getTag()).intValue());
    if (paramView.getId() == R.id.btnControl) {
      // Status: 0 = downloading, 1 = paused, 2 = completed
      switch (localDownload.status)
      {
      case 0: 
        // Pausing cancels the transfer and then marks the entry 1, so the button reads start after
        // the refresh.
        this.activity.cancelDownload(localDownload);
        ((Download)this.activity.listView.getItemAtPosition(((Integer)paramView.getTag()).intValue())).status = 1;
        this.activity.adapter.notifyDataSetChanged();
        break;
      case 1: 
        // Resuming marks the entry 0 so the row shows downloading and a pause button.
        this.activity.startDownload(localDownload);
        ((Download)this.activity.listView.getItemAtPosition(((Integer)paramView.getTag()).intValue())).status = 0;
        this.activity.adapter.notifyDataSetChanged();
        break;
      case 2: 
      {
        // A completed download opens in the reader only if the file exists and BookDao has a
        // stored status for its path.
        File localFile = new File(localDownload.savePath);
        if ((localFile != null) && (localFile.exists()))
        {
          BookInfo localBookInfo = new BookInfo();
          if (BookDao.getInstance(this.activity).loadBookStatus(localDownload.savePath, localBookInfo))
          {
            Intent localIntent = new Intent();
            localIntent.setClass(this.activity, ReaderActivity.class);
            localIntent.putExtra("path", localDownload.savePath);
            localIntent.putExtra("dbid", localBookInfo.id);
            localIntent.putExtra("book_name", localDownload.bookName);
            localIntent.putExtra("chapter_status", localBookInfo.chapterStatus);
            this.activity.startActivity(localIntent);
            break;
          }
          // The file exists but has no book status yet, so the user is told it is still being
          // parsed.
          Toast.makeText(this.activity, this.activity.getString(R.string.bookcity_dm_parsing_cover), 1).show();
          break;
        }
        Toast.makeText(this.activity, this.activity.getString(R.string.shelf_tip_file_is_missing), 0).show();
        break;
      }
      default: 
        break;
      }
    } else if (paramView.getId() == R.id.btnDelete) {
      // The download is removed from the store first. Then only the first in-memory entry with the
      // same id is dropped.
      this.activity.removeDownload(localDownload);
      for (int i = 0; i < this.activity.downloads.size(); i++)
      {
        if (((Download)this.activity.downloads.get(i)).id == localDownload.id)
        {
          this.activity.downloads.remove(i);
          break;
        }
      }
      this.activity.adapter.notifyDataSetChanged();
    }
  }
}
