/*
 * A HorizontalScrollView with both scroll bars hidden. Each constructor turns them off after the
 * superclass constructor has read XML attributes, so this overrides any scrollbar setting in a
 * layout, while scrolling itself still works.
 */
package com.talnovex.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PathSelectionView extends HorizontalScrollView {

    public PathSelectionView(Context context) {
        super(context);
        initScrollBars();
    }

    public PathSelectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollBars();
    }

    public PathSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollBars();
    }

    private void initScrollBars() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }
}
