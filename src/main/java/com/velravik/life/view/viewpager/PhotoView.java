/*
 * Shows a picture fitted to the view and lets the user pinch-zoom, double-tap zoom and pan it.
 * Three matrices work together: a base fit, the user's zoom and pan, and their product, which is
 * drawn. Every gesture changes the user matrix and then calls apply, which clamps the picture into
 * place. Touches reach the parent pager only while the picture is at 1x and touched by one finger.
 */
package com.velravik.life.view.viewpager;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A zoomable image: the picture starts fitted to the view; pinch zooms (1x to 4x), a double tap
 * toggles 2x, and a zoomed picture pans with a drag. When not zoomed, drags go to the parent pager.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    /**
     * Fits the whole drawable into the view, centred. It is set by resetMatrix.
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan. Its x scale is what getScale reports.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * The base matrix followed by the user matrix. It is rebuilt on each apply.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in, the factor returns the picture to 1x. At 1x it doubles the picture
                // around the tap.
                zoomBy(getScale() > 1.01f ? 1f / getScale() : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x the fitted picture is no larger than the view, so apply centres it again
                // and the drag has no visible effect.
                mSuppMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The scale is clamped to 1 to 4 before it is applied. For example, at 3x a factor of 2
        // gives 4, so the picture is scaled by 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
        mSuppMatrix.postScale(target / getScale(), target / getScale(), focusX, focusY);
        apply();
    }

    /** Keeps the picture covering the view where it is larger, and centred where it is smaller. */
    private void apply() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(rect);
        float dx = fix(rect.left, rect.right, getWidth());
        float dy = fix(rect.top, rect.bottom, getHeight());
        // The correction also goes into the user matrix, so the next gesture starts from the
        // clamped position.
        mSuppMatrix.postTranslate(dx, dy);
        mDrawMatrix.postTranslate(dx, dy);
        setImageMatrix(mDrawMatrix);
    }

    private static float fix(float start, float end, int size) {
        if (end - start <= size) {
            // A picture no larger than the view is centred. For example, a 600 px picture at
            // 100..700 in a 1000 px view moves by 100.
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            // Larger than the view: an edge that has left a gap is pulled back flush. For example,
            // start -600 and end 900 in a 1000 px view give +100.
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets a src drawable before this class's fields exist.
        if (mSuppMatrix != null) {
            resetMatrix();
        }
    }

    private void resetMatrix() {
        Drawable d = getDrawable();
        mSuppMatrix.reset();
        // Before layout the width is 0, so this returns early; onSizeChanged calls it again once
        // the view has a size.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        apply();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean zoomed = getScale() > 1.01f;
        // Stops the pager from stealing drags while zoomed or during a pinch.
        getParent().requestDisallowInterceptTouchEvent(zoomed || event.getPointerCount() > 1);
        mScaleDetector.onTouchEvent(event);
        // Scroll and double tap are skipped during a pinch, so a pinch never pans as well.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        return true;
    }
}
