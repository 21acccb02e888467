package com.talnovex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnovex.reader.model.BookItem2;

/**
 * Search result adapter for local files. Each row has a check box, or an imported label when the
 * file is already on the shelf.
 */
class LocalSearchAdapter
  extends ArrayAdapter
{
  final LocalSearchActivity activity;
  
  LocalSearchAdapter(LocalSearchActivity paramLocalSearchActivity, Context paramContext, int paramInt)
  {
    super(paramContext, paramInt);
    this.activity = paramLocalSearchActivity;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    Object localObject;
    if (paramView == null)
    {
      paramView = this.activity.getLayoutInflater().inflate(R.layout.local_search_item, null);
      localObject = new SearchItemHolder();
      ((SearchItemHolder)localObject).icon = ((ImageView)paramView.findViewById(R.id.ivIcon));
      ((SearchItemHolder)localObject).name = ((TextView)paramView.findViewById(R.id.tvFileName));
      ((SearchItemHolder)localObject).size = ((TextView)paramView.findViewById(R.id.tvFileSize));
      ((SearchItemHolder)localObject).date = ((TextView)paramView.findViewById(R.id.tvModifiedDate));
      ((SearchItemHolder)localObject).checkBox = ((CheckBox)paramView.findViewById(R.id.cbChecked));
      ((SearchItemHolder)localObject).checkBox.setOnCheckedChangeListener(this.activity.checkedChangeListener);
      ((SearchItemHolder)localObject).path = ((TextView)paramView.findViewById(R.id.tvImported));
      paramView.setTag(localObject);
    }
    localObject = (BookItem2)getItem(paramInt);
    SearchItemHolder localSearchItemHolder = (SearchItemHolder)paramView.getTag();
    localSearchItemHolder.icon.setImageDrawable(this.activity.fileIcon);
    localSearchItemHolder.name.setText(((BookItem2)localObject).name);
    localSearchItemHolder.size.setText(((BookItem2)localObject).sizeText);
    localSearchItemHolder.date.setText(((BookItem2)localObject).dateText);
    // The tag must be set before setChecked, because setChecked can fire the listener. Otherwise
    // the item from the view's previous position would be updated.
    localSearchItemHolder.checkBox.setTag(Integer.valueOf(paramInt));
    localSearchItemHolder.checkBox.setChecked(((BookItem2)localObject).checked);
    // Files that are already imported show a label instead of the check box
    if (this.activity.books.contains(((BookItem2)localObject).path))
    {
      localSearchItemHolder.checkBox.setVisibility(8);
      localSearchItemHolder.path.setVisibility(0);
      return paramView;
    }
    localSearchItemHolder.checkBox.setVisibility(0);
    localSearchItemHolder.path.setVisibility(8);
    return paramView;
  }
}
