/*
 * Shows an incoming doorbell call over the lock screen, ringing and previewing the device's live
 * video while the user answers, declines or lets the call time out. Startup connects to the device
 * on a background thread, and a successful connect starts the live stream, with mStateVideo
 * tracking it through IDLE, STARTING, STARTED, SHOW and STOPING. Every exit goes through
 * stopPlayMedia, whose requestId rides through the stopLiveVideo round trip and comes back as the
 * message mPlayStateHandler acts on. CANCEL reports the call as ignored and closes, while WATCH
 * unlocks the phone and hands over to DoorBellCallingActivity.
 */
package com.velravik.life.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.RingerUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.video.opengl.GlRenderer;
import com.velravik.video.opengl.MyGlSurfaceView;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.DoorbellAction;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.player.VelravikPlayer;

/**
 * Acts as its own device result handler, player state listener and click listener, so all three
 * kinds of callback share the fields below.
 */
public class DoorBellDialogActivity extends BaseActivity implements DeviceResultHandler, VelravikPlayer.OnPlayerStateChangeListener, View.OnClickListener {
    /**
     * Intent extra keys: startActivity writes them and initDatas reads them back.
     */
    private static final String EXTRA_DEVICE_ID = "device_id";
    private static final String EXTRA_PUSH_ID = "push_id";

    private VelravikLife velravik;
    private SurfaceView mSurfaceView;
    private MyGlSurfaceView mGlSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private View mSurfaceBgView;
    private ProgressBar mProgressView;
    private TextView mProgressTv;
    private Button mOkBtn;
    private Button mCancelBtn;

    private Vibrator mVibrator;

    private Device mDevice;
    private Connection mSession;
    private String mDeviceId;
    private String mPushId;
    private RingerUtil mRing;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    private Context context;

    private int mChannel;
    /**
     * Holds one of the STATE_ constants; stopPlayMedia and onStop read it to decide whether a
     * stream must be stopped, and connect success reads it to drop a stream the user already left.
     */
    private int mStateVideo;


    public static final int STATE_IDLE = 0;
    public static final int STATE_STARTING = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_SHOW = 3;
    public static final int STATE_STOPING = 4;

    /**
     * Selects what mPlayUIHandler shows: the loading spinner, the video, the closing spinner, or
     * the plain background after a failure.
     */
    private static final int HANDLER_UI_LOADING = 1;
    private static final int HANDLER_UI_PLAYING = 2;
    private static final int HANDLER_UI_STOPING = 3;
    private static final int HANDLER_UI_FAILED = 4;

    /**
     * Request ids passed to stopPlayMedia and echoed back to mPlayStateHandler; NOTHING has no
     * case there, so it stops the video with no follow-up.
     */
    private static final int HANDLER_STATE_NOTHING = 1;
    private static final int HANDLER_STATE_CANCEL = 2;
    private static final int HANDLER_STATE_WATCH = 3;

    private int mScreenOrientation;
    private VelravikPlayer mPlayer;
    private int mVideoQuality;

    public static void startActivity(Context context, String pushId, String deviceId) {
        Intent intent = new Intent();
        intent.setClass(context, DoorBellDialogActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_PUSH_ID, pushId);
        // NEW_TASK lets this be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before the content is attached, so the dialog turns the screen on
        // and appears above the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_door_bell_calling);
        context = this;
        velravik = VelravikLife.getInstance();
        mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
        mGlSurfaceView = (MyGlSurfaceView) findViewById(R.id.player_gl_surface);
        mSurfaceBgView = findViewById(R.id.bg_surface);
        mProgressView = (ProgressBar) findViewById(R.id.progress_view);
        mProgressTv = (TextView) findViewById(R.id.progress_tv);
        mOkBtn = (Button) findViewById(R.id.ok_btn);
        mCancelBtn = (Button) findViewById(R.id.cancel_btn);

        mOkBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

        initDatas();
        // Connecting runs off the UI thread; startPlayMedia is synchronized with stopPlayMedia, so
        // a timeout or button press cannot run at the same time as it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                startPlayMedia();
                return null;
            }
        }.execute();
        playRing();
        startTiming();
    }

    /**
     * After 30 * 1000 = 30000 ms the call counts as ignored, unless the dialog was already left;
     * CANCEL reaches onBackPressed through mPlayStateHandler, which reports IGNORE, stops the ring
     * and finishes.
     */
    private void startTiming() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                stopPlayMedia(HANDLER_STATE_CANCEL);
            }
        }, 30 * 1000);
    }

    private void playRing() {
        mRing = new RingerUtil(context);
        mRing.setRawId(R.raw.doorbell);
        mRing.setLooper(true, true, 1700, 6);
        mRing.startPlay();

    }

    private void stopRing() {
        mRing.stopPlay();
    }

    @Override
    public void onBackPressed() {
        stopRing();//接听，或者取消都要停止掉
        // The Back key and the timeout or Cancel path all end here, so each of them reports
        // IGNORE.
        reportDoorbellAction(DoorbellAction.IGNORE);
        // Arriving via CANCEL, the stream is already IDLE, so this only posts NOTHING, which
        // mPlayStateHandler ignores; on a direct Back press it stops a running stream.
        stopPlayMedia(HANDLER_STATE_NOTHING);
        finish();
    }

    @Override
    protected void onStop() {
        // A stream still in STATE_STARTING is left alone here.
        if (mStateVideo == STATE_STARTED || mStateVideo == STATE_SHOW) {
            stopPlayMedia(HANDLER_STATE_NOTHING);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The call screen shows over the lock itself, so the phone is locked again once this dialog is gone.
        if (mKeyguardLock != null) {
            mKeyguardLock.reenableKeyguard();
        }
    }

    private void initDatas() {
        mStateVideo = STATE_IDLE;
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        mSurfaceHolder = mSurfaceView.getHolder();
        mPlayer = new VelravikPlayer(mSurfaceView, mGlSurfaceView);
        mGlSurfaceView.setRenderer(new GlRenderer(mGlSurfaceView, mPlayer));
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mPlayer.setOnPlayerStateChangeListener(this);
        // The renderer is read back from the view's tag rather than taken from the instance just
        // created; the cast throws if the tag holds anything other than a GlRenderer.
        mPlayer.setRenderer((GlRenderer) mGlSurfaceView.getTag());
        mSurfaceView.setKeepScreenOn(true);

        mDeviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
        mPushId = getIntent().getStringExtra(EXTRA_PUSH_ID);
        // Assumes the device id from the intent resolves to a known device; otherwise
        // getConnection throws a NullPointerException.
        mDevice = velravik.getDeviceById(mDeviceId);
        mSession = mDevice.getConnection();
    }

    /**
     * Both handlers are built while the activity is constructed on the main thread, so messages
     * posted from the background task or SDK callbacks are handled on the UI thread.
     */
    Handler mPlayUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UI_LOADING:
                    mProgressView.setVisibility(View.VISIBLE);
                    mProgressTv.setVisibility(View.VISIBLE);
                    mSurfaceBgView.setVisibility(View.VISIBLE);
                    mProgressTv.setText(R.string.live_video_loading);
                    break;
                case HANDLER_UI_PLAYING:
                    mProgressView.setVisibility(View.GONE);
                    mSurfaceView.setVisibility(View.VISIBLE);
                    mProgressTv.setVisibility(View.GONE);
                    mSurfaceBgView.setVisibility(View.GONE);
                    break;
                case HANDLER_UI_STOPING:
                    mProgressView.setVisibility(View.VISIBLE);
                    mSurfaceView.setVisibility(View.VISIBLE);
                    mProgressTv.setVisibility(View.VISIBLE);
                    mSurfaceBgView.setVisibility(View.GONE);
                    mProgressTv.setText(R.string.live_video_closing);
                    break;
                case HANDLER_UI_FAILED:
                    mProgressView.setVisibility(View.GONE);
                    mSurfaceView.setVisibility(View.INVISIBLE);
                    mProgressTv.setVisibility(View.INVISIBLE);
                    mSurfaceBgView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    Handler mPlayStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_STATE_CANCEL:
                    onBackPressed();
                    break;
                case HANDLER_STATE_WATCH:
                    disableKeyguard();
                    // The keyguard is disabled first and the lock kept in mKeyguardLock, so
                    // onDestroy can re-enable it once this dialog is gone.
                    DoorBellCallingActivity.startActivityForOperation(context, mPushId, mDeviceId, DoorBellCallingActivity.FROM_TYPE_DOOR_BELL_DIALOG);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 开始视频直播
     */
    public synchronized void startPlayMedia() {
        // Example: onCreate sets STARTING and shows loading, connect success calls startLiveVideo,
        // and its success sets STARTED; onVideoPlaying then moves the state to SHOW.
        mStateVideo = STATE_STARTING;
        mChannel = 1;
        mPlayUIHandler.obtainMessage(HANDLER_UI_LOADING).sendToTarget();
        mSession.connect(1, this);
    }

    /**
     * 关闭视频直播
     */
    private synchronized void stopPlayMedia(int requestId) {
        // Dropping the error listener keeps a connection error during shutdown from restarting the
        // video.
        mSession.setOnConnectionErrorListener(null);
        // With nothing to stop, the follow-up is posted at once; otherwise it waits for the
        // stopLiveVideo result.
        if (mStateVideo == STATE_IDLE || mStateVideo == STATE_STOPING) {
            mPlayStateHandler.obtainMessage(requestId).sendToTarget();
        } else {
            mPlayUIHandler.obtainMessage(HANDLER_UI_STOPING).sendToTarget();
            mStateVideo = STATE_STOPING;
            // Blocks the calling thread for 100 ms, which is the UI thread when called from a
            // click or the timer.
            SystemClock.sleep(100);
            mPlayer.stop();
            // requestId is sent as the request id and returns through getRequestId in onSuccess or
            // onFailure, which forward it to mPlayStateHandler.
            mSession.stopLiveVideo(requestId, mChannel, this);
        }
    }

    @Override
    public void onVideoPlaying(int channel) {
        // SHOW comes from the player once frames appear, whereas STARTED comes from the SDK
        // result.
        mStateVideo = STATE_SHOW;
        mPlayUIHandler.obtainMessage(HANDLER_UI_PLAYING).sendToTarget();
        LogUtil.d("showing");
    }

    @Override
    public void onVideoTimout() {
        // Stops with no follow-up, so the dialog stays open until the user or the timer closes it.
        stopPlayMedia(HANDLER_STATE_NOTHING);
    }

    @Override
    public void onVideoSizeChange(int channel, int videoWidth, int videoHeight) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // The ring keeps playing until the stop completes and CANCEL reaches
                // onBackPressed.
                stopPlayMedia(HANDLER_STATE_CANCEL);
                break;
            case R.id.ok_btn:
                // Example: with video in SHOW, the state becomes STOPING, stopLiveVideo is sent
                // with id 3, success sets IDLE and posts 3, and mPlayStateHandler opens the
                // calling screen.
                stopRing();
                stopPlayMedia(HANDLER_STATE_WATCH);
                break;

        }
    }

    private void disableKeyguard() {
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        mKeyguardLock = km.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
    }

    @Override
    public void onFailure(DeviceResult deviceResult, int errorCode) {
        // Only the stopLiveVideo case uses reqId; the other cases are told apart by command alone.
        int reqId = deviceResult.getRequestId();
        switch (deviceResult.getRequestCommand()) {
            case connect:
                mStateVideo = STATE_IDLE;
                ToastUtil.showToast(R.string.live_video_failed);
                mPlayUIHandler.obtainMessage(HANDLER_UI_FAILED).sendToTarget();
                break;
            // A failed start returns to IDLE but stays on the closing view and waits for a
            // connection error to retry.
            case startLiveVideo:
                mPlayer.stop();
                mStateVideo = STATE_IDLE;
                mPlayUIHandler.obtainMessage(HANDLER_UI_STOPING).sendToTarget();
                LogUtil.d("starte failed");
                // On a connection error this stops whatever is running and connects again from the
                // start.
                mSession.setOnConnectionErrorListener(new Connection.OnConnectionErrorListener() {
                    @Override
                    public void onConnectionError() {
                        DoorBellDialogActivity.this.stopPlayMedia(HANDLER_STATE_NOTHING);
                        DoorBellDialogActivity.this.startPlayMedia();
                    }
                });
                break;
            case stopLiveVideo:
                mStateVideo = STATE_IDLE;
                // A failed stop still delivers the follow-up, so the dialog closes or hands over
                // even if the device did not confirm the stop.
                mPlayStateHandler.obtainMessage(reqId).sendToTarget();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(DeviceResult deviceResult) {
        int reqId = deviceResult.getRequestId();
        switch (deviceResult.getRequestCommand()) {
            case connect:
                // A stop issued while connecting means the dialog is being left, so no live video
                // is started.
                if (mStateVideo == STATE_STOPING || isFinishing()) {
                    break;
                }
                mChannel = 1;
                mPlayer.preStart(false, DeviceType.IPC);
                // Requests the connection's default video quality and passes mPlayer so it
                // receives the stream.
                mSession.startLiveVideo(1, mChannel, mSession.getConnectionInfo().getDefaultVideoQuality(), mPlayer, this);
                break;
            case startLiveVideo:
                mStateVideo = STATE_STARTED;
                LogUtil.d("started");
                // Once started, a connection error triggers the same stop-and-reconnect as after a
                // failed start.
                mSession.setOnConnectionErrorListener(new Connection.OnConnectionErrorListener() {
                    @Override
                    public void onConnectionError() {
                        DoorBellDialogActivity.this.stopPlayMedia(HANDLER_STATE_NOTHING);
                        DoorBellDialogActivity.this.startPlayMedia();
                    }
                });
                break;
            case stopLiveVideo:
                mStateVideo = STATE_IDLE;
                mPlayStateHandler.obtainMessage(reqId).sendToTarget();
                break;
            default:
                break;
        }
    }

    private void reportDoorbellAction(DoorbellAction action) {
        // Reports through the global SDK session rather than the device connection, tagged with
        // the push id that opened this dialog.
        Velravik.getSession().reportDoorBellAction(1, mPushId, action, null);
    }
}
