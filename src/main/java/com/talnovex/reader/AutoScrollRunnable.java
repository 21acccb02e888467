/*
 * Runs one auto-reading step per call: it moves the reader view's scroll height on by one, ends
 * auto-reading on the last page, sends handler message 0 once the height reaches the screen
 * height, redraws, and reposts itself after autoReadInterval milliseconds.
 */
package com.talnovex.reader;

class AutoScrollRunnable implements Runnable {
    final ReaderActivity activity;

    AutoScrollRunnable(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.autoReading) {
            this.activity.readerView.invalidate();
            return;
        }
        // This is a post-increment, so the view gets the old value (for example 0) while
        // lastHeight becomes 1.
        this.activity.readerView.setLastHeight(this.activity.lastHeight++);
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
        // This still reposts after auto-reading was switched off above; the next run then sees
        // autoReading false and ends the loop.
        this.activity.handler.postDelayed(this, this.activity.autoReadInterval);
    }
}
