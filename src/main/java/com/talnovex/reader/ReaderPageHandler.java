package com.talnovex.reader;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.lang.ref.WeakReference;

class ReaderPageHandler extends Handler {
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
        activity.pageRenderer.drawPage(activity.currentCanvas, activity.screenWidth, activity.screenHeight, activity.pageSettings);
        try {
            activity.pageRenderer.nextPage(activity.pageSettings);
            activity.pageRenderer.drawPage(activity.nextCanvas, activity.screenWidth, activity.screenHeight, activity.pageSettings);
            activity.pageView.setBitmaps(activity.currentBitmap, activity.nextBitmap);
            activity.pageView.setLastHeight(0.0f);
            activity.dragOffset = 0;
        } catch (IOException e) {
        }
    }
}
