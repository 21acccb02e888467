/*
 * Applies the brightness live while the seek bar moves and saves it once when the touch ends.
 */
package com.talnovex.reader;

import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderActivity activity;

    BrightnessSeekListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isChanged) {
        // Also runs for changes made in code, because isChanged is not checked.
        this.activity.setScreenBrightness(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.saveBrightness();
    }
}
