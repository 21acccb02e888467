/*
 * Tracks the line spacing while the seek bar moves; when the touch ends it clamps the value,
 * stores it and redraws the reader.
 */
package com.talnovex.reader;

import android.widget.SeekBar;

class LineSpacingSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderActivity activity;

    LineSpacingSeekListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isChanged) {
        // Only the field changes during the drag, and the reader is redrawn when the touch ends.
        this.activity.lineSpacing = progress;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Values below 10 are raised to 10, so a bar released at 4 saves 10.
        if (this.activity.lineSpacing < 10) {
            this.activity.lineSpacing = 10;
        }
        this.activity.editor.putInt("ae", this.activity.lineSpacing).commit();
        this.activity.refreshReader();
    }
}
