package com.talnovex.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.talnovex.reader.R;

/**
 * Circular progress view: a track circle, an arc sweeping clockwise from twelve o'clock, and a
 * percent label in the centre.
 */
public class AdvancedProgressBar extends View {
    /**
     * Paint used to draw the circular progress bar.
     */
    private Paint arcPaint;

    /**
     * Bounds for the circular progress bar.
     */
    private RectF arcBounds;

    /**
     * Paint used to draw the background track circle.
     */
    private Paint trackPaint;

    /**
     * Bounds for the background.
     */
    private RectF ovalBounds;

    /**
     * Paint used to draw the progress percent.
     */
    private Paint textPaint;

    /**
     * Bounds for the progress text.
     */
    private Rect textBounds;

    /**
     * Stroke width in px.
     */
    private int strokeWidth;

    /**
     * Current progress of the task.
     */
    private int progress;

    /**
     * Overall progress to be reached.
     */
    private int maxProgress;

    /**
     * Text to be displayed.
     */
    private String progressText;

    // Constructors
    public AdvancedProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public AdvancedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Called from every constructor, so paints and bounds exist before the first layout or draw.
     * Stroke is 4dp and text 14sp; maxProgress starts at 100 and nothing in this class changes it.
     */
    private void initPaints() {
        Resources resources = this.getResources();

        // Calculate the stroke width in px
        strokeWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, resources.getDisplayMetrics());

        // Text paint used to draw text
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, resources.getDisplayMetrics()));
        textPaint.setColor(resources.getColor(R.color.global_blue));
        // Arc paint used to draw the arc
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(resources.getColor(R.color.global_blue));

        // Paint used to draw the background
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setColor(resources.getColor(R.color.progress_circle_track));
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setStyle(Paint.Style.STROKE);

        arcBounds = new RectF(0, 0, 0, 0);
        textBounds = new Rect(0, 0, 0, 0);

        progress = 0;
        maxProgress = 100;
        progressText = "0%";
    }

    /**
     * Synchronized together with setProgress, so a read sees the value only after it has been
     * clamped.
     */
    public synchronized int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw the background
        canvas.drawOval(ovalBounds, trackPaint);

        // Sweep angle in degrees, starting at -90 (the top); e.g. progress 25 of 100 gives 90. The
        // float casts keep integer division from turning every value below max into 0.
        float percent = 360 * ((float) progress / (float) maxProgress);

        // Draw the arc
        canvas.drawArc(arcBounds, -90, percent, false, arcPaint);

        // Draw the progress text
        textPaint.getTextBounds(progressText, 0, progressText.length(),
                textBounds);
        // The label position uses integer maths on the measured size; e.g. width 200 and text
        // bounds 40 wide give x = 100 - 20 = 80, and y sits a third of the text height below the
        // centre.
        int height = this.getMeasuredHeight();
        int width = this.getMeasuredWidth();
        canvas.drawText(progressText, (width / 2) - (textBounds.width() / 2),
                height / 2 + (textBounds.height() / 3), textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The track circle is centred, with a radius of half the smaller side less 2sp; e.g. 200 x
        // 160 gives 80 minus 2sp. The arc bounds cover the whole view, inset by half the stroke,
        // because a stroke is drawn centred on its path and would otherwise be clipped. In a
        // non-square view the arc is an ellipse.
        super.onSizeChanged(w, h, oldw, oldh);

        // radius of the progresss bar (minus the indent)
        int radius = Math.min((w / 2), (h / 2))
                - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2,
                getResources().getDisplayMetrics());

        // Define outer bounds of the background circle
        ovalBounds = new RectF(w / 2 - radius, h / 2 - radius, w / 2 + radius,
                h / 2 + radius);

        // Define outer outer bounds of the circular progress bar
        arcBounds.set(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2, h
                - strokeWidth / 2);
    }

    /**
     * Updates the progress of the progress bar.
     *
     * @param progress the current progress
     */
    public synchronized void setProgress(int progress) {
        // Clamps into 0..maxProgress, so 150 becomes 100 and -5 becomes 0. It then rebuilds the
        // label, e.g. "42%", and schedules a redraw.
        this.progress = progress;

        if (this.progress < 0) {
            this.progress = 0;
        }

        if (this.progress > maxProgress) {
            this.progress = maxProgress;
        }

        progressText = String.format("%d%%", this.progress);

        invalidate();
    }

    /**
     * Updates the ranges of the color gradient.
     *
     * @param colors the gradient colors; ignored when null
     */
    public void setShaderColors(int[] colors) {
        // The gradient runs from (0,0) to (50,50) px and repeats, so the pattern repeats every 50
        // px diagonally whatever the view size. With null positions the colours are evenly spaced;
        // LinearGradient needs at least two.
        if (colors != null) {
            Shader shader = new LinearGradient(0, 0, 50, 50, colors, null,
                    Shader.TileMode.REPEAT);
            arcPaint.setShader(shader);
        }
    }
}
