/*
 * Shows a book's bookmarks as rows with percent, formatted time, summary and a delete button. Each
 * button shares the activity's click listener and learns which row it belongs to from a position
 * tag refreshed on every bind.
 */
package com.talnovex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talnovex.reader.model.Bookmark;
import com.talnovex.reader.util.AppUtils;

class BookmarkAdapter extends ArrayAdapter {
    final BookmarkActivity activity;
    
    BookmarkAdapter(BookmarkActivity activity, Context context, int resource) {
        super(context, resource);
        
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.bookmark_item, null);
            
            BookmarkViewHolder holder = new BookmarkViewHolder();
            holder.tvPercent = (TextView) convertView.findViewById(R.id.tvPercent);
            holder.tvDatetime = (TextView) convertView.findViewById(R.id.tvDatetime);
            holder.tvSummary = (TextView) convertView.findViewById(R.id.tvSummary);
            holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
            // The listener is attached once per inflated row; rows recycled later keep it.
            holder.btnDelete.setOnClickListener(activity.clickListener);
            convertView.setTag(holder);
        }
        
        Bookmark bookmark = (Bookmark) getItem(position);
        BookmarkViewHolder holder = (BookmarkViewHolder) convertView.getTag();
        holder.tvPercent.setText(bookmark.percent);
        // The stored datetime is turned into display text by AppUtils.formatDatetime.
        holder.tvDatetime.setText(AppUtils.formatDatetime(bookmark.datetime));
        holder.tvSummary.setText(bookmark.summary);
        // Reset on every bind because a recycled row can move to another position;
        // BookmarkDeleteListener reads this tag to find the bookmark.
        holder.btnDelete.setTag(position);
        
        return convertView;
    }
}
