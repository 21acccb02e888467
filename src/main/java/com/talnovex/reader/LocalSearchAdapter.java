/*
 * Shows the files found by a local search as local_search_item rows with an icon, name, size, date
 * and a check box. The check state lives in each LocalFileItem, not in the view. getView copies
 * item.checked into the box, and the activity's checkedChangeListener, attached once per inflated
 * row, writes changes back using the position kept in the box's tag. Files whose path is already
 * in the activity's bookUrls show an imported label instead of the box.
 */
package com.talnovex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovex.reader.model.LocalFileItem;

class LocalSearchAdapter
  extends ArrayAdapter
{
  final LocalSearchActivity activity;
  
  LocalSearchAdapter(LocalSearchActivity activity, Context context, int resource)
  {
    super(context, resource);
    this.activity = activity;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      convertView = this.activity.getLayoutInflater().inflate(R.layout.local_search_item, null);
      SearchItemHolder holder = new SearchItemHolder();
      holder.icon = (ImageView)convertView.findViewById(R.id.ivIcon);
      holder.name = (TextView)convertView.findViewById(R.id.tvFileName);
      holder.size = (TextView)convertView.findViewById(R.id.tvFileSize);
      holder.date = (TextView)convertView.findViewById(R.id.tvModifiedDate);
      holder.checkBox = (CheckBox)convertView.findViewById(R.id.cbChecked);
      holder.checkBox.setOnCheckedChangeListener(this.activity.checkedChangeListener);
      holder.imported = (TextView)convertView.findViewById(R.id.tvImported);
      convertView.setTag(holder);
    }
    LocalFileItem item = (LocalFileItem)getItem(position);
    SearchItemHolder viewHolder = (SearchItemHolder)convertView.getTag();
    viewHolder.icon.setImageDrawable(this.activity.fileIcon);
    viewHolder.name.setText(item.name);
    viewHolder.size.setText(item.sizeText);
    viewHolder.date.setText(item.dateText);
    // The tag must be set before setChecked, because a state change fires the listener, which uses
    // the tag to find its item. With the old tag still in place, a recycled box would write this
    // item's state into the item it showed before.
    viewHolder.checkBox.setTag(Integer.valueOf(position));
    viewHolder.checkBox.setChecked(item.checked);
    // Files that are already imported show a label instead of the check box
    if (this.activity.bookUrls.contains(item.path))
    {
      viewHolder.checkBox.setVisibility(View.GONE);
      viewHolder.imported.setVisibility(View.VISIBLE);
      return convertView;
    }
    // Both visibilities are reset on this path because a recycled row may come from an imported
    // file.
    viewHolder.checkBox.setVisibility(View.VISIBLE);
    viewHolder.imported.setVisibility(View.GONE);
    return convertView;
  }
}
