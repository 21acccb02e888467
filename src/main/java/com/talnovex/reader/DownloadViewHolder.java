/*
 * Holds the views of one download row. They are set once when DownloadAdapter inflates the row,
 * then read back from the row's tag by the adapter and by the item click listener.
 */
package com.talnovex.reader;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnovex.reader.view.AdvancedProgressBar;

public class DownloadViewHolder
{
  public Button controlButton;
  public Button deleteButton;
  public LinearLayout expandLayout;
  public ImageView iconView;
  public TextView nameView;
  public AdvancedProgressBar progressView;
  public TextView sizeView;
  public TextView statusView;
}
