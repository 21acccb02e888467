/*
 * Redraws the reader when a message arrives: the current page onto the activity's canvas, then,
 * after advancing the pager, the next page onto nextCanvas, before giving both bitmaps to
 * readerView and resetting the shared lastHeight.
 */
package com.talnovex.reader;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;

class ReaderPageHandler extends Handler {
    /**
     * Held weakly so a queued message does not keep a finished activity in memory.
     */
    WeakReference activityRef;

    ReaderPageHandler(ReaderActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message message) {
        ReaderActivity activity = (ReaderActivity) this.activityRef.get();
        // the activity may already have been collected
        if (activity == null) {
            return;
        }
        activity.pager.draw(activity.canvas, activity.screenHeight, activity.screenWidth, activity.traditional);
        try {
            activity.pager.nextPage(activity.traditional);
            activity.pager.draw(activity.nextCanvas, activity.screenHeight, activity.screenWidth, activity.traditional);
            activity.readerView.setBitmaps(activity.bitmap, activity.nextBitmap);
            activity.readerView.setLastHeight(0.0f);
            activity.lastHeight = 0;
        } catch (IOException e) {
        }
    }
}
