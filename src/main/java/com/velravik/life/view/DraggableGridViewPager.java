/*
 * Lays out every adapter view as a cell in two-by-two pages, placed one view width apart, and
 * handles all touch input itself. onInterceptTouchEvent takes every event. onTouchEvent sorts each
 * gesture into a tap, long press, drag or swipe, using shared fields (the down point, mMoved,
 * mPressed, mDragged) and the delayed mLongPress runnable. Swiping scrolls the group by whole page
 * widths. Dropping a dragged cell only reports the two indices; the cells are rebuilt when the
 * adapter notifies its observer.
 */
package com.velravik.life.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * The home screen's grid of device kinds: the adapter's views in pages of two columns by two
 * rows, pages side by side and swiped sideways. A tap calls the OnItemClickListener; a long press
 * calls the OnItemLongClickListener, and when that returns true the cell can be dragged onto
 * another cell's place, which the OnRearrangeListener is told (the adapter reorders itself).
 */
public class DraggableGridViewPager extends ViewGroup {
    private static final int COL_COUNT = 2;
    private static final int ROW_COUNT = 2;
    private static final int PAGE_SIZE = COL_COUNT * ROW_COUNT;

    private BaseAdapter mAdapter;
    private int mGridGap;
    private int mCurrentPage;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;
    private OnRearrangeListener mOnRearrangeListener;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;
    /**
     * -1 means no cell is being dragged; otherwise this holds the child index that a long press
     * picked up.
     */
    private int mDragged = -1;
    /**
     * The child index under the finger at ACTION_DOWN, or -1 when the down landed in a gap.
     */
    private int mPressed = -1;

    /**
     * Every adapter change rebuilds all cells, so a child's index stays equal to its adapter
     * position, which the listener calls rely on.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillViews();
        }
    };

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            // Does nothing if the down missed every cell, the finger has moved past touch slop, or
            // no listener is set.
            if (mPressed < 0 || mMoved || mOnItemLongClickListener == null) {
                return;
            }
            // The listener's return value decides whether a drag starts. The AdapterView argument
            // is null because this group is not an AdapterView.
            if (mOnItemLongClickListener.onItemLongClick(null, getChildAt(mPressed), mPressed,
                    mAdapter.getItemId(mPressed))) {
                mDragged = mPressed;
                getChildAt(mDragged).setAlpha(0.7f);
                // Stops ancestors, such as a scrolling parent, from taking the drag gesture away.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    };

    public interface OnRearrangeListener {
        void onRearrange(int oldIndex, int newIndex);
    }

    public DraggableGridViewPager(Context context) {
        this(context, null);
    }

    public DraggableGridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseAdapter adapter) {
        // Unregistering from the old adapter stops its later changes from rebuilding this grid.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mAdapter.registerDataSetObserver(mObserver);
        fillViews();
    }

    /** Space in pixels between cells and around the grid. */
    public void setGridGap(int gap) {
        mGridGap = gap;
        requestLayout();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        mOnRearrangeListener = listener;
    }

    private void fillViews() {
        // All cells are recreated with no convertView, so no old view is reused.
        removeAllViews();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View cell = mAdapter.getView(i, null, this);
            // Touches never reach the cells (intercepted below); a click on a cell (accessibility) is a tap.
            cell.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    int index = indexOfChild(v);
                    mOnItemClickListener.onItemClick(null, v, index, mAdapter.getItemId(index));
                }
            });
            addView(cell);
        }
    }

    private int getPageCount() {
        // This is ceiling division. For example, 5 cells give (5 + 3) / 4 = 2 pages, and 0 cells
        // give 0.
        return (getChildCount() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    private int cellWidth() {
        // The gaps sit between and around the cells. For example, a width of 1080 with a gap of 20
        // gives (1080 - 60) / 2 = 510.
        return (getWidth() - (COL_COUNT + 1) * mGridGap) / COL_COUNT;
    }

    private int cellHeight() {
        return (getHeight() - (ROW_COUNT + 1) * mGridGap) / ROW_COUNT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Uses the same formula as cellWidth, but takes the spec sizes, because getWidth is not
        // yet valid during measure. The result is floored at 0 when the gaps exceed the size.
        int cellW = Math.max((width - (COL_COUNT + 1) * mGridGap) / COL_COUNT, 0);
        int cellH = Math.max((height - (ROW_COUNT + 1) * mGridGap) / ROW_COUNT, 0);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int page = i / PAGE_SIZE;
            // For example, i = 6 lands on page 1 at slot 2, which is column 0 and row 1.
            int col = i % PAGE_SIZE % COL_COUNT;
            int row = i % PAGE_SIZE / COL_COUNT;
            // Each page starts one view width further right. For example, i = 6 with width 1080
            // and gap 20 gives left = 1080 + 20 = 1100.
            int left = page * getWidth() + mGridGap + col * (cellWidth() + mGridGap);
            int top = mGridGap + row * (cellHeight() + mGridGap);
            getChildAt(i).layout(left, top, left + cellWidth(), top + cellHeight());
        }
    }

    /** The index of the cell under x, y (view coordinates), or -1. */
    private int indexAt(float x, float y) {
        // Cells on later pages lie beyond the view's width, so x is shifted by the horizontal
        // scroll. y needs no shift because the grid scrolls only sideways.
        int px = (int) x + getScrollX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (px >= child.getLeft() && px < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Cells are plain views: taps, long presses, drags and swipes are all handled here.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mMoved = false;
                mPressed = indexAt(mDownX, mDownY);
                // The long press fires after the system timeout unless a move past slop, an up or
                // a cancel removes it first.
                postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // For example, with a slop of 16 px, a move of dx 10 and dy 12 has a distance of
                // 15.6, so it still counts as a press.
                if (!mMoved && Math.hypot(dx, dy) > mTouchSlop) {
                    mMoved = true;
                    removeCallbacks(mLongPress);
                }
                if (mDragged >= 0) {
                    getChildAt(mDragged).setTranslationX(dx);
                    getChildAt(mDragged).setTranslationY(dy);
                } else if (mMoved && getPageCount() > 1) {
                    // Follows the finger from the current page's offset; dragging left (dx < 0)
                    // scrolls further right.
                    scrollTo((int) (mCurrentPage * getWidth() - dx), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                float upDx = ev.getX() - mDownX;
                if (mDragged >= 0) {
                    View dragged = getChildAt(mDragged);
                    dragged.setTranslationX(0);
                    dragged.setTranslationY(0);
                    dragged.setAlpha(1f);
                    int target = indexAt(ev.getX(), ev.getY());
                    // Dropping onto a gap (-1) or back onto the cell's own place reports nothing.
                    if (target >= 0 && target != mDragged && mOnRearrangeListener != null) {
                        mOnRearrangeListener.onRearrange(mDragged, target);
                    }
                    mDragged = -1;
                } else if (!mMoved && mPressed >= 0 && ev.getAction() == MotionEvent.ACTION_UP) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(null, getChildAt(mPressed), mPressed,
                                mAdapter.getItemId(mPressed));
                    }
                } else if (mMoved && getPageCount() > 1) {
                    // A swipe changes page only if it passes a quarter of the width (270 px at
                    // 1080). A shorter swipe snaps back to the current page.
                    if (Math.abs(upDx) > getWidth() / 4f) {
                        mCurrentPage += upDx < 0 ? 1 : -1;
                    }
                    // Clamping keeps a swipe past the first or last page on that page.
                    mCurrentPage = Math.max(0, Math.min(getPageCount() - 1, mCurrentPage));
                    scrollTo(mCurrentPage * getWidth(), 0);
                }
                mPressed = -1;
                return true;
        }
        // Actions not listed above, such as a second pointer, go to View's default handling.
        return super.onTouchEvent(ev);
    }
}
