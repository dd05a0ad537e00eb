/*
 * Plays live video from a multi-channel recorder in a pager of four-channel grids, and adds audio,
 * talkback, recording, snapshots, pan-tilt control and a favourite toggle. onCreate binds the
 * views, and init looks up the Device, builds one page per group of up to four channels, creates
 * the player and the 8 kHz audio objects, then queues a startvideo task. Start, channel switches
 * and stop go through the synchronized pair addTask and runTask. runTask does nothing while
 * mVideoStatus is STARTING or STOPING, and the device callbacks in onSuccess and onFailure move
 * that state forward and call runTask again. Request ids 1 and 2 record which caller issued a
 * command, and each callback branches on them.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.Formatter;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.FileUtils;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.utils.VideoQualityDialog;
import com.velravik.life.view.ControllViewPager;
import com.velravik.life.view.DvrScreenView;
import com.velravik.life.view.VerticalSeekBar;
import com.velravik.video.opengl.GlRenderer;
import com.velravik.video.opengl.MyGlSurfaceView;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.ConnectionInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.CollectionType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.ShareType;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.player.VelravikPlayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class DvrNewActivity extends BaseActivity implements View.OnClickListener, VelravikPlayer.OnPlayerStateChangeListener, Connection.OnConnectionErrorListener, DvrScreenView.OnChangeDvrScreenStateListener, DvrScreenView.PlayChannelsCallback, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DvrScreenView.OnDvrGestureListener,
        VerticalSeekBar.OnSeekBarChangeListener, PlatformResultHandler, DeviceResultHandler, Connection.LiveAudioReceiver {

    /**
     * Intent extra keys, read back in init. The device id must name a device that VelravikLife can
     * return, because init uses the looked-up Device with no null check.
     */
    private static final String EXTRA_DEVICE_ID = "device_id";
    private static final String EXTRA_SRC_FROM = "src_from";

    /**
     * Source flags that choose the control layout in init. SRC_FROM_NORMAL is the default when the
     * extra is absent.
     */
    public static final int SRC_FORM_PUBLIC = 100;
    public static final int SRC_FROM_NORMAL = 101;

    private TextView mDevNameTv;

    private ImageButton mBackTopBtn;
    private ImageButton mSettingTopBtn;
    private ImageButton mAudioTopBtn;
    private ImageButton mShareTopBtn;
    private ImageButton mSdRecordTopBtn;
    private ImageButton mAttentionTopBtn;

    private ImageButton mCaptureBottomBtn;
    private ImageButton mSettingBottomBtn;
    private ImageButton mRecordBottomBtn;
    private ImageButton mAudioBottomBtn;
    private ImageButton mTalkBottmBtn;

    private PopupWindow mPopWindow;


    /**
     * Set to 35 in init. It is replaced by the connection's default quality when setChannel with
     * id 1 succeeds, and by the dialog's choice through mVideoQualityHandler.
     */
    private int mVideoQuality;
    /**
     * Holds one of the STATE_* values. STARTING and STOPING make runTask return, so at most one
     * start or stop command is in flight at a time.
     */
    private int mVideoStatus;
    /**
     * Talkback and live-audio lifecycles use the same STATE_* values but change independently of
     * the video state.
     */
    private int mStateTalk;
    private int mStateAudio;
    private int mChannelsCount;
    /**
     * Channel number sent with audio, talkback, quality, orientation and PTZ commands. It is 1 for
     * the _1 device types, 0 in grid mode, and otherwise the channel shown full screen.
     */
    private int mCurrentChannel;
    /**
     * 3 means one channel full screen with paging disabled, and 4 means the four-channel grid.
     * These are the values set in initDvrViewPager and onChangeDvrScreenState.
     */
    private int mDvrScreenType;
    private int mDvrCurrentPager;
    /**
     * Index into mChannelsList that the channel list highlights, or -1 when no item is
     * highlighted.
     */
    private int mDvrCurrentFullScreenPosition = -1;

    private int mSrcFrom;

    /**
     * True only when the screen was opened through the requestCode overload of startActivity.
     * finishActivity then reports RESULT_OK.
     */
    private boolean mNeedSetResult;
    private boolean mIsPlaySound;
    /**
     * Loop flag for the capture thread started when startTalkBack succeeds. Clearing it ends the
     * loop, which then sends stopTalkBack.
     */
    private boolean mIsTalking;
    private boolean mIsRecording;

    private String mDevId;
    private String lastRecordFilePath;

    /**
     * mPlayChannelsList holds the channels the current page plays. mChannelsList holds every
     * channel number from 1 to N in list order. mDvrViewList holds one view per pager page.
     */
    private ArrayList<Integer> mPlayChannelsList = new ArrayList<Integer>();
    private ArrayList<Integer> mChannelsList = new ArrayList<Integer>();
    private ArrayList<DvrScreenView> mDvrViewList = new ArrayList<DvrScreenView>();

    private SurfaceView mSurface;
    private MyGlSurfaceView mGlSurfaceView;

    private VelravikPlayer mDanaPlayer;
    private Connection mConnection;
    private ProgressDialog mWaitDialog;
    private ControllViewPager mDvrViewPager;
    private TextView mNumPopTv;
    private ListView mDvrChannelListView;
    private DvrChannelAdapter mDvrChannelAdapter;
    private DvrScreenPagerAdapter mDvrPagerAdapter;
    private RelativeLayout mSelectChannelsLayout;
    private LinearLayout mBottomControlLayout;
    private RelativeLayout mTopControlLayout;
    private RelativeLayout mLightSeekBarLayout;
    private RelativeLayout mSoundSeekBarLayout;
    private LinearLayout mConnectStateLayout;
    private ConnectionInfo connectInfo;

    private TextView tv_live_video_connect_state_total;
    private TextView tv_live_video_connect_state_duration;
    private TextView tv_live_video_connect_state_rate;

    private TextView tv_live_video_connect_state_net;
    private VerticalSeekBar mLigthSeekBar;
    private VerticalSeekBar mSoundSeekBar;

    /**
     * addTask clears this list before each add, so it holds at most two tasks, a stop followed by
     * a start. Only the latest request is kept.
     */
    private LinkedList<Task> taskList = new LinkedList<Task>();

    private ArrayList<Integer> mConnectErrorList = new ArrayList<Integer>();

    private Device mDev;
    private ProgressDialog mLoadingPd;
    private CollectionType mAttent;

    private DeviceType mDevType;

    /**
     * Timer that refreshes the connection-state panel. It is created by startRefrashConnectState
     * and cancelled by stopRefrashConnectState.
     */
    private Timer connectStateTimer;
    private TimerTask connectStateTask;

    /**
     * Last task taken off the queue. Device callbacks read its channel list and video channel to
     * issue the next command in the chain.
     */
    private Task mCurrentTask;

    private View layout_live_video_connect_state;

    private VideoQualityDialog mQualityDialog;

    private Orientation mScreenOrientation = Orientation.UPRIGHT;
    private AudioRecord audioRecord;
    private AudioTrack audioTrack;

    /**
     * Shared state values for video, audio and talkback. STATE_SHOW is reached only for video,
     * once the player reports frames.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_STARTING = 1;
    private static final int STATE_STARTED = 2;
    private static final int STATE_SHOW = 3;
    private static final int STATE_STOPING = 4;

    /**
     * Message codes for LoadHandler, which shows or hides the loading spinner on the current page.
     */
    private static final int LOAD_HANDLER_SHOW_PROGRESS = 0x01;
    private static final int LOAD_HANDLER_DISMISS_PROGRESS = 0x2;

    private boolean isConnectError;
    private boolean isShowingControlBar;

    private int mDvr2StartVideoFailureCount;

    /**
     * Opens the screen for a result. It sets need_set_result so that finishActivity returns
     * RESULT_OK to the caller.
     */
    public static void startActivity(Activity fromActivity, String devId, int srcFlag, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, DvrNewActivity.class);
        intent.putExtra("need_set_result", true);
        intent.putExtra(EXTRA_DEVICE_ID, devId);
        intent.putExtra(EXTRA_SRC_FROM, srcFlag);

        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the screen without a result. mNeedSetResult stays false, so no result is set on
     * finish.
     */
    public static void startActivity(Activity fromActivity, String devId, int srcFlag) {
        Intent intent = new Intent();
        intent.setClass(fromActivity, DvrNewActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, devId);
        intent.putExtra(EXTRA_SRC_FROM, srcFlag);
        fromActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dvr_new);
        // The screen size is read once. determinePart and the drag popup's position depend on
        // width and height.
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
        mSurface = (SurfaceView) findViewById(R.id.dvr_surface_view);
        mGlSurfaceView = (MyGlSurfaceView) findViewById(R.id.player_gl_surface);
        mDvrViewPager = (ControllViewPager) findViewById(R.id.dvr_view_pager);

        mBackTopBtn = (ImageButton) findViewById(R.id.btn_live_video_back);
        mAttentionTopBtn = (ImageButton) findViewById(R.id.btn_live_video_attention);
        mShareTopBtn = (ImageButton) findViewById(R.id.btn_live_video_share);
        mSdRecordTopBtn = (ImageButton) findViewById(R.id.btn_live_video_sd_record);
        mCaptureBottomBtn = (ImageButton) findViewById(R.id.btn_live_video_capture);
        mRecordBottomBtn = (ImageButton) findViewById(R.id.btn_live_video_record);
        mAudioBottomBtn = (ImageButton) findViewById(R.id.btn_live_video_audio);
        mTalkBottmBtn = (ImageButton) findViewById(R.id.btn_live_video_talk);
        mSettingBottomBtn = (ImageButton) findViewById(R.id.btn_live_video_setting);

        mDevNameTv = (TextView) findViewById(R.id.tv_live_video_name);

        mAudioTopBtn = (ImageButton) findViewById(R.id.btn_live_video_top_audio);
        mSettingTopBtn = (ImageButton) findViewById(R.id.btn_live_video_top_setting);

        mTopControlLayout = (RelativeLayout) findViewById(R.id.dvr_layout_live_video_control_top);
        mBottomControlLayout = (LinearLayout) findViewById(R.id.dvr_layout_live_video_control_bottom);

        mSelectChannelsLayout = (RelativeLayout) findViewById(R.id.dvr_select_rl);

        mLightSeekBarLayout = (RelativeLayout) findViewById(R.id.dvr_layout_live_video_vertical_seekbar_light);
        mSoundSeekBarLayout = (RelativeLayout) findViewById(R.id.dvr_layout_live_video_vertical_seekbar_sound);
        mConnectStateLayout = (LinearLayout) findViewById(R.id.layout_live_video_connect_state);

        mLigthSeekBar = (VerticalSeekBar) findViewById(R.id.vsb_live_video_vertical_seekbar_light);
        mSoundSeekBar = (VerticalSeekBar) findViewById(R.id.vsb_live_video_vertical_seekbar_sound);

        mDvrChannelListView = (ListView) findViewById(R.id.dvr_select_lv);


        layout_live_video_connect_state = findViewById(R.id.layout_live_video_connect_state);
        tv_live_video_connect_state_net = (TextView) findViewById(R.id.tv_live_video_connect_state_net);
        tv_live_video_connect_state_rate = (TextView) findViewById(R.id.tv_live_video_connect_state_rate);
        tv_live_video_connect_state_duration = (TextView) findViewById(R.id.tv_live_video_connect_state_duration);
        tv_live_video_connect_state_total = (TextView) findViewById(R.id.tv_live_video_connect_state_total);
        // Listeners are set before init because init ends by starting playback, and callbacks can
        // arrive from that point on.
        setListener();
        init();
    }

    private void setListener() {
        mBackTopBtn.setOnClickListener(this);
        mAttentionTopBtn.setOnClickListener(this);
        mShareTopBtn.setOnClickListener(this);
        mSdRecordTopBtn.setOnClickListener(this);

        mCaptureBottomBtn.setOnClickListener(this);
        mRecordBottomBtn.setOnClickListener(this);
        mAudioBottomBtn.setOnClickListener(this);
        mTalkBottmBtn.setOnClickListener(this);
        mSettingBottomBtn.setOnClickListener(this);

        mAudioTopBtn.setOnClickListener(this);
        mSettingTopBtn.setOnClickListener(this);
        mLigthSeekBar.setOnSeekBarChangeListener(this);
        mSoundSeekBar.setOnSeekBarChangeListener(this);

        mDvrChannelListView.setOnItemClickListener(this);
        mDvrChannelListView.setOnItemLongClickListener(this);

        // Drag-and-drop for channel numbers. A long press opens a popup showing the channel
        // number, ACTION_MOVE makes it follow the finger, and ACTION_UP drops the number into the
        // screen quadrant under the finger.
        mDvrChannelListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Subtracting half the width turns the raw x into an offset from the
                        // screen's centre line. onItemLongClick passes the value in that form to
                        // showAtLocation.
                        lastX = (int) event.getRawX() - width / 2;
                        lastY = (int) event.getRawY();

                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (mPopWindow != null && mPopWindow.isShowing()) {
                            dX = (int) event.getRawX() - width / 2;
                            dY = (int) event.getRawY();
                            // Keeps the popup 180 pixels above the finger, the same offset used
                            // when it is first shown. Returning true stops the list from scrolling
                            // during the drag.
                            mPopWindow.update(dX, dY - 180, -1, -1);
                            return true;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (mPopWindow != null && mPopWindow.isShowing()) {
                            mPopWindow.dismiss();
                            mPopWindow.dismiss();
                            int rawX = (int) event.getRawX();
                            int rawY = (int) event.getRawY();

                            // Quadrant 0 to 3 under the release point. See determinePart.
                            int part = determinePart(rawX, rawY);

                            // The dragged channel is read back from the popup's text, which
                            // onItemLongClick set to the pressed channel's number.
                            int insertChannel = Integer.parseInt(mNumPopTv.getText().toString());

                            // A result of -1 shows a toast that the channel is already on this
                            // screen. A result of -2 skips the search of other pages. Any other
                            // value is treated as the channel pushed out of that quadrant.
                            int removeChannel = mDvrViewList.get(mDvrCurrentPager).updateChannel(part, insertChannel, true);
                            if (removeChannel == -1) {
                                ToastUtil.showToast(R.string.channel_in_current_screen);
                            }

                            if (removeChannel != -2) {
                                // Looks for the inserted channel on the other pages and puts the
                                // displaced channel in its place. This keeps each channel on a
                                // single page, and the loop stops at the first match.
                                for (int i = 0; i < mDvrViewList.size(); i++) {
                                    if (i != mDvrCurrentPager) {
                                        int replacePart = mDvrViewList.get(i).getChannelPart(insertChannel);
                                        if (replacePart != -1) {
                                            mDvrViewList.get(i).updateChannel(replacePart, removeChannel, false);
                                            exchangeChannel(insertChannel, removeChannel);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                }

                // Returning false lets the ListView handle its own click, long-click and scroll,
                // apart from moves while the popup is showing.
                return false;
            }
        });
    }

    private void init() {
        mVideoStatus = STATE_IDLE;
        mVideoQuality = 35;


        mNeedSetResult = getIntent().getBooleanExtra("need_set_result", false);
        mDevId = getIntent().getStringExtra(EXTRA_DEVICE_ID);

        // mDev is used without a null check, so the id must match a known device.
        mDev = VelravikLife.getInstance().getDeviceById(mDevId);


        mSrcFrom = getIntent().getIntExtra(EXTRA_SRC_FROM, SRC_FROM_NORMAL);

        mChannelsCount = mDev.getChannelNum();
        mDevType = mDev.getDeviceType();

        mConnection = mDev.getConnection();

        // Must run before startToPlay, which reads mChannelsList and mCurrentChannel as set here.
        initDvrViewPager(mChannelsCount);

        mDanaPlayer = new VelravikPlayer(mSurface, mGlSurfaceView);
        mGlSurfaceView.setRenderer(new GlRenderer(mGlSurfaceView, mDanaPlayer));
        // With RENDERMODE_WHEN_DIRTY, the GL view draws only when a render is requested, not
        // continuously.
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mDanaPlayer.setOnPlayerStateChangeListener(this);
        mDanaPlayer.setRenderer((GlRenderer) mGlSurfaceView.getTag());

        mDevNameTv.setText(mDev.getAlias());

        // 8 kHz mono 16-bit PCM at the platform's minimum buffer size. AudioRecord captures
        // talkback voice and AudioTrack plays received live audio. Both are released in onDestroy.
        int bufSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize);

        bufSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);

        // The public source hides share and SD record and the bottom bar, and uses the top audio
        // and settings buttons instead. The normal source does the reverse.
        if (mSrcFrom == SRC_FORM_PUBLIC) {
            mShareTopBtn.setVisibility(View.GONE);
            mSdRecordTopBtn.setVisibility(View.GONE);
            mAttentionTopBtn.setVisibility(View.VISIBLE);

            mAudioTopBtn.setVisibility(View.VISIBLE);
            mSettingTopBtn.setVisibility(View.VISIBLE);

            mBottomControlLayout.setVisibility(View.GONE);
        } else {
            mShareTopBtn.setVisibility(View.VISIBLE);
            mSdRecordTopBtn.setVisibility(View.VISIBLE);
            mAttentionTopBtn.setVisibility(View.VISIBLE);

            mAudioTopBtn.setVisibility(View.GONE);
            mSettingTopBtn.setVisibility(View.GONE);

            mBottomControlLayout.setVisibility(View.VISIBLE);
        }

        initSeekbar();

        // The bar layout depends on mDvrScreenType, which initDvrViewPager has already set.
        showControlBar(true);

        startToPlay();
    }

    public void initSeekbar() {

    }

    /**
     * Builds the first startvideo task for each device type. DVR/NVR and the _2 types take up to
     * the first four channels, for example [1,2,3,4] for 6 channels or [1,2] for 2. The _1 types
     * take the single channel at mCurrentChannel. Other types get an empty channel list.
     */
    private void startToPlay() {
        final Task task = new Task(TaskType.startvideo);

        if (mDevType == DeviceType.DVR || mDevType == DeviceType.NVR) {
            task.setVideoChannel(0);
            for (int i = 0; i < 4; i++) {
                if (i <= mChannelsList.size() - 1) {
                    mPlayChannelsList.add(mChannelsList.get(i));
                } else {
                    break;
                }
            }
            task.setChannelList(mPlayChannelsList);
        } else if (mDevType == DeviceType.DVR_1 || mDevType == DeviceType.NVR_1) {
            // mCurrentChannel is 1 here, as set by initDvrViewPager, so this adds channel 1.
            mPlayChannelsList.add(mChannelsList.get(mCurrentChannel - 1));

            task.setChannelList(mPlayChannelsList);
        } else if (mDevType == DeviceType.DVR_2 || mDevType == DeviceType.NVR_2) {
            for (int i = 0; i < 4; i++) {
                if (i <= mChannelsList.size() - 1) {
                    mPlayChannelsList.add(mChannelsList.get(i));
                } else {
                    break;
                }
            }
            task.setVideoChannel(0);
            task.setChannelList(mPlayChannelsList);
        }

        // Queues and runs the task on an AsyncTask worker instead of the UI thread.
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                LogUtil.d(TAG, "startToplay : " + Thread.currentThread().getId());
                addTask(task);
                runTask();
            }
        });
    }

    /**
     * Removing the error listener first keeps a connection error during teardown from opening the
     * failure dialog through onConnectionError.
     */
    private void stopPlay() {

        mConnection.setOnConnectionErrorListener(null);

        final Task task = new Task(TaskType.stopvideo);

        if (mDevType == DeviceType.DVR || mDevType == DeviceType.NVR) {
            task.setVideoChannel(0);
        } else if (mDevType == DeviceType.DVR_1 || mDevType == DeviceType.NVR_1) {
            task.setVideoChannel(0);
            task.setChannelList(mPlayChannelsList);
        } else if (mDevType == DeviceType.DVR_2 || mDevType == DeviceType.NVR_2) {
            task.setVideoChannel(0);
            task.setChannelList(mPlayChannelsList);
        }

        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                // Polls every 200 ms until no start or stop is in flight. Otherwise runTask would
                // return at once while STARTING, and addTask would drop the stop while STOPING.
                while (mVideoStatus == STATE_STOPING || mVideoStatus == STATE_STARTING) {
                    SystemClock.sleep(200);
                }
                addTask(task);
                runTask();
            }
        });
    }

    /**
     * Set when the stop is meant to close the screen. The stopLiveVideo callback clears it and
     * posts message 11 to finish.
     */
    private boolean isBack;

    @Override
    protected void onStop() {

        if (mQualityDialog != null && mQualityDialog.isShowing()) {
            mQualityDialog.dismiss();
            mQualityDialog = null;
        }

        // isBackNow is shared with onKeyDown, so the back key and onStop together start only one
        // teardown.
        if (!isBackNow) {
            isBackNow = true;
            isBack = true;
            stopPlay();
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // addTask ignores stopvideo while the status is IDLE or STOPING, so this second stop after
        // onStop normally queues nothing.
        stopPlay();
        audioRecord.release();
        audioTrack.release();
        super.onDestroy();
    }

    /**
     * The _1 types open full screen (type 3) on channel 1 with paging disabled. The other types
     * open in the grid (type 4) with paging enabled.
     */
    private void initDvrViewPager(int channelsCount) {
        mDvrViewList.clear();
        initDvrViewList(channelsCount);
        initDvrChannelListView(channelsCount);

        mDvrPagerAdapter = new DvrScreenPagerAdapter();
        mDvrViewPager.setAdapter(mDvrPagerAdapter);
        mDvrViewPager.setOnPageChangeListener(new DvrScreenPagerChangedListener());

        if (mDevType == DeviceType.DVR_1 || mDevType == DeviceType.NVR_1) {
            mDvrScreenType = 3;
            mDvrViewPager.setCanScroll(false);
            mDvrCurrentFullScreenPosition = 0;
            mCurrentChannel = 1;

            mDvrChannelAdapter.notifyDataSetChanged();
        } else {
            mDvrCurrentFullScreenPosition = 0;
            mCurrentChannel = 0;
            mDvrScreenType = 4;
            mDvrViewPager.setCanScroll(true);
        }
    }

    /**
     * Appends channels 1 to N and does not clear the list first, so it relies on being called
     * once.
     */
    private void initDvrChannelListView(int channelsCount) {
        for (int i = 0; i < channelsCount; i++) {
            mChannelsList.add(i + 1);
        }
        mDvrChannelAdapter = new DvrChannelAdapter();
        mDvrChannelListView.setAdapter(mDvrChannelAdapter);
    }

    /**
     * Splits the channels into pages of four plus one page for any remainder. For 10 channels:
     * result 2 and remainder 2 give [1-4], [5-8] and [9,10]. After the first loop, i equals
     * result, which is the base of the remainder page.
     */
    private void initDvrViewList(int channelsCount) {
        int i = 0;
        int result = channelsCount / 4;
        int remainResult = channelsCount % 4;
        ArrayList<Integer> channelsList;

        for (i = 0; i < result; i++) {
            channelsList = new ArrayList<Integer>();
            channelsList.add(i * 4 + 1);
            channelsList.add(i * 4 + 2);
            channelsList.add(i * 4 + 3);
            channelsList.add(i * 4 + 4);
            DvrScreenView dvrView = new DvrScreenView(mContext, channelsList);
            dvrView.setOnChangeDvrScreenStateListener(this);
            dvrView.setPlayChannelsCallback(this);
            dvrView.setOnDvrGestureListener(this);
            dvrView.setDevType(mDevType);
            mDvrViewList.add(dvrView);

        }
        if (remainResult != 0) {
            channelsList = new ArrayList<Integer>();
            for (int j = 0; j < remainResult; j++) {
                channelsList.add(i * 4 + 1 + j);
            }
            DvrScreenView dvrView = new DvrScreenView(mContext, channelsList);
            dvrView.setOnChangeDvrScreenStateListener(this);
            dvrView.setPlayChannelsCallback(this);
            dvrView.setOnDvrGestureListener(this);
            dvrView.setDevType(mDevType);
            mDvrViewList.add(dvrView);
        }
    }

    private final class ViewHolder {
        TextView channelTv;
    }

    /**
     * Pages are the views prebuilt in mDvrViewList. instantiateItem adds that same instance and
     * returns it, so isViewFromObject can compare by identity.
     */
    private class DvrScreenPagerAdapter extends PagerAdapter {

        /**
         * Asks the page currently shown to start playing its channels.
         */
        public void notifyPlay() {
            mDvrViewList.get(mDvrCurrentPager).notifyToPlay();
        }

        @Override
        public int getCount() {

            return mDvrViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips positions that no longer exist in mDvrViewList.
            if (position < mDvrViewList.size()) {
                container.removeView(mDvrViewList.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mDvrViewList.get(position));
            return mDvrViewList.get(position);
        }
    }

    private class DvrScreenPagerChangedListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * A page change clears the full-screen highlight, takes the channels the new page shows,
         * and queues a setchannel task for them.
         */
        @Override
        public void onPageSelected(int position) {
            LogUtil.d(TAG, "onPageSelected :" + position);
            mDvrCurrentFullScreenPosition = -1;
            mDvrCurrentPager = position;
            mDvrChannelAdapter.notifyDataSetChanged();
            mPlayChannelsList = mDvrViewList.get(position).getCurrentChannelsArrayList();
            playDvrChannels(mPlayChannelsList);
        }
    }

    /**
     * Lists every channel number, and highlights the one at mDvrCurrentFullScreenPosition.
     */
    class DvrChannelAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mChannelsList.size();
        }

        @Override
        public Object getItem(int position) {

            return mChannelsList.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses the recycled row and its ViewHolder when one is given, to avoid inflating and
            // looking up the view again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mContext.getLayoutInflater().inflate(R.layout.dvr_listitem, null);
                holder.channelTv = (TextView) convertView.findViewById(R.id.dvr_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (mDvrCurrentFullScreenPosition == position) {
                holder.channelTv.setBackgroundResource(R.drawable.dvr_num_selected_listitem_bg);
            } else {
                holder.channelTv.setBackgroundResource(R.drawable.dvr_split_screen_num_mark_bg);
            }

            holder.channelTv.setText("" + String.valueOf(mChannelsList.get(position)));
            return convertView;
        }
    }

    /**
     * Kinds of work handled by runTask. setchannel switches channels on a running stream without
     * reconnecting.
     */
    enum TaskType {
        startvideo, stopvideo, setchannel
    }


    /**
     * Created on the main thread with the activity, so it runs finish and screen changes there. 11
     * closes the screen. 12 opens SD-card recording for mCurrentChannel and then closes this
     * screen. Both first hide the wait dialog.
     */
    public Handler mDestroyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 11:
                    // 结束这个活动
                {
                    try {
                        if (null != mWaitDialog && mWaitDialog.isShowing()) {
                            mWaitDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finishActivity();
                }
                break;
                case 12:
                    // 开启sd卡录像界面
                {
                    try {
                        if (null != mWaitDialog && mWaitDialog.isShowing()) {
                            mWaitDialog.dismiss();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    RecordVideoActivity.startActivity(mContext, mDevId, mCurrentChannel, DeviceType.DVR, 0, RecordVideoActivity.SRC_FROM_SD);
                    finishActivity();
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * msg.what carries the chosen quality. It is sent to the device only while frames are showing,
     * otherwise it is only stored.
     */
    private Handler mVideoQualityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mVideoQuality = msg.what;
            if (mVideoStatus == STATE_SHOW) {
                mConnection.setVideoQuality(1, mCurrentChannel, mVideoQuality, DvrNewActivity.this);
            }
        }
    };

    private Orientation tempScreenOrien;

    /**
     * The requested orientation waits in tempScreenOrien. mScreenOrientation changes only when
     * setOrientation with id 1 succeeds, so PTZ remapping follows the confirmed orientation.
     */
    private Handler mVideoOrientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tempScreenOrien = (Orientation) msg.obj;
            mConnection.setOrientation(1, mCurrentChannel, tempScreenOrien, DvrNewActivity.this);
        }
    };

    private void finishActivity() {
        if (mNeedSetResult) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * The top and bottom audio and settings buttons share one handler each. Only one of each pair
     * is visible for a given source.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_live_video_back:
                onClickBack();
                break;
            case R.id.btn_live_video_top_audio:
            case R.id.btn_live_video_audio:
                onClickAudio();
                break;
            case R.id.btn_live_video_attention:
                onClickAttention();
                break;
            case R.id.btn_live_video_share:
                onClickShare();
                break;
            case R.id.btn_live_video_top_setting:
            case R.id.btn_live_video_setting:
                onClickSetting();
                break;
            case R.id.btn_live_video_sd_record:
                onClickSdRecord();
                break;
            case R.id.btn_live_video_capture:
                onClickCapture();
                break;
            case R.id.btn_live_video_record:
                onClickRecord();
                break;
            case R.id.btn_live_video_talk:
                onClickTalk();
                break;

            default:
                break;
        }
    }

    /**
     * With isBack set, the stopLiveVideo callback posts message 11, which hides the wait dialog
     * and finishes.
     */
    private void onClickBack() {
        isBack = true;
        showWaitProgressDialog();
        // 暂停播放
        stopPlay();
        stopRefrashConnectState();
    }

    /**
     * Waits for any start to settle, then stops live video with request id 2. The callback then
     * posts message 12 to open SD recording. The status is set to IDLE here directly, without
     * going through the task queue.
     */
    private void onClickSdRecord() {
        showWaitProgressDialog();
        stopRefrashConnectState();
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {

                while (mVideoStatus == STATE_STARTING) {
                    SystemClock.sleep(300);
                }

                if (mVideoStatus != STATE_IDLE) {
                    mVideoStatus = STATE_IDLE;
                    mConnection.stopLiveVideo(2, mCurrentTask.videoChannel, DvrNewActivity.this);
                }
            }
        });
    }

    /**
     * Creates the dialog once and reuses it. Any exception from show is ignored.
     */
    public void showWaitProgressDialog() {
        if (mWaitDialog == null) {
            mWaitDialog = new ProgressDialog(mContext);
            mWaitDialog.setMessage(getString(R.string.wait));
            mWaitDialog.setIndeterminate(true);
            mWaitDialog.setCancelable(false);
        }
        if (!mWaitDialog.isShowing()) {
            try {
                mWaitDialog.show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves the current frame as alias_chNN_timestamp.png in the user's snapshot folder. NN is the
     * device's channel count padded to two digits, so 8 channels give "ch08".
     */
    private void onClickCapture() {
        File file = FileUtils.getSnapshotDir(UserInfoDBUtil.findLoginingUserInfo().mAccName);
        SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String devName = mDev.getAlias();
        String channel = String.format("ch%1$02d", mDev.getChannelNum());
        String time = fm.format(new Date());
        String fileName = devName + '_' + channel + '_' + time + ".png";
        String name = file.getAbsolutePath() + File.separatorChar + fileName;

        Bitmap screenshot = mDanaPlayer.getScreenshot();
        if (screenshot == null) {
            ToastUtil.showToast(R.string.live_video_capture_fail);
        } else {
            FileUtils.savePic(screenshot, name);
            ToastUtil.showToast(R.string.live_video_capture_success);
        }
    }

    /**
     * When the player reports that it cannot record, this only shows a toast and leaves the
     * recording state unchanged.
     */
    private void onClickRecord() {
        if (!mDanaPlayer.canRecord()) {
            ToastUtil.showToast(R.string.H265_not_support_record);
            return;
        }
        if (mIsRecording) {
            stopRecord();
        } else {
            startRecord();
        }
    }

    /**
     * Starts the live-audio stream with request id 1 so the recording has sound. Callbacks for id
     * 1 only change mStateAudio and leave the audio buttons alone. A false return resets the state
     * to IDLE at once.
     */
    private void startRecord() {
        if (mStateAudio == STATE_IDLE) {
            mStateAudio = STATE_STARTING;
            boolean ret = mConnection.startLiveAudio(1, mCurrentChannel, this, this);
            if (!ret) {
                mStateAudio = STATE_IDLE;
            }
        }

        File file = FileUtils.getRecordDir(UserInfoDBUtil.findLoginingUserInfo().mAccName);
        SimpleDateFormat fm = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String devName = mDev.getAlias();
        String channel = String.format("ch%1$02d", mDev.getChannelNum());
        String time = fm.format(new Date());
        String fileName = devName + '_' + channel + '_' + time + ".mp4";
        // Kept so stopRecord can log the file that was written.
        lastRecordFilePath = file.getAbsolutePath() + File.separatorChar + fileName;
        boolean ret = mConnection.startRecord(lastRecordFilePath);
        if (ret) {
            mIsRecording = true;
            ToastUtil.showToast(R.string.live_video_recording);
            mRecordBottomBtn.setImageResource(R.drawable.live_video_control_record_select);
        } else {
            ToastUtil.showToast(R.string.live_video_record_fail);
        }
        LogUtil.d(TAG, "startRecord:" + ret + " " + lastRecordFilePath + ".mp4");
    }

    /**
     * Stops the audio stream only when the user is not also listening. The request runs on a
     * worker that first waits out a pending audio start.
     */
    private void stopRecord() {
        lastRecordFilePath.lastIndexOf(File.separatorChar);
        if (!mIsPlaySound) {
            AsyncTask.execute(new Runnable() {

                @Override
                public void run() {
                    while (mStateAudio == STATE_STARTING) {
                        SystemClock.sleep(200);
                    }
                    mStateAudio = STATE_STOPING;
                    mConnection.stopLiveAudio(1, mCurrentChannel, DvrNewActivity.this);
                }
            });
        }

        mConnection.stopRecord();
        // The button update is posted to the UI thread because runTask can call stopRecord from a
        // worker.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mRecordBottomBtn.setImageResource(R.drawable.live_video_control_record_selector);
                ToastUtil.showToast(R.string.live_video_record_success);
            }
        });
        mIsRecording = false;
        LogUtil.d(TAG, "stopRecord:" + lastRecordFilePath);
    }

    /**
     * Disabled while talkback is in any state other than IDLE. While recording, the live-audio
     * stream is already running, so listening only starts or stops the local AudioTrack and sends
     * no device command.
     */
    private void onClickAudio() {
        if (mStateTalk != STATE_IDLE) {
            ToastUtil.showToast(R.string.live_video_audio_talk);
            return;
        }

        if (mIsPlaySound) {
            mIsPlaySound = false;
            if (mIsRecording) {
                audioTrack.stop();
                mAudioBottomBtn.setImageResource(R.drawable.live_video_control_audio_selector);
            } else {
                onStopLiveAudio();
            }
        } else {
            if (mIsRecording) {
                audioTrack.play();
                mAudioBottomBtn.setImageResource(R.drawable.live_video_control_audio_select);
            } else {
                onStartLiveAudio();
            }
            mIsPlaySound = true;
        }

    }

    /**
     * Uses request id 2. The button stays disabled until the start callback enables it again.
     * onSuccess for id 2 starts AudioTrack playback.
     */
    private void onStartLiveAudio() {
        mStateAudio = STATE_STARTING;
        ToastUtil.showToast(R.string.live_video_audio_starting);
        if (mSrcFrom == SRC_FROM_NORMAL) {
            mAudioBottomBtn.setImageResource(R.drawable.live_video_control_audio_select);
            mAudioBottomBtn.setEnabled(false);
        } else {
            mAudioTopBtn.setImageResource(R.drawable.live_video_control_audio_select);
            mAudioTopBtn.setEnabled(false);
        }
        mDev.getConnection().startLiveAudio(2, mCurrentChannel, this, this);
    }

    private void onStopLiveAudio() {
        mStateAudio = STATE_STOPING;
        ToastUtil.showToast(R.string.live_video_audio_stoping);
        // Posted to the UI thread because runTask can call this method from a worker. AudioTrack
        // stops before the device is asked, so no more audio is played.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mSrcFrom == SRC_FROM_NORMAL) {
                    mAudioBottomBtn.setImageResource(R.drawable.live_video_control_audio);
                    mAudioBottomBtn.setEnabled(false);
                } else {
                    mAudioTopBtn.setImageResource(R.drawable.live_video_control_audio);
                    mAudioTopBtn.setEnabled(false);
                }
            }
        });
        audioTrack.stop();
        mDev.getConnection().stopLiveAudio(2, mCurrentChannel, this);
    }

    private void onClickShare() {

    }

    /**
     * The target state is the opposite of the device's current collection type. It is applied to
     * mDev and the button only in the platform onSuccess.
     */
    private void onClickAttention() {
        mLoadingPd = new ProgressDialog(mContext);
        mLoadingPd.setCancelable(false);
        mLoadingPd.setIndeterminate(true);
        mLoadingPd.setInverseBackgroundForced(false);
        if (mDev.getCollectionType() == CollectionType.NOT_COLLECT) {
            mAttent = CollectionType.COLLECT;
            mLoadingPd.setMessage(mContext.getString(R.string.main_video_device_item_attent));
        } else {
            mAttent = CollectionType.NOT_COLLECT;
            mLoadingPd.setMessage(mContext.getString(R.string.main_video_device_item_attent_cacel));
        }
        mLoadingPd.show();
        Velravik.getSession().setDeviceCollection(1, mDev.getDeviceId(), mAttent, this);
    }

    /**
     * Talkback is refused for a public device that was obtained by attention. A tap while STARTING
     * or STOPING does nothing.
     */
    private void onClickTalk() {
        if (mDev.getShareType() == ShareType.PUBLIC && mDev.getGetType() == GetType.ATTENTION) {
            ToastUtil.showToast(R.string.noAuth);
            return;
        }
        if (mStateTalk == STATE_IDLE) {
            onStartTalkBack();
        } else if (mStateTalk == STATE_STARTED) {
            onStopTalkBack();
        }
    }

    /**
     * mIsTalking is set before the request so the capture loop started in onSuccess keeps running.
     */
    private void onStartTalkBack() {
        if (mStateTalk == STATE_IDLE) {
            mIsTalking = true;
            mStateTalk = STATE_STARTING;
            mTalkBottmBtn.setImageResource(R.drawable.live_video_control_talk_select);
            ToastUtil.showToast(R.string.live_video_talk_starting);
            AsyncTask.execute(new Runnable() {

                @Override
                public void run() {
                    onTalk();
                }
            });
        }
    }

    private void onTalk() {
        mConnection.startTalkBack(1, mCurrentChannel, DvrNewActivity.this);
    }

    /**
     * Clearing mIsTalking ends the capture loop, which then sends stopTalkBack with id 2. This
     * method sends no command itself.
     */
    private void onStopTalkBack() {
        mIsTalking = false;
        if (mStateTalk == STATE_IDLE || mStateTalk == STATE_STOPING) {
            return;
        }
        ToastUtil.showToast(R.string.live_video_talk_stoping);
    }

    private void onClickSetting() {
        mQualityDialog = new VideoQualityDialog(mContext, mVideoQuality, mVideoQualityHandler, mVideoOrientationHandler, mScreenOrientation);
        mQualityDialog.create();
    }

    /**
     * Frames are arriving, so the state moves to SHOW and the spinner is hidden. One second later,
     * on a Timer thread, a thumbnail is saved.
     */
    @Override
    public void onVideoPlaying(int channel) {

        mVideoStatus = STATE_SHOW;
        LogUtil.d("show");
        LoadHandler.obtainMessage(LOAD_HANDLER_DISMISS_PROGRESS).sendToTarget();
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                onCaptureThumb(mDev);
            }
        };
        timer.schedule(task, 1000);
    }

    /**
     * Writes the current frame to a cache file named by device id, passes that file to
     * saveDeviceThumb, and then deletes it. Without a frame, only the deletion happens.
     */
    private void onCaptureThumb(Device device) {
        if (device == null)

            return;
        // ---保存设备缩略图
        File file = new File(mContext.getCacheDir(), device.getDeviceId());
        Bitmap bmp = mDanaPlayer.getScreenshot();
        if (bmp != null) {
            FileUtils.savePic(bmp, file.getAbsolutePath());
            FileUtils.saveDeviceThumb(device, file.getAbsolutePath());
        }

        file.delete();
    }

    @Override
    public void onVideoSizeChange(int channel, int arg1, int arg2) {

    }

    /**
     * Each device-type branch sets the same values, and other types keep an empty list. addTask
     * drops the task unless video is running or starting.
     */
    private void playDvrChannels(ArrayList<Integer> channelList) {
        mPlayChannelsList = channelList;
        final Task task = new Task(TaskType.setchannel);
        if (mDevType == DeviceType.DVR || mDevType == DeviceType.NVR) {
            task.setVideoChannel(0);
            task.setChannelList(channelList);
        } else if (mDevType == DeviceType.DVR_1 || mDevType == DeviceType.NVR_1) {
            task.setVideoChannel(0);
            task.setChannelList(channelList);
        } else if (mDevType == DeviceType.DVR_2 || mDevType == DeviceType.NVR_2) {
            task.setVideoChannel(0);
            task.setChannelList(channelList);
        }

        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                addTask(task);
                runTask();
            }
        });
    }

    /**
     * One queued unit of work. setChannelList copies into the task's own list, so later changes to
     * the caller's list do not alter a queued task.
     */
    private class Task {
        TaskType taskType;
        int videoChannel;
        ArrayList<Integer> channelList = new ArrayList<Integer>();

        public Task(TaskType type) {
            this.taskType = type;
        }

        public void setVideoChannel(int channel) {
            videoChannel = channel;
        }

        public void setChannelList(ArrayList<Integer> channelList) {
            this.channelList.clear();
            this.channelList.addAll(channelList);
        }
    }

    /**
     * Clearing first means a new request replaces any pending one. A startvideo that arrives while
     * video runs is dropped for DVR/NVR. For other types it becomes a stop with the current
     * channels followed by the start. setchannel and stopvideo are kept only while video is
     * running or starting.
     */
    public synchronized void addTask(Task task) {

        taskList.clear();
        if (task.taskType == TaskType.startvideo) {
            if (mVideoStatus != STATE_IDLE && mVideoStatus != STATE_STOPING) {
                if (mDevType == DeviceType.DVR || mDevType == DeviceType.NVR) {
                } else {
                    Task stopTask = new Task(TaskType.stopvideo);
                    stopTask.setChannelList(mCurrentTask.channelList);
                    taskList.add(stopTask);
                    taskList.add(task);
                }
            } else {
                taskList.add(task);
            }

        } else if (task.taskType == TaskType.setchannel) {
            if (mVideoStatus != STATE_IDLE && mVideoStatus != STATE_STOPING)
                taskList.add(task);
        } else if (task.taskType == TaskType.stopvideo) {
            if (mVideoStatus != STATE_IDLE && mVideoStatus != STATE_STOPING)
                taskList.add(task);
        }
    }

    /**
     * Runs one task per call and returns while a start or stop is in flight. Device callbacks call
     * runTask again when a command finishes, and that drains the queue.
     */
    public synchronized void runTask() {
        LogUtil.d(TAG, "runTask : " + Thread.currentThread().getId());
        if (mVideoStatus == STATE_STARTING || mVideoStatus == STATE_STOPING || taskList.isEmpty()) {
            return;
        }
        Task task = taskList.remove();
        mCurrentTask = task;

        // Start chain: connect (id 1) if not yet connected, then setChannel (id 1), then
        // startLiveVideo (id 1), then STARTED. onVideoPlaying then sets SHOW.
        if (task.taskType == TaskType.startvideo) {
            mVideoStatus = STATE_STARTING;
            mDanaPlayer.preStart(false, mDevType);
            LoadHandler.obtainMessage(LOAD_HANDLER_SHOW_PROGRESS).sendToTarget();
            mConnection.setOnConnectionErrorListener(this);
            if (!mConnection.getConnectionInfo().isConnected()) {
                mConnection.connect(1, this);
            } else {
                mConnection.setChannel(1, channelListToArrays(task.channelList), this);
            }
        } else if (task.taskType == TaskType.setchannel) {
            mDanaPlayer.stop();
            mDanaPlayer.drawBlack();
            LoadHandler.obtainMessage(LOAD_HANDLER_SHOW_PROGRESS).sendToTarget();
            if (mStateTalk == STATE_STARTED) {
                onStopTalkBack();
            }

            if (mStateAudio == STATE_STARTED) {
                onStopLiveAudio();
            }

            if (mIsRecording) {
                stopRecord();
            }
            mIsPlaySound = false;
            if (mDevType != DeviceType.DVR && mDevType != DeviceType.NVR) {
                mDanaPlayer.setChannels(channelListToArrays(task.channelList));
            } else {
                mDanaPlayer.setChannels(task.videoChannel);
            }
            mDanaPlayer.preStart(false, mDevType);
            mConnection.setChannel(2, channelListToArrays(task.channelList), this);
        } else if (task.taskType == TaskType.stopvideo) {

            mConnection.setOnConnectionErrorListener(null);
            if (mStateTalk == STATE_STARTED) {
                onStopTalkBack();
            }
            if (mStateAudio == STATE_STARTED) {
                onStopLiveAudio();
            }
            if (mVideoStatus == STATE_SHOW) {
                onCaptureThumb(mDev);
            }
            if (mIsRecording) {
                stopRecord();
            }
            mIsPlaySound = false;
            mDanaPlayer.stop();
            mDanaPlayer.drawBlack();
            LoadHandler.obtainMessage(LOAD_HANDLER_SHOW_PROGRESS).sendToTarget();
            mVideoStatus = STATE_STOPING;
            mSurface.post(new Runnable() {

                @Override
                public void run() {
                    mSurface.setKeepScreenOn(false);
                }
            });

            mGlSurfaceView.post(new Runnable() {

                @Override
                public void run() {
                    mGlSurfaceView.setKeepScreenOn(false);
                }
            });
            stopRefrashConnectState();
            mConnection.stopLiveVideo(1, task.videoChannel, this);
        }
    }

    /**
     * Unboxes the list in order, so [5,6,7] becomes {5,6,7}. An empty list gives an empty array.
     */
    private int[] channelListToArrays(ArrayList<Integer> channelList) {
        int[] channelArray = new int[channelList.size()];
        for (int i = 0; i < channelList.size(); i++) {
            channelArray[i] = channelList.get(i);
        }
        return channelArray;
    }

    /**
     * Resets the video state to IDLE and shows a dialog whose OK button closes the screen.
     */
    private void sessionCmdFailure(String error) {
        mDanaPlayer.stop();
        mDanaPlayer.drawBlack();
        mVideoStatus = STATE_IDLE;
        showAlertDialog(error);
        LoadHandler.obtainMessage(LOAD_HANDLER_DISMISS_PROGRESS).sendToTarget();
        mSurface.post(new Runnable() {

            @Override
            public void run() {
                mSurface.setKeepScreenOn(false);
            }
        });

        mGlSurfaceView.post(new Runnable() {

            @Override
            public void run() {
                mGlSurfaceView.setKeepScreenOn(false);
            }
        });
    }

    private void sessionCmdFailure(int resid) {
        String error = getString(resid);
        sessionCmdFailure(error);
    }

    /**
     * The dialog cannot be cancelled by back or by an outside touch, so OK is the only way out.
     * Any exception while building it is ignored.
     */
    public void showAlertDialog(final String tips) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(android.R.string.dialog_alert_title);
                    builder.setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishActivity();
                        }
                    });
                    View view = View.inflate(DvrNewActivity.this.mContext, R.layout.dialog_video_tips, null);
                    TextView tv = (TextView) view.findViewById(R.id.live_video_connect_tips);
                    tv.setText(tips);
                    builder.setView(view);
                    Dialog dialog = builder.show();
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the timer thread and posts the text updates to the UI thread. Duration is the
     * seconds since getStartTime, so 3725 gives 1 h, 2 m and 5 s, shown as "01:02:05". TTL bands:
     * up to 70 best, up to 150 good, up to 400 ordinary, up to 550 bad, above that worst.
     */
    private void updateConnectState() {
        connectInfo = mConnection.getConnectionInfo();
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                tv_live_video_connect_state_rate.setText(Formatter.formatFileSize(mContext, connectInfo.getAvgFlowSize()) + "/s");
                tv_live_video_connect_state_total.setText(Formatter.formatFileSize(mContext, connectInfo.getTotalSize()));
                int seconds = (int) (System.currentTimeMillis() / 1000) - connectInfo.getStartTime();
                int h = seconds / 3600;
                int m = seconds % 3600 / 60;
                int s = seconds % 3600 % 60;
                tv_live_video_connect_state_duration.setText(String.format("%02d:%02d:%02d", h, m, s));
                if (connectInfo.getTtl() <= 70) {
                    tv_live_video_connect_state_net.setText(R.string.live_video_connect_state_net_best);
                } else if (connectInfo.getTtl() > 70 && connectInfo.getTtl() <= 150) {
                    tv_live_video_connect_state_net.setText(R.string.live_video_connect_state_net_good);
                } else if (connectInfo.getTtl() > 150 && connectInfo.getTtl() <= 400) {
                    tv_live_video_connect_state_net.setText(R.string.live_video_connect_state_net_ordinary);
                } else if (connectInfo.getTtl() > 400 && connectInfo.getTtl() <= 550) {
                    tv_live_video_connect_state_net.setText(R.string.live_video_connect_state_net_bad);
                } else {
                    tv_live_video_connect_state_net.setText(R.string.live_video_connect_state_net_worst);
                }
            }
        });
    }

    /**
     * Cancels any earlier timer so only one runs. The first refresh comes after 2 s, then one
     * every second.
     */
    private void startRefrashConnectState() {
        stopRefrashConnectState();
        connectStateTimer = new Timer();
        connectStateTask = new TimerTask() {
            @Override
            public void run() {
                updateConnectState();
            }
        };
        connectStateTimer.scheduleAtFixedRate(connectStateTask, 2000, 1000);
    }

    private void stopRefrashConnectState() {
        if (connectStateTimer != null) {
            connectStateTimer.cancel();
            connectStateTimer = null;
        }
        if (connectStateTask != null) {
            connectStateTask.cancel();
            connectStateTask = null;
        }
    }

    /**
     * Applies the visibility after a 500 ms delay, on the view's thread.
     */
    private void setConnectState(final int visibility) {
        layout_live_video_connect_state.postDelayed(new Runnable() {

            @Override
            public void run() {
                layout_live_video_connect_state.setVisibility(visibility);
            }
        }, 500);
    }

    /**
     * Type 3 makes the tapped channel full screen, locks paging and highlights it. Any other type
     * returns to the grid, and after 300 ms scrolls the list to the page's first channel. The
     * index is page × 4, so page 2 gives position 8, which is channel 9.
     */
    @Override
    public void onChangeDvrScreenState(int screenType, int channel) {
        if (screenType == 3) {
            mDvrScreenType = screenType;
            mDvrViewPager.setCanScroll(false);
            mDvrCurrentFullScreenPosition = mChannelsList.indexOf(channel);
            mCurrentChannel = channel;
            mDvrChannelListView.setSelection(mDvrCurrentFullScreenPosition);
            mDvrChannelAdapter.notifyDataSetChanged();
            showControlBar(true);
        } else {
            mDvrScreenType = screenType;
            mDvrViewPager.setCanScroll(true);
            mDvrCurrentFullScreenPosition = -1;
            mDvrChannelAdapter.notifyDataSetChanged();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mDvrChannelListView.setSelection(mDvrCurrentPager * 4);
                }
            }, 300);

            showControlBar(true);
        }
    }

    @Override
    public void playChannles(ArrayList<Integer> channelList) {
        mPlayChannelsList = channelList;
        playDvrChannels(mPlayChannelsList);
    }

    private void exchangeChannel(int tempChannel, int insertChannel) {

    }

    /**
     * Quadrants: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right. With a 1080×1920 screen,
     * (800, 400) has x ≥ 540 and y < 960, so it gives 1.
     */
    public int determinePart(int rawX, int rawY) {

        LogUtil.d("touch", "rawX :" + rawX + " , rawY : " + rawY);
        if (rawX < width / 2) {
            if (rawY < height / 2) {
                return 0;
            } else {
                return 2;
            }
        } else {
            if (rawY < height / 2) {
                return 1;
            } else {
                return 3;
            }

        }
    }

    public int dX, dY;
    public int lastX, lastY;
    public int width, height;

    /**
     * In full screen, a tap switches the shown channel. In the grid, it moves the pager to the
     * page that holds the channel, which then fires onPageSelected and plays that page.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mDvrScreenType == 3) {
            mDvrViewList.get(mDvrCurrentPager).showFullScreen(mChannelsList.get(position), true);
            mCurrentChannel = mChannelsList.get(position);
            mDvrCurrentFullScreenPosition = position;
            mDvrChannelAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < mDvrViewList.size(); i++) {
                if (mDvrViewList.get(i).getCurrentChannelsArrayList().contains(mChannelsList.get(position))) {
                    mDvrViewPager.setCurrentItem(i);
                    mDvrCurrentFullScreenPosition = -1;
                    mDvrChannelAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Only in grid mode. It opens the drag popup at the last touch point with the channel's
     * number, and the touch listener then moves it. Returning false keeps the event unconsumed.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (mDvrScreenType != 3) {
            View popView = getLayoutInflater().inflate(R.layout.dvr_popupwindow, null);

            mPopWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setFocusable(false);
            mPopWindow.setTouchable(true);
            mPopWindow.setOutsideTouchable(true);
            mPopWindow.showAtLocation(view, Gravity.TOP, lastX, lastY - 180);

            mNumPopTv = (TextView) popView.findViewById(R.id.num_pop_up);
            mNumPopTv.setText("" + String.valueOf(mChannelsList.get(position)));

        }
        return false;
    }

    private boolean isTouchDown = false;
    /**
     * The direction last sent. It starts and resets at STOP so that onUp can tell whether a stop
     * command is needed.
     */
    private PTZ lastPtzControl = PTZ.STOP;

    /**
     * A direction counts only when its axis moves more than 10 px and the other less than 5 px.
     * distanceX 15 with distanceY 2 gives MOVE_RIGHT, and diagonal motion gives STOP. A command is
     * sent only when the direction changes, so one continuous drag sends one command.
     */
    @Override
    public void onDvrScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (mDev != null && (mVideoStatus == STATE_SHOW || mVideoStatus == STATE_STARTED) && (isTouchDown) && (mDev.getShareType() != ShareType.PUBLIC || mDev.getGetType() != GetType.ATTENTION)) {
            PTZ ptz = PTZ.STOP;
            if (distanceX > 10 && Math.abs(distanceY) < 5) {
                ptz = PTZ.MOVE_RIGHT;
            }

            if (distanceX < -10 && Math.abs(distanceY) < 5) {
                ptz = PTZ.MOVE_LEFT;
            }

            if (distanceY > 10 && Math.abs(distanceX) < 5) {
                ptz = PTZ.MOVE_DOWN;
            }

            if (distanceY < -10 && Math.abs(distanceX) < 5) {
                ptz = PTZ.MOVE_UP;
            }
            if (ptz != lastPtzControl && ptz != PTZ.STOP) {
                lastPtzControl = ptz;
                ptzControl(ptz);
            }
        }
    }

    @Override
    public void onDvrUp(MotionEvent event) {

        onUp(event);
    }

    @Override
    public void onDvrDown(MotionEvent event) {
        isTouchDown = true;
    }

    @Override
    public void onDvrSingleClick() {
        if (isShowingControlBar) {
            showControlBar(false);
        } else {
            showControlBar(true);
        }
    }


    /**
     * Sends STOP only if a move command went out, then resets lastPtzControl so the next drag can
     * send again.
     */
    private boolean onUp(MotionEvent event) {
        isTouchDown = false;
        if (lastPtzControl != PTZ.STOP) {
            lastPtzControl = PTZ.STOP;
            ptzControl(PTZ.STOP);
        }

        return true;
    }

    /**
     * Ignored unless video is running. Public devices accept it only from their owner. HORIZONTAL
     * swaps left and right, VERTICAL swaps up and down, and TURN180 swaps both, so a drag matches
     * the picture as shown. IPC devices are always addressed on channel 1.
     */
    private void ptzControl(PTZ ptz) {
        if (mDev == null || !(mVideoStatus == STATE_SHOW || mVideoStatus == STATE_STARTED)
                || (mDev.getShareType() == ShareType.PUBLIC && !mDev.getOwnerAccount().equals(UserInfoDBUtil.findLoginingUserInfo().mAccName))) {
            return;
        }
        if (mScreenOrientation == Orientation.HORIZONTAL) {
            if (ptz == PTZ.MOVE_LEFT) {
                ptz = PTZ.MOVE_RIGHT;
            } else if (ptz == PTZ.MOVE_RIGHT) {
                ptz = PTZ.MOVE_LEFT;
            }
        } else if (mScreenOrientation == Orientation.VERTICAL) {
            if (ptz == PTZ.MOVE_UP) {
                ptz = PTZ.MOVE_DOWN;
            } else if (ptz == PTZ.MOVE_DOWN) {
                ptz = PTZ.MOVE_UP;
            }
        } else if (mScreenOrientation == Orientation.TURN180) {
            if (ptz == PTZ.MOVE_LEFT) {
                ptz = PTZ.MOVE_RIGHT;
            } else if (ptz == PTZ.MOVE_RIGHT) {
                ptz = PTZ.MOVE_LEFT;
            } else if (ptz == PTZ.MOVE_UP) {
                ptz = PTZ.MOVE_DOWN;
            } else if (ptz == PTZ.MOVE_DOWN) {
                ptz = PTZ.MOVE_UP;
            }
        }
        if (mDevType == DeviceType.IPC) {
            mConnection.ptzCtrl(1, 1, ptz, this);
        } else {
            mConnection.ptzCtrl(1, mCurrentChannel, ptz, this);
        }
    }


    /**
     * Full screen shows the top bar and the seek bars, plus the bottom bar for the normal source.
     * The grid hides them and keeps only the channel list and the connection panel.
     */
    private void showControlBar(boolean b) {
        if (b) {
            isShowingControlBar = true;
            mSelectChannelsLayout.setVisibility(View.VISIBLE);
            layout_live_video_connect_state.setVisibility(View.VISIBLE);
            if (mDvrScreenType == 3) {
                if (mSrcFrom == SRC_FROM_NORMAL) {
                    mBottomControlLayout.setVisibility(View.VISIBLE);
                }
                mTopControlLayout.setVisibility(View.VISIBLE);
                mLightSeekBarLayout.setVisibility(View.VISIBLE);
                mSoundSeekBarLayout.setVisibility(View.VISIBLE);
            } else {
                mBottomControlLayout.setVisibility(View.GONE);
                mTopControlLayout.setVisibility(View.GONE);
                mLightSeekBarLayout.setVisibility(View.GONE);
                mSoundSeekBarLayout.setVisibility(View.GONE);
            }
        } else {
            isShowingControlBar = false;
            mSelectChannelsLayout.setVisibility(View.GONE);
            layout_live_video_connect_state.setVisibility(View.GONE);
            mBottomControlLayout.setVisibility(View.GONE);
            mTopControlLayout.setVisibility(View.GONE);
            mLightSeekBarLayout.setVisibility(View.GONE);
            mSoundSeekBarLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar seekBar) {

    }

    /**
     * Bound to the main thread. runTask and the callbacks post to it from any thread to toggle the
     * current page's spinner.
     */
    private Handler LoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_HANDLER_SHOW_PROGRESS:
                    mDvrViewList.get(mDvrCurrentPager).showLoadingProgress();
                    break;
                case LOAD_HANDLER_DISMISS_PROGRESS:
                    mDvrViewList.get(mDvrCurrentPager).dismissLoadingProgress();
                    break;
                default:
                    break;
            }
        }
    };

    public void onKeyVolumeEvent(int keyCode) {

    }

    /**
     * Set on the first back press or in onStop, so the teardown runs only once.
     */
    private boolean isBackNow = false;

    /**
     * Back is consumed, and only the first press acts. For volume keys, onKeyVolumeEvent runs 200
     * ms later on a Timer thread that cancels itself, and the key still goes to super.
     */
    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (!isBackNow) {
                isBackNow = true;
                onClickBack();
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE) {
            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    timer.cancel();
                    onKeyVolumeEvent(keyCode);
                }
            };
            timer.schedule(task, 200);
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Branches on the command and the request id. For audio, id 1 comes from recording and only
     * resets state, while id 2 comes from the audio button and restores it. Connect and setChannel
     * failures show the closing dialog and then try the next task. A failed stopLiveVideo is
     * handled like a successful one.
     */
    @Override
    public void onFailure(DeviceResult result, final int errorCode) {
        DeviceCmd cmd = result.getRequestCommand();
        if (cmd == DeviceCmd.startLiveAudio) {
            if (result.getRequestId() == 1) {
                mStateAudio = STATE_IDLE;
            } else if (result.getRequestId() == 2) {
                ToastUtil.showToast(R.string.live_video_audio_start_fail);
                if (mSrcFrom == SRC_FROM_NORMAL) {
                    mAudioBottomBtn.setImageResource(R.drawable.live_video_control_audio_selector);
                } else {
                    mAudioTopBtn.setImageResource(R.drawable.live_video_control_audio_selector);
                }
                mStateAudio = STATE_IDLE;
                if (mSrcFrom == SRC_FROM_NORMAL) {
                    mAudioBottomBtn.setEnabled(true);
                } else {
                    mAudioTopBtn.setEnabled(true);
                }
            }
        } else if (cmd == DeviceCmd.stopLiveAudio) {
            if (result.getRequestId() == 1) {
                mStateAudio = STATE_IDLE;
            } else if (result.getRequestId() == 2) {
                if (mSrcFrom == SRC_FROM_NORMAL) {
                    mAudioBottomBtn.setImageResource(R.drawable.live_video_control_audio_selector);
                    mAudioBottomBtn.setEnabled(true);
                } else {
                    mAudioTopBtn.setImageResource(R.drawable.live_video_control_audio_selector);
                    mAudioTopBtn.setEnabled(true);
                }
                mStateAudio = STATE_IDLE;
            }
        } else if (cmd == DeviceCmd.startTalkBack) {
            if (result.getRequestId() == 1) {
                // An errorCode of -2 gets its own unsupported-format message. Any other code gets
                // the generic talkback failure.
                if (errorCode == -2) {
                    ToastUtil.showToast(R.string.live_video_talk_fail_unsupported_format);
                } else {
                    ToastUtil.showToast(R.string.live_video_talk_fail);
                }
                mStateTalk = STATE_IDLE;
                mTalkBottmBtn.setImageResource(R.drawable.live_video_control_talk_selector);
            }
        } else if (cmd == DeviceCmd.stopTalkBack) {
            if (result.getRequestId() == 2) {
                mStateTalk = STATE_IDLE;
                if (mIsPlaySound && mStateAudio == STATE_STARTED) {
                    mAudioBottomBtn.setImageResource(R.drawable.live_video_control_audio_select);
                } else {
                    mAudioBottomBtn.setImageResource(R.drawable.live_video_control_audio_selector);
                }
            }
        } else if (cmd == DeviceCmd.setOrientation) {
            if (result.getRequestId() == 1) {
                ToastUtil.showToast(R.string.setting_orientation_failed);
            }
        } else if (cmd == DeviceCmd.connect) {
            if (result.getRequestId() == 1) {
                sessionCmdFailure(ErrorCode.getDeviceErrorString(errorCode));
                runTask();
            }
        } else if (cmd == DeviceCmd.setChannel) {
            if (result.getRequestId() == 1) {
                sessionCmdFailure(R.string.live_video_setchannel_failed);
                runTask();
            } else if (result.getRequestId() == 2) {
                sessionCmdFailure(R.string.live_video_setchannel_failed);
                runTask();
            }
        } else if (cmd == DeviceCmd.startLiveVideo) {
            if (result.getRequestId() == 1) {
                sessionCmdFailure(R.string.live_video_startvideo_failed);
            }
        } else if (cmd == DeviceCmd.stopLiveVideo) {
            if (result.getRequestId() == 1) {
                mVideoStatus = STATE_IDLE;
                if (isBack) {
                    isBack = false;
                    mDestroyHandler.obtainMessage(11).sendToTarget();
                } else {
                    runTask();
                }

            } else if (result.getRequestId() == 2) {
                mDestroyHandler.obtainMessage(12).sendToTarget();
            }
        } else if (cmd == DeviceCmd.ptzCtrl) {
            result.getRequestId();
        }
    }

    /**
     * Advances the chain that runTask began. Connect leads to setChannel, setChannel leads to
     * startLiveVideo, and a finished stop either closes the screen or runs the next queued task.
     */
    @Override
    public void onSuccess(DeviceResult result) {
        DeviceCmd cmd = result.getRequestCommand();
        if (cmd == DeviceCmd.startLiveAudio) {
            if (result.getRequestId() == 1) {
                mStateAudio = STATE_STARTED;
            } else if (result.getRequestId() == 2) {
                // Only the button's request (id 2) starts local playback. The recording request
                // (id 1) only marks the stream as started.
                audioTrack.play();
                mStateAudio = STATE_STARTED;
                if (mSrcFrom == SRC_FROM_NORMAL) {
                    mAudioBottomBtn.setEnabled(true);
                } else {
                    mAudioTopBtn.setEnabled(true);
                }
            }
        } else if (cmd == DeviceCmd.stopLiveAudio) {
            if (result.getRequestId() == 1) {
                mStateAudio = STATE_IDLE;
            } else if (result.getRequestId() == 2) {
                if (mSrcFrom == SRC_FROM_NORMAL) {
                    mAudioBottomBtn.setImageResource(R.drawable.live_video_control_audio_selector);
                    mAudioBottomBtn.setEnabled(true);
                } else {
                    mAudioTopBtn.setImageResource(R.drawable.live_video_control_audio_selector);
                    mAudioTopBtn.setEnabled(true);
                }
                mStateAudio = STATE_IDLE;
            }
        } else if (cmd == DeviceCmd.startTalkBack) {
            if (result.getRequestId() == 1) {
                mStateTalk = STATE_STARTED;
                ToastUtil.showToast(R.string.live_video_talk_started);
                if (mIsPlaySound && mStateAudio == STATE_STARTED) {
                    mAudioBottomBtn.setImageResource(R.drawable.live_video_control_audio_close_select);
                } else {
                    mAudioBottomBtn.setImageResource(R.drawable.live_video_control_audio_close);
                }
                // Capture thread: each 640-byte read is 320 samples, or 40 ms, at 8 kHz 16-bit
                // mono, and is sent to the device. When mIsTalking clears, the thread moves to
                // STOPING, stops capture and sends stopTalkBack with id 2.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        byte[] buffer = new byte[640];
                        audioRecord.startRecording();
                        while (mIsTalking) {
                            audioRecord.read(buffer, 0, buffer.length);
                            mConnection.sendTalkBackData(mCurrentChannel, buffer);
                        }
                        mStateTalk = STATE_STOPING;
                        audioRecord.stop();
                        mConnection.stopTalkBack(2, mCurrentChannel, DvrNewActivity.this);
                    }
                });
                mTalkBottmBtn.setImageResource(R.drawable.live_video_control_talk_selector);
            }
        } else if (cmd == DeviceCmd.stopTalkBack) {
            if (result.getRequestId() == 2) {
                mStateTalk = STATE_IDLE;
                if (mIsPlaySound && mStateAudio == STATE_STARTED) {
                    mAudioBottomBtn.setImageResource(R.drawable.live_video_control_audio_select);
                } else {
                    mAudioBottomBtn.setImageResource(R.drawable.live_video_control_audio_selector);
                }
            }
        } else if (cmd == DeviceCmd.setOrientation) {
            if (result.getRequestId() == 1) {
                mScreenOrientation = tempScreenOrien;
            }
        } else if (cmd == DeviceCmd.connect) {
            if (result.getRequestId() == 1) {
                // The first step after connecting is setting the current task's channels, with id
                // 1, so the start chain continues.
                mConnection.setChannel(1, channelListToArrays(mCurrentTask.channelList), this);
            } else if (result.getRequestId() == 2) {
                runTask();
            }
        } else if (cmd == DeviceCmd.setChannel) {
            if (result.getRequestId() == 1) {
                // Sets the player's channels the same way as for a channel switch, then uses the
                // connection's default quality for startLiveVideo.
                if (mDevType != DeviceType.DVR && mDevType != DeviceType.NVR) {
                    mDanaPlayer.setChannels(channelListToArrays(mCurrentTask.channelList));
                } else {
                    mDanaPlayer.setChannels(mCurrentTask.videoChannel);
                }
                ConnectionInfo connectInfo = mConnection.getConnectionInfo();
                mVideoQuality = connectInfo.getDefaultVideoQuality();
                mConnection.startLiveVideo(1, mCurrentTask.videoChannel, mVideoQuality, mDanaPlayer, this);
            }
        } else if (cmd == DeviceCmd.startLiveVideo) {
            if (result.getRequestId() == 1) {
                // STARTED means the device accepted the request. The state becomes SHOW when
                // onVideoPlaying reports frames.
                mVideoStatus = STATE_STARTED;
                startRefrashConnectState();
                mSurface.setKeepScreenOn(true);
                mGlSurfaceView.setKeepScreenOn(true);
            }
        } else if (cmd == DeviceCmd.stopLiveVideo) {
            if (result.getRequestId() == 1) {
                mVideoStatus = STATE_IDLE;
                if (isBack) {
                    isBack = false;
                    mDestroyHandler.obtainMessage(11).sendToTarget();
                } else {
                    runTask();
                }
            } else if (result.getRequestId() == 2) {
                mDestroyHandler.obtainMessage(12).sendToTarget();
            }
        } else if (cmd == DeviceCmd.ptzCtrl) {
            result.getRequestId();
        }
    }

    /**
     * Only the favourite toggle is handled. The loading dialog is dismissed and cleared, and mDev
     * keeps its old collection type.
     */
    @Override
    public void onCommandExecFailure(PlatformResult result, int arg1) {
        PlatformCmd cmd = result.getRequestCommand();
        if (cmd == PlatformCmd.setDeviceCollection) {
            ToastUtil.showToast(R.string.main_video_device_item_attent_fail);
            mLoadingPd.dismiss();
            mLoadingPd = null;
        }
    }

    /**
     * Runs the same failure cleanup and then passes the HTTP error to the shared handler.
     */
    @Override
    public void onOtherFailure(PlatformResult result, HttpException e) {
        onCommandExecFailure(result, -1);
        HttpExceptionHandler.handler(mContext, e);
    }

    /**
     * Only now does the chosen collection type reach mDev and the button icon.
     */
    @Override
    public void onSuccess(PlatformResult result) {
        PlatformCmd cmd = result.getRequestCommand();
        if (cmd == PlatformCmd.setDeviceCollection) {
            mDev.setCollectionType(mAttent);
            if (mAttent == CollectionType.COLLECT) {
                mAttentionTopBtn.setImageResource(R.drawable.live_video_control_attention_select);
            } else {
                mAttentionTopBtn.setImageResource(R.drawable.live_video_control_attention_selector);
            }
            mLoadingPd.dismiss();
            mLoadingPd = null;
        }
    }

    /**
     * Writes only while the user is listening, the stream is started and talkback is not active.
     * Buffers that arrive at any other time are dropped, which mutes playback during talkback.
     */
    @Override
    public void onReceiveAudio(byte[] buffer) {
        if (mIsPlaySound && mStateAudio == STATE_STARTED && mStateTalk != STATE_STARTED && audioTrack != null && buffer != null) {
            audioTrack.write(buffer, 0, buffer.length);
        }

    }

    /**
     * The stream is gone, so the timer, player and spinner are reset, and the dialog closes the
     * screen.
     */
    @Override
    public void onConnectionError() {
        mVideoStatus = STATE_IDLE;
        stopRefrashConnectState();
        mDanaPlayer.stop();
        mDanaPlayer.drawBlack();
        LoadHandler.obtainMessage(LOAD_HANDLER_DISMISS_PROGRESS).sendToTarget();
        this.sessionCmdFailure(R.string.live_video_connect_forced_disconnect);
    }

    /**
     * Queues a stop and shows the start-failure dialog, whose OK button closes the screen.
     */
    @Override
    public void onVideoTimout() {
        stopPlay();
        this.sessionCmdFailure(R.string.live_video_startvideo_failed);
    }

}
