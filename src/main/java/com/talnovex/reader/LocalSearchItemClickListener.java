/*
 * Flips the checked flag of the tapped file's LocalFileItem and refreshes the adapter, which
 * copies the new value into the row's check box.
 */
package com.talnovex.reader;

import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.model.LocalFileItem;

class LocalSearchItemClickListener
  implements AdapterView.OnItemClickListener
{
  final LocalSearchActivity activity;
  
  LocalSearchItemClickListener(LocalSearchActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    boolean checked = ((LocalFileItem)this.activity.adapter.getItem(position)).checked;
    ((LocalFileItem)this.activity.adapter.getItem(position)).checked = !checked;
    this.activity.adapter.notifyDataSetChanged();
  }
}
