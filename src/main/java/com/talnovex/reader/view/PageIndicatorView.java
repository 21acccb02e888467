/*
 * Keeps a strip of children in step with a ViewPager: one child is marked selected and an
 * underline is drawn at the pager's position, including the fraction of a page during a drag.
 * setViewPager registers this view as the pager's page change listener, so currentPage and
 * pageOffset are written only by the pager callbacks and read by onDraw and markCurrentPage. Each
 * callback updates that state first and then forwards to the application's listener. Taps and the
 * underline both split the width evenly by the adapter's page count.
 */
package com.talnovex.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The tab strip over a ViewPager. The child of the current page is marked selected and an
 * underline follows the pager. A tap on the strip switches to the page under it, and page changes
 * are passed on to the application's listener.
 */
public class PageIndicatorView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final Paint paint = new Paint();

    private ViewPager pager;

    /**
     * Application defined page change listener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    private int currentPage;

    private float pageOffset;

    public PageIndicatorView(Context context) {
        super(context);
        init();
    }

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(0xFF3D8FD1);
        // LinearLayout skips onDraw by default; without this the underline would never be painted.
        setWillNotDraw(false);
    }

    private int getPageCount() {
        // Zero when no pager or adapter is set, which makes onDraw draw nothing and onTouchEvent
        // fall back to default handling.
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    /**
     * Marks the child at the current page as selected, so a selector can color its label.
     */
    private void markCurrentPage() {
        for (int i = 0; i < getChildCount(); i++) {
            // Assumes one child per page, in page order.
            getChildAt(i).setSelected(i == currentPage);
        }
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        // This replaces any single listener the pager had, so an application listener must be
        // given through setOnPageChangeListener here to keep getting callbacks.
        pager.setOnPageChangeListener(this);
        currentPage = pager.getCurrentItem();
        markCurrentPage();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count == 0) {
            return;
        }
        float width = (float) getWidth() / count;
        // Example: width 300 with 3 pages gives 100 per tab; page 1 at offset 0.5 puts the
        // underline at 150..250, halfway between tabs 1 and 2.
        float left = (currentPage + pageOffset) * width;
        // 3 dp converted to pixels.
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - height, left + width, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getPageCount();
        if (count == 0 || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Example: width 300, 3 pages, x 299 gives 2.99, cut to page 2; min keeps x equal to
            // the width from giving page 3.
            pager.setCurrentItem(Math.min(count - 1, (int) (event.getX() * count / getWidth())));
        }
        // Claiming every event keeps MOVE and UP coming after DOWN; only UP switches the page.
        return true;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, position is the page on the left and the offset runs from 0 toward the
        // next page; selection is left to onPageSelected.
        currentPage = position;
        pageOffset = positionOffset;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageOffset = 0;
        markCurrentPage();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }
}
