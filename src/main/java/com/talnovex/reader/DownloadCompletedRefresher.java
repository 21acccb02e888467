package com.talnovex.reader;

/**
 * Runnable posted when a DownloadFinishTask finishes, to redraw the download list.
 */
class DownloadCompletedRefresher
  implements Runnable
{
  final DownloadFinishTask task;
  
  DownloadCompletedRefresher(DownloadFinishTask task)
  {
    this.task = task;
  }
  
  @Override
  public void run()
  {
    this.task.activity.adapter.notifyDataSetChanged();
  }
}
