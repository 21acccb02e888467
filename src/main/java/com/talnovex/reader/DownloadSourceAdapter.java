/*
 * Lists a book's download links for BookcityDetailActivity, each row showing a numbered source
 * label, format and size. Rows are inflated from bookcity_download_item only when none can be
 * recycled, with views cached in a DownloadSourceViewHolder.
 */
package com.talnovex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnovex.reader.model.BookLink;

class DownloadSourceAdapter extends ArrayAdapter {
    final BookcityDetailActivity activity;
    
    DownloadSourceAdapter(BookcityDetailActivity activity, Context context, int resource) {
        super(context, resource);
        
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and lookups happen once per row; recycled rows reuse the holder tag.
        if (convertView==null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.bookcity_download_item, null);
            DownloadSourceViewHolder holder = new DownloadSourceViewHolder();
            holder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
            holder.tvFormat = (TextView) convertView.findViewById(R.id.tvFormat);
            holder.tvSize = (TextView) convertView.findViewById(R.id.tvSize);
            convertView.setTag(holder);
        }
        
        // Items must be BookLink objects.
        BookLink downloadSource = (BookLink) getItem(position);
        DownloadSourceViewHolder holder = (DownloadSourceViewHolder) convertView.getTag();
        // Labels are numbered from 1 while positions start at 0, so row 0 is formatted with 1.
        holder.tvSource.setText(activity.getString(R.string.bookcity_download_source, position + 1));
        holder.tvSize.setText(downloadSource.size);
        holder.tvFormat.setText(downloadSource.format);
        
        return convertView;
    }
}
