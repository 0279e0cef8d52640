/*
 * addCircle reposts itself every speed ms while running and appends a start time each round.
 * onDraw turns each start time into a radius and an alpha, and drops circles whose time is up.
 * onDraw keeps the redraws going itself until the list is empty, so an idle view schedules
 * nothing.
 */
package com.valtavo.code.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple of circles spreading from the centre: while started, a new circle appears every {@code speed} ms,
 * grows to the view's radius over {@code duration} ms (shaped by the interpolator) and fades as it grows.
 * stop() adds no more circles; those already out finish spreading.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Start times (uptime ms) of the circles on screen, oldest first.
    private final List<Long> circleStarts = new ArrayList<>();
    private long duration = 2000;
    private int speed = 500;
    private int color = Color.WHITE;
    private Interpolator interpolator = new LinearInterpolator();
    /**
     * addCircle checks this, so a run already queued when stop() was called adds no circle.
     */
    private boolean running;

    private final Runnable addCircle = new Runnable() {
        @Override
        public void run() {
            if (running) {
                // Uses uptimeMillis, the same clock onDraw reads, so circle ages don't jump when
                // the wall clock changes.
                circleStarts.add(SystemClock.uptimeMillis());
                invalidate();
                postDelayed(this, speed);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(color);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        // The guard keeps a second start() from scheduling a second chain, which would double the
        // rate of new circles.
        if (!running) {
            running = true;
            addCircle.run();
        }
    }

    public void stop() {
        running = false;
        removeCallbacks(addCircle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long now = SystemClock.uptimeMillis();
        Iterator<Long> it = circleStarts.iterator();
        while (it.hasNext()) {
            // Example: with duration 2000, a circle started 500 ms ago gives 0.25. With the linear
            // interpolator its radius is a quarter of maxRadius and its alpha 75% of the colour's,
            // 191 for white.
            float fraction = (now - it.next()) / (float) duration;
            if (fraction >= 1f) {
                it.remove();
                continue;
            }
            float value = interpolator.getInterpolation(fraction);
            // Overwrites the paint's alpha for each circle, so the alpha passed to setColor only
            // sets the maximum.
            paint.setAlpha((int) (Color.alpha(color) * (1f - value)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * value, paint);
        }
        if (!circleStarts.isEmpty()) {
            // Redraws about every 10 ms while circles remain; once the last one expires, drawing
            // stops until addCircle adds another.
            postInvalidateDelayed(10);
        }
    }
}
