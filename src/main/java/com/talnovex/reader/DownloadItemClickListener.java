/*
 * Toggles the expand panel of a tapped download row. It also records that row's view id, so the
 * adapter collapses the panel on every other row at the next refresh.
 */
package com.talnovex.reader;

import android.view.View;
import android.widget.AdapterView;

class DownloadItemClickListener
  implements AdapterView.OnItemClickListener
{
  final DownloadManagerActivity activity;
  
  DownloadItemClickListener(DownloadManagerActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Remember the clicked row so the adapter collapses all others
    this.activity.expandedRowId = view.getId();
    // The tag is the DownloadViewHolder that DownloadAdapter stored when it inflated the row.
    DownloadViewHolder holder = (DownloadViewHolder)view.getTag();
    if (holder.expandLayout.getVisibility() == View.VISIBLE) {
      holder.expandLayout.setVisibility(View.GONE);
    } else {
      holder.expandLayout.setVisibility(View.VISIBLE);
    }
    this.activity.adapter.notifyDataSetChanged();
  }
}
