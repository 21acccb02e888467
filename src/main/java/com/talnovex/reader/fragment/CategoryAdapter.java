/*
 * Fills each category row with the category's name and description. It reuses recycled rows
 * through a CategoryViewHolder kept in the row's tag. Rows are always inflated from
 * bookcity_category_item, whatever layout id the constructor passes to the base class.
 */
package com.talnovex.reader.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnovex.reader.R;
import com.talnovex.reader.model.BookcityCategory;

class CategoryAdapter extends ArrayAdapter<BookcityCategory> {

    private final LayoutInflater inflater;
    final BookcityFragment fragment;

    CategoryAdapter(BookcityFragment fragment, Context context, int itemLayout, LayoutInflater inflater) {
        super(context, itemLayout);
        this.fragment = fragment;
        this.inflater = inflater;
    }

    /**
     * A new row is built only when convertView is null. Otherwise the holder is read back from the
     * tag, so any recycled view passed in must be one this adapter created.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        CategoryViewHolder holder = null;

        if (v == null) {
            v = inflater.inflate(R.layout.bookcity_category_item, null);
            holder = new CategoryViewHolder();
            holder.categoryName = (TextView) v.findViewById(R.id.tvCategoryName);
            holder.description = (TextView) v.findViewById(R.id.tvDescription);
            v.setTag(holder);
        }

        BookcityCategory category = getItem(position);
        holder = (CategoryViewHolder) v.getTag();
        holder.categoryName.setText(category.name);
        holder.description.setText(category.description);
        return v;
    }
}
