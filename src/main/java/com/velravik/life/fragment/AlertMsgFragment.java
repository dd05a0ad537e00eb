/*
 * Shows a pull-to-refresh, paged list of alert push messages fetched through the platform Session,
 * and marks the messages the user sees as read on the server. refreshData sends getPushMsgList
 * with request id 0 for a reload or a growing id for each further page. The PlatformResultHandler
 * callbacks update mWarningMsgList and post codes to mHandle, which rebuilds the adapter or ends
 * the load-more state. Each rebuild and each scroll that comes to rest sends setPushMsgRead for
 * rows in range, and a three-second one-shot timer then swaps their status icons to the read
 * image. Two SwipeRefreshLayouts alternate, one for a filled list and one for the empty text, and
 * share one spinner state and the mIsRefreshing guard.
 */
package com.velravik.life.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.activity.MessageActivity;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.manager.ConfigManager;
import com.velravik.life.utils.DateTimeUtils;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.utils.bitmap.ImageHttpFetcher;
import com.velravik.life.view.DateHeaderListView;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.RecordStoreSite;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.PushMsg;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetPushMsgListResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own refresh, load-more and platform-result listener, so every request it sends
 * reports back to onSuccess or one of the failure methods below.
 */
public class AlertMsgFragment extends MsgBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        DateHeaderListView.OnLoadMoreListener, PlatformResultHandler {
    private Session session;
    /**
     * Device whose messages are requested; onActivityCreated replaces it with an empty string when
     * the host activity reports a message type other than -1.
     */
    private String mDeviceId;

    private SwipeRefreshLayout mSwipeRefresh;
    /**
     * Shown instead of mSwipeRefresh while the list is empty, so a pull on the empty text still
     * reaches onRefresh.
     */
    private SwipeRefreshLayout mEmptySwipeRefresh;

    private MessageAdapter mAdapter;

    private DateHeaderListView mMessageView;

    /**
     * Backing list for the adapter; cleared by a reload (request id 0) and appended to by each
     * later page.
     */
    private List<PushMsg> mWarningMsgList;
    private ImageHttpFetcher mHttpFetcher;
    /**
     * Message ids for which setPushMsgRead was sent since the last refreshData; it stops repeat
     * requests and tells the timer handler which icons to flip.
     */
    private List<String> mSetReadMsgList;
    /**
     * Row indices already sent as read in cache mode, whose local read flag is applied only on the
     * next onScroll.
     */
    private List<Integer> mNeedSetReadCache;
    /**
     * Set by updateAdapter for a non-empty list so requestToSetMsgStatus works from the top rows
     * instead of the stored scroll position; cleared once the queued flags are applied.
     */
    private boolean mNeedCache;
    /**
     * Maps list position to the status icon of a row that was bound while unread; read by the
     * REQUEST_CHANGE_STATUS case.
     */
    private SparseArray<ImageView> mStatusViewMap;
    private Timer mTimer;
    /**
     * True while a reload spinner is on; onRefresh and the click listener do nothing while it is
     * set.
     */
    private boolean mIsRefreshing;

    /**
     * These three hold the last values passed to onScroll, so they describe the list view rather
     * than mWarningMsgList.
     */
    private int mTotalCount;
    private int mFirstItem;
    private int mVisiableCount;
    /**
     * One-based number of the last page requested.
     */
    private int mGetMsgPage;
    private boolean mIsChina;

    /**
     * Messages asked for by each getPushMsgList request.
     */
    private final int GET_MSG_PAGE_SIZE = 30;
    /**
     * Number of top rows marked read in cache mode, giving min(size, 4) rows.
     */
    private final int PAGE_SIZE = 4;
    /**
     * Codes posted to mHandle: REQUEST_CHANGE_STATUS comes from the timer, the others from the
     * platform callbacks.
     */
    private final int REFRESH_MESSAGE = 0;
    private final int REFRESH_LOAD_MORE = 1;
    private final int NO_MORE_MESSAGE = 2;
    private final int GET_PUSH_MSG_FAILED = 3;
    private final int REQUEST_CHANGE_STATUS = 4;
    /**
     * 0 for a reload and one higher for each load more; a failed load more rolls back the page
     * only when its id still equals this value, so an older failure cannot undo a newer page.
     */
    private int mRequestId;

    /**
     * Holds the row views found once per inflated row, so recycled rows skip the findViewById
     * calls.
     */
    private class ViewHolder {
        public LinearLayout mTitle;
        public ImageView mTimePoint;
        public TextView mTimeTitle;
        public ImageView mMsgStatus;
        public View mTimeLine;
        public RelativeLayout mBody;
        public TextView mDeviceName;
        public TextView mAllMsgBtn;

        public TextView mDateTime;
        public TextView mMsgType;
        public TextView mprompt;

        public ImageView mMsgImage;

        public TextView mShowVideo;
        public TextView mShowRealTimeVideo;
    }

    /**
     * With refresh false, onActivityCreated still fetches page 1, but through the load-more path:
     * mGetMsgPage goes from 0 to 1 and mRequestId to 1, so the result is appended and no spinner
     * shows.
     */
    public static AlertMsgFragment newInstance(String deviceId) {
        return newInstance(deviceId, false);
    }

    /**
     * Stores both values in the fragment arguments, which onActivityCreated reads back under the
     * same keys.
     */
    public static AlertMsgFragment newInstance(String deviceId, boolean refresh) {
        AlertMsgFragment instance = new AlertMsgFragment();
        Bundle args = new Bundle();
        args.putString("com.velravik.video.extra.DEVICE_ID", deviceId);
        args.putBoolean("com.velravik.video.extra.NEED_LOAD_DATA", refresh);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.main_warn_msg_page, null);

        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mEmptySwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.empty_swipe);

        mMessageView = (DateHeaderListView) view.findViewById(R.id.list_view);

        TextView empty = (TextView) view.findViewById(R.id.empty_text);
        empty.setText(R.string.no_warn_msg);
        View headerView = inflater.inflate(R.layout.time_title_header, mMessageView, false);
        mMessageView.setDateHeader(headerView);

        mSwipeRefresh.setOnRefreshListener(this);
        mEmptySwipeRefresh.setOnRefreshListener(this);
        mMessageView.setLoadMoreListener(this);

        mSwipeRefresh.setColorScheme(android.R.color.holo_blue_light,
                android.R.color.holo_blue_dark, android.R.color.holo_blue_light,
                android.R.color.holo_blue_dark);
        mEmptySwipeRefresh.setColorScheme(android.R.color.holo_blue_light,
                android.R.color.holo_blue_dark, android.R.color.holo_blue_light,
                android.R.color.holo_blue_dark);

        // Runs before any data exists, so the empty layout is shown first.
        showView();
        // Chooses between the zh and en read and unread icons everywhere in this class.
        mIsChina = ConfigManager.isChina(getActivity());
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        session = Session.getSession();
        // The list is still empty here, so the updateAdapter call inside shows the empty layout
        // and starts the status timer without binding rows; the adapter it creates is replaced
        // just below.
        initMessageData();
        mHttpFetcher = ((MessageActivity) mActivity).getImageHttpFetcher();

        mAdapter = new MessageAdapter();
        mMessageView.setAdapter(mAdapter);
        // The adapter also takes the scroll events that fill mFirstItem, mVisiableCount and
        // mTotalCount.
        mMessageView.setOnScrollListener(mAdapter);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mDeviceId = bundle.getString("com.velravik.video.extra.DEVICE_ID");
            // When the activity has a message type set, the device filter is dropped by sending an
            // empty device id.
            if (((MessageActivity) getActivity()).getMsgType() != -1) {
                mDeviceId = "";
            }
            // The default of true applies only when the key is absent; both newInstance overloads
            // always write it.
            boolean refresh = bundle.getBoolean("com.velravik.video.extra.NEED_LOAD_DATA", true);
            refreshData(refresh);
        } else {
            // With no arguments there is no device to show, so the host activity is closed.
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the pending flip task and drops queued codes, so no list or icon update reaches
        // views after the fragment is destroyed.
        stopTimer();
        mHandle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A reload turns the spinner on and resets to page 1 and id 0; a load more leaves the spinner
     * off and moves to the next page and id, so after a reload and two load mores the page is 3
     * and the id is 2. Clearing mSetReadMsgList lets rows be sent as read again once the list
     * changes.
     */
    public void refreshData(boolean refresh) {
        if (null != mSetReadMsgList) {
            mSetReadMsgList.clear();
        }
        setRefreshStatus(refresh);
        if (refresh) {
            mGetMsgPage = 1;
            mRequestId = 0;
        } else {
            mGetMsgPage += 1;
            mRequestId += 1;
        }
        requestGetPushList(mRequestId, mGetMsgPage, GET_MSG_PAGE_SIZE);
    }

    public void requestGetPushList(int requestId, int page, int limit) {
        session.getPushMsgList(requestId, mDeviceId, page, limit, this);
    }

    /**
     * The request id is the row index from requestToSetMsgStatus or 0 from a click; onSuccess
     * takes no action for this command.
     */
    public void requestPushSetRead(int requestId, String msgGuids) {
        session.setPushMsgRead(requestId, msgGuids, this);
    }

    /**
     * Applies the read flags queued by requestToSetMsgStatus while the cache mode was active.
     */
    private void setMsgStatusByCache() {
        // Called from every onScroll, so flags queued in cache mode take effect on the first
        // scroll event after a rebuild, and cache mode then ends.
        if (mNeedCache && mNeedSetReadCache != null) {
            for (Integer index : mNeedSetReadCache) {
                mWarningMsgList.get(index).setRead(true);
            }
            mNeedSetReadCache.clear();
            mNeedCache = false;
        }
    }

    /**
     * Sends one set-read request per unread row in a range whose id is not yet in mSetReadMsgList.
     * In cache mode the range is the first min(size, PAGE_SIZE) rows and the local flag is queued;
     * otherwise it is the visible rows and the flag is set at once.
     */
    private void requestToSetMsgStatus() {
        if (mSetReadMsgList == null) {
            mSetReadMsgList = new ArrayList<String>();
        }
        int first = 0;
        int last = 0;
        int endCount = 0;
        // For size 3, endCount becomes 4, which is not above 4, so last is 3; for size 10,
        // endCount is 11 and last is 4. endCount - 1 then equals size, so the loop test never
        // excludes a row in this mode.
        if(mNeedCache){
            endCount = mWarningMsgList.size();
            last = endCount;
            endCount++;
            if (endCount > PAGE_SIZE) {
                last = PAGE_SIZE;
            }
        } else {
            // For first 10, visible 5 and total 15, i runs from 10 to 14, but the i < 14 test
            // skips position 14, the last position the list reports.
            first = mFirstItem;
            last = mFirstItem + mVisiableCount;
            endCount = mTotalCount;
        }

        // The queue is reset so only indices from this pass get applied.
        if(mNeedCache) {
            if(mNeedSetReadCache == null) {
                mNeedSetReadCache = new ArrayList<Integer>();
            }else{
                mNeedSetReadCache.clear();
            }
        }
        for (int i = first; i < last; i++) {
            if (i < endCount - 1) {
                PushMsg msg = mWarningMsgList.get(i);
                if (!msg.isRead() && !mSetReadMsgList.contains(msg.getMsgId())) {
                    requestPushSetRead(i, msg.getMsgId());
                    mSetReadMsgList.add(msg.getMsgId());

                    // Deferring the flag keeps rebuilt rows bound as unread, so their icons enter
                    // mStatusViewMap and the timer can flip them later.
                    if(mNeedCache){
                        mNeedSetReadCache.add(i);
                    }else{
                        msg.setRead(true);
                    }
                }
            }
        }
    }

    /**
     * Creates the list on first use, otherwise empties it, then rebuilds the views.
     */
    private void initMessageData() {
        if (mWarningMsgList == null) {
            mWarningMsgList = new ArrayList<PushMsg>();
        } else {
            mWarningMsgList.clear();
        }
        updateAdapter();
    }

    /**
     * Runs after each list change: turns the spinner off, empties the icon map because its
     * positions may now point at other messages, rebinds rows, picks the layout, marks the top
     * rows in cache mode and restarts the three-second timer.
     */
    private void updateAdapter() {
        setRefreshStatus(false);
        if (mAdapter == null) {
            mAdapter = new MessageAdapter();
            mMessageView.setAdapter(mAdapter);
        }
        if (mStatusViewMap == null) {
            mStatusViewMap = new SparseArray<ImageView>();
        } else {
            mStatusViewMap.clear();
        }

        mAdapter.notifyDataSetChanged();

        showView();
        if (null != mWarningMsgList && mWarningMsgList.size() > 0) {
            mNeedCache = true;
            requestToSetMsgStatus();
        }
        // Stopping first leaves just one pending flip task.
        stopTimer();
        startTimer();
    }

    /**
     * The one-shot task fires after 3000 ms on the Timer's own thread, so it only posts
     * REQUEST_CHANGE_STATUS and the icons change on mHandle's thread.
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
     * A cancelled Timer takes no new tasks, so the field is nulled and startTimer builds a fresh
     * one.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Exactly one of the two refresh layouts is visible: the list for a non-empty mWarningMsgList,
     * the empty text otherwise.
     */
    private void showView() {
        if (mWarningMsgList != null && mWarningMsgList.size() > 0) {
            mSwipeRefresh.setVisibility(View.VISIBLE);
            mEmptySwipeRefresh.setVisibility(View.GONE);
        } else {
            mSwipeRefresh.setVisibility(View.GONE);
            mEmptySwipeRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void setRefreshStatus(boolean status) {
        // The guard flag follows the requested spinner state.
        mIsRefreshing = status;
        // setRefreshing is called only when a layout's state differs from the one requested.
        if (status) {
            if (mSwipeRefresh != null && !mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(status);
            }
            if (mEmptySwipeRefresh != null && !mEmptySwipeRefresh.isRefreshing()) {
                mEmptySwipeRefresh.setRefreshing(status);
            }
        } else {
            if (mSwipeRefresh != null && mSwipeRefresh.isRefreshing()) {
                mSwipeRefresh.setRefreshing(status);
            }
            if (mEmptySwipeRefresh != null && mEmptySwipeRefresh.isRefreshing()) {
                mEmptySwipeRefresh.setRefreshing(status);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_MESSAGE:
                    updateAdapter();
                    break;
                case REFRESH_LOAD_MORE:
                    // The list's load-more state is ended before the rebuild.
                    mMessageView.onLoadMoreComplete();
                    updateAdapter();
                    break;
                case NO_MORE_MESSAGE:
                    // onSuccess sends this and then REFRESH_LOAD_MORE for the same empty page, so
                    // a rebuild still follows.
                    mMessageView.onLoadMoreComplete();
                    ToastUtil.showToast(R.string.no_more_message);
                    break;
                case GET_PUSH_MSG_FAILED:
                    // msg.obj is the request id boxed by onCommandExecFailure.
                    int requestId = (Integer) msg.obj;
                    // A failed reload only stops the spinner; the current list stays.
                    if (requestId == 0) {
                        setRefreshStatus(false);
                    } else {
                        // With pages 2 and 3 requested under ids 1 and 2, a failure of id 2
                        // returns the page to 2, so the next load more asks for page 3 again; a
                        // failure of id 1 leaves the page at 3.
                        if (requestId == mRequestId) {
                            mGetMsgPage -= 1;
                        }
                        mMessageView.onLoadMoreComplete();
                    }
                    break;
                // Flips the status icons of the visible rows whose set-read request was sent to the
                // read image. mStatusViewMap
                // only holds views that were bound while unread, and it is emptied on every
                // updateAdapter.
                case REQUEST_CHANGE_STATUS:
                    if (mStatusViewMap != null) {
                        for (int i = 0; i < mVisiableCount; i++) {
                            ImageView image = mStatusViewMap.get(mFirstItem + i);
                            PushMsg item = (PushMsg) mAdapter.getItem(mFirstItem + i);
                            if (image != null && item != null && mSetReadMsgList != null
                                    && mSetReadMsgList.contains(item.getMsgId())) {
                                if (mIsChina) {
                                    image.setImageResource(R.drawable.ic_msg_read_zh);
                                } else {
                                    image.setImageResource(R.drawable.ic_msg_read_en);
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

    @Override
    public void onRefresh() {
        // Blocks a second pull during a reload; refreshData also sets the flag through
        // setRefreshStatus.
        if (!mIsRefreshing) {
            mIsRefreshing = true;
            refreshData(true);
        }
    }

    @Override
    public void onLoadMore() {
        // Requests the next page, which onSuccess appends.
        refreshData(false);
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        // Only getPushMsgList failures are handled; a failed setPushMsgRead leaves the id in
        // mSetReadMsgList and the local read flag as it was set.
        PlatformCmd command = result.getRequestCommand();
        if (PlatformCmd.getPushMsgList == command) {
            if (mHandle != null) {
                mHandle.obtainMessage(GET_PUSH_MSG_FAILED, result.getRequestId()).sendToTarget();
            }
        } else if (PlatformCmd.setPushMsgRead == command) {
        }
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException e) {
        // Reuses the command failure path with -1 as the error code, then passes the exception
        // with the activity to the shared HTTP error handler.
        onCommandExecFailure(result, -1);
        HttpExceptionHandler.handler(mActivity, e);
    }

    @Override
    public void onSuccess(PlatformResult result) {
        PlatformCmd command = result.getRequestCommand();
        if (PlatformCmd.getPushMsgList == command) {
            // The spinner is stopped for any list result, before the outcome is checked.
            setRefreshStatus(false);
            GetPushMsgListResult getPushResult = (GetPushMsgListResult) result;
            if (getPushResult != null) {
                List<PushMsg> pushMsgList = getPushResult.getPushMsgList();
                // A non-empty page replaces the list for id 0 or is appended for a higher id; an
                // empty load more posts NO_MORE_MESSAGE; an empty reload clears the list, so
                // showView later picks the empty layout.
                if (pushMsgList != null && pushMsgList.size() > 0) {
                    if (mWarningMsgList == null) {
                        mWarningMsgList = new ArrayList<PushMsg>();
                    } else if (result.getRequestId() == 0) {
                        mWarningMsgList.clear();
                    }
                    mWarningMsgList.addAll(pushMsgList);
                } else if (result.getRequestId() > 0 && (pushMsgList == null || pushMsgList.size() <= 0)) {
                    if (mHandle != null) {
                        mHandle.sendEmptyMessage(NO_MORE_MESSAGE);
                    }
                } else if (mWarningMsgList != null) {
                    mWarningMsgList.clear();
                }
                if (mHandle != null) {
                    // A load-more id sends REFRESH_LOAD_MORE, which also ends the list's load-more
                    // state.
                    if (result.getRequestId() > 0) {
                        mHandle.sendEmptyMessage(REFRESH_LOAD_MORE);
                    } else {
                        mHandle.sendEmptyMessage(REFRESH_MESSAGE);
                    }
                }
            }
        } else if (PlatformCmd.setPushMsgRead == command) {
        }
    }

    /**
     * Binds mWarningMsgList rows, records the scroll position for the read logic and gives
     * DateHeaderListView the date-group data for its floating header.
     */
    private class MessageAdapter extends BaseAdapter implements AbsListView.OnScrollListener, DateHeaderListView.DateHeaderAdapter {
        private LayoutInflater mLayoutInflater;

        public MessageAdapter() {
            mLayoutInflater = LayoutInflater.from(getActivity());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.main_warn_msg_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.mTitle = (LinearLayout) convertView.findViewById(R.id.title);
                viewHolder.mTimePoint = (ImageView) convertView.findViewById(R.id.time_point);
                viewHolder.mMsgStatus = (ImageView) convertView.findViewById(R.id.msg_status);
                viewHolder.mTimeTitle = (TextView) convertView.findViewById(R.id.date_title);
                viewHolder.mTimeLine = convertView.findViewById(R.id.time_line);
                viewHolder.mBody = (RelativeLayout) convertView.findViewById(R.id.body);
                viewHolder.mDeviceName = (TextView) convertView.findViewById(R.id.device_name);
                viewHolder.mAllMsgBtn = (TextView) convertView.findViewById(R.id.see_all_btn);

                viewHolder.mprompt = (TextView) convertView.findViewById(R.id.prompt);
                viewHolder.mDateTime = (TextView) convertView.findViewById(R.id.time);
                viewHolder.mMsgType = (TextView) convertView.findViewById(R.id.type);

                viewHolder.mMsgImage = (ImageView) convertView.findViewById(R.id.msg_img);

                viewHolder.mShowVideo = (TextView) convertView.findViewById(R.id.btn1);
                viewHolder.mShowRealTimeVideo = (TextView) convertView.findViewById(R.id.btn2);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The position indexes mWarningMsgList directly.
            PushMsg warningMsg = mWarningMsgList.get(position);
            Device device = VelravikLife.getInstance().getDeviceById(warningMsg.getDeviceId());
            if (device != null) {
                // The alias is shown when set, otherwise the raw device id.
                viewHolder.mDeviceName.setText(TextUtils.isEmpty(device.getAlias()) ? warningMsg
                        .getDeviceId() : device.getAlias());
                boolean isOnlie = false;
                isOnlie = device.getOnlineType() == OnlineType.ONLINE;
                // Playback is enabled when the message has a record and that record is either not
                // on the SD card or on the SD card of an online device; an SD-card record from an
                // offline device leaves it disabled.
                if ((warningMsg.isHasRecord() && ((isOnlie && warningMsg.getRecordSite() == RecordStoreSite.SDCARD) ||
                        (warningMsg.getRecordSite() != RecordStoreSite.SDCARD)))) {
                    viewHolder.mShowVideo.setEnabled(true);
                } else {
                    viewHolder.mShowVideo.setEnabled(false);
                }
                // Live video needs the device to be online.
                viewHolder.mShowRealTimeVideo.setEnabled(isOnlie);
            } else {
                // For a device not found by id, both video buttons are disabled.
                viewHolder.mDeviceName.setText(warningMsg.getDeviceId());
                viewHolder.mShowRealTimeVideo.setEnabled(false);
                viewHolder.mShowVideo.setEnabled(false);
            }
            viewHolder.mMsgStatus.setTag(position);
            if (warningMsg.isRead()) {
                if (mIsChina) {
                    viewHolder.mMsgStatus.setImageResource(R.drawable.ic_msg_read_zh);
                } else {
                    viewHolder.mMsgStatus.setImageResource(R.drawable.ic_msg_read_en);
                }
            } else {
                if (mIsChina) {
                    viewHolder.mMsgStatus.setImageResource(R.drawable.ic_msg_unread_zh);

                } else {
                    viewHolder.mMsgStatus.setImageResource(R.drawable.ic_msg_unread_en);
                }
                // Only unread rows are put in the map, so the timer has an icon to flip once the
                // set-read request is sent.
                mStatusViewMap.put(position, viewHolder.mMsgStatus);
            }

            // A new listener per bind holds this row's message and holder.
            ClickListener listener = new ClickListener(warningMsg, viewHolder);
            viewHolder.mBody.setOnClickListener(listener);
            viewHolder.mAllMsgBtn.setOnClickListener(listener);
            viewHolder.mAllMsgBtn.setVisibility(View.GONE);

            viewHolder.mprompt.setVisibility(View.GONE);

            viewHolder.mDateTime.setText(getString(R.string.msg_start_time,
                    DateTimeUtils.getDateTime(warningMsg.getCreateTime(), "HH:mm:ss")));

            viewHolder.mMsgType.setText(getString(R.string.msg_type,
                    ConfigManager.getMsgContentType(getActivity(), warningMsg.getMsgType())));


            viewHolder.mMsgImage.setTag(warningMsg.getAttPath());
            mHttpFetcher.loadImage(warningMsg.getAttPath(), viewHolder.mMsgImage, false);

            // The date title is shown on the first row of each date group.
            if (needTitle(position)) {
                viewHolder.mTimeTitle.setText(DateTimeUtils.getDivideDate(
                        getActivity(), warningMsg.getCreateTime()));
                viewHolder.mTitle.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mTitle.setVisibility(View.GONE);
            }
            viewHolder.mShowVideo.setOnClickListener(listener);
            viewHolder.mShowRealTimeVideo.setOnClickListener(listener);

            return convertView;
        }

        @Override
        public int getCount() {
            // Reports 0 rows while the list is null.
            return mWarningMsgList != null ? mWarningMsgList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null past the end; needTitle, isMove and the timer handler depend on that
            // null.
            return mWarningMsgList != null && position < getCount() ? mWarningMsgList
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            if (view instanceof DateHeaderListView) {
                ((DateHeaderListView) view).controlDateHeader(firstVisibleItem);
            }
            // Kept for requestToSetMsgStatus and the REQUEST_CHANGE_STATUS case.
            mFirstItem = firstVisibleItem;
            mVisiableCount = visibleItemCount;
            mTotalCount = totalItemCount;

            mMessageView.setParams(firstVisibleItem, visibleItemCount, totalItemCount);

            // Applies read flags queued in cache mode.
            setMsgStatusByCache();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // While dragging or flinging, image loads pause and the flip timer stops; once at
            // rest, loads resume, visible rows are sent as read and the timer restarts.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                    || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                mHttpFetcher.setPauseWork(true);
                stopTimer();
            } else {
                mHttpFetcher.setPauseWork(false);
                requestToSetMsgStatus();
                startTimer();
            }
        }


        @Override
        public int getDateHeaderState(int position) {
            // Returns 0 for an empty list or a negative position, 2 when the next row starts a new
            // date group, and 1 otherwise.
            if (getCount() == 0 || position < 0) {
                return 0;
            } else {
                return isMove(position) ? 2 : 1;
            }
        }

        @Override
        public void refreshDateHeader(View header, int position, int alpha) {
            PushMsg message = (PushMsg) getItem(position);
            String dateTitle = DateTimeUtils.getDivideDate(getActivity(), message.getCreateTime());
            // The header text changes only when a non-empty date string comes back.
            if (!TextUtils.isEmpty(dateTitle)) {
                TextView titleTextView = (TextView) header.findViewById(R.id.date_title);
                titleTextView.setText(dateTitle);
            }
        }

        /**
         * True for row 0, and for a later row whose date-group string differs from the row before;
         * a missing row or a null date string gives false, so for messages from two days the first
         * row of the second day gets a title.
         */
        private boolean needTitle(int position) {
            if (position == 0) {
                return true;
            } else if (position < 0) {
                return false;
            } else {
                PushMsg message = (PushMsg) getItem(position);
                PushMsg preMsg = (PushMsg) getItem(position - 1);
                if (null != message && null != preMsg) {
                    String lastDate = DateTimeUtils.getDivideDate(getActivity(), message.getCreateTime());
                    String nextDate = DateTimeUtils.getDivideDate(getActivity(), preMsg.getCreateTime());
                    return (nextDate == null || lastDate == null) ? false : !lastDate.equals(nextDate);
                }
            }

            return false;
        }

        /**
         * Compares with the following row; for the last row getItem(position + 1) is null, so it
         * returns false.
         */
        private boolean isMove(int position) {
            PushMsg message = (PushMsg) getItem(position);
            PushMsg nextMsg = (PushMsg) getItem(position + 1);
            if (null != message && null != nextMsg) {
                String lastDate = DateTimeUtils.getDivideDate(getActivity(), message.getCreateTime());
                String nextDate = DateTimeUtils.getDivideDate(getActivity(), nextMsg.getCreateTime());
                return (lastDate == null || nextDate == null) ? false : !lastDate.equals(nextDate);
            }
            return false;
        }

    }

    /**
     * Bound to one message and its row holder, and handles the row body, the see-all button and
     * both video buttons.
     */
    private class ClickListener implements View.OnClickListener {
        private PushMsg mWarningMsg;

        private ViewHolder mHolder;

        public ClickListener(PushMsg warningMsg, ViewHolder viewHolder) {
            mWarningMsg = warningMsg;
            mHolder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while mIsRefreshing is set. An unread message is marked read
            // locally at once, and a set-read request is sent if none was sent for it yet.
            if (!mIsRefreshing) {
                Device device = null;
                DeviceType type = null;
                File cacheFile = null;
                if (!mWarningMsg.isRead()) {
                    if (mIsChina) {
                        mHolder.mMsgStatus.setImageResource(R.drawable.ic_msg_read_zh);
                    } else {
                        mHolder.mMsgStatus.setImageResource(R.drawable.ic_msg_read_en);
                    }
                    mWarningMsg.setRead(true);
                    if (!mSetReadMsgList.contains(mWarningMsg.getMsgId())) {
                        requestPushSetRead(0, mWarningMsg.getMsgId());
                        mSetReadMsgList.add(mWarningMsg.getMsgId());
                    }
                }
                switch (v.getId()) {
                    case R.id.body:
                        // Looks up the cached attachment file and logs the message id when no
                        // cached file exists.
                        cacheFile = mHttpFetcher.getFile(mWarningMsg.getAttPath());
                        if (cacheFile == null || !cacheFile.exists()) {
                            LogUtil.d("Message", "click the message " + mWarningMsg.getMsgId());
                        }
                        break;
                    case R.id.see_all_btn:
                        break;

                    case R.id.btn1:
                        device = VelravikLife.getInstance().getDeviceById(mWarningMsg.getDeviceId());

                        if (device != null && device.getDeviceType().equals(DeviceType.IPC) &&
                                !mWarningMsg.getRecordSite().equals(RecordStoreSite.SDCARD)) {
                            break;
                        }
                        break;
                    case R.id.btn2:
                        device = VelravikLife.getInstance().getDeviceById(mWarningMsg.getDeviceId());
                        if (device != null) {
                            type = device.getDeviceType();
                            if (type.equals(DeviceType.IPC)) {
                            } else if (type == DeviceType.DVR || type == DeviceType.DVR_1 || type == DeviceType.DVR_2 ||
                                    type == DeviceType.NVR || type == DeviceType.NVR_1 || type == DeviceType.NVR_2) {
                            } else {
                            }
                        } else {
                            // A message whose device is not found shows the cannot-play toast.
                            ToastUtil.showToast(R.string.cannot_play_video);
                        }
                        break;
                }
            }
        }
    }
}
