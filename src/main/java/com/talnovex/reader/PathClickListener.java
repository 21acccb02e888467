/*
 * Opens the directory whose path is stored as a String tag on the clicked path-bar view; paths the
 * app cannot read are ignored.
 */
package com.talnovex.reader;

import android.view.View;

import java.io.File;

class PathClickListener implements View.OnClickListener {
    final OpenLocalActivity activity;

    PathClickListener(OpenLocalActivity openLocalActivity) {
        this.activity = openLocalActivity;
    }

    @Override
    public void onClick(View v) {
        String tag= (String) v.getTag();
        File file = new File(tag);
        if(file.canRead()) {
            activity.loadDirectory(tag);
        }
    }
}
