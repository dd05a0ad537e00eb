/*
 * Turns a finger stroke over a 3 x 3 grid of dots into a string of dot indexes. onTouchEvent maps
 * each touch point to a dot with dotAt and appends each new dot to mPath; on lift it hands the
 * joined digits to the listener and clears the path. onDraw reads the same mPath and the last
 * touch point, so each event ends with invalidate. The grid is a square of side min(width,
 * height), centred in the view.
 */
package com.velravik.life.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 dots of the gesture lock. A finger stroke links dots; when it lifts, the listener gets
 * the linked dots as digits 0-8 in stroke order (row by row, "0124" for the first three of the top
 * row then the middle). The key (the stored gesture, as the caller keeps it) travels with the view
 * for the caller to compare.
 */
public class GestureLockView extends View {
    private static final int SIZE = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> mPath = new ArrayList<>();
    private String mKey;
    private float mTouchX;
    private float mTouchY;
    private OnGestureFinishListener mListener;

    public interface OnGestureFinishListener {
        void OnGestureFinish(String result);
    }

    public GestureLockView(Context context) {
        super(context);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public void setOnGestureFinishListener(OnGestureFinishListener listener) {
        mListener = listener;
    }

    /**
     * E.g. a 300 x 360 view gives cells of 100 px.
     */
    private float cell() {
        return Math.min(getWidth(), getHeight()) / (float) SIZE;
    }

    private float centerX(int dot) {
        // Continuing 300 x 360: dot 4 sits at x 150 and y 30 + 150 = 180, the 30 being half the
        // unused height.
        return (getWidth() - cell() * SIZE) / 2 + cell() * (dot % SIZE + 0.5f);
    }

    private float centerY(int dot) {
        return (getHeight() - cell() * SIZE) / 2 + cell() * (dot / SIZE + 0.5f);
    }

    /** The dot whose circle (a third of a cell across) holds x, y, or -1. */
    private int dotAt(float x, float y) {
        for (int dot = 0; dot < SIZE * SIZE; dot++) {
            // A point counts when it lies within cell/3 of a centre, the radius of the drawn
            // circle; points between circles match no dot.
            if (Math.hypot(x - centerX(dot), y - centerY(dot)) < cell() / 3) {
                return dot;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPath.clear();
                // fall through
            case MotionEvent.ACTION_MOVE:
                int dot = dotAt(mTouchX, mTouchY);
                // A dot joins only once, so passing it again adds nothing; each digit appears at
                // most once and a result has at most nine.
                if (dot >= 0 && !mPath.contains(dot)) {
                    mPath.add(dot);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A stroke that touched no dot reports nothing.
                if (!mPath.isEmpty() && mListener != null) {
                    StringBuilder result = new StringBuilder();
                    for (int d : mPath) {
                        result.append(d);
                    }
                    mListener.OnGestureFinish(result.toString());
                }
                mPath.clear();
                break;
            case MotionEvent.ACTION_CANCEL:
                mPath.clear();
                break;
        }
        invalidate();
        // Claiming every event, the down included, is what brings the moves and the lift to this
        // view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cell() / 3;
        // Strokes are a sixth of the radius wide; linked dots also get a filled centre a third of
        // the radius.
        mPaint.setStrokeWidth(radius / 6);
        for (int dot = 0; dot < SIZE * SIZE; dot++) {
            boolean on = mPath.contains(dot);
            mPaint.setColor(on ? Color.parseColor("#12BF54") : Color.GRAY);
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(centerX(dot), centerY(dot), radius, mPaint);
            if (on) {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(dot), centerY(dot), radius / 3, mPaint);
            }
        }
        mPaint.setColor(Color.parseColor("#12BF54"));
        // Lines join the linked dots in stroke order, and the last one runs to the finger; after a
        // lift mPath is empty, so no line is drawn.
        for (int i = 0; i < mPath.size(); i++) {
            int from = mPath.get(i);
            float toX = i + 1 < mPath.size() ? centerX(mPath.get(i + 1)) : mTouchX;
            float toY = i + 1 < mPath.size() ? centerY(mPath.get(i + 1)) : mTouchY;
            canvas.drawLine(centerX(from), centerY(from), toX, toY, mPaint);
        }
    }
}
