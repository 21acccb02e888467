/*
 * Handles a tap in the chapter list by returning the tapped chapter's position as an extra to the
 * calling activity, then closing the chapter screen.
 */
package com.talnovex.reader;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.model.Chapter;

class ChapterItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ChapterActivity activity;
  
  ChapterItemClickListener(ChapterActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // Returns the chosen chapter's "position" to the caller with result code RESULT_OK.
    Intent intent = new Intent();
    // The extra holds Chapter.position, read from the adapter item, not the list row index that
    // the click reports.
    intent.putExtra("position", ((Chapter)this.activity.adapter.getItem(position)).position);
    this.activity.setResult(Activity.RESULT_OK, intent);
    this.activity.finish();
  }
}
