package com.talnovex.reader;

import android.widget.CompoundButton;

import com.talnovex.reader.model.BookItem2;

/**
 * Writes the box state back to the BookItem at the tag's position, so recycled rows show the right
 * state.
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
    ((BookItem2)this.activity.listView.getItemAtPosition((Integer)buttonView.getTag())).checked = isChecked;
  }
}
