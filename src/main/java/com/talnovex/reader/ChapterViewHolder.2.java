package com.talnovex.reader;

import android.widget.TextView;

public class ChapterViewHolder {

    public TextView tvChapterName;
}
