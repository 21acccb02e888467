package com.talnovex.reader;

import android.view.View;
import android.widget.AdapterView;

class DownloadItemClickListener
  implements AdapterView.OnItemClickListener
{
  final DownloadManagerActivity activity;
  
  DownloadItemClickListener(DownloadManagerActivity paramDownloadManagerActivity)
  {
    this.activity = paramDownloadManagerActivity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Remember the clicked row so the adapter collapses all others
    this.activity.retryCount = paramView.getId();
    DownloadViewHolder localDownloadViewHolder = (DownloadViewHolder)paramView.getTag();
    // Tapping an expanded row collapses it, and tapping a collapsed one expands it.
    if (localDownloadViewHolder.expandLayout.getVisibility() == 0) {
      localDownloadViewHolder.expandLayout.setVisibility(8);
    } else {
      localDownloadViewHolder.expandLayout.setVisibility(0);
    }
    this.activity.adapter.notifyDataSetChanged();
  }
}
