/*
 * Shows a doorbell's live video and audio and lets the user talk back, take snapshots, record,
 * refuse the visitor or unlock a door lock attached to the doorbell. onCreate calls initDatas,
 * which resolves the device, builds the player and the 8000 Hz audio track and recorder, and lets
 * doByPlayMode choose between full video and audio-only. Connection results return to this
 * activity's onSuccess and onFailure, which chain connect, startLiveVideo and startLiveAudio,
 * keyed by request id 1 for the video path and 2 for the audio-only path. The video, audio and
 * talk state fields are shared by the UI thread, SDK callbacks and background teardown tasks,
 * which poll them with sleeps. The leaving paths report a doorbell action at most once, tracked by
 * hasReport, and stop media off the UI thread.
 */
package com.velravik.life.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.constant.SmartDeviceType;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.gesturelock.GestureLockActivity;
import com.velravik.life.preference.SettingsPrefs;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.FileUtils;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.NetUtil;
import com.velravik.life.utils.RingerUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.opengl.GlRenderer;
import com.velravik.video.opengl.MyGlSurfaceView;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.device.constant.ProductType;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.DoorbellAction;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.player.VelravikPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own result handler for the connection chain, player state listener, live audio
 * sink, title bar listener and click listener, so every callback reads and writes the same state
 * fields.
 */
public class DoorBellCallingActivity extends BaseActivity implements
		DeviceResultHandler, TitleBar.OnTitleViewClickListener,
		VelravikPlayer.OnPlayerStateChangeListener, Connection.LiveAudioReceiver, View.OnClickListener {

	/**
	 * Launch origins. SERVICE is the default when the extra is missing and is the only one that
	 * starts the ring and the 30-second auto-ignore timer; WATCH hides the bell command buttons
	 * and never reports an action.
	 */
	public static final int FROM_TYPE_SERVICE = 1;
	public static final int FROM_TYPE_DOOR_BELL_DIALOG = 2;
	public static final int FROM_TYPE_WATCH = 3;

	/**
	 * Shared by mStateVideo, mStateAudio and mStateTalk. Only video reaches STATE_SHOW, set when
	 * the first frame plays, and capture and record both require it.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_STARTING = 1;
	public static final int STATE_STARTED = 2;
	public static final int STATE_SHOW = 3;
	public static final int STATE_STOPING = 4;

	private static final String EXTRA_DEVICE_ID = "device_id";
	private static final String EXTRA_FROM_TYPE = "from_type";
	private static final String EXTRA_PUSH_ID = "push_id";

	/**
	 * Loop flag for the talk-back background loop; clearing it ends the loop, and the loop itself
	 * tears down the recorder and talk-back.
	 */
	private boolean mIsTalking = false;
	/**
	 * Set once the call is being left or has failed to connect; it stops the timeout and onStop
	 * from reporting again and makes the stop methods pause the AudioTrack.
	 */
	private boolean mIsFinish = false;
	private boolean mIsCancelTiming = false;
	/**
	 * Set by the home-key broadcast or the power key; onStop finishes the call only when this is
	 * set.
	 */
	private boolean mIsHomeKeyPress = false;
	/**
	 * Becomes true after leaveActivity reports, after refuse, or after a successful unlock, so a
	 * later back press or onStop does not report IGNORE on top of it.
	 */
	private boolean hasReport;
	/**
	 * True while the gesture confirmation screen covers this activity, so onPause, onStop and
	 * onResume leave the receiver, the screen-on flags and the media alone; onResume clears it.
	 */
	private boolean goToGestureLock = false;
	private boolean mOnlyPlayAudioMode = false; // 仅收听模式
	/**
	 * Set in initDatas when the device id is not found locally; the timeout path then opens
	 * MainActivity instead of calling finish.
	 */
	private boolean mIsIntoWithAppDown = false; // 门铃外来应用关闭状态下的第一次进入

    /**
     * NEW_TASK lets a non-activity context such as a service start this screen, and CLEAR_TASK
     * clears that task's other activities first. The push id is kept for later action reports.
     */
    public static void startActivityForOperation(Context context, String pushId,
			String deviceId, int fromType) {
		Intent intent = new Intent(context, DoorBellCallingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra(EXTRA_DEVICE_ID, deviceId);
		intent.putExtra(EXTRA_FROM_TYPE, fromType);
		intent.putExtra(EXTRA_PUSH_ID, pushId);
		context.startActivity(intent);
	}
    /**
     * Watch launches carry no push id and no flags; watch mode never reports a doorbell action.
     */
    public static void startActivityForWatch(Context context, String deviceId) {
        Intent intent = new Intent(context, DoorBellCallingActivity.class);
        intent.putExtra(EXTRA_DEVICE_ID, deviceId);
        intent.putExtra(EXTRA_FROM_TYPE, FROM_TYPE_WATCH);
        context.startActivity(intent);
    }

	private VelravikLife velravik;
	private TitleBar mTitleBar;
	private ImageView mVideoRecordBtn;
	private ImageView mTalkBtn;
	private ImageView mTakePhotoBtn;
	private SurfaceView mSurfaceView;
	private MyGlSurfaceView mGlSurfaceView;
	private VelravikPlayer mPlayer;
	private LinearLayout mDoorBellCmdLayout;
	private Button mRefuseBtn;
	private Button mUnlockBtn;
	private Activity context;
	private RingerUtil mRing;

	private int mScreenOrientation;
	private int mStateVideo; // 视频播放状态
	private int mStateAudio; // 音频播放状态
	private int mStateTalk; // 语音发送状态
	private Device mDevice;
	private Connection mConnection;
	/**
	 * Set to 1 when the video connect succeeds; later audio, talk and stop calls all reuse it.
	 */
	private int mChannel; // 通道号(设置通道号码传输数据进行指定通道控制)
	private SurfaceHolder mSurfaceHolder;
	private AudioTrack mAudioTrack; // 音频播放工具
	private AudioRecord mAudioRecord; // 音频录制工具
	/**
	 * Gates onReceiveAudio. It is true only when live audio was started for listening, which lets
	 * stopRecord tell that audio apart from audio it started just for recording.
	 */
	private boolean mIsPlaySound;
	private int mFromType;
	private String mPushId;
	private RelativeLayout mRecordTimeLayout;
	private TextView mRecordTimeTv;
	private int recordTime = 0;
	private Timer recordTimer;
	/**
	 * Created on the main thread, so timer ticks sent from the Timer thread are shown on the UI
	 * thread; msg.what carries the elapsed seconds.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String time = formatTime(msg.what);
			mRecordTimeTv.setText(time);
		}
	};
	private String mRecordFilePath;
	private int mVideoQuality;
	private boolean mIsRecording;
	private MediaPlayer mMediaPlayer;
	/**
	 * Saved before the gesture screen opens and read in onActivityResult; null when the doorbell
	 * has no door-lock child.
	 */
	private String doorLockId;
	@SuppressWarnings("deprecation")
	private KeyguardManager.KeyguardLock mKeyguardLock;

	/**
	 * Only reason "homekey" sets the flag; the other reason values of ACTION_CLOSE_SYSTEM_DIALOGS
	 * are ignored.
	 */
	private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";// home key
		String SYSTEM_HOME_KEY_LONG = "recentapps";// long press home key
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
					// home key处理点
					mIsHomeKeyPress = true;
				}
			}
		}
	};

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the call over the lock screen and turns the screen on, so an incoming ring is
		// visible without unlocking.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_door_bell_calling);
		context = this;
		velravik = VelravikLife.getInstance();
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mVideoRecordBtn = (ImageView) findViewById(R.id.cmd_video_record_img_view);
		mTalkBtn = (ImageView) findViewById(R.id.cmd_talk_img_view);
		mTakePhotoBtn = (ImageView) findViewById(R.id.cmd_take_photo_view);
		mSurfaceView = (SurfaceView) findViewById(R.id.surface_view);
		mGlSurfaceView = (MyGlSurfaceView) findViewById(R.id.player_gl_surface);
		mDoorBellCmdLayout = (LinearLayout) findViewById(R.id.cmd_bell_layout);
		mRefuseBtn = (Button) findViewById(R.id.refuse_btn);
		mUnlockBtn = (Button) findViewById(R.id.unlock_btn);
		mRecordTimeLayout = (RelativeLayout) findViewById(R.id.record_time_layout);
		mRecordTimeTv = (TextView) findViewById(R.id.record_time_tv);

		mTitleBar.showBackButton();
		mTitleBar.showDivide(false);
		mTitleBar.setOnTitleViewClickListener(this);
		mVideoRecordBtn.setOnClickListener(this);
		mTalkBtn.setOnClickListener(this);
		mTakePhotoBtn.setOnClickListener(this);
		mRefuseBtn.setOnClickListener(this);
		mUnlockBtn.setOnClickListener(this);

		mRecordTimeLayout.setVisibility(View.INVISIBLE);
		// Must run before the from-type check below, because initDatas is what reads mFromType
		// from the intent.
		initDatas();
		//门铃点击“WATCH”时不会显示操作布局
		if (mFromType==FROM_TYPE_WATCH){
			mDoorBellCmdLayout.setVisibility(View.INVISIBLE);
		}else if(mFromType==FROM_TYPE_SERVICE){
			playRing();
			startTiming();
		}
		mSurfaceView.setKeepScreenOn(true);
		mGlSurfaceView.setKeepScreenOn(true);
	}

	/**
	 * ring and vibrator
	 */
	private void playRing() {
		// A new RingerUtil is created for each ring; it is only ever created for SERVICE launches,
		// so mRing stays null otherwise.
		mRing = new RingerUtil(context);
		mRing.setRawId(R.raw.doorbell);
		mRing.setLooper(true, true, 1700, 6);
		mRing.startPlay();
	}

	/**
	 * event timing
	 */
	private void startTiming() {
		// After 1000 × 30 = 30,000 ms with no touch, the call is reported as IGNORE and media is
		// torn down. dispatchTouchEvent sets mIsCancelTiming to stop this; a call already left
		// (mIsFinish) is not reported again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!mIsCancelTiming && !mIsFinish) {
					reportDoorbellAction(DoorbellAction.IGNORE );
					mIsFinish = true;
					// Teardown runs off the UI thread because stopPlayMedia sleeps while polling
					// the state fields.
					AsyncTask.execute(new Runnable() {
						
						@Override
						public void run() {
							stopPlayMedia();
						}
					});
					if (mIsIntoWithAppDown) {
						// No finish call on this branch; only MainActivity is started.
						MainActivity.startActivity(mContext, true);
					}else {
						finish();
					}
				}
			}
		}, 1000 * 30);
	}

	private void stopRing() {
		if (mRing != null) {
			mRing.stopPlay();
		}
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("deprecation")
	private void initDatas() {
		// All three states begin IDLE before doByPlayMode below starts any connection.
		mStateVideo = STATE_IDLE;
		mStateAudio = STATE_IDLE;
		mStateTalk = STATE_IDLE;

		mSurfaceHolder = mSurfaceView.getHolder();

		// 初始化DanalePlayer
		mPlayer = new VelravikPlayer(mSurfaceView, mGlSurfaceView);

		// 初始化GlRenderer
		mGlSurfaceView.setRenderer(new GlRenderer(mGlSurfaceView, mPlayer));
		mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		mPlayer.setOnPlayerStateChangeListener(this);
		mPlayer.setRenderer((GlRenderer)(mGlSurfaceView.getTag()));

		// Track and recorder share one format: 8000 Hz, mono, 16-bit PCM, each sized with its
		// platform minimum buffer.
		int minBufferSize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				minBufferSize, AudioTrack.MODE_STREAM);

		minBufferSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		// VOICE_COMMUNICATION is the capture source used for talk-back.
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                minBufferSize);

		mSurfaceView.setKeepScreenOn(true);

		mFromType = getIntent().getIntExtra(EXTRA_FROM_TYPE,
				FROM_TYPE_SERVICE);
		String deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
		// Watch launches leave mPushId null.
		if (mFromType != FROM_TYPE_WATCH) {
			mPushId = getIntent().getStringExtra(EXTRA_PUSH_ID);
		}
		// When the device is unknown locally, a placeholder doorbell with alias "DOORBELL" is
		// built from the bare id so that a connection and a title still exist.
		mDevice = velravik.getDeviceById(deviceId);
		if (mDevice==null) {
			Device dev=new Device();
			dev.setDeviceId(deviceId);
			dev.setProductType(ProductType.DOORBELL);
			mDevice = new SmartHomeDevice(dev);
			mDevice.setAlias("DOORBELL");
			mIsIntoWithAppDown=true;
		}
		mConnection = mDevice.getConnection();
		mTitleBar.setTitle(mDevice.getAlias());
		// Starts connecting during onCreate, before the activity is resumed.
		doByPlayMode();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After returning from the gesture screen the receiver is still registered, because
		// onPause skipped unregistering it, so it is not registered twice.
		if (!goToGestureLock) {
			registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
		goToGestureLock = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Mirrors onResume: while the gesture screen is pending, the receiver stays registered.
		if (!goToGestureLock) {
			unregisterReceiver(mHomeKeyEventReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRing();
		// Undoes the keyguard disable done when the unlock button is pressed.
		if (mKeyguardLock != null) {
			mKeyguardLock.reenableKeyguard();
		}
		// Releases the AudioTrack and AudioRecord only after the audio and talk states return to
		// IDLE, polling every 300 ms, since background stop tasks may still be using them.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				while (mStateAudio != STATE_IDLE || mStateTalk != STATE_IDLE) {
					SystemClock.sleep(300);
				}
				if (mConnection != null) {
					mAudioTrack.stop();
					mAudioTrack.release();
				}
				if (mConnection != null) {
					mAudioRecord.stop();
					mAudioRecord.release();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		// Unless the gesture screen is opening, the screen-on flags are dropped. After a home or
		// power press on a call not yet finished or reported, the call is reported as IGNORE
		// (except watch), marked finished, stopped and closed. In any other case the activity
		// stays and only media is stopped: always in audio-only mode, and in video mode only once
		// video has reached STARTED or SHOW.
		super.onStop();
		if (!goToGestureLock) {
			mSurfaceView.setKeepScreenOn(false);
			mGlSurfaceView.setKeepScreenOn(false);
			if (!mIsFinish && mIsHomeKeyPress && !hasReport) {
				if (mFromType != FROM_TYPE_WATCH) {
					reportDoorbellAction(DoorbellAction.IGNORE);
				}
				mIsFinish = true;
				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						if (mOnlyPlayAudioMode) {
							stopWithNoPlayVideoMode();
						} else {
							stopPlayMedia();
						}

					}
				});
				finish();
			} else {
				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {

						if (mOnlyPlayAudioMode) {
							stopWithNoPlayVideoMode();
						} else {
							if (mStateVideo == STATE_STARTED
									|| mStateVideo == STATE_SHOW) {
								stopPlayMedia();
							}
						}
					}
				});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the gesture confirmation. Result 1 unlocks with the id saved in
		// onClickUnlock, result 2 shows a failure toast, and any other result is ignored.
		if (requestCode == 1) {
			if (resultCode == 1) {
				unlockDoor(doorLockId);
			} else if (resultCode == 2) {
				ToastUtil.showToast(R.string.door_lock_gesture_confirm_failed);
			}
		}
	}

	/**
	 * Any touch anywhere silences the ring and cancels the auto-ignore timer before normal
	 * dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		stopRing();
		mIsCancelTiming = true;
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Mode 0 always plays video. Mode 1 on mobile data starts audio-only and on any other
	 * connection type plays video. Mode 2 on mobile data asks the user first. Any other value
	 * starts nothing.
	 */
	private void doByPlayMode() {
		final int playMode = SettingsPrefs.getPreferences(this).getPlayMode();
		final NetUtil.ConnType connType = NetUtil.getConnType(this);
		switch (playMode) {
		case 0:
			startPlayMedia();
			break;
		case 1:
			if (connType == NetUtil.ConnType.TYPE_MOBILE) {
				startWithNoPlayVideoMode();
			} else {
				startPlayMedia();
			}
			break;
		case 2:
			if (connType == NetUtil.ConnType.TYPE_MOBILE) {
				showPlayModeNoticeDialog();
			} else {
				startPlayMedia();
			}
			break;
		default:
			break;
		}
	}

	private void showPlayModeNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(android.R.string.dialog_alert_title);
		builder.setMessage(R.string.play_mode_alert);
		// Not cancelable, so the user must pick either audio-only (no) or full video (yes).
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startWithNoPlayVideoMode();
					}
				});
		builder.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startPlayMedia();
					}
				});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 开始播放视频流
	 */
	public synchronized void startPlayMedia() {
		mStateVideo = STATE_STARTING;
		mConnection.connect(1, this);
	}

	/**
	 * 停止播放视频流
	 */
	private synchronized void stopPlayMedia() {
		// The error listener is cleared first so that a connection error during teardown does not
		// trigger the stop-and-restart listener. Callers run this on a background thread because
		// it sleeps.
		mConnection.setOnConnectionErrorListener(null);
		// 等待视频开始
		for (int i = 0; i < 10 && mStateVideo == STATE_STARTING; i++) {
			SystemClock.sleep(500);
		}
		if (mIsRecording) {
			stopRecord();
		}
		// 等待音频开始
		while (mStateAudio == STATE_STARTING || mStateAudio == STATE_STOPING) {
			SystemClock.sleep(100);
		}

		// 停止音频
		if (mStateAudio == STATE_STARTED) {
			mStateAudio = STATE_STOPING;
			if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				mAudioTrack.stop();
			}
			// Passes a null handler, so the result of stopping audio is not observed.
			mConnection.stopLiveAudio(2, mChannel, null);
			mStateAudio = STATE_IDLE;
		}
		mIsPlaySound = false;
		if (mIsFinish && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudioTrack.pause();
		}
		// 等待语音发送结束
		onStopTalkBack();
		while (mStateTalk != STATE_IDLE) {
			SystemClock.sleep(100);
		}

		// 停止视频
		mStateVideo = STATE_STOPING;
		SystemClock.sleep(100);

		mPlayer.stop();
		// Passes this as the handler, so either result restores the placeholder background in the
		// stopLiveVideo cases.
		mConnection.stopLiveVideo(2, mChannel, this);
		mStateVideo = STATE_IDLE;
	}

	/**
	 * 开始非播放视频网络模式
	 */
	private synchronized void startWithNoPlayVideoMode() {
		mStateVideo = STATE_STARTED;
		mOnlyPlayAudioMode = true;
		mConnection.connect(2, this);
	}

	/**
	 * 停止非播放视频网络模式
	 */
	private synchronized void stopWithNoPlayVideoMode() {
		mConnection.setOnConnectionErrorListener(null);
		if (mIsRecording) {
			stopRecord();
		}
		// 等待音频开始
		while (mStateAudio == STATE_STARTING || mStateAudio == STATE_STOPING) {
			SystemClock.sleep(100);
		}

		// 停止音频
		if (mStateAudio == STATE_STARTED) {
			mStateAudio = STATE_STOPING;
			if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
				mAudioTrack.stop();
			}
			mConnection.stopLiveAudio(2, mChannel, null);
			mStateAudio = STATE_IDLE;
		}
		mIsPlaySound = false;
		if (mIsFinish && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
			mAudioTrack.pause();
		}
		// 等待语音发送结束
		onStopTalkBack();
		while (mStateTalk != STATE_IDLE) {
			SystemClock.sleep(100);
		}
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		switch (view) {
		case BACK_BUTTON:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Watch mode passes a null action, and leaveActivity never reports for watch mode anyway.
	 */
	@Override
	public void onBackPressed() {
		DoorbellAction action;
		if (mFromType == FROM_TYPE_WATCH) {
			action = null;
		} else {
			action = DoorbellAction.IGNORE;
		}
		leaveActivity(mFromType, action);
	}

	/**
	 * Reports at most once, stops the ring, marks the call finished, stops media in the
	 * background, then opens the device list filtered to the doorbell product type and finishes.
	 */
	public void leaveActivity(int fromType, DoorbellAction action) {
		if (fromType != FROM_TYPE_WATCH && !hasReport) {
			reportDoorbellAction(action);
			hasReport = true;
			stopRing();
		}
		mIsFinish = true;
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				if (mOnlyPlayAudioMode) {
					stopWithNoPlayVideoMode();
				} else {
					stopPlayMedia();
				}
			}
		});
		if (fromType == FROM_TYPE_DOOR_BELL_DIALOG || mIsIntoWithAppDown) {
			DevListActivity.start(mContext, ProductType.DOORBELL.getType());
			finish();
		} else {
			DevListActivity.start(mContext, ProductType.DOORBELL.getType());
			finish();
		}
	}

	/**
	 * The first rendered frame moves video to STATE_SHOW and removes the placeholder backgrounds;
	 * setBackground is an API 16 method, hence the NewApi suppression.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onVideoPlaying(int channel) {
		mStateVideo = STATE_SHOW;
		mSurfaceView.setBackground(null);
		mGlSurfaceView.setBackground(null);
	}

	@Override
	public void onVideoSizeChange(int channel, int width, int height) {
	}

	/**
	 * Creates the keyguard lock only once and reuses it; onDestroy re-enables it.
	 */
	private void disableKeyguard() {
		KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if (mKeyguardLock == null) {
			mKeyguardLock = mKeyguardManager.newKeyguardLock("");
		}
		mKeyguardLock.disableKeyguard();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cmd_talk_img_view:
			onClickTalk();
			break;
		case R.id.cmd_take_photo_view:
			onClickCapture();
			break;
		case R.id.cmd_video_record_img_view:
			onClickRecord();
			break;
		case R.id.refuse_btn:
			onClickRefuse();
			break;
		case R.id.unlock_btn:
			onClickUnlock();
			break;
		default:
			break;
		}
	}

	/**
	 * Reports REFUSE with request id 0 and sets hasReport so a later exit does not also report
	 * IGNORE. The activity stays open.
	 */
	private void onClickRefuse() {
		stopRing();
		mSession.reportDoorBellAction(0,
				mPushId, DoorbellAction.REFUSE, null);
		hasReport = true;
		ToastUtil.showToast(R.string.door_lock_refuse_unlock_succesee);
	}

	/**
	 * The flag must be set before the gesture screen starts, because starting it triggers onPause
	 * and onStop here, which check the flag. The result arrives in onActivityResult.
	 */
	private void onClickUnlock() {
		disableKeyguard();
		stopRing();
		SmartHomeDevice doorLock = findDoorLock();
		doorLockId = doorLock == null ? null : doorLock.getDeviceId();
		goToGestureLock=true;
		GestureLockActivity.startActivityForConfirmNormal(this);
	}

	/**
	 * Sends the event through the doorbell's own connection with the saved lock id. On success
	 * UNLOCK is reported and hasReport is set; on failure the device error text is shown.
	 */
	private void unlockDoor(String doorLockId) {
		ToastUtil.showToast(R.string.door_lock_is_unlocking);
		mDevice.getConnection().smartHomeSetEvent(0,
				doorLockId, 401,
				new DeviceResultHandler() {

					@Override
					public void onSuccess(DeviceResult result) {
						ToastUtil.showToast(R.string.door_lock_unlock_success);
						mSession.reportDoorBellAction(0,
								mPushId, DoorbellAction.UNLOCK, null);
						hasReport = true;
					}

					@Override
					public void onFailure(DeviceResult result, int code) {
						ToastUtil.showToast(ErrorCode
								.getDeviceErrorString(code));
					}
				});
	}

	private void onClickCapture() {
		// Snapshots need a rendered frame, that is STATE_SHOW.
		if (mStateVideo != STATE_SHOW) {
			ToastUtil.showToast(R.string.take_photo_when_video_play);
			return;
		}
		File dir = FileUtils.getSnapshotDir(UserInfoDBUtil
				.findLoginingUserInfo().mAccName);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String devId = mDevice.getDeviceId();
		// Pads the channel to two digits, so channel 3 gives "ch03".
		String channel = String.format("ch%1$02d", mDevice.getChannelNum());
		String time = sdf.format(new Date());
		String filename = devId + '_' + channel + '_' + time + ".png";
		String path = dir.getAbsolutePath() + File.separatorChar + filename;
		try {
			FileOutputStream fos = new FileOutputStream(path);
			boolean result = false;
			// When the screenshot is null, result stays false and the failure toast is shown.
			Bitmap bmp = mPlayer.getScreenshot();// 返回当前屏幕Bitmap, 可能为null
			if (bmp != null) {
				result = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			fos.close();
			if (result) {
				FileUtils.savePic(bmp, path);
				ToastUtil.showToast(R.string.capture_success);
			} else {
				ToastUtil.showToast(R.string.capture_failed);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast(R.string.capture_failed);
		}
	}

	/**
	 * Toggles recording, but only while video is showing.
	 */
	private void onClickRecord() {
		if (mStateVideo != STATE_SHOW) {
			ToastUtil.showToast(R.string.record_when_video_play);
			return;
		}
		if (mIsRecording) {
			stopRecord();
		} else {
			startRecord();
		}

	}

	private void startRecord() {
		// If live audio is not running yet, it is started with its own handler so that the
		// recording has sound; that handler never sets mIsPlaySound, so stopRecord later stops
		// this audio. Recording starts without waiting for the audio result.
		if (mStateAudio == STATE_IDLE) {
			mStateAudio = STATE_STARTING;
			mConnection.startLiveAudio(2, mChannel, this,
					new DeviceResultHandler() {
						@Override
						public void onSuccess(DeviceResult result) {
							mStateAudio = STATE_STARTED;
						}

						@Override
						public void onFailure(DeviceResult result, int code) {
							mStateAudio = STATE_IDLE;
						}
					});
		}
		File dir = FileUtils.getRecordDir(UserInfoDBUtil
				.findLoginingUserInfo().mAccName);
		java.text.SimpleDateFormat simpleDateFormat = new java.text.SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		String devName = mDevice.getAlias();
		String channel = String.format("ch%1$02d", mDevice.getChannelNum());
		String time = simpleDateFormat.format(new Date());
		// Named by alias, not device id as snapshots are, with an .mp4 extension.
		String filename = devName + '_' + channel + '_' + time + ".mp4";
		mRecordFilePath = dir.getAbsolutePath() + File.separatorChar
				+ filename;
		boolean result = mConnection.startRecord(mRecordFilePath);
		if (result) {
			mIsRecording = true;
			mVideoRecordBtn.setSelected(true);
			ToastUtil.showToast(R.string.live_video_recording);
			mRecordTimeLayout.setVisibility(View.VISIBLE);
			// Makes the recording indicator fade in and out, reversing every 1000 ms, until
			// stopRecord clears it.
			final AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
			alphaAnim.setRepeatCount(Animation.INFINITE);
			alphaAnim.setRepeatMode(Animation.REVERSE);
			alphaAnim.setDuration(1000);
			mRecordTimeLayout.startAnimation(alphaAnim);
			startRecordTimer();
		} else {
			ToastUtil.showToast(R.string.live_video_record_fail);
		}
	}

	/**
	 * Audio started only for recording, with mIsPlaySound false, is stopped on a new thread after
	 * any pending start settles; audio the user is listening to is kept. UI changes go through
	 * runOnUiThread because this also runs from background teardown.
	 */
	private void stopRecord() {
		if (!mIsPlaySound) {
			while (mStateAudio == STATE_STARTING) {
				SystemClock.sleep(200);
			}
			mStateAudio = STATE_STOPING;
			new Thread() {
				@Override
				public void run() {
					mConnection.stopLiveAudio(2,
							mChannel, null);
					mStateAudio = STATE_IDLE;
				};
			}.start();
		}
		mConnection.stopRecord();
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mVideoRecordBtn.setSelected(false);
				ToastUtil.showToast(R.string.live_video_record_success);
			}
		});
		mIsRecording = false;
		stopRecordTimer();
		// The indicator stays visible for 2000 ms after stopping before it is hidden.
		mRecordTimeLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				mRecordTimeLayout.clearAnimation();
				mRecordTimeLayout.setVisibility(View.INVISIBLE);
			}
		}, 2000);
	}

	private void startRecordTimer() {
		recordTime = 0;
		recordTimer = new Timer();
		// Delay 0 and period 1000 ms: the first tick fires at once with recordTime 1, so the
		// display shows 00:00:01 immediately and then counts up each second.
		recordTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				recordTime++;
				mHandler.obtainMessage(recordTime).sendToTarget();
			}
		}, 0, 1000);
	}

	private void stopRecordTimer() {
		if (recordTimer != null) {
			recordTimer.cancel();
			recordTimer = null;
		}
	}

	/**
	 * Splits seconds into zero-padded h:m:s; for example 3725 gives hour 1, min 125 / 60 = 2, sec
	 * 125 % 60 = 5, so "01:02:05". Hours of 100 or more show three digits.
	 */
	private String formatTime(int time) {
		int hour = time / 3600;
		int min = (time % 3600) / 60;
		int sec = (time % 3600) % 60;
		LogUtil.d("time", hour + ":" + min + ":" + sec);
		StringBuilder strBuilder = new StringBuilder();
		if (hour < 10) {
			strBuilder.append("0");
		}
		strBuilder.append(hour);
		strBuilder.append(":");
		if (min < 10) {
			strBuilder.append(0);
		}
		strBuilder.append(min);
		strBuilder.append(":");
		if (sec < 10) {
			strBuilder.append(0);
		}
		strBuilder.append(sec);
		return strBuilder.toString();
	}

	/**
	 * Clicks while talk is STARTING or STOPING are ignored.
	 */
	private void onClickTalk() {
		if (mStateTalk == STATE_IDLE) {
			onStartTalkBack();
		} else if (mStateTalk == STATE_STARTED) {
			onStopTalkBack();
		}
	}

	private void onStartTalkBack() {
		if (mStateTalk == STATE_IDLE) {
			mIsTalking = true;
			mStateTalk = STATE_STARTING;
			mTalkBtn.setSelected(true);
			ToastUtil.showToast(R.string.live_video_talk_starting);
			onTalk();
		}
	}

	/**
	 * On success a background loop reads 640-byte chunks (320 samples, 40 ms at 8000 Hz 16-bit
	 * mono) and sends each one until mIsTalking clears, then stops the recorder and talk-back and
	 * sets STATE_IDLE, which the stop methods wait for. onPostExecute deselects the button on the
	 * UI thread.
	 */
	private void onTalk() {
		mConnection.startTalkBack(2, mChannel,
				new DeviceResultHandler() {
					@Override
					public void onSuccess(DeviceResult result) {
						mStateTalk = STATE_STARTED;
						new AsyncTask<Void, Void, Void>() {
							@Override
							protected Void doInBackground(Void... params) {
								byte[] audioData = new byte[640];
								mAudioRecord.startRecording();
								while (mIsTalking) {
									mAudioRecord.read(audioData, 0, audioData.length);
									mConnection.sendTalkBackData(mChannel, audioData);
								}
								mStateTalk = STATE_STOPING;
								mAudioRecord.stop();
								mConnection.stopTalkBack(2,
										mChannel, null);
								mStateTalk = STATE_IDLE;
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								mTalkBtn.setSelected(false);
							}

						}.execute();
					}

					@Override
					public void onFailure(DeviceResult result, int code) {
						ToastUtil.showToast(R.string.live_video_talk_fail);
						mStateTalk = STATE_IDLE;
						mTalkBtn.setSelected(false);
					}
				});
	}

	/**
	 * Only clears the flag; the talk loop does the actual teardown. The toast is shown only while
	 * talk is starting or started.
	 */
	private void onStopTalkBack() {
		mIsTalking = false;
		if (mStateTalk != STATE_IDLE && mStateTalk != STATE_STOPING) {
			ToastUtil.showToast(R.string.live_video_talk_stoping);
		}
	}

	/**
	 * A connect failure on either path marks the call finished, so the timeout and onStop do not
	 * report it, and shows a failure toast. An audio failure resets the audio state so
	 * onReceiveAudio stops writing. A stop-video failure still restores the placeholder
	 * background.
	 */
	@Override
	public void onFailure(DeviceResult result, int errorCode) {
		int reqId = result.getRequestId();
		switch (result.getRequestCommand()) {
		case connect:
			if (reqId == 1) {// 播放视频
				mStateVideo = STATE_IDLE;
				mIsFinish = true;
				ToastUtil.showToast(R.string.live_video_failed);
			} else if (reqId == 2) {// 播放音频
				mStateAudio = STATE_IDLE;
				mIsFinish = true;
				ToastUtil.showToast(R.string.live_video_failed);
			}
			break;

		case startLiveVideo:
			if (reqId == 1) {// 播放视频
				mPlayer.stop();
				LogUtil.d("door", "state_idle");
				mStateVideo = STATE_IDLE;
			}
			// On a later connection error, media is stopped and restarted on a background thread.
			mConnection
					.setOnConnectionErrorListener(new Connection.OnConnectionErrorListener() {
						@Override
						public void onConnectionError() {
							AsyncTask.execute(new Runnable() {
								@Override
								public void run() {
									stopPlayMedia();
									startPlayMedia();
								}
							});
						}
					});
		case startLiveAudio:
			if (reqId == 1) {
				mStateAudio = STATE_IDLE;
				mIsPlaySound = false;
			} else if (reqId == 2) {
				mStateAudio = STATE_IDLE;
				mIsPlaySound = false;
			}
			break;

		case stopLiveVideo:
			mSurfaceView.setBackgroundResource(R.drawable.bg_doorbell_calling);
			break;

		default:
			break;
		}
	}

	/**
	 * Drives the start chain. Connect with id 1 selects channel 1 and starts live video into the
	 * player at the connection's default quality; connect with id 2 goes straight to live audio.
	 * Video success starts audio with id 1 and installs a restart-on-error listener. Audio success
	 * plays the track and sets mIsPlaySound; for id 2 it installs the audio-only restart listener.
	 */
	@Override
	public void onSuccess(DeviceResult result) {
		int reqId = result.getRequestId();
		switch (result.getRequestCommand()) {
		case connect:
			if (reqId == 1) {// 播放视频
				mChannel = 1;
				mPlayer.preStart(false, DeviceType.IPC);
				mConnection.startLiveVideo(
						1, mChannel, mConnection
								.getConnectionInfo().getDefaultVideoQuality(),
						mPlayer, this);
			} else if (reqId == 2) {// 播放音频
				mConnection.startLiveAudio(2,
						mChannel, this, this);
			}
			break;

		case startLiveVideo:
			if (reqId == 1) {// 播放视频
				LogUtil.d("door", "state_started");
				mStateVideo = STATE_STARTED;
				mConnection.startLiveAudio(1, mChannel, this, this);
			}
			mConnection
					.setOnConnectionErrorListener(new Connection.OnConnectionErrorListener() {
						@Override
						public void onConnectionError() {
							AsyncTask.execute(new Runnable() {
								@Override
								public void run() {
									stopPlayMedia();
									startPlayMedia();
								}
							});
						}
					});
			break;

		case startLiveAudio:
			if (reqId == 1) {
				if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					mAudioTrack.play();
				}
				mStateAudio = STATE_STARTED;
				mIsPlaySound = true;
			} else if (reqId == 2) {
				if (mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
					mAudioTrack.play();
				}
				mStateAudio = STATE_STARTED;
				mIsPlaySound = true;
				mConnection
						.setOnConnectionErrorListener(new Connection.OnConnectionErrorListener() {
							@Override
							public void onConnectionError() {
								AsyncTask.execute(new Runnable() {
									@Override
									public void run() {
										stopWithNoPlayVideoMode();
										startWithNoPlayVideoMode();
									}
								});
							}
						});
			}
			break;

		case stopLiveVideo:
			mSurfaceView.setBackgroundResource(R.drawable.bg_doorbell_calling);
			break;

		default:
			break;
		}
	}

	@Override
	public void onReceiveAudio(byte[] data) {
		// Writes only while listening audio is STARTED, so audio started only for recording is not
		// played.
		if (mIsPlaySound && mStateAudio == STATE_STARTED && mAudioTrack != null && data != null) {
			mAudioTrack.write(data, 0, data.length);
		}
	}

	/**
	 * Uses request id 1 and a null handler, so the outcome of the report is not observed.
	 */
	private void reportDoorbellAction(DoorbellAction action) {
		Velravik.getSession().reportDoorBellAction(1, mPushId,
				action, null);
	}

	/**
	 * 获取门锁子设备实体，如果没有则返回null
	 * 
	 * @return SmartHomeDevice
	 */
	private SmartHomeDevice findDoorLock() {
		List<SmartHomeDevice> subList = VelravikLife.getInstance()
				.getChildDeviceList(mDevice.getDeviceId());
		for (SmartHomeDevice dev : subList) {
			if (dev.getSmartDeviceType() == SmartDeviceType.DOOR_LOCK) {
				return dev;
			}
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A power key press counts like the home key, so onStop ends and reports the call.
		if (keyCode == KeyEvent.KEYCODE_POWER) {// 电源按键
			mIsHomeKeyPress = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On a video timeout media is stopped in the background with no restart, and the activity
	 * stays open.
	 */
	@Override
	public void onVideoTimout() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                stopPlayMedia();
            }
        });
	}

}
