/*
 * Shows a paged list of system messages, each built from a share record (user name and device
 * alias), grouped under date headers, with pull-to-refresh and load-more. Fetches go through the
 * Session with this fragment as the result handler; onSuccess or the failure callbacks update
 * mSystemMsgList and post to mHandle, which ends the refresh spinners and rebuilds the adapter.
 * Unread messages are reported read once they are on screen: after a load the first few rows,
 * after scrolling stops the visible rows. Three seconds after either step, a timer tick makes the
 * handler swap those rows' status icons. onCreateView and onActivityCreated must run before any
 * request, since the handler and callbacks use the views and adapter they create.
 */
package com.velravik.life.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.manager.ConfigManager;
import com.velravik.life.utils.DateTimeUtils;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.DateHeaderListView;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.SystemMsgType;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.SystemMsg;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetSystemMsgListResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SystemMsgFragment extends MsgBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        PlatformResultHandler, DateHeaderListView.OnLoadMoreListener {

    /**
     * Message codes for mHandle. The first carries list-load results; the second is the timer tick
     * that refreshes read icons.
     */
    private static final int REQUEST_GET_SYSTEM_PUSH_MSG = 0;
    private static final int REQUEST_CHANGE_STATUS = 1;
    /**
     * Number of messages asked for in each getSystemMsgList call.
     */
    private final int GET_MSG_PAGE_SIZE = 30;
    /**
     * Upper bound on how many rows from the top are reported read right after a load, when the
     * scroll position is not yet known.
     */
    private final int PAGE_SIZE = 4;

    private DateHeaderListView mSystemMsgView;
    private String mDeviceId;
    private MessageAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private SwipeRefreshLayout mEmptySwipeRefresh;
    private Session session;
    /**
     * Holds every loaded page in display order. Adapter positions index straight into it, and read
     * requests use those positions as their request ids.
     */
    private List<SystemMsg> mSystemMsgList = new ArrayList<>();
    // Handles list load results and marks the visible unread items as read once the timer fires
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_GET_SYSTEM_PUSH_MSG:
                    setRefreshComplete();
                    // Success posts obj 0. Failures post the error code as obj and the request id
                    // as arg1, which the branch below checks.
                    if ((Integer) msg.obj == 0) {
                        updateAdapter();
                    } else if (msg.arg1 > 0 && msg.arg1 == mRequestId) {
                        // A failed load-more is retried with the same page next time.
                        mRequestId--;
                        mPageSize--;
                    }
                    break;
                case REQUEST_CHANGE_STATUS:
                    // mStatusViewMap holds only rows that were unread when bound, keyed by
                    // position. Only the rows visible at tick time whose set-read request was
                    // sent switch to the read icon.
                    if (mStatusViewMap != null) {
                        // mFirstItem and mVisiableCount come from the last onScroll, so only rows
                        // visible at that moment are updated, even if more rows are bound.
                        for (int i = 0; i < mVisiableCount; i++) {
                            ImageView view = mStatusViewMap.get(mFirstItem + i);
                            SystemMsg item = (SystemMsg) mAdapter.getItem(mFirstItem + i);
                            if (view != null && item != null && mSetReadMsgList != null
                                    && mSetReadMsgList.contains(item.getId())) {
                                if (mIsChina) {
                                    view.setImageResource(R.drawable.ic_msg_read_zh);
                                } else {
                                    view.setImageResource(R.drawable.ic_msg_read_en);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Ids of messages already sent a set-read request. It is only added to, so each id is
     * requested at most once while the fragment lives.
     */
    private List<Integer> mSetReadMsgList;
    /**
     * Scroll position recorded by onScroll and read by requestToSetMsgStatus and the icon refresh.
     */
    private int mFirstItem;
    private int mVisiableCount;
    private int mTotalCount;
    /**
     * Set by updateAdapter after new data arrives. While true, requestToSetMsgStatus works from
     * the top of the list instead of the visible range, and the next onScroll applies and clears
     * it.
     */
    private boolean mNeedCache;
    private boolean mIsChina;
    /**
     * Status icons of rows that were unread when bound, keyed by adapter position. updateAdapter
     * empties it because positions go stale once the data changes.
     */
    private SparseArray<ImageView> mStatusViewMap;
    /**
     * List positions sent a read request in cache mode, whose data is flipped to read only on the
     * next onScroll.
     */
    private List<Integer> mNeedSetReadCache;
    private Timer mTimer;
    /**
     * mRequestId is 0 for a fresh load, which tells onSuccess to replace the list instead of
     * appending. mPageSize is sent as the page index.
     */
    private int mRequestId;
    private int mPageSize;


    private final int TYPE_SEE_USER_INFO = 0;
    private final int TYPE_SEE_DEVICE_INFO = 1;

    /**
     * Same as the two-argument form with loading enabled.
     */
    public static SystemMsgFragment newInstance(String deviceId) {
        return newInstance(deviceId, true);
    }


    /**
     * Passing needLoad as false skips the automatic first fetch; the host can start it later
     * through the public refreshData.
     */
    public static SystemMsgFragment newInstance(String deviceId, boolean needLoad) {
        SystemMsgFragment f = new SystemMsgFragment();
        Bundle args = new Bundle();
        args.putString("com.velravik.video.extra.DEVICE_ID", deviceId);
        args.putBoolean("com.velravik.video.extra.NEED_LOAD_DATA", needLoad);
        f.setArguments(args);
        return f;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.main_warn_msg_page, null);
        // Picks between the _zh and _en read and unread icons everywhere in this class.
        mIsChina = ConfigManager.isChina(getActivity());
        mSystemMsgView = (DateHeaderListView) view.findViewById(R.id.list_view);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mEmptySwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.empty_swipe);
        TextView emptyText = (TextView) view.findViewById(R.id.empty_text);
        emptyText.setText(R.string.no_system_msg);

        View headerView = inflater.inflate(R.layout.time_title_header, mSystemMsgView , false);

        mSystemMsgView.setDateHeader(headerView);
        mSystemMsgView.setLoadMoreListener(this);
        mSwipeRefresh.setEnabled(true);
        mEmptySwipeRefresh.setEnabled(true);
        mSwipeRefresh.setOnRefreshListener(this);
        mEmptySwipeRefresh.setOnRefreshListener(this);
        // The empty-state layout is shown until the first result arrives; updateAdapter then picks
        // one based on the item count.
        mSwipeRefresh.setVisibility(View.GONE);
        mEmptySwipeRefresh.setVisibility(View.VISIBLE);
        mSwipeRefresh.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_dark);
        mEmptySwipeRefresh.setColorScheme(android.R.color.holo_blue_light, android.R.color.holo_blue_dark, android.R.color.holo_blue_light, android.R.color.holo_blue_dark);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        session = Session.getSession();
        mAdapter = new MessageAdapter();
        mSystemMsgView.setAdapter(mAdapter);
        // The adapter is also the scroll listener, so scrolling drives date headers, position
        // tracking and read marking.
        mSystemMsgView.setOnScrollListener(mAdapter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mDeviceId = bundle.getString("com.velravik.video.extra.DEVICE_ID");
            boolean needLoad = bundle.getBoolean("com.velravik.video.extra.NEED_LOAD_DATA", true);
            mDeviceId = "";
            if (needLoad) {
                refreshData(false);
            }
        } else {
            // Without arguments there is no device id or load flag, so the host activity is
            // closed.
            getActivity().finish();
        }
    }


    private void requestSystemMessage(int reqId, String deviceId, int pageIndex) {
        // Each call asks for one page of GET_MSG_PAGE_SIZE messages; the result comes back through
        // onSuccess or a failure callback.
        session.getSystemMsgList(reqId, deviceId, pageIndex, GET_MSG_PAGE_SIZE, this);
    }


    /**
     * The list position is passed as the request id. onSuccess and onCommandExecFailure only act
     * on getSystemMsgList, so results of this command are not processed.
     */
    public void requestToSetSystemMsgRead(int reqId, int msgId) {
        session.setSystemMsgRead(reqId, msgId, this);
    }


    /**
     * Completes cache mode: positions recorded by requestToSetMsgStatus are now marked read in the
     * data. This runs on the first onScroll after a load, after the freshly notified rows were
     * bound as unread.
     */
    private void setMsgStatusByCache() {
        if (mNeedSetReadCache != null) {
            for (Integer index : mNeedSetReadCache) {
                SystemMsg msg = mSystemMsgList.get(index);
                msg.setHasRead(true);
            }
            mNeedSetReadCache.clear();
        }
    }


    /**
     * Chooses a range of positions, then sends a set-read request for each unread message in it
     * whose id is not in mSetReadMsgList. In non-cache mode the data is marked read right away; in
     * cache mode the position is saved for setMsgStatusByCache.
     */
    private void requestToSetMsgStatus() {

        if (mSetReadMsgList == null) {
            mSetReadMsgList = new ArrayList<>();
        }
        int startPos = 0;
        int endPos;
        int dataSize;
        // Cache mode example: with 10 loaded messages, dataSize becomes 11 and endPos is capped at
        // 4, so positions 0 to 3 are checked, and each passes index < 10.
        if (mNeedCache) {
            dataSize = mSystemMsgList.size();
            endPos = dataSize;
            dataSize++;
            if (endPos > PAGE_SIZE) {
                endPos = PAGE_SIZE;
            }
        } else {
            // Visible mode example: first item 5, 6 visible, total 20 gives positions 5 to 10,
            // each below 19. The row at total minus one is always skipped.
            startPos = mFirstItem;
            endPos = mFirstItem + mVisiableCount;
            dataSize = mTotalCount;
        }
        if (mNeedCache) {
            if (mNeedSetReadCache == null) {
                mNeedSetReadCache = new ArrayList<>();
            } else {
                mNeedSetReadCache.clear();
            }
        }
        for (int index = startPos; index < endPos; index++) {
            // In cache mode dataSize was raised by one, so this bound equals the list size and
            // keeps get() in range.
            if (index < dataSize - 1) {
                SystemMsg msg = mSystemMsgList.get(index);
                if (!msg.isHasRead()) {
                    if (!mSetReadMsgList.contains(msg.getId())) {
                        requestToSetSystemMsgRead(index, msg.getId());
                        mSetReadMsgList.add(msg.getId());
                        if (mNeedCache) {
                            mNeedSetReadCache.add(index);
                        } else {
                            msg.setHasRead(true);
                        }
                    }
                }
            }
        }
    }


    /**
     * Supplies rows from mSystemMsgList, records scroll position for read marking, and tells
     * DateHeaderListView when the floating date header shows or is pushed.
     */
    private class MessageAdapter extends BaseAdapter implements AbsListView.OnScrollListener,
            DateHeaderListView.DateHeaderAdapter {

        private LayoutInflater mLayoutInflater = LayoutInflater.from(getActivity());

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.main_system_msg_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mBody = (RelativeLayout) convertView.findViewById(R.id.body);
                viewHolder.mTitle = (LinearLayout) convertView.findViewById(R.id.title);
                viewHolder.mTimeTitle = (TextView) convertView.findViewById(R.id.date_title);
                viewHolder.mMsgStatus = (ImageView) convertView.findViewById(R.id.msg_status);
                viewHolder.mMsgTitle = (TextView) convertView.findViewById(R.id.msg_title);
                viewHolder.mMsgTime = (TextView) convertView.findViewById(R.id.msg_time);
                viewHolder.mMsgContent = (TextView) convertView.findViewById(R.id.msg_content);
                // Without LinkMovementMethod the ClickableSpan ranges set below would not receive
                // taps.
                viewHolder.mMsgContent.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.mMsgContentForeground = convertView.findViewById(R.id.msg_content_foreground);
                convertView.setTag(viewHolder);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SystemMsg msg = mSystemMsgList.get(position);


            // The row title falls back to the device id when the share has no alias.
            if (TextUtils.isEmpty(msg.getShareMsg().getDeviceAlias())) {
                viewHolder.mMsgTitle.setText(msg.getDeviceId());
            } else {
                viewHolder.mMsgTitle.setText(msg.getShareMsg().getDeviceAlias());
            }
            viewHolder.mMsgTime.setText(DateTimeUtils.getDateTime(msg.getCreateTime(), "HH:mm:ss"));
            SpannableString sp;

            String spaceString = " ";
            // A cancel-share message puts the device alias before the user name; all other types
            // put the user name first. Each name's span starts where the text before it ends.
            if (msg.getSystemMsgType() == SystemMsgType.CANEL_SHARE) {
                String stringA = new StringBuilder().append(getString(R.string.msg_cancel_start)).append(spaceString).toString();
                String stringB = new StringBuilder().append(spaceString).append(getString(R.string.msg_cancel_middle)).append(spaceString).toString();
                String stringC = new StringBuilder().append(spaceString).append(getString(R.string.msg_cancel_end)).toString();
                String cancelMessage = new StringBuilder().append(stringA).append(msg.getShareMsg().getDeviceAlias()).append(stringB).append(msg.getShareMsg().getUserName()).append(stringC).toString();
                sp = new SpannableString(cancelMessage);
                // Example: if stringA has 5 characters and the alias is "Cam", the device span
                // covers 5 to 8. If stringB then has 6 characters, the user span starts at 14.
                int deviceStartPos = stringA.length();
                int deviceEndPos = deviceStartPos + msg.getShareMsg().getDeviceAlias().length();
                // SPAN_EXCLUSIVE_INCLUSIVE makes the span grow with text inserted at its end but
                // not at its start.
                sp.setSpan(new ClickListener(TYPE_SEE_DEVICE_INFO, msg), deviceStartPos, deviceEndPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                int userStartPos = deviceEndPos + stringB.length();
                int userEndPos = userStartPos + msg.getShareMsg().getUserName().length();
                sp.setSpan(new ClickListener(TYPE_SEE_USER_INFO, msg), userStartPos, userEndPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                String stringA = new StringBuilder().append(getString(R.string.msg_add_start)).append(spaceString).toString();
                String stringB = new StringBuilder().append(spaceString).append(getString(R.string.msg_add_middle)).append(spaceString).toString();
                String stringC = new StringBuilder().append(spaceString).append(getString(R.string.msg_add_end)).toString();
                String addMessage = new StringBuilder().append(stringA).append(msg.getShareMsg().getUserName()).append(stringB).append(msg.getShareMsg().getDeviceAlias()).append(stringC).toString();
                sp = new SpannableString(addMessage);
                int userStartPos = stringA.length();
                int userEndPos = userStartPos + msg.getShareMsg().getUserName().length();
                sp.setSpan(new ClickListener(TYPE_SEE_USER_INFO, msg), userStartPos, userEndPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                int deviceStartPos = userEndPos + stringB.length();
                int deviceEndPos = deviceStartPos + msg.getShareMsg().getDeviceAlias().length();
                sp.setSpan(new ClickListener(TYPE_SEE_DEVICE_INFO, msg), deviceStartPos, deviceEndPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            viewHolder.mMsgContent.setText(sp);
            viewHolder.mMsgContent.setOnClickListener(new ViewClickListener(msg, viewHolder));
            // A date title appears on the first row and on each row whose date bucket differs from
            // the row above.
            if (needTitle(position)) {
                viewHolder.mTimeTitle.setText(DateTimeUtils.getDivideDate(getActivity(), msg.getCreateTime()));
                viewHolder.mTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTitle.setVisibility(View.GONE);
            }
            viewHolder.mMsgStatus.setTag(position);
            if (!msg.isHasRead()) {
                if (mIsChina) {
                    viewHolder.mMsgStatus.setImageResource(R.drawable.ic_msg_unread_zh);
                } else {
                    viewHolder.mMsgStatus.setImageResource(R.drawable.ic_msg_unread_en);
                }
                // Only unread rows are stored, so the timer tick touches only icons that still
                // show unread.
                mStatusViewMap.put(position, viewHolder.mMsgStatus);
            } else {
                if (mIsChina) {
                    viewHolder.mMsgStatus.setImageResource(R.drawable.ic_msg_read_zh);
                } else {
                    viewHolder.mMsgStatus.setImageResource(R.drawable.ic_msg_read_en);
                }
            }
            viewHolder.mBody.setOnClickListener(new ViewClickListener(msg, viewHolder));
            return convertView;
        }

        @Override
        public int getCount() {
            return mSystemMsgList != null ? mSystemMsgList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end instead of throwing, which lets needTitle, isMove and the
            // handler loop probe a neighbour or a stale position.
            return mSystemMsgList != null && position < getCount() ? mSystemMsgList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (view instanceof DateHeaderListView) {
                ((DateHeaderListView) view).controlDateHeader(firstVisibleItem);
            }
            // The values are stored before the cache check so requestToSetMsgStatus and the tick
            // use the current range.
            mSystemMsgView.setParams(firstVisibleItem, visibleItemCount, totalItemCount);
            mFirstItem = firstVisibleItem;
            mVisiableCount = visibleItemCount;
            mTotalCount = totalItemCount;
            // set cache
            if (mNeedCache) {
                mNeedCache = false;
                // set cache status
                setMsgStatusByCache();
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Stopping at rest reports the visible unread rows and schedules the icon swap. A new
            // touch scroll cancels a pending swap so icons do not change under a moving list.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                requestToSetMsgStatus();
                // start timer
                startTimer();
            } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                // stop timer
                stopTimer();
            }
        }

        @Override
        public int getDateHeaderState(int position) {
            // 0: hidden, 1: visible, 2: pushed by the next date header
            if (getCount() == 0 || position < 0) {
                return 0;
            }
            if (isMove(position)) {
                return 2;
            }
            return 1;
        }

        @Override
        public void refreshDateHeader(View view, int position, int alpaha) {
            // Sets the floating header to the date bucket of the given position; an empty bucket
            // string leaves the old text.
            SystemMsg message = (SystemMsg) getItem(position);
            String title = DateTimeUtils.getDivideDate(getActivity(), message.getCreateTime());
            if (!TextUtils.isEmpty(title)) {
                TextView titleTv = (TextView) view.findViewById(R.id.date_title);
                titleTv.setText(title);
            }

        }

        /**
         * Position 0 always gets a title. A missing neighbour or a null bucket gives no title.
         */
        private boolean needTitle(int position) {
            if (position == 0) {
                return true;
            }
            if (position < 0) {
                return false;
            }
            SystemMsg message = (SystemMsg) getItem(position);
            SystemMsg previous = (SystemMsg) getItem(position - 1);
            if (message == null || previous == null) {
                return false;
            }
            String titleOne = DateTimeUtils.getDivideDate(getActivity(), message.getCreateTime());
            String titleTwo = DateTimeUtils.getDivideDate(getActivity(), previous.getCreateTime());
            if (titleTwo == null || titleOne == null) {
                return false;
            }
            return !titleOne.equals(titleTwo);
        }

        /**
         * True when the next row begins a new date bucket, which makes getDateHeaderState return 2
         * so the floating header is pushed away.
         */
        private boolean isMove(int position) {
            SystemMsg message = (SystemMsg) getItem(position);
            SystemMsg next = (SystemMsg) getItem(position + 1);
            if (message == null || next == null) {
                return false;
            }
            String title_now = DateTimeUtils.getDivideDate(getActivity(), message.getCreateTime());
            String title_next = DateTimeUtils.getDivideDate(getActivity(), next.getCreateTime());
            if (title_now == null || title_next == null || title_now.equals(title_next)) {
                return false;
            }
            return true;
        }

    }

    /**
     * Tapping a row body or its text marks that message read in local data and shows the read icon
     * at once; no set-read request is sent from here.
     */
    class ViewClickListener implements View.OnClickListener {

        private SystemMsg mSystemMsg;
        private ViewHolder mViewHolder;


        public ViewClickListener(SystemMsg systemMsg, ViewHolder viewHolder) {
            this.mSystemMsg = systemMsg;
            this.mViewHolder = viewHolder;
        }

        @Override
        public void onClick(View view) {
            if (mSystemMsg != null) {
                int id = view.getId();
                switch (id) {
                    case R.id.body:
                    case R.id.msg_content:
                        if (!mSystemMsg.isHasRead()) {
                            mSystemMsg.setHasRead(true);
                        }
                        mViewHolder.mMsgStatus.setImageResource(mIsChina ? R.drawable.ic_msg_read_zh : R.drawable.ic_msg_read_en);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Load-more moves to the next request id and page, and a refresh resets to request 0 and page
     * 1. Example: after two load-mores the call is request 2, page 3; if it fails the handler
     * rolls back to 1 and 2, so the next load-more asks for page 3 again.
     */
    public void refreshData(boolean isLoadMore) {
        if (isLoadMore) {
            ++mRequestId;
            ++mPageSize;
        } else {
            mRequestId = 0;
            mPageSize = 1;
        }
        requestSystemMessage(mRequestId, mDeviceId, mPageSize);
    }

    /**
     * Creates the adapter if missing, clears mStatusViewMap so getView refills it, then shows the
     * list layout or the empty layout by count. With data it enters cache mode and reports the top
     * rows read. The timer is restarted so one icon refresh comes three seconds later.
     */
    private void updateAdapter() {
        if (mAdapter == null) {
            mAdapter = new MessageAdapter();
            mSystemMsgView.setAdapter(mAdapter);
        }
        if (mStatusViewMap == null) {
            mStatusViewMap = new SparseArray<>();
        } else {
            mStatusViewMap.clear();
        }
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getCount() > 0) {
            mSwipeRefresh.setVisibility(View.VISIBLE);
            mEmptySwipeRefresh.setVisibility(View.GONE);
        } else {
            mSwipeRefresh.setVisibility(View.GONE);
            mEmptySwipeRefresh.setVisibility(View.VISIBLE);
        }
        if (mSystemMsgList != null && mSystemMsgList.size() > 0) {
            mNeedCache = true;
            requestToSetMsgStatus();
        }
        stopTimer();
        startTimer();
    }

    /**
     * Schedules one tick after 3000 ms that posts REQUEST_CHANGE_STATUS, so icon updates run
     * through mHandle.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mHandle != null) {
                    mHandle.obtainMessage(REQUEST_CHANGE_STATUS).sendToTarget();
                }
            }
        }, 3000);
    }

    /**
     * The Timer is set to null after cancel because a cancelled Timer can't schedule again;
     * startTimer then builds a new one.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        stopTimer();
        // Drops a tick that was already posted, so the handler does not touch views after the
        // fragment is destroyed.
        mHandle.removeMessages(REQUEST_CHANGE_STATUS);
        super.onDestroy();
    }

    /**
     * Both the success and the failure paths reach this through the handler. It ends whichever
     * spinner is running and closes the list's load-more state.
     */
    private void setRefreshComplete() {
        if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
        if (mEmptySwipeRefresh != null && mEmptySwipeRefresh.isRefreshing()) {
            mEmptySwipeRefresh.setRefreshing(false);
        }
        mSystemMsgView.onLoadMoreComplete();
    }

    @Override
    public void onRefresh() {
        refreshData(false);
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        PlatformCmd cmd = result.getRequestCommand();
        if (PlatformCmd.getSystemMsgList == cmd) {
            if (mHandle != null) {
                mHandle.obtainMessage(REQUEST_GET_SYSTEM_PUSH_MSG, result.getRequestId(), 0, errorCode).sendToTarget();
            }
        }
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException exception) {
        // Routed through onCommandExecFailure with code -1 so network errors take the same handler
        // path, and the exception goes to HttpExceptionHandler.
        onCommandExecFailure(result, -1);
        HttpExceptionHandler.handler(mActivity, exception);
    }

    @Override
    public void onSuccess(PlatformResult result) {
        PlatformCmd cmd = result.getRequestCommand();
        if (PlatformCmd.getSystemMsgList == cmd) {
            GetSystemMsgListResult systemMsgListResult = (GetSystemMsgListResult) result;
            List<SystemMsg> list = systemMsgListResult.getSystemMsgList();

            // Request 0 replaces the whole list. A later page is appended, or a no-more-messages
            // toast appears when it comes back empty.
            if (result.getRequestId() == 0) {
                mSystemMsgList.clear();
                mSystemMsgList.addAll(list);
            } else {
                if (list != null && list.size() != 0) {
                    mSystemMsgList.addAll(list);
                } else {
                    ToastUtil.showToast(R.string.no_more_message);
                }
            }
            if (mHandle != null) {
                // obj 0 tells the handler this was a success, so it rebuilds the adapter.
                mHandle.obtainMessage(REQUEST_GET_SYSTEM_PUSH_MSG, 0).sendToTarget();
            }
        }
    }

    @Override
    public void onLoadMore() {
        refreshData(true);
    }

    private class ViewHolder {
        public LinearLayout mTitle;
        public TextView mTimeTitle;
        public RelativeLayout mBody;
        public ImageView mMsgStatus;
        public TextView mMsgTitle;
        public TextView mMsgTime;
        public TextView mMsgContent;
        public View mMsgContentForeground;

    }


    /**
     * Attached by getView to the user-name and device-alias ranges, tagged TYPE_SEE_USER_INFO or
     * TYPE_SEE_DEVICE_INFO with the row's message.
     */
    class ClickListener extends ClickableSpan {

        private int mType;
        private SystemMsg mSysMsg;

        public ClickListener(int type, SystemMsg sysMsg) {
            this.mType = type;
            this.mSysMsg = sysMsg;
        }

        @Override
        public void onClick(View widget) {
            if (mSysMsg != null) {
                switch (mType) {
                    default:
                        break;
                }
            }
        }
    }


}
