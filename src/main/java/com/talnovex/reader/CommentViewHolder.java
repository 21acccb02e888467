/*
 * Caches the three text views of one comment row.
 */
package com.talnovex.reader;

import android.widget.TextView;

public class CommentViewHolder {

    public TextView tvDatetime;
    public TextView tvUser;
    public TextView tvContent;
}
