/*
 * Wraps a CustomerScrollView time axis and a label showing the date and time selected on it, both
 * inflated from time_line_view. Times flow up from the scroll view through onScrollToTime, which
 * prefixes them with the date set by setDate. Video play and stop events, the record list, and
 * scroll and control calls are passed down to the scroll view. The label's date part comes from
 * mDate, so setDate is expected before scroll times arrive.
 */
package com.velravik.life.record.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.entity.CloudRecordInfo;
import com.velravik.life.record.listener.OnControllListener;
import com.velravik.life.record.listener.OnScrollToTimeListener;
import com.velravik.life.record.listener.OnVideoStateOkListener;

import java.util.ArrayList;

/**
 * 回放播放器中的时间轴layout
 *
 */
public class TimeLineView extends RelativeLayout implements
        OnScrollToTimeListener {

    /**
     * The time axis; most public methods here only delegate to it.
     */
    private CustomerScrollView mScrollView;

    private TextView mTimeTv;

    /**
     * Date prefix in yyyy-MM-dd form built by setDate; it is null until setDate runs.
     */
    private String mDate;

    private Context mContext;

    private OnVideoStateOkListener onVideoStateOkListener;

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public TimeLineView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Inflates with a null root and adds the result as a child, then wires both directions: this
     * view receives scrolled-to times, and the scroll view receives video state.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.time_line_view, null);
        mTimeTv = (TextView) layout.findViewById(R.id.time);
        mScrollView = (CustomerScrollView) layout.findViewById(R.id.scrollview);
        addView(layout);
        mScrollView.setOnscrollToTimeListener(this);
        // The scroll view itself is the video-state listener, so videoPlayOk and videoStopOk reach
        // it.
        setOnVideoStateOkListener(mScrollView);
    }

    private void setOnVideoStateOkListener(OnVideoStateOkListener onVideoStateOkListener) {
        this.onVideoStateOkListener = onVideoStateOkListener;
    }

    /**
     * 视频开始播放时的回调
     */
    public void videoPlayOk() {
        if (onVideoStateOkListener != null) {
            onVideoStateOkListener.onPlayOk();
        }
    }

    /**
     * 视频停止播放时的回调
     */
    public void videoStopOk() {
        if (onVideoStateOkListener != null) {
            onVideoStateOkListener.onStopOk();
        }

    }

    /**
     * The label update is posted with runOnUiThread so it runs on the UI thread whichever thread
     * calls this. The cast requires the context given to the constructor to be an Activity.
     */
    @Override
    public void onScrollToTime(final String selectTime) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTimeTv.setText(mDate+" "+selectTime);
            }
        });
    }

    /**
     * Pads month and day to two digits, so month 3 and day 12 give "-03-12" while month 12 stays
     * "12". It then resets the axis through initTimeLine.
     */
    public void setDate(int year, int month, int day) {
        StringBuilder builder = new StringBuilder();
        builder.append(year);
        builder.append("-");
        if (month < 10) {
            builder.append(0);
        }
        builder.append(month);
        builder.append("-");
        if (day < 10) {
            builder.append(0);
        }
        builder.append(day);
        mDate = builder.toString();
        initTimeLine();
    }

    /**
     * Resets the label to midnight of the new date and reinitializes the scroll view. It then
     * moves the horizontal scroll back to 0 while keeping the current vertical offset.
     */
    private void initTimeLine() {
        mTimeTv.setText(mDate+" "+"00:00:00");
        mScrollView.initScroll();
        mScrollView.scrollTo(0, mScrollView.getScrollY());
    }

    public void setRecordInfoList(ArrayList<CloudRecordInfo> list) {
        mScrollView.setRecordInfoList(list);
    }

    public void setOnControllListener(OnControllListener l){
        mScrollView.setOnControllListener(l);
    }

    public void startScroll(){
        mScrollView.startScroll();
    }

    public void scrollToTime(long time){
        mScrollView.scrollToTime(time);
    }

    public void stopScroll(int videoState){
        mScrollView.stopScroll(videoState);
    }

    public void setCanScroll(boolean canScroll){
        mScrollView.setCanScroll(canScroll);
    }
}
