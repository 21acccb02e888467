/*
 * Turns pages on touch-down in the reader view. It draws the current page, moves the pager forward
 * or back depending on the tap side, draws the new page, and hands both bitmaps to the view, whose
 * own touch handling then takes over. Every twelfth turn saves the reading position.
 */
package com.talnovex.reader;

import android.view.MotionEvent;
import android.view.View;

import com.talnovex.reader.db.BookDao;
import com.talnovex.reader.reading.PageView;

import java.io.IOException;

class ReaderTouchListener implements View.OnTouchListener {
    final ReaderActivity activity;

    ReaderTouchListener(ReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == this.activity.readerView) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Touches in the centre area and during auto-reading do not turn the page.
                if (this.activity.autoReading
                        || (event.getX() > ((float) this.activity.screenWidth) / 3.0f && event.getX() < ((float) (this.activity.screenWidth * 2)) / 3.0f
                        && event.getY() > ((float) this.activity.screenHeight) / 3.0f && event
                        .getY() < ((float) (this.activity.screenHeight * 3)) / 4.0f)) {
                    // On a 1080 x 1920 screen the ignored zone is x from 360 to 720 and y from 640
                    // to 1440, because the bottom bound uses three quarters of the height.
                    return false;
                }
                this.activity.turnCount++;
                if (this.activity.turnCount % 12 == 0) {
                    // Turns 12, 24, 36 and so on store PageView.pageStart for bookId, so at most
                    // eleven turns go unsaved.
                    BookDao.getInstance(this.activity).updatePosition(this.activity.bookId, PageView.pageStart);
                }
                this.activity.readerView.resetTouch();
                this.activity.readerView.setTouchPoint(event.getX(), event.getY());
                // The page being left is drawn before the pager moves, so canvas holds the
                // outgoing page.
                this.activity.pager.draw(this.activity.canvas, this.activity.screenHeight, this.activity.screenWidth, this.activity.traditional);
                if (this.activity.readerView.isLeftTap()) {
                    try {
                        this.activity.pager.prevPage(this.activity.traditional);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // At the first or last page the turn is abandoned and false is returned, so
                    // handleTouch is not called.
                    if (this.activity.pager.isFirstPage()) {
                        return false;
                    }
                } else {
                    try {
                        this.activity.pager.nextPage(this.activity.traditional);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (this.activity.pager.isLastPage()) {
                        return false;
                    }
                }
                this.activity.pager.draw(this.activity.nextCanvas, this.activity.screenHeight, this.activity.screenWidth, this.activity.traditional);
                this.activity.readerView.setBitmaps(this.activity.bitmap, this.activity.nextBitmap);
            }
            // Move and up events, and downs that turn a page, all go to the view's own touch
            // handling.
            return this.activity.readerView.handleTouch(event);
        }
        return false;
    }
}
