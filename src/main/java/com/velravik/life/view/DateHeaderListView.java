/*
 * Extends ListView with a pinned date header drawn over the list and a pull-up load-more footer.
 * The header is not a real child: it is measured in onMeasure, placed in onLayout and drawn after
 * the items in dispatchDraw. controlDateHeader asks the adapter, which must implement
 * DateHeaderAdapter, whether the header is hidden, shown or pushed up for the first visible
 * position. The footer stays hidden by negative bottom padding and is revealed in onTouchEvent as
 * the user drags up at the end of the list, moving mLoadState through DONE, PULL_To_REFRESH,
 * RELEASE_To_REFRESH and REFRESHING. Callers must feed setParams from their scroll handling and
 * call onLoadMoreComplete when loading ends.
 */
package com.velravik.life.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velravik.life.R;

public class DateHeaderListView extends ListView {

    /**
     * Footer states held in mLoadState. While it is REFRESHING or LOADING, drags and releases
     * cause no state change.
     */
    private static final int RELEASE_To_REFRESH = 0;
    private static final int PULL_To_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;
    private static final int LOADING = 4;
    // 实际的padding的距离与界面上偏移距离的比例
    private final static int RATIO = 3;
    private LayoutInflater mInflater;
    // Date Header
    private View mHeaderView;
    /**
     * Header size from the last onMeasure, reused by every layout call that positions the header.
     */
    private int mMeasuredWidth;
    private int mMeasuredHeight;
    /**
     * Written by controlDateHeader. When false, dispatchDraw skips the header but keeps its
     * layout.
     */
    private boolean mDrawFlag = true;

    // Load More Footer
    private LinearLayout mFooterView;// 加载更多的Layout
    private ImageView mLoadMoreArrowImageView;
    private ProgressBar mLoadMoreProgressBar;
    private TextView mLoadMoreTipsTextview;
    private int mFooterContentHeight;// 加载更多的高度
    private RotateAnimation mLoadMoreAnimation;
    private RotateAnimation mLoadMoreReverseAnimation;
    private boolean mIsUpRecored;// 用来记录是否记录了mStartY
    private int mStartY;// 实际上的Y按下距离
    /**
     * Set when a drag crosses into RELEASE_To_REFRESH, so that falling back to PULL_To_REFRESH
     * plays the reverse arrow rotation once.
     */
    private boolean mIsUpBack;
    private int mLoadState;
    /**
     * Scroll snapshot supplied by setParams. onTouchEvent treats the list as at its end when the
     * first index plus the visible count equals the total.
     */
    private int mFirstItemIndex;
    private int mVisiableCount;
    private int mTotalCount;
    /**
     * Set only through setLoadMoreListener, which also turns on mAllowLoadMore. Until then
     * onTouchEvent skips all footer handling.
     */
    private OnLoadMoreListener mLoadMoreListener;
    /*
     * 是否允许加载更多
     */
    private boolean mAllowLoadMore;

    /**
     * Each constructor builds and adds the footer straight away, so it is in place before any
     * setAdapter call.
     */
    public DateHeaderListView(Context context) {
        super(context);
        initFooter(context);
    }

    public DateHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public DateHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    /**
     * The header is never added as a child. requestLayout leads to onMeasure and onLayout, which
     * size and place it by hand.
     */
    public void setDateHeader(View pHeader) {
        this.mHeaderView = pHeader;
        requestLayout(); // 告知父类重新布局
    }

    private DateHeaderAdapter mDateHeaderAdapter;

    /**
     * The cast uses the argument rather than the wrapped adapter ListView keeps, so the argument
     * itself must implement DateHeaderAdapter or a ClassCastException follows.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        mDateHeaderAdapter = (DateHeaderAdapter) adapter; // 接口类型的向下转型
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onMeasure函数可能会回调多次，有时候只执行了这个函数，但是并没有执行完整的测量、布局、绘制步骤。建议不要去改变view的大小。
        // do measure
        if (mHeaderView != null) {
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mMeasuredWidth = mHeaderView.getMeasuredWidth();
            mMeasuredHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
            controlDateHeader(getFirstVisiblePosition());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderView != null && mDrawFlag) {
            // 利用 canvas 绘制一个 view
            drawChild(canvas, mHeaderView, getDrawingTime()); // 在DispatchDraw里进行绘制
        }
    }

    /**
     * Callable from a scroll listener with each new first visible position. It does nothing
     * without a header and needs an adapter to have been set.
     */
    public void controlDateHeader(int firstVisiablePosition) {
        if (mHeaderView != null) {
            int state = mDateHeaderAdapter.getDateHeaderState(firstVisiablePosition); // 定位状态
            switch (state) {
                case DateHeaderAdapter.DATE_HEADER_GONE: // 不可见
                    mDrawFlag = false;
                    break;
                case DateHeaderAdapter.DATE_HEADER_VISIBLE: // 可见
                    mDateHeaderAdapter.refreshDateHeader(mHeaderView, firstVisiablePosition, 0);
                    mDrawFlag = true;
                    // 初始化 header 的layout
                    mHeaderView.layout(0, 0, mMeasuredWidth, mMeasuredHeight);
                    break;
                case DateHeaderAdapter.DATE_HEADER_PUSHED_UP: // 顶出效果
                    mDateHeaderAdapter.refreshDateHeader(mHeaderView, firstVisiablePosition, 0);
                    mDrawFlag = true;
                    // 处理 mHeaderView的 下边界与Item的位置的动态布局
                    View firstView = getChildAt(0);
                    if (firstView != null) {
                        int bottom = firstView.getBottom();
                        int headerHeight = mHeaderView.getHeight();
                        int top;
                        if (bottom < headerHeight) {
                            top = bottom - headerHeight;
                        } else {
                            top = 0;
                        }
                        // Skips the layout call when the header already sits at this offset.
                        if (mHeaderView.getTop() != top) {
                            mHeaderView.layout(0, top, mMeasuredWidth, mMeasuredHeight + top);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The list's adapter must meet this contract: map a first visible position to one of the three
     * states, and bind the header content for that position.
     */
    public interface DateHeaderAdapter {
        /**
         * 日期标题不可见
         */
        int DATE_HEADER_GONE = 0;

        /**
         * 日期标题可见
         */
        int DATE_HEADER_VISIBLE = 1;

        /**
         * 日期标题被顶出
         */
        int DATE_HEADER_PUSHED_UP = 2;

        /**
         * 根据指定的位置判断出日期标题的状态
         *
         * @param position int型 item第一个可见的位置
         * @return 日期标题的状态
         */
        int getDateHeaderState(int position);

        /**
         * 刷新指定位置的日期标题
         *
         * @param headerView 日期标题view
         * @param position   int型 item第一个可见的位置
         * @param alpha      不透明度
         */
        void refreshDateHeader(View headerView, int position, int alpha);
    }


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * The footer is measured while detached so its height is known. Bottom padding of minus that
     * height collapses it out of sight until a drag raises the padding. Load-more handling starts
     * disabled and only setLoadMoreListener enables it.
     */
    public void initFooter(Context context) {
        mInflater = LayoutInflater.from(context);
        mFooterView = (LinearLayout) mInflater.inflate(R.layout.footer, null);
        mLoadMoreArrowImageView = (ImageView) mFooterView.findViewById(R.id.foot_arrowImageView);
        mLoadMoreArrowImageView.setMinimumWidth(70);
        mLoadMoreArrowImageView.setMinimumHeight(50);
        mLoadMoreProgressBar = (ProgressBar) mFooterView.findViewById(R.id.foot_progressbar);
        mLoadMoreTipsTextview = (TextView) mFooterView.findViewById(R.id.foot_tips_text_view);
        measureView(mFooterView);
        mFooterContentHeight = mFooterView.getMeasuredHeight();
        mFooterView.setPadding(0, 0, 0, -1 * mFooterContentHeight);
        mFooterView.invalidate();
        addFooterView(mFooterView, null, false);

        // Both rotations turn about the arrow's centre and hold their end angle. The forward one
        // flips the arrow over 250 ms and the reverse one restores it over 200 ms.
        mLoadMoreAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mLoadMoreAnimation.setInterpolator(new LinearInterpolator());
        mLoadMoreAnimation.setDuration(250);
        mLoadMoreAnimation.setFillAfter(true);

        mLoadMoreReverseAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mLoadMoreReverseAnimation.setInterpolator(new LinearInterpolator());
        mLoadMoreReverseAnimation.setDuration(200);
        mLoadMoreReverseAnimation.setFillAfter(true);

        mLoadState = DONE;
        mAllowLoadMore = false;
    }

    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mLoadMoreListener = onLoadMoreListener;
        mAllowLoadMore = true;
    }

    /**
     * Must be called after a load finishes. Until then mLoadState stays REFRESHING, and later
     * drags neither move the footer nor start another load.
     */
    public void onLoadMoreComplete() {
        mLoadState = DONE;
        changeFootViewByState();
    }

    private void onLoadMore() {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /**
     * 更新上拉加载更多 必须调用的函数
     *
     * @param firstVisibleItem 第一个可见的Item位置
     * @param visibleItemCount 可见的item数量
     * @param totalItemCount   item的总量
     */
    public void setParams(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // onTouchEvent reads these values on every event, so they must track the current scroll
        // position.
        mFirstItemIndex = firstVisibleItem;
        mVisiableCount = visibleItemCount;
        mTotalCount = totalItemCount;
    }

    /**
     * super.onTouchEvent always runs and its result is returned, so normal scrolling continues
     * alongside the load-more gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mAllowLoadMore) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:// 按下
                    // Records the start Y at most once per gesture, and only when the last item is
                    // visible.
                    if (mFirstItemIndex + mVisiableCount == mTotalCount && mIsUpRecored == false) {
                        mIsUpRecored = true;
                        mStartY = (int) ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The release decides the outcome. If the drag stopped short of the threshold,
                    // the footer collapses. If it passed the threshold, loading starts and the
                    // listener fires. Both flags reset on every release so the next gesture
                    // records a fresh start.
                    if (!(mLoadState == REFRESHING || mLoadState == LOADING)) {
                        if (mLoadState == PULL_To_REFRESH) {
                            mLoadState = DONE;
                            changeFootViewByState();
                        }
                        if (mLoadState == RELEASE_To_REFRESH) {
                            mLoadState = REFRESHING;
                            changeFootViewByState();
                            onLoadMore();
                        }
                    }
                    mIsUpRecored = false;
                    mIsUpBack = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) ev.getY();
                    // A drag that reaches the end of the list partway through records its start
                    // here rather than on the down event.
                    if (!mIsUpRecored && mFirstItemIndex + mVisiableCount == mTotalCount) {
                        mIsUpRecored = true;
                        mStartY = tempY;
                    }
                    if (mLoadState == REFRESHING || !mIsUpRecored || mLoadState == LOADING) {
                        break;
                    }
                    // Moving back below the threshold returns to PULL_To_REFRESH, and moving back
                    // to or past the start returns to DONE. setSelection keeps the last row in
                    // view during the drag.
                    if (mLoadState == RELEASE_To_REFRESH) {
                        setSelection(mTotalCount - 1);
                        if (((mStartY - tempY) / RATIO < mFooterContentHeight) && (mStartY - tempY) > 0) {
                            mLoadState = PULL_To_REFRESH;
                            changeFootViewByState();
                        } else if (mStartY - tempY <= 0) {
                            mLoadState = DONE;
                            changeFootViewByState();
                        }
                    }
                    // Example: with a footer height of 60 and RATIO 3, the drag must reach 180 px
                    // above its start, because 180 / 3 = 60, to switch to RELEASE_To_REFRESH.
                    if (mLoadState == PULL_To_REFRESH) {
                        setSelection(mTotalCount - 1);
                        if ((mStartY - tempY) / RATIO >= mFooterContentHeight) {
                            mLoadState = RELEASE_To_REFRESH;
                            mIsUpBack = true;
                            changeFootViewByState();
                        } else if (mStartY - tempY <= 0) {
                            mLoadState = DONE;
                            changeFootViewByState();
                        }
                    }
                    // Any upward movement from the start point, while in DONE, begins the pull
                    // state.
                    if (mLoadState == DONE) {
                        if (mStartY - tempY > 0) {
                            mLoadState = PULL_To_REFRESH;
                            changeFootViewByState();
                        }

                    }
                    // Padding follows the drag. With a footer height of 60 and a 90 px drag,
                    // bottom padding is -60 + 90 / 3 = -30, so half the footer shows.
                    if (mLoadState == PULL_To_REFRESH) {
                        mFooterView.setPadding(0, 0, 0, -1 * mFooterContentHeight + (mStartY - tempY) / RATIO);
                    }
                    // This is the same formula as the pull state. Past the threshold the result is
                    // zero or more, so the footer shows in full with any extra space below it.
                    if (mLoadState == RELEASE_To_REFRESH) {
                        mFooterView.setPadding(0, 0, 0, (mStartY - tempY) / RATIO - mFooterContentHeight);
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Measures a view that has no parent. Width comes from getChildMeasureSpec against a zero-size
     * unspecified parent spec. Height is exact when the layout params give a positive height and
     * unbounded otherwise, so WRAP_CONTENT yields the content's natural height.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // 设置默认值
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * Applies the footer visuals for mLoadState. RELEASE_To_REFRESH plays the forward flip.
     * PULL_To_REFRESH plays the reverse flip only when mIsUpBack marks a return from release.
     * REFRESHING shows the progress bar with zero padding so the footer is fully visible. DONE
     * collapses the footer and resets the arrow image.
     */
    private void changeFootViewByState() {
        switch (mLoadState) {
            case RELEASE_To_REFRESH:
                mLoadMoreArrowImageView.setVisibility(View.VISIBLE);
                mLoadMoreProgressBar.setVisibility(View.GONE);
                mLoadMoreTipsTextview.setVisibility(View.VISIBLE);
                mLoadMoreArrowImageView.clearAnimation();
                mLoadMoreArrowImageView.startAnimation(mLoadMoreAnimation);
                mLoadMoreTipsTextview.setText(R.string.release_to_up_refresh);
                break;
            case PULL_To_REFRESH:
                mLoadMoreProgressBar.setVisibility(View.GONE);
                mLoadMoreTipsTextview.setVisibility(View.VISIBLE);
                mLoadMoreArrowImageView.clearAnimation();
                mLoadMoreArrowImageView.setVisibility(View.VISIBLE);
                if (mIsUpBack) {
                    mIsUpBack = false;
                    mLoadMoreArrowImageView.clearAnimation();
                    mLoadMoreArrowImageView.startAnimation(mLoadMoreReverseAnimation);

                }
                mLoadMoreTipsTextview.setText(R.string.pull_to_up_refresh);
                break;
            case REFRESHING:
                mFooterView.setPadding(0, 0, 0, 0);
                mLoadMoreProgressBar.setVisibility(View.VISIBLE);
                mLoadMoreArrowImageView.clearAnimation();
                mLoadMoreArrowImageView.setVisibility(View.GONE);
                mLoadMoreTipsTextview.setText(R.string.up_refreshing);
                break;
            case DONE:
                mFooterView.setPadding(0, 0, 0, -1 * mFooterContentHeight);
                mLoadMoreProgressBar.setVisibility(View.GONE);
                mLoadMoreArrowImageView.clearAnimation();
                mLoadMoreArrowImageView.setImageResource(R.drawable.ic_arrow_up);
                mLoadMoreTipsTextview.setText(R.string.pull_to_up_refresh);
                break;
        }
    }
}
