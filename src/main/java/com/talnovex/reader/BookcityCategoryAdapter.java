package com.talnovex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnovex.reader.model.BookcitySecondItem;

/**
 * Adapter for book city category rows. It borrows the activity's inflater and imageLoader.
 */
class BookcityCategoryAdapter
  extends ArrayAdapter
{
  final BookcityCategoryActivity activity;
  
  BookcityCategoryAdapter(BookcityCategoryActivity paramBookcityCategoryActivity, Context paramContext, int paramInt)
  {
    super(paramContext, paramInt);
    this.activity = paramBookcityCategoryActivity;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    Object localObject;
    // A row is inflated only when there is no recycled view. Its holder is kept in the tag so
    // recycled rows skip findViewById.
    if (paramView == null)
    {
      paramView = this.activity.getLayoutInflater().inflate(R.layout.bookcity_second_item, null);
      localObject = new ReaderMenuHolder();
      ((ReaderMenuHolder)localObject).root = ((RelativeLayout)paramView.findViewById(R.id.rlItem));
      ((ReaderMenuHolder)localObject).icon = ((ImageView)paramView.findViewById(R.id.ivCategoryIcon));
      ((ReaderMenuHolder)localObject).title = ((TextView)paramView.findViewById(R.id.tvCategoryName));
      ((ReaderMenuHolder)localObject).subtitle = ((TextView)paramView.findViewById(R.id.tvFirstBook));
      ((ReaderMenuHolder)localObject).extra = ((TextView)paramView.findViewById(R.id.tvSecondBook));
      paramView.setTag(localObject);
    }
    localObject = (BookcitySecondItem)getItem(paramInt);
    ReaderMenuHolder localReaderMenuHolder = (ReaderMenuHolder)paramView.getTag();
    // Rows change their background in pairs
    switch (paramInt % 4)
    {
    // Positions 2, 3, 6 and 7 get the plus background, while 0, 1, 4 and 5 get the normal one.
    case 2: 
    case 3: 
      // The background is set on every call because a recycled view keeps the one from its
      // previous position.
      localReaderMenuHolder.root.setBackgroundResource(R.drawable.bookcity_item_plus_bg);
      break;
    default: 
      localReaderMenuHolder.root.setBackgroundResource(R.drawable.bookcity_item_normal_bg);
      break;
    }
    this.activity.imageLoader.loadImage(((BookcitySecondItem)localObject).coverUrl, localReaderMenuHolder.icon);
    localReaderMenuHolder.title.setText(((BookcitySecondItem)localObject).name);
    localReaderMenuHolder.subtitle.setText(((BookcitySecondItem)localObject).primaryDesc);
    localReaderMenuHolder.extra.setText(((BookcitySecondItem)localObject).secondaryDesc);
    return paramView;
  }
}
