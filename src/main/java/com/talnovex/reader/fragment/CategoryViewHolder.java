/*
 * Holds a category row's name and description text views.
 */
package com.talnovex.reader.fragment;

import android.widget.TextView;

public class CategoryViewHolder {
    public TextView categoryName;
    public TextView description;
}
