/*
 * Gesture callbacks for the reader. A single tap stops auto-reading or, when auto-reading is off,
 * updates the menu progress. Flings during auto-reading change and persist the scroll interval.
 * The other gestures are accepted without any action.
 */
package com.talnovex.reader;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Toast;

class ReaderGestureListener implements GestureDetector.OnGestureListener {
    final ReaderActivity activity;

    ReaderGestureListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (this.activity.autoReading) {
            this.activity.autoReading = false;
            this.activity.handler.removeCallbacks(this.activity.autoReadTask);
            this.activity.readerView.setAutoRead(false);
            return true;
        }
        this.activity.updateMenuProgress();
        return true;
    }


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }


    // While auto-reading, flings adjust the scroll interval; out-of-range values reset it to 40.
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (this.activity.autoReading) {
            float deltaY = e2.getY() - e1.getY();
            float deltaX = e2.getX() - e1.getX();
            // Any fling that is not a fast upward one, or any with 100 px of sideways travel,
            // raises the interval; for example, velocityY 50 with deltaY 30 gives +1. The first
            // test already takes every sideways fling, so the second branch is reached only by
            // upward flings such as velocityY -500 with deltaY -200.
            if ((velocityY >= -100.0f && deltaY >= -150.0f) || Math.abs(deltaX) >= 100.0f) {
                this.activity.autoReadInterval++;
            } else if ((velocityY <= 100.0f && deltaY <= 150.0f) || Math.abs(deltaX) >= 100.0f) {
                this.activity.autoReadInterval--;
            }
            // Only values from 21 to 99 are saved under "an". For example, 99 plus one is 100,
            // which fails the test, so the interval resets to 40 without being saved.
            if (Math.abs(this.activity.autoReadInterval) > 20 && Math.abs(this.activity.autoReadInterval) < 100) {
                this.activity.editor.putLong("an", this.activity.autoReadInterval).commit();
            } else {
                this.activity.autoReadInterval = 40L;
            }
            Toast.makeText(this.activity, String.format(this.activity.getString(R.string.reader_auto_scroll_speed), this.activity.autoReadInterval), Toast.LENGTH_SHORT).show();
        }
        // Returns false even after handling the fling, so it is not reported as consumed.
        return false;
    }
}
