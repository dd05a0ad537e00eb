/*
 * Adds a pull-down header to a ListView and runs a four-state machine held in mState. DONE hides
 * the header using negative top padding. PULL_TO_REFRESH and RELEASE_TO_REFRESH grow the header
 * with the finger. REFRESHING shows it fully until onRefreshComplete is called. onTouchEvent
 * chooses the state and sets the header padding while the user pulls. showState records each state
 * and sets the header's arrow, progress bar and text, plus the padding for DONE and REFRESHING.
 * The refresh work itself belongs to the listener.
 */
package com.velravik.life.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velravik.life.R;

import java.util.Date;

/**
 * A ListView that refreshes when pulled down from its top: a header (layout
 * main_device_pull_to_refresh_head) tells "pull", then "release"; letting go past the header's
 * height calls OnRefreshListener.onRefresh and shows the header until onRefreshComplete.
 */
public class PullToRefreshListView extends ListView {
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;
    /** The header moves a third of the finger's distance. */
    private static final int RATIO = 3;

    private final View mHeadView;
    private final TextView mTipsTv;
    private final TextView mLastUpdatedTv;
    private final ImageView mArrowIv;
    private final ProgressBar mProgressBar;
    /**
     * Measured once, this height serves both as the hidden offset and as the pull distance needed
     * to trigger a refresh.
     */
    private final int mHeadHeight;

    private int mState = DONE;
    private boolean mCanRefresh = true;
    private boolean mCanLoadMore;
    /**
     * Becomes true once a gesture starts, or reaches, the top of the list; only then does a
     * downward move pull the header.
     */
    private boolean mTracking;
    private float mStartY;
    private OnRefreshListener mRefreshListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeadView = LayoutInflater.from(context)
                .inflate(R.layout.main_device_pull_to_refresh_head, this, false);
        mTipsTv = (TextView) mHeadView.findViewById(R.id.head_tipsTextView);
        mLastUpdatedTv = (TextView) mHeadView.findViewById(R.id.head_lastUpdatedTextView);
        mArrowIv = (ImageView) mHeadView.findViewById(R.id.head_arrowImageView);
        mProgressBar = (ProgressBar) mHeadView.findViewById(R.id.head_progressBar);
        // UNSPECIFIED lets the header report its natural height before the list has laid it out.
        mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeadHeight = mHeadView.getMeasuredHeight();
        // A top padding of minus the header's height pushes its content fully out of sight.
        setHeaderPadding(-mHeadHeight);
        // Passing isSelectable = false means the header is never treated as a clickable row.
        addHeaderView(mHeadView, null, false);
        showState(DONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    /** This list has no load-more footer; the choice is only kept. */
    public void setCanLoadMore(boolean canLoadMore) {
        mCanLoadMore = canLoadMore;
    }

    public boolean isRefreshing() {
        return mState == REFRESHING;
    }

    /** Shows the refreshing header and starts a refresh as if the user had pulled. */
    public void pull2RefreshManually() {
        if (mCanRefresh && mState != REFRESHING) {
            // Scrolls to the top so the refreshing header is actually visible.
            setSelection(0);
            startRefresh();
        }
    }

    /** Hides the header after a refresh and notes the time of this update. */
    public void onRefreshComplete() {
        mLastUpdatedTv.setText(getContext().getString(R.string.pull_to_refresh_refresh_lasttime)
                + DateFormat.format("yyyy-MM-dd HH:mm", new Date()));
        showState(DONE);
    }

    private void startRefresh() {
        showState(REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mCanRefresh && mState != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Tracking starts here only if the first item is showing; otherwise a later
                    // MOVE can start it once the list reaches the top.
                    mTracking = getFirstVisiblePosition() == 0;
                    mStartY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!mTracking && getFirstVisiblePosition() == 0) {
                        mTracking = true;
                        // Resetting the start point when the top is reached mid-gesture stops the
                        // header from jumping by the distance already scrolled.
                        mStartY = ev.getY();
                    }
                    // For example, a finger 240 px down pulls the header 80 px. With a 60 px
                    // header, that means RELEASE_TO_REFRESH and a padding of 20.
                    float pulled = (ev.getY() - mStartY) / RATIO;
                    if (mTracking && pulled > 0) {
                        showState(pulled >= mHeadHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                        setHeaderPadding((int) pulled - mHeadHeight);
                        setSelection(0);
                        // Consuming the move keeps ListView from scrolling the rows during a pull.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTracking = false;
                    // The refresh starts only if the last move went past the header's height; a
                    // shorter pull just hides the header again.
                    if (mState == RELEASE_TO_REFRESH) {
                        startRefresh();
                    } else if (mState == PULL_TO_REFRESH) {
                        showState(DONE);
                    } else {
                        // When no pull is in progress, the up or cancel reaches the list
                        // unchanged.
                        break;
                    }
                    // The list had the down but none of the pull's moves: a pull is no tap on a row.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    break;
            }
        }
        // While REFRESHING, the pull handling is skipped entirely, so the list scrolls normally.
        return super.onTouchEvent(ev);
    }

    private void showState(int state) {
        mState = state;
        switch (state) {
            case PULL_TO_REFRESH:
            case RELEASE_TO_REFRESH:
                mProgressBar.setVisibility(View.GONE);
                mArrowIv.setVisibility(View.VISIBLE);
                // The arrow flips 180 degrees once releasing would start a refresh.
                mArrowIv.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
                mTipsTv.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_refresh
                        : R.string.pull_to_refresh_pull_to_refresh);
                break;
            case REFRESHING:
                // A padding of 0 shows the header at its full height for the whole refresh.
                setHeaderPadding(0);
                mProgressBar.setVisibility(View.VISIBLE);
                mArrowIv.setVisibility(View.GONE);
                mTipsTv.setText(R.string.pull_to_refresh_doing_head_refresh);
                break;
            default:
                setHeaderPadding(-mHeadHeight);
                mProgressBar.setVisibility(View.GONE);
                mArrowIv.setVisibility(View.VISIBLE);
                mArrowIv.setRotation(0);
                mTipsTv.setText(R.string.pull_to_refresh_pull_to_refresh);
                break;
        }
    }

    private void setHeaderPadding(int top) {
        mHeadView.setPadding(mHeadView.getPaddingLeft(), top, mHeadView.getPaddingRight(),
                mHeadView.getPaddingBottom());
    }
}
