/*
 * Draws the reader's page from two bitmaps and animates turns between them. A caller sets both
 * bitmaps, marks the start with setTouchPoint, then feeds events to handleTouch: DOWN starts a
 * turn, MOVE drags the touch point, and UP or CANCEL starts a ValueAnimator that carries the touch
 * point to an end point set by the turning mode. endTurn then swaps the bitmaps so the new page
 * becomes currentBitmap and firstDraw turns true again. onDraw picks plain, auto-read, sliding or
 * folding drawing from firstDraw, autoRead and turningMode, and all geometry uses the width and
 * height given to the constructor rather than the laid-out size.
 */
package com.talnovex.reader.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

/**
 * The reader's page. It draws the page shown from the first bitmap; a turn, begun by
 * ReaderTouchListener once it has drawn the new page into the second bitmap, leaves the second
 * bitmap shown. Turning modes: 0 at once, 1 the page curls over from the touched corner, 2 the old
 * page slides off over the new one; 1 and 2 finish over flipDuration ms after the finger lifts.
 * In auto-read mode the second bitmap is uncovered from the top down to lastHeight.
 */
public class ReaderPageView extends View implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Width in px of the shadow beside a turning page.
     */
    private static final float SHADOW_WIDTH = 30f;

    private int width, height;

    private int turningMode, flipDuration;

    /**
     * The page shown and the page a turn goes to.
     */
    private Bitmap currentBitmap, nextBitmap;

    /**
     * True while no turn is under way: only the page shown is drawn.
     */
    private boolean firstDraw = true;

    private boolean autoRead;

    /**
     * y in px of the line in auto-read mode: the rows above it come from nextBitmap, those below
     * from currentBitmap.
     */
    private float lastHeight;

    /**
     * Where the turn began, the corner it curls from, and the point the corner is drawn to.
     */
    private float downX, cornerX, cornerY, touchX, touchY;

    /**
     * True when the turn began left of the middle, meaning a turn back.
     */
    private boolean leftTap;

    /**
     * The running finish of a turn, from (startX, startY) to (endX, endY); null when none runs.
     */
    private ValueAnimator animator;

    /**
     * The touch point moves linearly from start to end as the animator runs from 0 to 1.
     */
    private float startX, startY, endX, endY;

    private Paint shadowPaint, linePaint;

    private Path foldPath, flapPath;

    private Matrix flapMatrix;

    /**
     * @param fullScreen not used in drawing: the reader window is always full screen
     */
    public ReaderPageView(Context context, int width, int height, int turningMode,
            int flipDuration, boolean fullScreen) {
        super(context);
        this.width = width;
        this.height = height;
        this.turningMode = turningMode;
        this.flipDuration = flipDuration;

        shadowPaint = new Paint();
        linePaint = new Paint();
        linePaint.setColor(0xFF808080);
        linePaint.setStyle(Paint.Style.STROKE);
        foldPath = new Path();
        flapPath = new Path();
        flapMatrix = new Matrix();
    }

    public void setBitmaps(Bitmap current, Bitmap next) {
        this.currentBitmap = current;
        this.nextBitmap = next;
        invalidate();
    }

    public void setLastHeight(float lastHeight) {
        this.lastHeight = lastHeight;
        invalidate();
    }

    /**
     * Auto-read leaves the pager at the page in the second bitmap, so when it stops that page
     * stays shown.
     */
    public void setAutoRead(boolean autoRead) {
        // A turn still under way is finished first, so its swap happens before the auto-read state
        // changes.
        endTurn();
        if (this.autoRead && !autoRead) {
            swapPages();
        }
        this.autoRead = autoRead;
        invalidate();
    }

    /**
     * Marks where a turn begins: a point left of the middle turns back, and the turn curls from
     * the nearest corner.
     */
    public void setTouchPoint(float x, float y) {
        downX = x;
        touchX = x;
        touchY = y;
        // Example: width 480, height 800, point (200, 700) gives leftTap true and the bottom-left
        // corner (0, 800).
        leftTap = x < width / 2f;
        cornerX = leftTap ? 0 : width;
        cornerY = y < height / 2f ? 0 : height;
    }

    public boolean isLeftTap() {
        return leftTap;
    }

    /**
     * With true, ends a turn under way and draws the page shown plainly.
     */
    public void setFirstDraw(boolean firstDraw) {
        // endTurn does nothing when no turn is shown, so true has no effect then; false only
        // clears the flag, and the next draw shows the turn at the point set by setTouchPoint.
        if (firstDraw) {
            endTurn();
        } else {
            this.firstDraw = false;
        }
    }

    /**
     * Ends the turn still under way before a new one is set up.
     */
    public void resetTouch() {
        endTurn();
    }

    /**
     * The page follows the finger; when it lifts, the turn goes on to the end.
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // DOWN starts a turn on its own, even if setFirstDraw(false) was never called.
            firstDraw = false;
            touchX = event.getX();
            touchY = event.getY();
            invalidate();
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves are ignored once the finger has lifted and the turn runs by itself, and when
            // no turn is under way.
            if (!firstDraw && animator == null) {
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The check keeps a second UP or CANCEL from starting another animator over the first.
            if (!firstDraw && animator == null) {
                finishTurn();
            }
            break;
        }
        return true;
    }

    private void finishTurn() {
        if (turningMode == 1) {
            // The fold line ends on the far page edge, so the whole page has turned.
            endX = cornerX == 0 ? 2 * width : -width;
            // endY equal to cornerY keeps the fold line vertical at the end.
            endY = cornerY;
        } else if (turningMode == 2) {
            // drawOverlap offsets the old page by touchX - downX, so ending at downX ± width moves
            // it a full page off screen.
            endX = downX + (leftTap ? width : -width);
            endY = touchY;
        } else {
            // Mode 0 has no animation: the swap happens at once.
            endTurn();
            return;
        }
        // Starting from where the finger lifted keeps the page from jumping.
        startX = touchX;
        startY = touchY;
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(flipDuration);
        animator.addUpdateListener(this);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() in endTurn also ends the animation, but endTurn clears animator first,
                // so this check stops a second swap.
                if (animation == animator) {
                    endTurn();
                }
            }
        });
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = (Float) animation.getAnimatedValue();
        // Example: start 300, end 960, fraction 0.5 gives 630.
        touchX = startX + (endX - startX) * fraction;
        touchY = startY + (endY - startY) * fraction;
        invalidate();
    }

    /**
     * The pager already stands at the page in the second bitmap: a turn under way ends with that
     * page shown.
     */
    private void endTurn() {
        ValueAnimator running = animator;
        // Cleared before cancel so the end listener of the cancelled animator sees a mismatch and
        // does not call back in.
        animator = null;
        if (running != null) {
            running.cancel();
        }
        // Only a turn that was shown swaps the pages; calling endTurn again does nothing.
        if (!firstDraw) {
            swapPages();
            firstDraw = true;
            invalidate();
        }
    }

    private void swapPages() {
        Bitmap shown = nextBitmap;
        nextBitmap = currentBitmap;
        currentBitmap = shown;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentBitmap == null || currentBitmap.isRecycled()) {
            return;
        }
        // The plain page is shown when there is no next page, when no turn is under way, or in
        // mode 0, unless auto-read is on.
        if (nextBitmap == null || nextBitmap.isRecycled()
                || (firstDraw && !autoRead) || (turningMode == 0 && !autoRead)) {
            canvas.drawBitmap(currentBitmap, 0, 0, null);
        } else if (autoRead) {
            drawAutoRead(canvas);
        } else if (turningMode == 2) {
            drawOverlap(canvas);
        } else {
            drawFold(canvas);
        }
    }

    private void drawAutoRead(Canvas canvas) {
        canvas.save();
        // Example: lastHeight 300 with height 800 shows rows 0..300 of the next page, 300..800 of
        // the current one, with a grey line at 300.
        canvas.clipRect(0, 0, width, lastHeight);
        canvas.drawBitmap(nextBitmap, 0, 0, null);
        canvas.restore();
        canvas.save();
        canvas.clipRect(0, lastHeight, width, height);
        canvas.drawBitmap(currentBitmap, 0, 0, null);
        canvas.restore();
        canvas.drawLine(0, lastHeight, width, lastHeight, linePaint);
    }

    /**
     * The old page lies over the new one, moved by the finger's way since the turn began: left
     * for the next page, right for the previous one, never the other way.
     */
    private void drawOverlap(Canvas canvas) {
        float dx = touchX - downX;
        // Example: not leftTap, downX 400, touchX 250 gives dx -150: the old page is drawn at x
        // -150 and its right edge sits at width - 150.
        if (leftTap ? dx < 0 : dx > 0) {
            dx = 0;
        }
        canvas.drawBitmap(nextBitmap, 0, 0, null);
        // The shadow falls on the new page beside the old page's moving edge.
        float edge = leftTap ? dx : width + dx;
        // The shadow extends SHADOW_WIDTH px from the moving edge away from the old page, onto the
        // uncovered new page.
        float end = leftTap ? edge - SHADOW_WIDTH : edge + SHADOW_WIDTH;
        shadowPaint.setShader(new LinearGradient(edge, 0, end, 0, 0x66000000, 0,
                Shader.TileMode.CLAMP));
        canvas.drawRect(Math.min(edge, end), 0, Math.max(edge, end), height, shadowPaint);
        // Drawn last so the old page covers the new one and the shadow.
        canvas.drawBitmap(currentBitmap, dx, 0, null);
    }

    /**
     * The corner is folded over onto the touch point. The fold line is the perpendicular
     * bisector of corner and touch point: the part of the page on the corner's side is lifted,
     * uncovering the new page, and lies mirrored over the fold line as the back of the page.
     */
    private void drawFold(Canvas canvas) {
        // The whole current page goes down first; the lifted part is then painted over with the
        // new page.
        canvas.drawBitmap(currentBitmap, 0, 0, null);
        float vx = cornerX - touchX;
        float vy = cornerY - touchY;
        float length = (float) Math.hypot(vx, vy);
        // With the touch point on the corner nothing is folded, and the normalising of (vx, vy)
        // below would divide by about zero.
        if (length < 1f) {
            return;
        }
        float mx = (cornerX + touchX) / 2;
        float my = (cornerY + touchY) / 2;
        // (vx, vy) points from the touch point to the corner, so foldPath is the corner's side of
        // the fold line.
        cutPage(foldPath, mx, my, vx, vy);

        canvas.save();
        canvas.clipPath(foldPath);
        canvas.drawBitmap(nextBitmap, 0, 0, null);
        shadowPaint.setShader(new LinearGradient(mx, my, mx + vx / length * SHADOW_WIDTH,
                my + vy / length * SHADOW_WIDTH, 0x66000000, 0, Shader.TileMode.CLAMP));
        // drawPaint fills only the clip: a shadow fading over SHADOW_WIDTH px from the fold line
        // toward the corner, on the uncovered new page.
        canvas.drawPaint(shadowPaint);
        canvas.restore();

        // The mirror image over the fold line: it keeps the line and takes the corner onto the
        // touch point.
        float[] src = {cornerX, cornerY, mx, my, mx - vy, my + vx};
        float[] dst = {touchX, touchY, mx, my, mx - vy, my + vx};
        // (mx - vy, my + vx) is perpendicular to (vx, vy) from the midpoint, so it lies on the
        // fold line; three fixed pairs give the affine map that reflects across that line.
        flapMatrix.setPolyToPoly(src, 0, dst, 0, 3);
        foldPath.transform(flapMatrix, flapPath);
        canvas.save();
        canvas.clipPath(flapPath);
        canvas.drawBitmap(currentBitmap, flapMatrix, null);
        // The back of the page: its own colour, the text showing through faintly.
        canvas.drawColor((currentBitmap.getPixel(0, 0) & 0xFFFFFF) | 0xC0000000);
        canvas.restore();
        canvas.drawPath(flapPath, linePaint);
    }

    /**
     * Sets path to the part of the page on the side of the line through (mx, my) that (vx, vy)
     * points to.
     */
    private void cutPage(Path path, float mx, float my, float vx, float vy) {
        // The page corners in order, top-left, top-right, bottom-right, bottom-left, so the path
        // follows the page outline.
        float[] xs = {0, width, width, 0};
        float[] ys = {0, 0, height, height};
        path.reset();
        boolean first = true;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            // Dot product of the corner's offset from (mx, my) with (vx, vy): zero or above means
            // the corner is on the kept side.
            float di = (xs[i] - mx) * vx + (ys[i] - my) * vy;
            float dj = (xs[j] - mx) * vx + (ys[j] - my) * vy;
            if (di >= 0) {
                first = addPoint(path, first, xs[i], ys[i]);
            }
            if ((di >= 0) != (dj >= 0)) {
                // Where the edge crosses the line: example di 100, dj -300 gives t 0.25, a quarter
                // of the way from corner i to corner j.
                float t = di / (di - dj);
                first = addPoint(path, first, xs[i] + t * (xs[j] - xs[i]),
                        ys[i] + t * (ys[j] - ys[i]));
            }
        }
        path.close();
    }

    private static boolean addPoint(Path path, boolean first, float x, float y) {
        if (first) {
            path.moveTo(x, y);
        } else {
            path.lineTo(x, y);
        }
        // Always false, so only the first point of a path is a moveTo.
        return false;
    }
}
