/*
 * Shows chapter names in a list for BookcityChapterActivity, inflating bookcity_chapter_item only
 * when no recycled row is given and keeping the single TextView in a ChapterViewHolder tag.
 */
package com.talnovex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnovex.reader.model.ChapterItem;

class ChapterListAdapter extends ArrayAdapter {
    final BookcityChapterActivity activity;

    ChapterListAdapter(BookcityChapterActivity activity, Context context, int resource) {
        super(context, resource);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds its ChapterViewHolder, so inflation and lookup happen once
        // per row view.
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.bookcity_chapter_item, null);
            ChapterViewHolder holder = new ChapterViewHolder();
            holder.tvChapterName = (TextView) convertView.findViewById(R.id.tvChapterName);
            convertView.setTag(holder);
        }
        // Items must be ChapterItem objects; the name is the only field shown.
        ChapterItem chapterItem = (ChapterItem) getItem(position);
        ChapterViewHolder holder = (ChapterViewHolder) convertView.getTag();
        holder.tvChapterName.setText(chapterItem.name);
        return convertView;
    }
}
