/*
 * Renders comments for BookcityDetailActivity as rows of datetime, user and content, inflating
 * bookcity_comments_item only when the list has no row to recycle and caching the three text views
 * in a CommentViewHolder tag.
 */
package com.talnovex.reader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnovex.reader.model.CommentItem;

class CommentListAdapter extends ArrayAdapter {
    final BookcityDetailActivity activity;
    
    CommentListAdapter(BookcityDetailActivity activity, Context context, int resource) {
        super(context, resource);
        
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps the holder set here, so findViewById runs once per inflated row.
        if (convertView==null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.bookcity_comments_item, null);
            CommentViewHolder holder = new CommentViewHolder();
            holder.tvDatetime = (TextView) convertView.findViewById(R.id.tvDatetime);
            holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        }
        
        CommentItem comment = (CommentItem) getItem(position);
        CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
        // The datetime is shown as the item holds it, with no formatting, unlike bookmark times
        // which go through AppUtils.
        holder.tvDatetime.setText(comment.datetime);
        holder.tvUser.setText(comment.user);
        holder.tvContent.setText(comment.content);
        
        return convertView;
    }
}
