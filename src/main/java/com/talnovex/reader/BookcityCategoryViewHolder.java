/*
 * Plain holder of the view references for one bookcity category row; it has no behaviour.
 */
package com.talnovex.reader;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BookcityCategoryViewHolder {
    public ImageView icon;
    public RelativeLayout root;
    public TextView subtitle;
    public TextView title;
    public TextView extra;
}
