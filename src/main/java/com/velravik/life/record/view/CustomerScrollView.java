package com.velravik.life.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.velravik.life.R;
import com.velravik.life.entity.CloudRecordInfo;
import com.velravik.life.record.listener.OnControllListener;
import com.velravik.life.record.listener.OnScrollToTimeListener;
import com.velravik.life.record.listener.OnVideoStateOkListener;
import com.velravik.video.sdk.device.constant.RecordType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The playback timeline of one day: a 24-hour ruler with the day's records drawn on it (plan
 * records and alarm records in different colours) that scrolls sideways under a fixed centre line.
 * The time under the centre line is reported as "HH:mm:ss"; when the user lets go, playback is
 * asked for from that time (OnControllListener.onPlayVideo, ms after midnight). While a video
 * plays, the ruler moves on by one second every second.
 */
public class CustomerScrollView extends HorizontalScrollView implements OnVideoStateOkListener {
    private static final long DAY_MS = 24L * 3600 * 1000;
    private static final int HOUR_DP = 60;
    private static final int PLAN_COLOR = Color.parseColor("#12BF54");
    private static final int ALARM_COLOR = Color.parseColor("#F25B4B");
    private static final int SETTLE_DELAY_MS = 300;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Ruler mRuler;
    private final float mPxPerMs;
    private ArrayList<CloudRecordInfo> mRecords = new ArrayList<>();
    private OnScrollToTimeListener mOnScrollToTimeListener;
    private OnControllListener mOnControllListener;
    private boolean mCanScroll = true;
    private boolean mAdvancing;
    private boolean mPlaying;
    private int mLastScrollX = -1;
    /** The time last set or played, finer than the ruler's pixels (a second is a small part of one). */
    private long mTime;

    private final Runnable mAdvance = new Runnable() {
        @Override
        public void run() {
            if (mAdvancing) {
                mTime = getCurrentTime() + 1000;
                scrollTo(timeToX(mTime), 0);
                showTime(); // also when the ruler moved by less than a pixel
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    /** Runs after a touch until the ruler stops moving, then asks for playback there. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() != mLastScrollX) {
                mLastScrollX = getScrollX();
                mHandler.postDelayed(this, SETTLE_DELAY_MS);
            } else if (mOnControllListener != null) {
                mOnControllListener.onPlayVideo(getCurrentTime());
            }
        }
    };

    public CustomerScrollView(Context context) {
        this(context, null);
    }

    public CustomerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPxPerMs = HOUR_DP * getResources().getDisplayMetrics().density / 3600000f;
        setHorizontalScrollBarEnabled(false);
        mRuler = new Ruler(context);
        addView(mRuler);
    }

    public void setOnscrollToTimeListener(OnScrollToTimeListener listener) {
        mOnScrollToTimeListener = listener;
    }

    public void setOnControllListener(OnControllListener listener) {
        mOnControllListener = listener;
    }

    public void setRecordInfoList(ArrayList<CloudRecordInfo> list) {
        mRecords = list == null ? new ArrayList<CloudRecordInfo>() : list;
        mRuler.invalidate();
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    /** Back to the start of the day, not moving. */
    public void initScroll() {
        stopAdvance();
        mHandler.removeCallbacks(mSettle);
        mPlaying = false;
        mTime = 0;
        scrollTo(0, getScrollY());
    }

    /** Moves the ruler on with the playing video. */
    public void startScroll() {
        if (!mAdvancing) {
            mAdvancing = true;
            mHandler.postDelayed(mAdvance, 1000);
        }
    }

    /** Stops moving the ruler; videoState tells why (paused or stopped). */
    public void stopScroll(int videoState) {
        stopAdvance();
    }

    /** Puts time (ms after midnight) under the centre line and asks for playback from there. */
    public void scrollToTime(long time) {
        stopAdvance();
        mTime = time;
        scrollTo(timeToX(time), 0);
        if (mOnControllListener != null) {
            mOnControllListener.onPlayVideo(time);
        }
    }

    @Override
    public void onPlayOk() {
        mPlaying = true;
    }

    @Override
    public void onStopOk() {
        mPlaying = false;
        stopAdvance();
    }

    private void stopAdvance() {
        mAdvancing = false;
        mHandler.removeCallbacks(mAdvance);
    }

    private int timeToX(long time) {
        return Math.round(Math.max(0, Math.min(DAY_MS, time)) * mPxPerMs);
    }

    /** The time under the centre line, in ms after midnight. */
    private long getCurrentTime() {
        long time = timeToX(mTime) == getScrollX() ? mTime : (long) (getScrollX() / mPxPerMs);
        return Math.min(DAY_MS - 1000, Math.max(0, time));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The ruler's margins are half this view's width.
        mRuler.requestLayout();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        showTime();
    }

    /** Tells the listener the time under the centre line as "HH:mm:ss". */
    private void showTime() {
        if (mOnScrollToTimeListener != null) {
            long s = getCurrentTime() / 1000;
            mOnScrollToTimeListener.onScrollToTime(String.format(Locale.US, "%02d:%02d:%02d",
                    s / 3600, s / 60 % 60, s % 60));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mCanScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAdvance();
                mHandler.removeCallbacks(mSettle);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPlaying && mOnControllListener != null) {
                    mOnControllListener.onStopVideo();
                }
                mLastScrollX = -1;
                mHandler.postDelayed(mSettle, SETTLE_DELAY_MS);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** The ruler: half a view width of margin, 24 hours, another half width. */
    private final class Ruler extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Ruler(Context context) {
            super(context);
            mPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
            mPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int parentWidth = CustomerScrollView.this.getWidth();
            setMeasuredDimension(timeToX(DAY_MS) + parentWidth,
                    MeasureSpec.getSize(heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float origin = CustomerScrollView.this.getWidth() / 2f;
            float h = getHeight();
            Calendar day = Calendar.getInstance();
            for (CloudRecordInfo record : mRecords) {
                day.setTimeInMillis(record.getStartTime());
                long start = ((day.get(Calendar.HOUR_OF_DAY) * 60L + day.get(Calendar.MINUTE)) * 60
                        + day.get(Calendar.SECOND)) * 1000 + day.get(Calendar.MILLISECOND);
                mPaint.setColor(record.getRecordType() == RecordType.ALARM ? ALARM_COLOR : PLAN_COLOR);
                canvas.drawRect(origin + timeToX(start), h / 3, origin + timeToX(start + record.getTimeLen()),
                        h * 2 / 3, mPaint);
            }
            mPaint.setColor(getResources().getColor(R.color.time_line));
            for (int hour = 0; hour <= 24; hour++) {
                float x = origin + timeToX(hour * 3600000L);
                canvas.drawLine(x, 0, x, h / 4, mPaint);
                canvas.drawText(String.format(Locale.US, "%02d:00", hour), x, h - 4, mPaint);
            }
        }
    }
}
