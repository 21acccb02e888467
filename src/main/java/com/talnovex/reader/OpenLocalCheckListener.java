/*
 * Copies a row checkbox's new state into its LocalFileItem, found in the file list by the position
 * LocalFileAdapter stores as the checkbox tag.
 */
package com.talnovex.reader;

import android.widget.CompoundButton;

import com.talnovex.reader.model.LocalFileItem;

class OpenLocalCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OpenLocalActivity activity;

    OpenLocalCheckListener(OpenLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        ((LocalFileItem) activity.fileList.getItemAtPosition((Integer) view.getTag())).checked = checked;
    }
}
