package com.talnovex.reader;

import com.talnovex.reader.view.ReaderPageView;

class AutoScrollRunnable implements Runnable {
    final ReaderActivity activity;

    AutoScrollRunnable(ReaderActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public void run() {
        if (!this.activity.autoReading) {
            this.activity.readerView.invalidate();
            return;
        }
        ReaderPageView readerPageView = this.activity.readerView;
        ReaderActivity readerActivity = this.activity;
        int i = readerActivity.lastHeight;
        readerActivity.lastHeight = i + 1;
        readerPageView.setLastHeight(i);
        if (this.activity.pager.isLastPage()) {
            this.activity.autoReading = false;
            this.activity.lastHeight = 0;
            this.activity.handler.removeCallbacks(this.activity.autoReadTask);
            this.activity.readerView.setAutoRead(false);
        }
        if (this.activity.lastHeight >= this.activity.screenHeight) {
            this.activity.handler.sendEmptyMessage(0);
        }
        this.activity.readerView.invalidate();
        this.activity.handler.postDelayed(this, this.activity.autoReadInterval);
    }
}
