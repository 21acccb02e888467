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
  
  LocalSearchCheckListener(LocalSearchActivity paramLocalSearchActivity)
  {
    this.activity = paramLocalSearchActivity;
  }
  
  @Override
  public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    ((BookItem2)this.activity.listView.getItemAtPosition(((Integer)paramCompoundButton.getTag()).intValue())).checked = paramBoolean;
  }
}
