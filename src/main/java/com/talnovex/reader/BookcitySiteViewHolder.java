/*
 * Caches the icon and four text views of one site-list row, attached as its tag.
 */
package com.talnovex.reader;

import android.widget.ImageView;
import android.widget.TextView;

public class BookcitySiteViewHolder {

    public ImageView ivBookIcon;
    public TextView tvBookName;
    public TextView tvAuthor;
    public TextView tvLatestChapter;
    public TextView tvUpdatedTime;
}
