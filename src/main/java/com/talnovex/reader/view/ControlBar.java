/*
 * A SeekBar whose thumb is the app's seek_thumb drawable. Each constructor calls setupThumb after
 * the superclass constructor has read any XML attributes, so this thumb replaces one set in a
 * layout or style.
 */
package com.talnovex.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.talnovex.reader.R;

/**
 * A SeekBar that uses the application's own thumb drawable.
 */
public class ControlBar extends SeekBar {

    public ControlBar(Context context) {
        super(context);
        setupThumb(context);
    }

    public ControlBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupThumb(context);
    }

    public ControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupThumb(context);
    }

    private void setupThumb(Context context) {
        setThumb(context.getResources().getDrawable(R.drawable.seek_thumb));
    }
}
