/*
 * Slides the last child (the surface) over the first child (the actions) using a ViewDragHelper.
 * The callback captures only the surface and clamps its left edge between 0 and openLeft(). On
 * release, it settles the surface fully open or closed, and computeScroll drives the settling
 * animation. In pull-out mode, each move of the surface also shifts the actions by the same dx,
 * and onLayout places the actions where the mode needs them.
 */
package com.velravik.life.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.velravik.life.R;

/**
 * A list row whose top (last) child slides sideways to reveal the actions in its first child.
 * Attributes: drag_edge (left or right: the side the actions sit on), show_mode (lay_down: the
 * actions stay put under the row; pull_out: they slide in with it) and horizontalSwipeOffset (how
 * far the row stays open; default the width of the actions).
 */
public class SwipeLayout extends FrameLayout {
    private static final int EDGE_LEFT = 0;
    private static final int SHOW_PULL_OUT = 1;

    private final ViewDragHelper mDragHelper;
    private final int mDragEdge;
    private final int mShowMode;
    private final float mOpenOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
        // drag_edge defaults to 1, and any value other than EDGE_LEFT (0) puts the actions on the
        // right. show_mode defaults to lay-down.
        mDragEdge = a.getInt(R.styleable.SwipeLayout_drag_edge, 1);
        mShowMode = a.getInt(R.styleable.SwipeLayout_show_mode, 0);
        mOpenOffset = a.getDimension(R.styleable.SwipeLayout_horizontalSwipeOffset, 0);
        a.recycle();
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == getSurfaceView();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                int open = openLeft();
                // Keeps left between 0 and open, whatever open's sign. For example, with open
                // -300, left is clamped to [-300, 0]; with open 300, to [0, 300].
                return Math.max(Math.min(0, open), Math.min(Math.max(0, open), left));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // ViewDragHelper uses this range to decide whether the surface can be dragged
                // sideways at all.
                return Math.abs(openLeft());
            }

            @Override
            public void onViewPositionChanged(View changed, int left, int top, int dx, int dy) {
                View bottom = getBottomView();
                if (mShowMode == SHOW_PULL_OUT && bottom != null) {
                    // Moving the actions by the same dx keeps them attached to the surface's edge
                    // as it slides.
                    bottom.offsetLeftAndRight(dx);
                }
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                int open = openLeft();
                // Only position decides, not velocity. For example, with open -300, a left of -160
                // is past half and settles open, while -140 closes.
                boolean toOpen = Math.abs(child.getLeft()) > Math.abs(open) / 2;
                mDragHelper.settleCapturedViewAt(toOpen ? open : 0, child.getTop());
                // Starts the per-frame computeScroll loop that moves the surface to its settle
                // point.
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        });
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /** The surface's left edge when open: negative when the actions are on the right. */
    private int openLeft() {
        View bottom = getBottomView();
        // A positive horizontalSwipeOffset takes precedence; otherwise the row opens by the
        // actions' own width, or 0 if there are none.
        int distance = mOpenOffset > 0 ? (int) mOpenOffset : bottom == null ? 0 : bottom.getWidth();
        return mDragEdge == EDGE_LEFT ? distance : -distance;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // FrameLayout first places every child by gravity; then only the actions are moved to
        // their place.
        super.onLayout(changed, l, t, r, b);
        View bottom = getBottomView();
        if (bottom != null) {
            int w = bottom.getWidth();
            // In lay-down mode, the actions sit at their own edge under the closed surface. For
            // example, a 1080 px row with 300 px actions on the right gets left = 780.
            int left = mDragEdge == EDGE_LEFT ? 0 : getWidth() - w;
            if (mShowMode == SHOW_PULL_OUT) {
                // In pull-out mode, the actions start just outside the view (for example, at left
                // 1080 for the right edge) and come in with the surface.
                left = mDragEdge == EDGE_LEFT ? -w : getWidth();
            }
            bottom.layout(left, bottom.getTop(), left + w, bottom.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to the drag helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling stays true while the settle has distance left, so each frame asks for
        // the next one.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }
}
