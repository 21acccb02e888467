/*
 * Caches one file-list row's child views so LocalFileAdapter can rebind a recycled row without
 * findViewById calls.
 */
package com.talnovex.reader;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class LocalFileHolder {
    public CheckBox checkBox;
    public ImageView icon;
    public TextView date;
    public TextView name;
    public TextView size;
}
