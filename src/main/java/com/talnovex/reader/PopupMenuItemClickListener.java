/*
 * Runs the file action chosen from dropMenu by position (0 delete, 1 rename, 2 file info) and then
 * dismisses the menu. The positions must follow the adapter's item order.
 */
package com.talnovex.reader;

import android.view.View;
import android.widget.AdapterView;

class PopupMenuItemClickListener implements AdapterView.OnItemClickListener {
    final OpenLocalActivity activity;

    PopupMenuItemClickListener(OpenLocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                activity.openDelete();
                break;
            case 1:
                activity.openRename();
                break;
            case 2:
                activity.openFileInfo();
                break;
        }
        // Any other position does nothing but still closes the menu.
        if (activity.dropMenu.isShowing()) {
            activity.dropMenu.dismiss();
        }
    }
}
