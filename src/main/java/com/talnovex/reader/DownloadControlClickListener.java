/*
 * Handles the control and delete buttons in download rows, finding the Download through the
 * position stored in the button's tag. The control button pauses a running download, resumes a
 * paused one, or opens a completed book in ReaderActivity. The delete button removes the download
 * through the activity and drops it from the activity's downloads list. Each branch that changes
 * state refreshes the adapter so the row shows the new status.
 */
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
  
  DownloadControlClickListener(DownloadManagerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    Download download = (Download)this.activity.listView.getItemAtPosition((Integer)view.getTag());
    if (view.getId() == R.id.btnControl) {
      // Status: 0 = downloading, 1 = paused, 2 = completed
      switch (download.status)
      {
      case 0: 
        this.activity.cancelDownload(download);
        ((Download)this.activity.listView.getItemAtPosition((Integer)view.getTag())).status = 1;
        this.activity.adapter.notifyDataSetChanged();
        break;
      case 1: 
        this.activity.startDownload(download);
        ((Download)this.activity.listView.getItemAtPosition((Integer)view.getTag())).status = 0;
        this.activity.adapter.notifyDataSetChanged();
        break;
      case 2: 
      {
        File file = new File(download.savePath);
        if ((file != null) && (file.exists()))
        {
          BookInfo bookInfo = new BookInfo();
          // The reader opens only when BookDao finds a stored record for the saved path and fills
          // bookInfo with the id and chapter status passed to ReaderActivity. Otherwise a long
          // toast with the bookcity_dm_parsing_cover message is shown.
          if (BookDao.getInstance(this.activity).loadBookStatus(download.savePath, bookInfo))
          {
            Intent intent = new Intent();
            intent.setClass(this.activity, ReaderActivity.class);
            intent.putExtra("path", download.savePath);
            intent.putExtra("dbid", bookInfo.id);
            intent.putExtra("book_name", download.bookName);
            intent.putExtra("chapter_status", bookInfo.chapterStatus);
            this.activity.startActivity(intent);
            break;
          }
          Toast.makeText(this.activity, this.activity.getString(R.string.bookcity_dm_parsing_cover), Toast.LENGTH_LONG).show();
          break;
        }
        // This is reached when the saved file no longer exists on disk.
        Toast.makeText(this.activity, this.activity.getString(R.string.shelf_tip_file_is_missing), Toast.LENGTH_SHORT).show();
        break;
      }
      default: 
        break;
      }
    } else if (view.getId() == R.id.btnDelete) {
      this.activity.removeDownload(download);
      // Entries are matched by id rather than by the tapped position, and only the first match is
      // removed.
      for (int i = 0; i < this.activity.downloads.size(); i++)
      {
        if (((Download)this.activity.downloads.get(i)).id == download.id)
        {
          this.activity.downloads.remove(i);
          break;
        }
      }
      this.activity.adapter.notifyDataSetChanged();
    }
  }
}
