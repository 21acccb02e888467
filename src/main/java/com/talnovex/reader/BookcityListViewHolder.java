/*
 * Holds the four child views of one category-list row, stored as its tag.
 */
package com.talnovex.reader;

import android.widget.ImageView;
import android.widget.TextView;

public class BookcityListViewHolder {

    public ImageView ivBookIcon;
    public TextView tvBookName;
    public TextView tvAuthor;
    public TextView tvDescription;
}
