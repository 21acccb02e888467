/*
 * A FrameLayout whose only addition is a switch that turns fast scrolling on or off for the lists
 * placed directly inside it.
 */
package com.talnovex.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * A frame around a list that turns on the list's fast-scroll thumb.
 */
public class FastScroller extends FrameLayout {

    public FastScroller(Context context) {
        super(context);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Applies to every list directly inside this frame.
     */
    public void setFastScrollEnabled(boolean enabled) {
        // Only direct children are checked, so a list nested inside another layout in this frame
        // is not reached, and other child views are skipped.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView) {
                ((AbsListView) child).setFastScrollEnabled(enabled);
            }
        }
    }
}
