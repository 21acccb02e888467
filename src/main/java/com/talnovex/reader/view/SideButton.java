/*
 * A TextView that paints a translucent rounded tab behind its text, with the rounded end on the
 * screen-edge side pushed out of view so the tab looks stuck to that edge.
 */
package com.talnovex.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A side button of the reader toolbar: a tab stuck to the left (direction 1) or right (direction
 * 2) screen edge, rounded on its inner side only.
 */
public class SideButton extends TextView {

    /**
     * 0 until setDirection is called, which rounds all four corners.
     */
    private int direction;

    private Paint paint;

    private RectF bounds;

    public SideButton(Context context) {
        super(context);
        initPaint();
    }

    public SideButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public SideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x99000000);
        bounds = new RectF();
    }

    /**
     * @param direction 1 for the left edge, 2 for the right edge
     */
    public void setDirection(int direction) {
        this.direction = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The tab reaches one radius past the edge it sticks to, so only its inner corners show
        // rounded. Any other direction rounds all four.
        float radius = getHeight() / 2f;
        // Example: height 40, width 100, direction 1 gives the rectangle -20..100, so its left
        // rounded end lies outside the view.
        float left = direction == 1 ? -radius : 0;
        float right = direction == 2 ? getWidth() + radius : getWidth();
        bounds.set(left, 0, right, getHeight());
        canvas.drawRoundRect(bounds, radius, radius, paint);
        // Called after the tab so the text is drawn over it.
        super.onDraw(canvas);
    }
}
