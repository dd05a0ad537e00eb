/*
 * Turns a stock SeekBar into an upright bar. Measuring and sizing swap width and height so the
 * base class still lays out a horizontal bar, and onDraw rotates the canvas onto it. onTouchEvent
 * maps the vertical touch position to progress itself and reports to this class's own listener
 * interface instead of the base one.
 */
package com.velravik.life.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright, lowest value at the bottom (the light and volume bars beside the
 * live video), reporting to its own OnSeekBarChangeListener.
 */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener mListener;

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing the sizes swapped makes the base class compute its track for a horizontal bar
        // that is h long.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The bar is measured as if horizontal, then reports its size swapped, so it takes up a
        // tall, narrow space.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating by -90 and then translating by -height draws the horizontal bar's left
        // (minimum) end at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // fall through: the touch point sets the value at once
            case MotionEvent.ACTION_MOVE:
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                float fromBottom = getHeight() - getPaddingBottom() - event.getY();
                // For example, with height 400, no padding, max 100 and a touch at y = 100,
                // fromBottom is 300, giving progress 75. The fraction is clamped to 0..1, and
                // max(height, 1) prevents division by zero.
                int progress = Math.round(getMax() * Math.max(0f, Math.min(1f, fromBottom / Math.max(height, 1))));
                setProgress(progress);
                // Rerunning the swapped size change lets the base class recompute its thumb
                // position for the new progress.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (mListener != null) {
                    mListener.onProgressChanged(this, progress, true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Every event is consumed while enabled, so a parent cannot take over the touch partway
        // through.
        return true;
    }
}
