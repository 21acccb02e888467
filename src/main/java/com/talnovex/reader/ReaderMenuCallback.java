/*
 * Hides the reader's progress, display and more menus, shows the toolbar, and sets the window's
 * fullscreen flag.
 */
package com.talnovex.reader;

import android.view.View;
import android.view.WindowManager;

import com.talnovex.reader.view.MenuVisibilityListener;

class ReaderMenuCallback implements MenuVisibilityListener {
    final ReaderActivity activity;

    ReaderMenuCallback(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void hideMenus() {
        // isShown is false when any ancestor is hidden, so a menu inside a hidden parent keeps its
        // own visibility setting.
        if (this.activity.progressMenu.isShown()) {
            this.activity.progressMenu.setVisibility(View.GONE);
        }
        if (this.activity.displayMenu.isShown()) {
            this.activity.displayMenu.setVisibility(View.GONE);
        }
        if (this.activity.moreMenu.isShown()) {
            this.activity.moreMenu.setVisibility(View.GONE);
        }
        this.activity.toolbar.setVisibility(View.VISIBLE);
        this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
