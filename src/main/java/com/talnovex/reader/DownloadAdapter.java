/*
 * Turns the download list into download_manager_item rows showing cover, name, size, status and
 * progress, plus a collapsible panel with control and delete buttons. Both buttons share the
 * activity's clickListener and carry the row position in their tag, which
 * DownloadControlClickListener reads back to find the Download. Each row's view id is the hash of
 * its source URL. That id is compared with the activity's expandedRowId, which
 * DownloadItemClickListener sets, to decide whether the panel is collapsed.
 */
package com.talnovex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovex.reader.model.Download;
import com.talnovex.reader.view.AdvancedProgressBar;

import java.util.ArrayList;

public class DownloadAdapter
  extends BaseAdapter
{
  final DownloadManagerActivity activity;
  /**
   * The constructor replaces this empty list with the list it is given. The adapter and the caller
   * therefore share one list object, and changes made to it appear after notifyDataSetChanged.
   */
  private ArrayList items = new ArrayList();
  private LayoutInflater inflater;
  
  public DownloadAdapter(DownloadManagerActivity activity, Context context, ArrayList items)
  {
    this.activity = activity;
    this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.items = items;
  }
  
  @Override
  public int getCount()
  {
    return this.items.size();
  }
  
  public Download getDownloadItem(int position)
  {
    return (Download)this.items.get(position);
  }
  
  @Override
  public Object getItem(int position)
  {
    return getDownloadItem(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    // The id is just the position, so it does not follow an item when earlier items are removed.
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    DownloadViewHolder holder;
    int rowId;
    if (convertView == null)
    {
      convertView = this.inflater.inflate(R.layout.download_manager_item, null);
      holder = new DownloadViewHolder();
      holder.iconView = (ImageView)convertView.findViewById(R.id.ivBookIcon);
      holder.nameView = (TextView)convertView.findViewById(R.id.tvBookName);
      holder.sizeView = (TextView)convertView.findViewById(R.id.tvSize);
      holder.statusView = (TextView)convertView.findViewById(R.id.tvStatus);
      holder.progressView = (AdvancedProgressBar)convertView.findViewById(R.id.apbPercent);
      holder.expandLayout = (LinearLayout)convertView.findViewById(R.id.llExpand);
      holder.controlButton = (Button)convertView.findViewById(R.id.btnControl);
      holder.deleteButton = (Button)convertView.findViewById(R.id.btnDelete);
      convertView.setTag(holder);
    }
    Download download = getDownloadItem(position);
    holder = (DownloadViewHolder)convertView.getTag();
    this.activity.imageLoader.loadImage(download.coverUrl, holder.iconView);
    holder.nameView.setText(download.bookName);
    holder.sizeView.setText(download.fileSize);
    // The tags are rewritten on every bind because a recycled row may have been showing a
    // different position.
    holder.deleteButton.setTag(Integer.valueOf(position));
    holder.deleteButton.setOnClickListener(this.activity.clickListener);
    holder.controlButton.setTag(Integer.valueOf(position));
    holder.controlButton.setOnClickListener(this.activity.clickListener);
    switch (download.status)
    {
    case 0: 
      holder.statusView.setText(this.activity.getString(R.string.bookcity_dm_downloading));
      holder.statusView.setTextColor(this.activity.getResources().getColor(R.color.global_blue));
      holder.controlButton.setText(this.activity.getString(R.string.bookcity_dm_pause));
      // Progress is a whole percent. For example, 300 of 1200 bytes gives 100.0 * 300 / 1200 = 25.
      // The float multiply happens first, so the division is done in float and is not truncated to
      // zero.
      holder.progressView.setProgress((int)(100.0F * download.downloadedBytes / download.totalLength));
      holder.progressView.setVisibility(View.VISIBLE);
      break;
    case 1: 
      holder.statusView.setText(this.activity.getString(R.string.bookcity_dm_paused));
      holder.statusView.setTextColor(this.activity.getResources().getColor(R.color.orange));
      holder.controlButton.setText(this.activity.getString(R.string.bookcity_dm_start));
      holder.progressView.setProgress((int)(100.0F * download.downloadedBytes / download.totalLength));
      holder.progressView.setVisibility(View.VISIBLE);
      break;
    case 2: 
      holder.statusView.setText(this.activity.getString(R.string.bookcity_dm_completed));
      holder.statusView.setTextColor(this.activity.getResources().getColor(R.color.green_dark));
      holder.controlButton.setText(this.activity.getString(R.string.bookcity_dm_open));
      holder.progressView.setVisibility(View.INVISIBLE);
      break;
    // Any other status value leaves the status text, button label and progress as the recycled row
    // last had them.
    default: 
      break;
    }
    // The row id is derived from the URL; only the last clicked row stays expanded
    rowId = download.sourceUrl.hashCode();
    convertView.setId(rowId);
    // A row whose id matches expandedRowId is left untouched here, so its panel keeps the
    // visibility that the item click listener gave it.
    if (rowId != this.activity.expandedRowId) {
      holder.expandLayout.setVisibility(View.GONE);
    }
    return convertView;
  }
}
