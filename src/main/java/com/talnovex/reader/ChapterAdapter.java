/*
 * Fills chapter_item rows with each Chapter's title and percent text. A row and its
 * ChapterViewHolder are inflated only when no recycled view is passed in. The items live in the
 * ArrayAdapter's own list, which ChapterItemClickListener reads back by position.
 */
package com.talnovex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnovex.reader.model.Chapter;

class ChapterAdapter
  extends ArrayAdapter
{
  final ChapterActivity activity;
  
  ChapterAdapter(ChapterActivity activity, Context context, int resource)
  {
    super(context, resource);
    this.activity = activity;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      convertView = this.activity.getLayoutInflater().inflate(R.layout.chapter_item, null);
      ChapterViewHolder holder = new ChapterViewHolder();
      holder.nameView = ((TextView)convertView.findViewById(R.id.tvChapter));
      holder.percentView = ((TextView)convertView.findViewById(R.id.tvPercent));
      convertView.setTag(holder);
    }
    Chapter chapter = (Chapter)getItem(position);
    // The holder is read from the tag for both new and recycled rows, so both paths set the same
    // two fields.
    ChapterViewHolder holder = (ChapterViewHolder)convertView.getTag();
    holder.nameView.setText(chapter.title);
    holder.percentView.setText(chapter.percent);
    return convertView;
  }
}
