/*
 * Builds the rows of the shelf's drop menu from the popup_item layout, reusing a recycled row and
 * its PopupItemHolder, and sets each row's text to the menu item's title.
 */
package com.talnovex.reader.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnovex.reader.PopupItemHolder;
import com.talnovex.reader.R;
import com.talnovex.reader.model.MenuItem;

/**
 * Rows of the shelf's drop menu, one title each.
 */
class PopupMenuAdapter extends ArrayAdapter<MenuItem> {

    private final LayoutInflater inflater;
    final ShelfFragment fragment;

    PopupMenuAdapter(ShelfFragment fragment, Context context, int itemLayout, LayoutInflater inflater) {
        super(context, itemLayout);
        this.fragment = fragment;
        this.inflater = inflater;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        PopupItemHolder holder = null;

        // A new row is inflated and given a holder for its title view once; a recycled row already
        // carries that holder as its tag.
        if (v == null) {
            v = inflater.inflate(R.layout.popup_item, null);
            holder = new PopupItemHolder();
            holder.title = (TextView) v.findViewById(R.id.tvTitle);
            v.setTag(holder);
        }
        holder = (PopupItemHolder) v.getTag();
        holder.title.setText(getItem(position).title);
        return v;
    }
}
