package com.talnovex.reader;

import android.view.View;

/**
 * Closes FileInfoActivity when the attached view is clicked.
 */
class FileInfoCloseClickListener
  implements View.OnClickListener
{
  final FileInfoActivity activity;
  
  FileInfoCloseClickListener(FileInfoActivity paramFileInfoActivity)
  {
    this.activity = paramFileInfoActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
