/*
 * When run, scrolls the given PathSelectionView all the way to its right end with
 * fullScroll(FOCUS_RIGHT).
 */
package com.talnovex.reader;

import android.view.View;

import com.talnovex.reader.view.PathSelectionView;

class PathScrollRunnable implements Runnable {
    private final PathSelectionView view;
    final OpenLocalActivity activity;

    PathScrollRunnable(OpenLocalActivity activity,PathSelectionView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.fullScroll(View.FOCUS_RIGHT);
    }
}
