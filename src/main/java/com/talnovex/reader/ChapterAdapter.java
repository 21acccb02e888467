package com.talnovex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnovex.reader.model.Chapter;

/**
 * Chapter list adapter. Each row shows the chapter title and its percent text.
 */
class ChapterAdapter
  extends ArrayAdapter
{
  final ChapterActivity activity;
  
  ChapterAdapter(ChapterActivity paramChapterActivity, Context paramContext, int paramInt)
  {
    super(paramContext, paramInt);
    this.activity = paramChapterActivity;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    Object localObject;
    // A row is inflated only when none is recycled. The holder is stored in the tag and fetched
    // again below.
    if (paramView == null)
    {
      paramView = this.activity.getLayoutInflater().inflate(R.layout.chapter_item, null);
      localObject = new ChapterViewHolder();
      ((ChapterViewHolder)localObject).nameView = ((TextView)paramView.findViewById(R.id.tvChapter));
      ((ChapterViewHolder)localObject).percentView = ((TextView)paramView.findViewById(R.id.tvPercent));
      paramView.setTag(localObject);
    }
    localObject = (Chapter)getItem(paramInt);
    // Both recycled and new views carry a ChapterViewHolder, so this cast holds for both.
    ChapterViewHolder localChapterViewHolder = (ChapterViewHolder)paramView.getTag();
    localChapterViewHolder.nameView.setText(((Chapter)localObject).title);
    localChapterViewHolder.percentView.setText(((Chapter)localObject).percent);
    return paramView;
  }
}
