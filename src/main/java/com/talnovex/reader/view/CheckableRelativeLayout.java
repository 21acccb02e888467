/*
 * A RelativeLayout that flips its own checked state when clicked and shows that state through
 * state_checked in its drawable state. After inflation it registers itself as the click listener.
 * A click then flips the state through updateChecked, tells the checked listener, and passes the
 * click on to any listener the application set. setChecked and toggle change the state and
 * drawables without telling the checked listener.
 */
package com.talnovex.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.talnovex.reader.util.CheckedChangeListener;

public class CheckableRelativeLayout extends RelativeLayout implements
        View.OnClickListener, Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /**
     * Checked or not.
     */
    private boolean checked = false;

    /**
     * Application defined click listener.
     */
    private OnClickListener clickListener;

    /**
     * Application defined checked listener.
     */
    private CheckedChangeListener checkedListener;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns early when the state is unchanged, so the checked listener hears only real
     * transitions.
     */
    private void updateChecked(boolean checked) {

        if (this.checked == checked) {
            return;
        }

        this.checked = checked;

        if (checkedListener != null) {
            checkedListener.onCheckedChanged(this, this.checked);
        }

        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onClick(View v) {
        // The state flips before the application listener runs, so that listener already sees the
        // new value from isChecked.
        updateChecked(!checked);
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Reserves one extra slot for the state_checked entry that is merged below.
        int[] drawableState = super.onCreateDrawableState(extraSpace + 1);

        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }

        return drawableState;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Goes through super because the override below only stores the application listener, and
        // the layout would otherwise never receive clicks.
        super.setOnClickListener(this);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    /**
     * Sets the checked listener of the checkable layout.
     *
     * @param listener the listener notified when a click changes the checked state
     */
    public void setOnCheckedListener(CheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (!isClickable()) {
            setClickable(true);
        }

        this.clickListener = listener;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }
}
