/*
 * Caches the three text views and delete button of one bookmark row.
 */
package com.talnovex.reader;

import android.widget.Button;
import android.widget.TextView;

public class BookmarkViewHolder {

    public TextView tvPercent;
    public TextView tvDatetime;
    public TextView tvSummary;
    public Button btnDelete;
}
