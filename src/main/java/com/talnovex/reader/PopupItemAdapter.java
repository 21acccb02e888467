/*
 * Fills the file action popup with rows showing each MenuItem's title, reusing recycled popup_item
 * rows through a PopupItemHolder kept in the view tag.
 */
package com.talnovex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnovex.reader.model.MenuItem;

class PopupItemAdapter extends ArrayAdapter {
    final OpenLocalActivity activity;

    PopupItemAdapter(OpenLocalActivity activity, Context context, int itemLayout) {
        super(context, itemLayout);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if(view == null) {
            // The row is inflated without a parent, so the layout's root layout parameters are not
            // applied. Only new rows pay for the findViewById lookup.
            view = activity.inflater.inflate(R.layout.popup_item,  null);
            PopupItemHolder holder = new PopupItemHolder();
            holder.title = (TextView) view.findViewById(R.id.tvTitle);
            view.setTag(holder);
        }
        MenuItem menuItem = (MenuItem) getItem(position);
        PopupItemHolder holder = (PopupItemHolder) view.getTag();
        holder.title.setText(menuItem.title);
        return view;
    }
}
