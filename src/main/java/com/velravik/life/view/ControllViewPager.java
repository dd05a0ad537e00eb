/*
 * Lets the owner switch off the pager's touch handling. While setCanScroll(false) holds, both
 * touch hooks return false without ever calling ViewPager, so a swipe can neither start nor
 * continue.
 */
package com.velravik.life.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off (pages then change only through setCurrentItem).
 */
public class ControllViewPager extends ViewPager {
    private boolean mCanScroll = true;

    public ControllViewPager(Context context) {
        super(context);
    }

    public ControllViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because && short-circuits, ViewPager never sees the event and cannot begin a drag, while
        // the child pages still receive the touch.
        return mCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mCanScroll && super.onTouchEvent(ev);
    }
}
