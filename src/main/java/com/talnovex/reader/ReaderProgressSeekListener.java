package com.talnovex.reader;

import android.widget.SeekBar;

class ReaderProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderActivity activity;

    ReaderProgressSeekListener(ReaderActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isChanged) {
        this.activity.setScreenBrightness(progress);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.activity.saveBrightness();
    }
}
