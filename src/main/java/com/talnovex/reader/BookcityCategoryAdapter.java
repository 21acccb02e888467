/*
 * Binds BookcitySecondItem entries into bookcity_second_item rows for the category screen. Each
 * inflated row keeps a view holder in its tag so that recycled rows can reuse it. Each row gets a
 * cover image through the owning activity's imageLoader and three text fields from the item. Its
 * background changes every two rows.
 */
package com.talnovex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnovex.reader.model.BookcitySecondItem;

class BookcityCategoryAdapter
  extends ArrayAdapter
{
  /**
   * The owning activity supplies the layout inflater and the shared image loader that getView
   * uses.
   */
  final BookcityCategoryActivity activity;
  
  BookcityCategoryAdapter(BookcityCategoryActivity activity, Context context, int resource)
  {
    super(context, resource);
    this.activity = activity;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    if (convertView == null)
    {
      // The views are looked up only when a row is first inflated. Recycled rows take the holder
      // back from the tag, so the lookups run once per row view.
      convertView = this.activity.getLayoutInflater().inflate(R.layout.bookcity_second_item, null);
      BookcityCategoryViewHolder holder = new BookcityCategoryViewHolder();
      holder.root = (RelativeLayout)convertView.findViewById(R.id.rlItem);
      holder.icon = (ImageView)convertView.findViewById(R.id.ivCategoryIcon);
      holder.title = (TextView)convertView.findViewById(R.id.tvCategoryName);
      holder.subtitle = (TextView)convertView.findViewById(R.id.tvFirstBook);
      holder.extra = (TextView)convertView.findViewById(R.id.tvSecondBook);
      convertView.setTag(holder);
    }
    BookcitySecondItem item = (BookcitySecondItem)getItem(position);
    BookcityCategoryViewHolder holder = (BookcityCategoryViewHolder)convertView.getTag();
    // Rows change their background in pairs
    switch (position % 4)
    {
    // position % 4 sends rows 0 and 1 to the normal background and rows 2 and 3 to the plus
    // background. For example, position 6 gives 2 and the plus background, while position 9 gives
    // 1 and the normal one. The background is set on every bind, so a recycled row never keeps its
    // old one.
    case 2: 
    case 3: 
      holder.root.setBackgroundResource(R.drawable.bookcity_item_plus_bg);
      break;
    default: 
      holder.root.setBackgroundResource(R.drawable.bookcity_item_normal_bg);
      break;
    }
    this.activity.imageLoader.loadImage(item.coverUrl, holder.icon);
    holder.title.setText(item.name);
    holder.subtitle.setText(item.primaryDesc);
    holder.extra.setText(item.secondaryDesc);
    return convertView;
  }
}
