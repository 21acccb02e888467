/*
 * Holds the single site name text view of a ranking row.
 */
package com.talnovex.reader.fragment;

import android.widget.TextView;

public class RankViewHolder {
    public TextView siteName;
}
