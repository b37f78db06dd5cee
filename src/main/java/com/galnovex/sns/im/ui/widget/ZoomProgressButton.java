/*
 * start saves the start time, scales the view up and tells the listener. While running, onDraw
 * draws a green arc for the share of mMaxMillSecond that has passed and asks for the next frame,
 * so the arc moves on its own. stop restores the size and ends the loop.
 */
package com.galnovex.sns.im.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round capture button. While a recording runs it grows and draws the time passed as a ring
 * that closes at setmMaxMillSecond.
 */
public class ZoomProgressButton extends View {

    public interface ProgressListener {
        void progressStart();

        void progressEnd();

        void onBtnStartEnlarge();

        void onnEndNarrowBtn();
    }

    private static final float ENLARGED = 1.2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private ProgressListener listener;
    private int mMaxMillSecond = 10 * 1000;
    private long startTime;
    private boolean running;

    public ZoomProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setmMaxMillSecond(int maxMillSecond) {
        mMaxMillSecond = maxMillSecond;
    }

    /**
     * Grows the button and starts the progress ring.
     */
    public void start() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        setScaleX(ENLARGED);
        setScaleY(ENLARGED);
        if (listener != null) {
            listener.onBtnStartEnlarge();
            listener.progressStart();
        }
        invalidate();
    }

    /**
     * Ends the progress and brings the button back to its size.
     */
    public void stop() {
        // Without a running start nothing happens and no listener hears it, so a second stop
        // reports nothing.
        if (!running) {
            return;
        }
        running = false;
        setScaleX(1f);
        setScaleY(1f);
        if (listener != null) {
            listener.progressEnd();
            listener.onnEndNarrowBtn();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the width, and the ring is inset by half of it so the line
        // stays inside the view. Width 200 gives stroke 20 and a ring from 10 to 190.
        float stroke = getWidth() / 10f;
        ring.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // The fill radius is 90 - 20 = 70 at width 200, leaving a gap inside the grey ring.
        canvas.drawCircle(ring.centerX(), ring.centerY(), ring.width() / 2 - stroke, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawOval(ring, paint);
        if (running) {
            // Capped at 1; for example, 2500 of 10000 ms gives 0.25, a 90 degree arc clockwise
            // from the top (-90).
            float done = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float)mMaxMillSecond);
            paint.setColor(Color.GREEN);
            canvas.drawArc(ring, -90, 360 * done, false, paint);
            postInvalidateOnAnimation();
        }
    }
}
