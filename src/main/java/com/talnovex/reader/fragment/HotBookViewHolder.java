/*
 * Holds the views of a hot book row: cover icon, name, author and description.
 */
package com.talnovex.reader.fragment;

import android.widget.ImageView;
import android.widget.TextView;

public class HotBookViewHolder {
    public ImageView icon;
    public TextView bookName;
    public TextView author;
    public TextView description;
}
