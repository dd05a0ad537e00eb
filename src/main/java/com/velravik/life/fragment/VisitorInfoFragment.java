/*
 * Shows one device's doorbell rings as a paged list. onActivityCreated reads the device id from
 * the arguments, builds the adapter and scroll listener, then asks for page 1. refreshData sends
 * the request through the platform session, and its callback replaces or extends mVisitors,
 * records the page reached and whether a further page may exist, then redraws the list. mLoading,
 * mPage and mHasMore are shared between the scroll listener and the callbacks, so only one request
 * runs at a time. The adapter reads mVisitors directly, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.velravik.life.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.activity.BaseActivity;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.DateTimeUtils;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.utils.bitmap.ImageHttpFetcher;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DoorbellAction;
import com.velravik.video.sdk.platform.entity.DoolBellState;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDoorBellStateListResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The doorbell's visitors (BellActivity's first tab): its rings, newest first, on a timeline with a
 * date heading for each day, the visitor's picture and what was done (refused, unlocked or
 * nothing). Scrolling to the end loads the next page.
 */
public class VisitorInfoFragment extends BaseFragment {
    /**
     * Rows asked for per request; a page shorter than this ends the paging.
     */
    private static final int PAGE_SIZE = 20;

    private String mDevId;
    private ListView mListView;
    private VisitorAdapter mAdapter;
    private ImageHttpFetcher mHttpFetcher;
    private final List<DoolBellState> mVisitors = new ArrayList<>();
    /**
     * Last page merged into mVisitors; 0 until the first page arrives.
     */
    private int mPage;
    /**
     * True from sending a request until its callback runs, whatever the outcome.
     */
    private boolean mLoading;
    /**
     * Whether the last page came back full; refreshes ignore it.
     */
    private boolean mHasMore = true;

    /**
     * The device id is kept in the arguments, which the framework restores when it recreates the
     * fragment; onActivityCreated reads it back.
     */
    public static VisitorInfoFragment newInstance(String devId) {
        VisitorInfoFragment fragment = new VisitorInfoFragment();
        Bundle args = new Bundle();
        args.putString("dev_id", devId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visitor_info, container, false);
        mListView = (ListView) view.findViewById(R.id.list_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            mDevId = getArguments().getString("dev_id");
        }
        // The hosting activity must be a BaseActivity, since the cast fails otherwise; it supplies
        // the picture loader that getView uses.
        mHttpFetcher = ((BaseActivity) mActivity).getImageHttpFetcher();
        mAdapter = new VisitorAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pictures wait while the list flings.
                mHttpFetcher.setPauseWork(scrollState == SCROLL_STATE_FLING);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                // The last row is on screen. totalCount > 0 keeps an empty list from asking for
                // pages, and refreshData drops repeat calls while a page loads, so the many scroll
                // callbacks send one request.
                if (totalCount > 0 && firstVisible + visibleCount >= totalCount) {
                    refreshData(false);
                }
            }
        });
        // The first load comes after mAdapter exists, because refreshData returns early without
        // it.
        refreshData(true);
    }

    /**
     * Loads the visitors again from the newest (refresh), or the next page after those shown. Does
     * nothing before the list exists, while a page is loading, or when no page is left.
     */
    public void refreshData(boolean refresh) {
        if (mAdapter == null || mLoading || (!refresh && !mHasMore)) {
            return;
        }
        mLoading = true;
        // E.g. with pages 1 and 2 shown (mPage 2), scrolling asks for page 3; a refresh always
        // asks for page 1.
        final int page = refresh ? 1 : mPage + 1;
        Session.getSession().getDoorBellStateList(page, Collections.singletonList(mDevId), page, PAGE_SIZE,
                new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        mLoading = false;
                        List<DoolBellState> list = ((GetDoorBellStateListResult) result).getDoorBellStateList();
                        // Page 1 replaces the list, so a refresh does not duplicate rows already
                        // shown.
                        if (page == 1) {
                            mVisitors.clear();
                        }
                        mVisitors.addAll(list);
                        mPage = page;
                        // E.g. 20 rows back means there may be more; 13 means this was the last
                        // page.
                        mHasMore = list.size() >= PAGE_SIZE;
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result, int errorCode) {
                        // mPage is left unchanged, so the next scroll to the end asks for the same
                        // page again.
                        mLoading = false;
                        ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result, HttpException e) {
                        mLoading = false;
                        // Errors are only passed on when an activity has been attached.
                        if (mActivity != null) {
                            HttpExceptionHandler.handler(mActivity, e);
                        }
                    }
                });
    }

    /** Rows of adapter_visitor_info. */
    private final class VisitorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mVisitors.size();
        }

        @Override
        public Object getItem(int position) {
            return mVisitors.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; the rows have no stable id here.
            return position;
        }

        /**
         * The day heading text for a row, taken from its ring time.
         */
        private String day(int position) {
            return DateTimeUtils.getDivideDate(mActivity, mVisitors.get(position).getCreateTime());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.adapter_visitor_info, parent, false);
            }
            DoolBellState visitor = mVisitors.get(position);

            // A day heading over the first ring of each day.
            TextView dateTitle = (TextView) convertView.findViewById(R.id.date_title);
            // E.g. rings at 09:10 and 08:00 on one day and 22:00 the day before: rows 0 and 2 get
            // headings, row 1 does not. A row after the first whose day text is null gets no
            // heading.
            boolean newDay = position == 0 || day(position) != null && !day(position).equals(day(position - 1));
            dateTitle.setVisibility(newDay ? View.VISIBLE : View.GONE);
            dateTitle.setText(day(position));

            // The timeline runs from the first row's dot to the last row's dot.
            convertView.findViewById(R.id.body_top).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
            // Hiding the line above the first dot and below the last keeps the timeline from
            // running past the list's ends; the newest ring, row 0, gets the light dot.
            convertView.findViewById(R.id.body_bottom).setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            ((ImageView) convertView.findViewById(R.id.time_point)).setImageResource(
                    position == 0 ? R.drawable.ic_time_point_light : R.drawable.ic_time_point_dark);

            ((TextView) convertView.findViewById(R.id.time)).setText(
                    DateTimeUtils.getDateTime(visitor.getCreateTime(), DateTimeUtils.FORMAT_TIME));

            // REFUSE and UNLOCK have their own icons; any other action, null included, shows the
            // ignore icon.
            DoorbellAction action = visitor.getDoorbellAction();
            ((ImageView) convertView.findViewById(R.id.state)).setImageResource(action == DoorbellAction.REFUSE
                    ? R.drawable.ic_state_refuse : action == DoorbellAction.UNLOCK
                    ? R.drawable.ic_state_open_lock : R.drawable.ic_state_ignore);

            ImageView picture = (ImageView) convertView.findViewById(R.id.body);
            // Rings with an attachment load their picture from its path through the shared loader,
            // which waits during flings.
            if (visitor.isHasAttachment()) {
                mHttpFetcher.loadImage(visitor.getAttPath(), picture, false);
            } else {
                // A recycled row may still show an earlier ring's picture, so rows without an
                // attachment get the tag cleared and the default picture set.
                picture.setTag(null);
                picture.setImageResource(R.drawable.drawable_default_visitor);
            }
            return convertView;
        }
    }
}
