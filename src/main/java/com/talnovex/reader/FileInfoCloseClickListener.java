/*
 * Closes FileInfoActivity when the view this listener is attached to is clicked.
 */
package com.talnovex.reader;

import android.view.View;

class FileInfoCloseClickListener
  implements View.OnClickListener
{
  final FileInfoActivity activity;
  
  FileInfoCloseClickListener(FileInfoActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    this.activity.finish();
  }
}
