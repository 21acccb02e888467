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

/**
 * Adapter over the list given to the constructor, used directly, so changes to that list show
 * after notifyDataSetChanged.
 */
public class DownloadAdapter
  extends BaseAdapter
{
  final DownloadManagerActivity activity;
  /**
   * This empty list is always replaced in the constructor.
   */
  private ArrayList items = new ArrayList();
  private LayoutInflater inflater;
  
  public DownloadAdapter(DownloadManagerActivity paramDownloadManagerActivity, Context paramContext, ArrayList paramArrayList)
  {
    this.activity = paramDownloadManagerActivity;
    this.inflater = ((LayoutInflater)paramContext.getSystemService("layout_inflater"));
    this.items = paramArrayList;
  }
  
  @Override
  public int getCount()
  {
    return this.items.size();
  }
  
  public Download getDownloadItem(int paramInt)
  {
    return (Download)this.items.get(paramInt);
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return getDownloadItem(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    // The item id is simply the position.
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    Object localObject1;
    int j;
    // A row is inflated only when none is recycled. All child views are looked up once and kept in
    // the tag.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.download_manager_item, null);
      localObject1 = new DownloadViewHolder();
      ((DownloadViewHolder)localObject1).iconView = ((ImageView)paramView.findViewById(R.id.ivBookIcon));
      ((DownloadViewHolder)localObject1).nameView = ((TextView)paramView.findViewById(R.id.tvBookName));
      ((DownloadViewHolder)localObject1).sizeView = ((TextView)paramView.findViewById(R.id.tvSize));
      ((DownloadViewHolder)localObject1).statusView = ((TextView)paramView.findViewById(R.id.tvStatus));
      ((DownloadViewHolder)localObject1).progressView = ((AdvancedProgressBar)paramView.findViewById(R.id.apbPercent));
      ((DownloadViewHolder)localObject1).expandLayout = ((LinearLayout)paramView.findViewById(R.id.llExpand));
      ((DownloadViewHolder)localObject1).controlButton = ((Button)paramView.findViewById(R.id.btnControl));
      ((DownloadViewHolder)localObject1).deleteButton = ((Button)paramView.findViewById(R.id.btnDelete));
      paramView.setTag(localObject1);
    }
    Object localObject2 = getDownloadItem(paramInt);
    localObject1 = (DownloadViewHolder)paramView.getTag();
    this.activity.imageWorker.loadImage(((Download)localObject2).coverUrl, ((DownloadViewHolder)localObject1).iconView);
    ((DownloadViewHolder)localObject1).nameView.setText(((Download)localObject2).bookName);
    ((DownloadViewHolder)localObject1).sizeView.setText(((Download)localObject2).fileSize);
    ((DownloadViewHolder)localObject1).deleteButton.setTag(Integer.valueOf(paramInt));
    ((DownloadViewHolder)localObject1).deleteButton.setOnClickListener(this.activity.clickListener);
    ((DownloadViewHolder)localObject1).controlButton.setTag(Integer.valueOf(paramInt));
    ((DownloadViewHolder)localObject1).controlButton.setOnClickListener(this.activity.clickListener);
    // Status 0 means downloading, 1 paused and 2 completed.
    switch (((Download)localObject2).status)
    {
    case 0: 
      ((DownloadViewHolder)localObject1).statusView.setText(this.activity.getString(R.string.bookcity_dm_downloading));
      ((DownloadViewHolder)localObject1).statusView.setTextColor(this.activity.getResources().getColor(R.color.global_blue));
      ((DownloadViewHolder)localObject1).controlButton.setText(this.activity.getString(R.string.bookcity_dm_pause));
      ((DownloadViewHolder)localObject1).progressView.setProgress((int)(100.0F * ((Download)localObject2).downloadedBytes / ((Download)localObject2).totalLength));
      ((DownloadViewHolder)localObject1).progressView.setVisibility(0);
      break;
    case 1: 
      ((DownloadViewHolder)localObject1).statusView.setText(this.activity.getString(R.string.bookcity_dm_paused));
      ((DownloadViewHolder)localObject1).statusView.setTextColor(this.activity.getResources().getColor(R.color.orange));
      ((DownloadViewHolder)localObject1).controlButton.setText(this.activity.getString(R.string.bookcity_dm_start));
      ((DownloadViewHolder)localObject1).progressView.setProgress((int)(100.0F * ((Download)localObject2).downloadedBytes / ((Download)localObject2).totalLength));
      ((DownloadViewHolder)localObject1).progressView.setVisibility(0);
      break;
    case 2: 
      ((DownloadViewHolder)localObject1).statusView.setText(this.activity.getString(R.string.bookcity_dm_completed));
      ((DownloadViewHolder)localObject1).statusView.setTextColor(this.activity.getResources().getColor(R.color.green_dark));
      ((DownloadViewHolder)localObject1).controlButton.setText(this.activity.getString(R.string.bookcity_dm_open));
      ((DownloadViewHolder)localObject1).progressView.setVisibility(4);
      break;
    default: 
      break;
    }
    // The row id is derived from the URL; only the last clicked row stays expanded
    j = ((Download)localObject2).sourceUrl.hashCode();
    paramView.setId(j);
    // Collapsing must be done here because a recycled view may still be expanded. Two URLs with
    // equal hash codes would both stay open.
    if (j != this.activity.retryCount) {
      ((DownloadViewHolder)localObject1).expandLayout.setVisibility(8);
    }
    return paramView;
  }
}
