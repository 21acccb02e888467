/*
 * Caches one search-result row's child views, including the imported label, so a recycled row can
 * be rebound without repeated findViewById calls.
 */
package com.talnovex.reader;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchItemHolder {
    public CheckBox checkBox;
    public ImageView icon;
    public TextView date;
    public TextView name;
    public TextView imported;
    public TextView size;
}
