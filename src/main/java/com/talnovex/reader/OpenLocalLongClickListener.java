/*
 * On long press, records the item's path as the activity's selectedPath and shows dropMenu centred
 * on screen, but only for regular files the app can write to.
 */
package com.talnovex.reader;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.talnovex.reader.model.LocalFileItem;

import java.io.File;

class OpenLocalLongClickListener implements AdapterView.OnItemLongClickListener {
    final OpenLocalActivity activity;

    OpenLocalLongClickListener(OpenLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // This is set before the check, so directories and read-only files still replace
        // selectedPath without showing the menu.
        activity.selectedPath = ((LocalFileItem) activity.adapter.getItem(position)).path;
        File file = new File(activity.selectedPath);
        if (file.isFile() && file.canWrite()) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            activity.dropMenu.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
        // Always consumes the long press, so no item click follows it.
        return true;
    }
}
