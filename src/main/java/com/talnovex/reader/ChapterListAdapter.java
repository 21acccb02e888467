package com.talnovex.reader;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talnovex.reader.model.ChapterItem;

class ChapterListAdapter extends ArrayAdapter {
    final BookcityChapterActivity activity;

    ChapterListAdapter(BookcityChapterActivity bookcityChapterActivity, Context context, int i) {
        super(context, i);
        this.activity = bookcityChapterActivity;
    }

    @Override
    public View getView(int i, View view, android.view.ViewGroup viewgroup) {
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.bookcity_chapter_item, null);
            ChapterViewHolder viewholder = new ChapterViewHolder();
            viewholder.tvChapterName = (TextView) view.findViewById(R.id.tvChapterName);
            view.setTag(viewholder);
        }
        ChapterItem chapteritem = (ChapterItem) getItem(i);
        ChapterViewHolder viewholder1 = (ChapterViewHolder) view.getTag();
        viewholder1.tvChapterName.setText(chapteritem.name);
        return view;
    }
}
