/*
 * Handles taps on file-list rows: a directory is opened through loadDirectory, and any other item
 * has its checked flag toggled.
 */
package com.talnovex.reader;

import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.model.LocalFileItem;

class OpenLocalItemClickListener implements AdapterView.OnItemClickListener {
    final OpenLocalActivity activity;

    OpenLocalItemClickListener(OpenLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (((LocalFileItem) activity.adapter.getItem(position)).isDirectory) {
            activity.loadDirectory(((LocalFileItem) activity.adapter.getItem(position)).path);
            return;
        }
        boolean checked = ((LocalFileItem) activity.adapter.getItem(position)).checked;
        ((LocalFileItem) activity.adapter.getItem(position)).checked = !checked;
        // Changing the flag alone does not touch the visible checkbox; notifying the adapter
        // rebinds the rows so the checkbox shows the new state.
        activity.adapter.notifyDataSetChanged();
    }
}
