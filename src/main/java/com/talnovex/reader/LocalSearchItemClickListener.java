package com.talnovex.reader;

import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.model.BookItem2;

class LocalSearchItemClickListener
  implements AdapterView.OnItemClickListener
{
  final LocalSearchActivity activity;
  
  LocalSearchItemClickListener(LocalSearchActivity paramLocalSearchActivity)
  {
    this.activity = paramLocalSearchActivity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Tapping anywhere on the row flips the item's checked state, and the refresh redraws the box.
    boolean bool = ((BookItem2)this.activity.adapter.getItem(paramInt)).checked;
    ((BookItem2)this.activity.adapter.getItem(paramInt)).checked = (bool ^ true);
    this.activity.adapter.notifyDataSetChanged();
  }
}
