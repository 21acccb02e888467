/*
 * Caches the source, format and size views of one download row.
 */
package com.talnovex.reader;

import android.widget.TextView;

public class DownloadSourceViewHolder {

    public TextView tvSource;
    public TextView tvFormat;
    public TextView tvSize;
}
