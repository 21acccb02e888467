/*
 * Caches a popup menu row's title view for PopupItemAdapter to rebind.
 */
package com.talnovex.reader;

import android.widget.TextView;

public class PopupItemHolder {
    public TextView title;
}
