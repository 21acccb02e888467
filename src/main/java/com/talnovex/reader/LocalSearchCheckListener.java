package com.talnovex.reader;

import android.widget.CompoundButton;

import com.talnovex.reader.model.LocalFileItem;

/**
 * Writes the box state back to the LocalFileItem at the tag's position, so recycled rows show the
 * right state.
 */
class LocalSearchCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final LocalSearchActivity activity;
  
  LocalSearchCheckListener(LocalSearchActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    ((LocalFileItem)this.activity.listView.getItemAtPosition((Integer)buttonView.getTag())).checked = isChecked;
  }
}
