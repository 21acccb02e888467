package com.talnovex.reader;

import android.widget.SeekBar;

class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderActivity activity;

    FontSizeSeekListener(ReaderActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean isChanged) {
        this.activity.lineSpacing = progress;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (this.activity.lineSpacing < 10) {
            this.activity.lineSpacing = 10;
        }
        this.activity.editor.putInt("ae", this.activity.lineSpacing).commit();
        this.activity.refreshReader();
    }
}
