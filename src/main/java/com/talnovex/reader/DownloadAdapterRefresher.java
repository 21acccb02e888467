/*
 * A Runnable that makes DownloadManagerActivity's adapter redraw its rows from the current
 * download list.
 */
package com.talnovex.reader;

class DownloadAdapterRefresher
  implements Runnable
{
  final DownloadManagerActivity activity;
  
  DownloadAdapterRefresher(DownloadManagerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    this.activity.adapter.notifyDataSetChanged();
  }
}
