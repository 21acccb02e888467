package com.talnovex.reader;

/**
 * Runnable posted when a DownloadTask finishes, to redraw the download list.
 */
class DownloadCompletedRefresher
  implements Runnable
{
  final DownloadTask task;
  
  DownloadCompletedRefresher(DownloadTask paramDownloadTask)
  {
    this.task = paramDownloadTask;
  }
  
  @Override
  public void run()
  {
    this.task.activity.adapter.notifyDataSetChanged();
  }
}
