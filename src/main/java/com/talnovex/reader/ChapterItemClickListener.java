package com.talnovex.reader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.model.Chapter;

class ChapterItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ChapterActivity activity;
  
  ChapterItemClickListener(ChapterActivity paramChapterActivity)
  {
    this.activity = paramChapterActivity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // Returns the chosen chapter's "position" to the caller with result code -1 (RESULT_OK).
    Intent localIntent = new Intent();
    localIntent.putExtra("position", ((Chapter)this.activity.adapter.getItem(paramInt)).position);
    this.activity.setResult(-1, localIntent);
    this.activity.finish();
  }
}
