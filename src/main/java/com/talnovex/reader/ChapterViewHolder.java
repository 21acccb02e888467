/*
 * Caches a chapter row's text views so that getView avoids repeated lookups.
 */
package com.talnovex.reader;

import android.widget.TextView;

public class ChapterViewHolder
{
  public TextView nameView;
  public TextView percentView;
  public TextView tvChapterName;
}
