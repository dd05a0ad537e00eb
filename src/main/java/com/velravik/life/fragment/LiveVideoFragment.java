/*
 * Shows a live camera stream and its controls. It resolves a device from the fragment argument,
 * connects through that device's connection and streams video into a player that draws on a plain
 * surface and a GL surface. Around the stream it offers pause and resume, live audio, two-way
 * talk, local recording, snapshots, pan-tilt moves by swiping, and full-screen switching driven by
 * a button or the accelerometer. Start and stop run on background tasks, and results come back
 * through onSuccess and onFailure, which act only on the command and request id that match. The
 * video, audio and talk states are plain int fields written from several threads, and some
 * background loops poll them every 200 or 300 ms to wait for a transition. onActivityCreated runs
 * initData before initView and startPlayMedia, because both use the player and connection that
 * initData builds.
 */
package com.velravik.life.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.activity.RecordVideoActivity;
import com.velravik.life.db.entity.UserInfoEntity;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.utils.FileUtils;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.utils.VideoQualityDialog;
import com.velravik.life.utils.VolumeControl;
import com.velravik.video.opengl.GlRenderer;
import com.velravik.video.opengl.MyGlSurfaceView;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.PTZ;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.ConnectionInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.player.VelravikPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播视频Fragment
 * 
 */
public class LiveVideoFragment extends BaseFragment implements Connection.LiveAudioReceiver, 
View.OnTouchListener, GestureDetector.OnGestureListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener, VelravikPlayer.OnPlayerStateChangeListener, Connection.OnConnectionErrorListener, DeviceResultHandler {
	
	/** 音量变化广播Action */
	public static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
	
	private static final String TAG = LiveVideoFragment.class.getSimpleName();
	
	/** 设备参数，用于区分哪个设备，参数为设备ID */  
	public static final String ARGMENT_DEVICE_ID = "device_id";

	/**
	 * Host that resizes the layout when the mode changes; changeVideoScreenToFullScreen and
	 * onClickBack only switch modes when this is set.
	 */
	private onVideoScreenChangeListener mVideoScreenChangeListener;
	/**
	 * Both callbacks are invoked right after setFullScreen has updated mIsFullScreen and the
	 * full-screen button icon.
	 */
	public interface onVideoScreenChangeListener{
		public void onChangeFullScreenVideo();
		public void onChangeSmallScreenVideo();
	}
	public void setOnVideoScreenChangeListener(onVideoScreenChangeListener listener){
		mVideoScreenChangeListener = listener;
	}
	//
	private Activity mActivity;
	/**
	 * Taken from the device in initData; every device command goes through it, and this fragment
	 * is passed as the result handler for the requests that the shared onSuccess and onFailure
	 * handle.
	 */
	private Connection mConnection;
	private VelravikPlayer mPlayer;
	private Device mDevice;
	private GestureDetector mGestureDetector;
	/**
	 * Fixed to 1 in initData and passed as the channel to every device command.
	 */
	private int mChannel;
	private SensorManager mSensorMg;
	private SensorEventListener mSensorListener;
	private Sensor mSensor;
	/**
	 * Both audio objects use 8000 Hz mono 16-bit PCM with the minimum buffer size; they are built
	 * in initData and stopped and released on a background task in onDestroyView.
	 */
	private AudioTrack mAudioTrack; //用于播放音频
	private AudioRecord mAudioRecord; //用于录音
	/**
	 * Created in onPreExecute of the exit tasks and dismissed in their onPostExecute, so it blocks
	 * the screen while the stream is being shut down.
	 */
	private ProgressDialog mLoadingPd;
	
	// UI
	private TextView mLoadingInfoTv;
	/**
	 * Rebased to SystemClock.elapsedRealtime when a recording starts so it counts from zero, and
	 * stopped on the UI thread when recording ends.
	 */
	private Chronometer mRecordTimer;
	private SurfaceView mSurface; //显示实时视频
	private MyGlSurfaceView mGlSurfaceView; //显示实时视频，使用OpenGL渲染
	private ProgressBar mLoadingProgress;
	private ImageView mDisplayScreenShotIv; //展示截图

	
	/**
	 * setControlVisibility and both control animators change these layouts together; the left
	 * command layout only follows them in full screen and stays invisible otherwise.
	 */
	private RelativeLayout mVideoTitleTopLayout,mVideoStateLayout,mVideoCmdBottomLayout,
	mVideoLoadingLayout,mVideoCmdLeftLayout,mVideoTransferRateLayout;
	
	/**
	 * Holds one of the STATE_ constants: STARTING while a startLiveAudio request is pending,
	 * STARTED after the device confirms, then STOPING and back to IDLE.
	 */
	private int mAudioState;
	/**
	 * Records what the user chose with the volume icon; onReceiveAudio only writes samples to the
	 * track while this is true.
	 */
	private boolean mIsPlaySound;
	/**
	 * Set only after mConnection.startRecord returns true, and cleared on the UI thread once
	 * stopRecord has finished on its background task.
	 */
	private boolean mIsRecording;
	private String mRecordFilePath;
	/**
	 * Written by background tasks, device callbacks and onVideoPlaying, and read by the polling
	 * loops in the exit tasks; it decides which buttons, taps and swipes do anything.
	 */
	private int mVideoState;
	//
	private int mSystemVolume;
	//
	private VideoQualityDialog mQualityDialog;
	/**
	 * Toggled by single taps in onSingleTapUp and cleared by the auto-dismiss handler;
	 * updateConnectState only refreshes the bit rate while it is true.
	 */
	private boolean mIsShowControl = false;
	private ImageView mRecordBtn;
	private ImageView mTalkBtn;
	private TextView mAliasTv;
	private TextView mTalkTv;
	private TextView mRecordTv;
	/**
	 * Loop condition for the talk-back sender; clearing it makes the sending task stop the
	 * recorder, send stopTalkBack and return mTalkState to IDLE.
	 */
	private boolean mIsTalking = false;
	private int mTalkState;
	/**
	 * Set by onDown and cleared in onUp, so onScroll only issues pan-tilt commands while a finger
	 * is on the screen.
	 */
	private boolean isTouchDown = false;
	/**
	 * True while a pan-tilt command runs on a background thread; ptzControl drops new moves while
	 * it is set but still lets STOP through.
	 */
	private boolean isPtzControling = false;
	/** 是否是返回按钮进来  */
	private boolean mIsBack = false;
	/**
	 * Starts as the connection's default quality and changes only when the device confirms a
	 * setVideoQuality request.
	 */
	private int mVideoQuality;
	
	//
	private Timer connectStateTimer;
	/**
	 * Timer and task for the bit-rate poll; stopConnectState cancels and clears both, so at most
	 * one poll runs at a time.
	 */
	private TimerTask connectStateTask;
	private VolumeReceiver mVolumeReceiver;
	
	/**
	 * Read from the device after a stream starts or a set request succeeds; ptzControl uses it to
	 * mirror swipe directions, and it seeds the settings dialog.
	 */
	private Orientation mScreenOrientation;
	
	private ImageView mVideoStateBtn;
	private boolean mIsFullScreen = false;
	/**
	 * When true, the sensor listener leaves the screen mode alone until the phone is turned into
	 * the pose that matches the current mode, so a button press is not undone at once.
	 */
	private boolean mChangeFullScreenByBtn = false;
	
	private ImageView mBackBtn;
	private ImageView mShareBtn ;
	private ImageView mVolumeIv;
	private SeekBar mVolumeSeekBar;
	private ImageView mFullScreenBtn ;
	private ImageView mSettingBtn ;
	private ImageView mSdRecorBtn ;
	
	private ImageView mLeftTakePhotoBtn;
	private ImageView mLeftTalkBtn;
	private ImageView mLeftRecordBtn;
	
	private TextView mVideoRateTv;  
	/**
	 * Last direction sent. onScroll sends only when the direction changes, and onUp sends STOP
	 * only if a move is active, so a drag issues one command per direction, not one per scroll
	 * event.
	 */
	private PTZ lastPtzControl = PTZ.STOP;
	private TextView mZoomTv;  
	private LinearLayout mRecordingLayout;
	
	
	
	/**
	 * Receives messages from background threads and shows or hides the loading layout on the
	 * thread that created it.
	 */
	private Handler mLoadingHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// Visibility comes from arg1 and `what` is never read. Callers show the layout with
			// obtainMessage(View.VISIBLE, 0, resId), where arg1 is 0, the value of View.VISIBLE,
			// and hide it with obtainMessage(0, View.INVISIBLE, 0).
			int state = msg.arg1; 
			int info = msg.arg2;
			mVideoLoadingLayout.setVisibility(state);
			// An info of 0 keeps the current text, so hide messages do not change the message
			// shown.
			if (info != 0) {
				mLoadingInfoTv.setText(info);
			}
		}
	};
	
	/**
	 * Receives the orientation chosen in the settings dialog and keeps it in mTempScreenOrien. The
	 * request is sent only while video is showing, and mScreenOrientation takes the value only
	 * when onSuccess confirms it.
	 */
	private Handler mVideoOrientationHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			mTempScreenOrien  =(Orientation)msg.obj;
			if (mVideoState == STATE_SHOW) {
				mConnection.setOrientation(DEV_REQ_ID_SET_ORIENTATION, mChannel, mTempScreenOrien, LiveVideoFragment.this);
			}
		};
		
	};
	
	/**
	 * Same pattern for quality: msg.what carries the chosen quality, and mVideoQuality is updated
	 * only in onSuccess for DEV_REQ_ID_SET_QUALITY.
	 */
	private Handler mVideoQualityHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mTempQuality = msg.what;
			if (mVideoState == STATE_SHOW) {
				mConnection.setVideoQuality(DEV_REQ_ID_SET_QUALITY, mChannel, mTempQuality, LiveVideoFragment.this);
			}
		}
	};
	
	/**
	 * Fires 5 s after the show animation ends. The mIsShowControl check keeps it from hiding
	 * controls a second time, and onSingleTapUp removes the pending message when the user hides
	 * them first.
	 */
	private Handler mAutoDismissHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (mIsShowControl) {
				showControl(false);
				mIsShowControl = false;
			}
		};
	};
	
	
	/** 临时旋转方向 */
	private Orientation mTempScreenOrien;
	/** 临时视频质量 */
	private int mTempQuality;
	
	// 
	 private static final int DEV_REQ_ID_CONNECT = 11;
	 /**
	  * Request ids are sent with each command and checked together with the command in onSuccess
	  * and onFailure, so only these requests change state there. Talk-back, recording audio and
	  * pan-tilt use ids 2 and 0 with their own handler or none.
	  */
	 private static final int DEV_REQ_ID_GET_ORIENTATION = 21;
	 private static final int DEV_REQ_ID_GET_QUALITY = 22;
	 private static final int DEV_REQ_ID_SET_ORIENTATION = 23;
	 private static final int DEV_REQ_ID_SET_QUALITY = 24;
	 private static final int DEV_REQ_ID_STARTVIDEO = 31;
	 private static final int DEV_REQ_ID_STOPVIDEO = 32;
	 private static final int DEV_REQ_ID_STARTAUDIO = 51;
	 private static final int DEV_REQ_ID_STOPAUDIO = 52;
	 
	 /**
	  * Message what used both to schedule the delayed auto-hide and to cancel it with
	  * removeMessages.
	  */
	 private static final int AUTODISMISS_MSG_ID = 1005;

	
	// 定义视频播放状态
	public static final int STATE_IDLE = 0;
	/**
	 * Shared by video, audio and talk. Video normally goes IDLE, STARTING, STARTED (stream
	 * accepted), SHOW (first frame played), then STOPING and back to IDLE.
	 */
	public static final int STATE_STARTING = 1;
	public static final int STATE_STARTED = 2;
	public static final int STATE_SHOW = 3;
	public static final int STATE_STOPING = 4;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for runOnUiThread, receivers and dialogs, because background tasks and timers in
		// this class reach the UI through it.
		mActivity = activity;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_live_video, container, false);
		findView(view);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData must come first, since initView and startPlayMedia use the device, player and
		// connection it sets up.
		initData();
		initView();
		startPlayMedia();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The sensor and volume receiver are registered here and removed in onPause, so each
		// resume and pause pair stays balanced.
		startSensorManager();
		mActivity.registerReceiver(mVolumeReceiver, new IntentFilter(ACTION_VOLUME_CHANGED));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		stopSensorManager();
		mActivity.unregisterReceiver(mVolumeReceiver);
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Balances the registration of the logoff receiver made in initData.
		mActivity.unregisterReceiver(forcedLogoffReceiver);
		mSurface.setKeepScreenOn(false);
		mGlSurfaceView.setKeepScreenOn(false);
		// Release runs on a background task because it has to wait for the talk-back loop to
		// finish. Clearing mIsTalking first makes that loop exit and set mTalkState to IDLE.
		AsyncTask.execute(new Runnable() {
			
			@Override
			public void run() {
				// 等待音频和对讲结束之后，停止和释放录音、播放声音等资源
				mIsTalking = false;
				while (true) {
					// Polls every 300 ms until the talk-back state is idle, then stops and
					// releases the recorder and the track on this background thread.
					if (mTalkState != STATE_IDLE) {
						SystemClock.sleep(300);
					} else {
						break;
					}
				}
				if (mAudioRecord != null) {
					mAudioRecord.stop();
					mAudioRecord.release();
				}
				if (mAudioTrack != null) {
					mAudioTrack.stop();
					mAudioTrack.release();
				}
			}
		});
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


	/**
	 * Caches every view used later and routes button clicks to onClick, root-view touches to
	 * onTouch and seek bar changes to the volume callbacks.
	 */
	private void findView(View view) {
		mVideoTitleTopLayout = (RelativeLayout)view.findViewById(R.id.video_title_top_layout);
		mVideoStateLayout = (RelativeLayout)view.findViewById(R.id.video_state_layout);
		mVideoCmdBottomLayout = (RelativeLayout)view.findViewById(R.id.video_cmd_bottom_layout);
		mVideoLoadingLayout = (RelativeLayout)view.findViewById(R.id.video_loading_layout);
		mVideoCmdLeftLayout = (RelativeLayout)view.findViewById(R.id.video_left_cmd_layout);
		mVideoTransferRateLayout = (RelativeLayout)view.findViewById(R.id.video_transfer_rate_layout);
		
		mSurface = (SurfaceView) view.findViewById(R.id.video_surface);//承载视频
		mGlSurfaceView = (MyGlSurfaceView) view.findViewById(R.id.player_gl_surface);
		
		mDisplayScreenShotIv = (ImageView) view.findViewById(R.id.screen_shot_display_iv);
		
		mBackBtn = (ImageView) view.findViewById(R.id.back_iv);
		mShareBtn = (ImageView) view.findViewById(R.id.video_share_iv);
		mVideoStateBtn = (ImageView) view.findViewById(R.id.video_state_btn);
		mVolumeIv = (ImageView) view.findViewById(R.id.video_volume_iv);
		mFullScreenBtn = (ImageView) view.findViewById(R.id.video_full_screen_btn);
		mSettingBtn = (ImageView) view.findViewById(R.id.video_setting_btn);
		mSdRecorBtn = (ImageView) view.findViewById(R.id.video_sd_record_btn);
		//
		mLeftTakePhotoBtn = (ImageView) view.findViewById(R.id.cmd_take_photo_view);
		mLeftTalkBtn = (ImageView) view.findViewById(R.id.cmd_talk_img_view);
		mLeftRecordBtn = (ImageView) view.findViewById(R.id.cmd_record_img_view);
		
		//
		mAliasTv = (TextView) view.findViewById(R.id.video_alias_tv);
		mLoadingInfoTv = (TextView) view.findViewById(R.id.video_loading_info_tv);
		mVideoRateTv = (TextView) view.findViewById(R.id.video_transfer_rate_tv);
		mVolumeSeekBar = (SeekBar) view.findViewById(R.id.video_volume_seek_bar);
		mLoadingProgress = (ProgressBar) view.findViewById(R.id.video_loading_progress_bar);
		mRecordingLayout = (LinearLayout) view.findViewById(R.id.video_recording_timer_ll);
		mRecordTimer = (Chronometer) view.findViewById(R.id.video_recording_timer);
		
		//
		mBackBtn.setOnClickListener(this);
		mShareBtn.setOnClickListener(this);
		mVideoStateBtn.setOnClickListener(this);
		mVolumeIv.setOnClickListener(this);
		mFullScreenBtn.setOnClickListener(this);
		mSettingBtn.setOnClickListener(this);
		mSdRecorBtn.setOnClickListener(this);
		
		mLeftTakePhotoBtn.setOnClickListener(this);
		mLeftTalkBtn.setOnClickListener(this);
		mLeftRecordBtn.setOnClickListener(this);
		
		// Touches on the root view drive the gesture detector, which gives taps (control toggle)
		// and scrolls (pan-tilt).
		view.setOnTouchListener(this);
		mVolumeSeekBar.setOnSeekBarChangeListener(this);
	}
	
	private void initData() {
		// The device id argument is required, and the device must be known to VelravikLife; later
		// calls use mDevice and mConnection without null checks.
		String deviceId = getArguments().getString(ARGMENT_DEVICE_ID);
		mDevice = VelravikLife.getInstance().getDeviceById(deviceId);
		mVideoState = STATE_IDLE;
		mConnection = mDevice.getConnection();
		
		// Registered here and unregistered in onDestroyView, not in onPause, so it stays active
		// while the fragment is paused.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.velravik.video.action.ACCOUNT_LOGINED_OTHER");
		mActivity.registerReceiver(forcedLogoffReceiver, mFilter);
		
		//OpenGL播放器
		mPlayer = new VelravikPlayer(mSurface, mGlSurfaceView);
		//设置视频渲染器
		mGlSurfaceView.setRenderer(new GlRenderer(mGlSurfaceView, mPlayer));
		// With RENDERMODE_WHEN_DIRTY the GL surface redraws only when a render is requested, not
		// continuously.
		mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		mPlayer.setOnPlayerStateChangeListener(this);
		mPlayer.setRenderer((GlRenderer) mGlSurfaceView.getTag());
		
		// Every command below uses this single channel.
		mChannel = 1;
		mGestureDetector = new GestureDetector(mActivity,this);
		// Minimum buffer for 8000 Hz mono 16-bit output; at 2 bytes per sample, one second of
		// audio is 16000 bytes.
		int bufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufferSize, AudioTrack.MODE_STREAM);
		
		bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// The talk-back recorder uses the voice-communication source with the same 8 kHz mono
		// 16-bit format as playback.
		mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		//音量
		mSystemVolume = VolumeControl.getVolume(mActivity);
		mVolumeReceiver = new VolumeReceiver();
	}
	
	private void initView() {
		//
		mAliasTv.setText(mDevice.getAlias());
		// Controls start hidden and mIsShowControl starts false, so the first single tap fades
		// them in.
		setControlVisibility(View.INVISIBLE);
		mVolumeSeekBar.setMax(VolumeControl.MAX_VOLUME);
		mVolumeSeekBar.setProgress(mSystemVolume);
		//
		mSurface.setKeepScreenOn(true);
		mGlSurfaceView.setKeepScreenOn(true);
		//关联播放器和SurfaceView
		mPlayer.setDisplay(mSurface.getHolder());
	}
	

	/**
	 * The left command bar follows the given visibility only in full screen; in the small view it
	 * is always kept invisible.
	 */
	private void setControlVisibility(int visibility) {
		mVideoTitleTopLayout .setVisibility(visibility);
		mVideoStateLayout.setVisibility(visibility);//PLAY BTN
		mVideoCmdBottomLayout.setVisibility(visibility);
		mVideoTransferRateLayout.setVisibility(visibility);
		if (mIsFullScreen ) {
			mVideoCmdLeftLayout.setVisibility(visibility);
		}else {
			mVideoCmdLeftLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/** 只控制左侧命令Layout的显示 **/
	public void onlyControlLeftCmdLayout(){
		// Public so the host can reapply the left bar's visibility after a mode change: visible
		// only when full screen and controls are shown.
		if (mIsFullScreen) {
			if (mIsShowControl) {
				mVideoCmdLeftLayout.setVisibility(View.VISIBLE);
			}else {
				mVideoCmdLeftLayout.setVisibility(View.INVISIBLE);
			}
		}else {
			mVideoCmdLeftLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 调整播放视图
	 * 
	 * @param visibility 播放按钮布局的可见性，-100 表示不改变
	 */
	private void setVideoStateView(int visibility) {
		// -100 means keep the play layout's visibility and only refresh the icon, as onSuccess
		// does when a stream starts.
		if (visibility != -100) {
			mVideoStateLayout.setVisibility(visibility);
		}
		// Only STARTED and IDLE change the icon; SHOW keeps the pause icon set at STARTED, and
		// STARTING and STOPING keep whatever was there.
		if (mVideoState == STATE_STARTED) {
			mVideoStateBtn.setImageResource(R.drawable.ic_video_pause_btn);
		}
		if (mVideoState == STATE_IDLE) {
			mVideoStateBtn.setImageResource(R.drawable.ic_video_resume_btn);
		}
	}
	
	/**
	 * 启动播放视频
	 */
	public void startPlayMedia() {
		// Runs the start sequence off the UI thread; the results arrive later in onSuccess or
		// onFailure.
		AsyncTask<Void, Void, Void> startTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// doInBackground is off the UI thread, so the view change is posted to it.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setVideoStateView(View.INVISIBLE);
					}
				});
				mVideoState = STATE_STARTING;
				ConnectionInfo connectInfo = mConnection.getConnectionInfo();
				// When not connected, only connect is sent, and onSuccess for connect performs the
				// same orientation, preStart and startLiveVideo steps as the connected branch.
				if (!connectInfo.isConnected()) {
					mLoadingHandler.obtainMessage(View.VISIBLE, 0, R.string.live_video_connect).sendToTarget();
					mConnection.connect(DEV_REQ_ID_CONNECT, LiveVideoFragment.this);
				} else {
					mLoadingHandler.obtainMessage(View.VISIBLE, 0, R.string.live_video_loading).sendToTarget();
					mVideoQuality = connectInfo.getDefaultVideoQuality();
					mConnection.getOrientation(DEV_REQ_ID_GET_ORIENTATION, mChannel, LiveVideoFragment.this);
					// The player is prepared before it is passed to startLiveVideo together with
					// the quality and channel.
					mPlayer.preStart(false, DeviceType.IPC);
					mConnection.startLiveVideo(DEV_REQ_ID_STARTVIDEO, mChannel, mVideoQuality, mPlayer, LiveVideoFragment.this);
				}
				return null;
			}
		};
		startTask.executeAllowingLoss();
	}
	
	
	
	public void stopPlayMedia() {
		AsyncTask<Void, Void, Void> stopTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// The connection stops reporting errors here while stopping; the listener is set
				// again only when a later start succeeds.
				mConnection.setOnConnectionErrorListener(null);
				stopConnectState();
				// Only a running or starting stream is stopped; in IDLE or STOPING the call only
				// cancels the bit-rate poll and resets its text.
				if (mVideoState != STATE_IDLE && mVideoState != STATE_STOPING) {
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setVideoStateView(View.INVISIBLE);
						}
					});
					mLoadingHandler.obtainMessage(View.VISIBLE, 0, R.string.live_video_closing).sendToTarget();
					// The thumbnail is taken while the player still runs, before mPlayer.stop is
					// called.
					onCaptureThumb(mDevice);
					mVideoState = STATE_STOPING;
					mPlayer.stop();
					mConnection.stopLiveVideo(DEV_REQ_ID_STOPVIDEO, mChannel, LiveVideoFragment.this);
				}
				return null;
			}
		};
		stopTask.executeAllowingLoss();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cmd_talk_img_view:
			// Talk, snapshot and record from the left bar need STATE_SHOW; otherwise a toast
			// explains that video must be playing.
			if (!isPlayingVideo()) {// 黑屏，即为视频没在播放
				ToastUtil.showToast(R.string.talk_when_video_play);
			} else {
				// The left bar passes null for the text view; onTalk and onRecord only touch text
				// views outside full screen.
				onTalk(mLeftTalkBtn, null);
			}
			break;
		case R.id.cmd_take_photo_view:
			if (!isPlayingVideo()) {
				ToastUtil.showToast(R.string.take_photo_when_video_play);
			} else {
				onCapture();
			}
			break;
		case R.id.cmd_record_img_view:
			if (!isPlayingVideo()) {
				ToastUtil.showToast(R.string.record_when_video_play);
			} else {
				onRecord(mLeftRecordBtn, null);
			}
			break;
		case R.id.back_iv:
			onClickBack();
			break;
		case R.id.video_share_iv:
			onClickShare();
			break;
		case R.id.video_state_btn:
			onClickVideoState();
			break;
		case R.id.video_volume_iv:
			onClickAudio();
			break;
		case R.id.video_full_screen_btn:
			onClickChangeVideoScreen();
			break;
		case R.id.video_setting_btn:
			onClickSetting();
			break;
		case R.id.video_sd_record_btn:			//点击后直接停止播放 到回放页面
			onClickSdRecord();
			break;

		default:
			break;
		}
	}



	private void onClickSetting() {
		//设置分辨率、视频旋转方向
		mQualityDialog = new VideoQualityDialog(mActivity, mVideoQuality, mVideoQualityHandler, mVideoOrientationHandler, mScreenOrientation);
		mQualityDialog.create();
	}

	private void onClickShare() {
		ToastUtil.showToast("该功能正在开发中...");
	}

	private void onClickSdRecord() {
		//点击后直接停止播放 到回放页面
		mIsBack = true;
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				mLoadingPd = new ProgressDialog(mActivity);
				mLoadingPd.setCancelable(false);
				mLoadingPd.setIndeterminate(true);
				mLoadingPd.setInverseBackgroundForced(false);
				mLoadingPd.setMessage(mActivity.getString(R.string.wait));
				mLoadingPd.show();
				super.onPreExecute();
			}
			
			@Override
			protected Void doInBackground(Void... params) {
				// Waits for a pending start or stop to settle, stops the stream if it is running,
				// then polls every 300 ms until mVideoState is IDLE. When already IDLE,
				// stopPlayMedia does not stop anything and the loop exits at once.
				while (mVideoState == STATE_STARTING || mVideoState == STATE_STOPING) {
					SystemClock.sleep(300);
				}
				stopPlayMedia();
				// 等待完全关闭
				while (true) {
					if (mVideoState != STATE_IDLE){
						SystemClock.sleep(300);
					} else {
						break;
					}
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// Runs on the UI thread after the stream is fully closed: it opens SD-card
				// playback for this device and channel starting at time 0, then finishes the
				// activity.
				mLoadingPd.dismiss();
				RecordVideoActivity.startActivity(mActivity, mDevice.getDeviceId(), mChannel, DeviceType.IPC,  0L, RecordVideoActivity.SRC_FROM_SD);
				mActivity.finish();
				super.onPostExecute(result);
			};
		}.execute();		
	}
	
	
	
	/**
	 * 切换窗口模式，本地控制
	 */
	private void onClickChangeVideoScreen() {
		// Marks the change as button-driven so the accelerometer listener does not switch the mode
		// straight back.
		setChangeFullScreenByBtn(true);
		if (mIsFullScreen) {
			changeVideoScreenToFullScreen(false);
		}else {
			changeVideoScreenToFullScreen(true);
		}
	}
	
	/**
	 * 同步两边按钮状态，或者说设置为Selected状态
	 */
	public void makeBothBtnStateSync(ImageView actTakePhotoBtn,ImageView actTalkBtn,ImageView actRecordBtn){
		// Copies the recording and talking flags onto both the caller's buttons and the left bar,
		// so both sets show the same selected state after a mode change.
		if (mIsRecording) {
			actRecordBtn.setSelected(true);
			mLeftRecordBtn.setSelected(true);
		}else {
			actRecordBtn.setSelected(false);
			mLeftRecordBtn.setSelected(false);
		}
		if (mIsTalking) {
			actTalkBtn.setSelected(true);
			mLeftTalkBtn.setSelected(true);
		}else {
			actTalkBtn.setSelected(false);
			mLeftTalkBtn.setSelected(false);
		}
	}
	/**
	 * 全屏与普通窗口切换
	 */
	private void changeVideoScreenToFullScreen(boolean toFullScreen){
		// Without a listener nothing changes, not even mIsFullScreen or the button icon.
		if (toFullScreen) {
			if (mVideoScreenChangeListener != null) {
				setFullScreen(true);
				mVideoScreenChangeListener.onChangeFullScreenVideo();
			}
		}else {
			if (mVideoScreenChangeListener != null) {
				setFullScreen(false);
				mVideoScreenChangeListener.onChangeSmallScreenVideo();
			}
		}
	}
	
	public boolean isFullScreen() {
		return mIsFullScreen;
	}


	/**
	 * Besides storing the flag, swaps the button icon so it offers the opposite mode.
	 */
	public void setFullScreen(boolean mIsFullScreen) {
		this.mIsFullScreen = mIsFullScreen;
		if (mIsFullScreen) {
			mFullScreenBtn.setImageResource(R.drawable.ic_video_small_screen_btn);
		}else {
			mFullScreenBtn.setImageResource(R.drawable.ic_video_full_screen_btn);
		}
	}
	
	public void setChangeFullScreenByBtn(boolean isByBtn) {
		this.mChangeFullScreenByBtn = isByBtn;
	}
	public boolean isChangeFullScreenByBtn() {
		return mChangeFullScreenByBtn;
	}

	private void onClickVideoState() {
		// Only SHOW (stop) and IDLE (start) react; taps during STARTING, STARTED or STOPING are
		// ignored, so a second start or stop cannot overlap one in progress.
		if (mVideoState == STATE_SHOW){
			stopPlayMedia();
		} else if (mVideoState == STATE_IDLE) {
			startPlayMedia();
		}
	}

	public void onClickBack() {
		// In full screen, back only returns to the small view and locks the sensor switch as if
		// the button had been used.
		if ( isFullScreen() ) {
			//全屏返回键
			if (mVideoScreenChangeListener != null) {				
				setFullScreen(false);
				mVideoScreenChangeListener.onChangeSmallScreenVideo();
				setChangeFullScreenByBtn(true);
			}
		}else {
			//通常退出本页面
			mIsBack = true;
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					mLoadingPd = new ProgressDialog(mActivity);
					mLoadingPd.setCancelable(false);
					mLoadingPd.setIndeterminate(true);
					mLoadingPd.setInverseBackgroundForced(false);
					mLoadingPd.setMessage(mActivity.getString(R.string.wait));
					mLoadingPd.show();
				}
				
				@Override
				protected Void doInBackground(Void... params) {
					// Same wait, stop and wait sequence as onClickSdRecord; the activity finishes
					// only after mVideoState reaches IDLE.
					while (mVideoState == STATE_STARTING || mVideoState == STATE_STOPING) {
						SystemClock.sleep(300);
					}
					stopPlayMedia();
					// 等待完全关闭
					while (true) {
						if (mVideoState != STATE_IDLE){
							SystemClock.sleep(300);
						} else {
							break;
						}
					}
					return null;
				}
				
				protected void onPostExecute(Void result) {
					mLoadingPd.dismiss();
					mActivity.finish();
				};
			}.execute();
		}
		
	}
	
	
	
	private void onClickAudio() {
		isPlayingVideo();
		// The sound toggle is refused while talk-back is in any state other than IDLE.
		if (mTalkState != STATE_IDLE) {
			ToastUtil.showToast(R.string.live_video_audio_talk);
		} else {
			if (mIsPlaySound) { //在播放声音
				mIsPlaySound = false;
				// While recording, the device audio stream stays open because startRecord opened
				// it, so muting only stops the local track instead of sending stopLiveAudio.
				if (mIsRecording) { //在录制视频
					mAudioTrack.stop();
					mVolumeIv.setImageResource(R.drawable.ic_volume_mute);
				} else {
					onStopLiveAudio();
				}
			} else { //关闭声音状态
				if (mIsRecording) {
					mAudioTrack.play();
					mVolumeIv.setImageResource(R.drawable.ic_volume_normal);
				} else {
					onStartLiveAudio();
				}
				// Set at once, before the device confirms; onReceiveAudio still waits for
				// mAudioState to reach STARTED before writing samples.
				mIsPlaySound = true;
			}
		}
	}
	
	/**
	 * 开始实时音频直播
	 */
	private void onStartLiveAudio() {
		// The volume icon is disabled until onSuccess or onFailure for DEV_REQ_ID_STARTAUDIO
		// re-enables it; this fragment is both the audio receiver and the result handler.
		mAudioState = STATE_STARTING;
		ToastUtil.showToast(R.string.live_video_audio_starting);
		mVolumeIv.setEnabled(false);
		mConnection.startLiveAudio(DEV_REQ_ID_STARTAUDIO, mChannel, this, this);
	}
	
	/**
	 * 停止实时音频直播
	 */
	private void onStopLiveAudio() {
		mAudioState = STATE_STOPING;
		ToastUtil.showToast(R.string.live_video_audio_stoping);
		mVolumeIv.setEnabled(false);
		// The track is stopped locally first so no more samples play while the stop request is in
		// flight.
		mAudioTrack.stop();
		mConnection.stopLiveAudio(DEV_REQ_ID_STOPAUDIO, mChannel, this);
	}
	
	
	/**
	 * 判断视频是否在播放
	 * 
	 * @return
	 */
	public boolean isPlayingVideo() {
		// True only in SHOW, which onVideoPlaying sets on the first played frame; STARTED alone
		// does not count.
		return mVideoState == STATE_SHOW;
	}
	
	/**
	 * 捕捉缩略图
	 * 
	 * @param device
	 */
	private void onCaptureThumb(Device device) {
		// Writes the current frame as a PNG to a cache file named after the device id, hands its
		// path to FileUtils.saveDeviceThumb, then deletes the file. Called when a stream stops and
		// 5 s after playback starts; errors are printed and ignored.
		if (device != null) {
			Bitmap bitmap = mPlayer.getScreenshot();
			if (bitmap != null) {
				try {
					File file = new File(VelravikLife.getInstance().getCacheDir(), device.getDeviceId());
					FileOutputStream fos = new FileOutputStream(file);
					boolean ret = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
					if (ret) {
						FileUtils.saveDeviceThumb(device, file.getAbsolutePath());
					}
					file.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 截图
	 */
	public void onCapture() {
		// 文件名格式：ID_chNN_yyyyMMdd_HHmmss.png
		UserInfoEntity userInfoEntity = UserInfoDBUtil.findLoginingUserInfo();
		// Without a logged-in user nothing is saved and no toast appears. The padded channel gives
		// names like "ch03" for channel 3 and "ch12" for channel 12.
		if (userInfoEntity != null) {
			File file = FileUtils.getSnapshotDir(userInfoEntity.mAccName);
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String id = mDevice.getDeviceId();
			String channel = String.format("ch%1$02d", mDevice.getChannelNum());
			String time = format.format(new Date());
			String fileName = new StringBuilder(String.valueOf(id)).append('_').append(channel).append('_').append(time).append(".png").toString();
			String path = new StringBuilder(String.valueOf(file.getAbsolutePath())).append(File.separatorChar).append(fileName).toString();
			try {
				FileOutputStream fos = new FileOutputStream(path);
				boolean ret = false;
				Bitmap bitmap = mPlayer.getScreenshot();
				if (bitmap != null) {
					// ret stays false when the player returns no bitmap, so the failure toast is
					// shown.
					ret = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				}
				fos.close();
				if (ret) {
					FileUtils.savePic(bitmap, path);
					ToastUtil.showToast(R.string.capture_success);
					// Success also starts the fade-in preview of the saved file.
					showDisplayScreenShotView(path);
				} else {
					ToastUtil.showToast(R.string.capture_failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showToast(R.string.capture_failed);
			}

		}
	}
	
	/**
	 * 抓拍后显示图片动画
	 */
	public void showDisplayScreenShotView(final String filePath){
		// Fades the snapshot in over 700 ms. When the fade ends, a tap opens the file in an image
		// viewer through ACTION_VIEW; otherwise it is hidden 3 s later.
		final Bitmap shotBitmap = FileUtils.getSnapshot(filePath);
		mDisplayScreenShotIv.setImageBitmap(shotBitmap);
		AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setDuration(700);
		alphaAnim.setFillAfter(true);
		mDisplayScreenShotIv.setAnimation(alphaAnim);
		alphaAnim.startNow();
		
		alphaAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The click listener is set only after the fade completes, so taps during the fade
				// do not open the viewer.
				mDisplayScreenShotIv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDisplayScreenShotIv.clearAnimation();
						mDisplayScreenShotIv.setVisibility(View.INVISIBLE);
						Intent intent = new Intent();  
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(filePath)), "image/*");  
						mActivity.startActivity(intent);  
					}
				});
				mDisplayScreenShotIv.clearAnimation();
				// The handler is bound to the main looper because the Timer below runs its task on
				// its own thread, which must not touch views.
				final Handler screenShotHandler = new Handler(getActivity().getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						mDisplayScreenShotIv.setVisibility(View.INVISIBLE);
					}
				};
				//3秒后消失
				new Timer().schedule(new TimerTask() {

					@Override
					public void run() {
						screenShotHandler.obtainMessage().sendToTarget();
					}
				}, 3000);
				
			}
		});
		
		mDisplayScreenShotIv.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * 对讲
	 * 
	 * @param talkBtn
	 * @param talkTv
	 */
	public void onTalk(ImageView talkBtn, TextView talkTv) {
		// Stores the views to update later. STARTING and STOPING fall through both branches, so
		// taps during a transition do nothing.
		mTalkBtn = talkBtn;
		mTalkTv = talkTv;
		if (mTalkState == STATE_IDLE) {
			onStartTalkBack();
		} else if (mTalkState == STATE_STARTED) {
			onStopTalkBack();
		}
	}
	
	private void onStartTalkBack() {
		if (mTalkState == STATE_IDLE) {
			mIsTalking = true;
			mTalkState = STATE_STARTING;
			mTalkBtn.setSelected(true);
			if (!mIsFullScreen ) {
				mTalkTv.setTextColor(getResources().getColor(R.color.blue_final));
			}
			ToastUtil.showToast(R.string.live_video_talk_starting);
			mVolumeIv.setImageResource(R.drawable.ic_volume_mute);
			// Setting the seek bar to 0 also mutes the system volume, because onProgressChanged
			// writes every progress change to the system; the previous value is kept in
			// mSystemVolume for restoring.
			mSystemVolume = mVolumeSeekBar.getProgress();
			mVolumeSeekBar.setProgress(0);
			// 开始对讲
			onTalkStarting();
		}
	}
	
	private void onTalkStarting() {
		// Talk-back uses request id 2 with its own handler, so the fragment-wide onSuccess and
		// onFailure never see it.
		mConnection.startTalkBack(2, mChannel, new DeviceResultHandler() {
			
			@Override
			public void onSuccess(DeviceResult result) {
				mTalkState = STATE_STARTED;
				//
				new AsyncTask<Void, Void, Void>() {
					protected Void doInBackground(Void... params) {
						// 640 bytes are 320 16-bit samples, which is 40 ms of audio at 8000 Hz,
						// read and sent per loop pass.
						byte[] audioData = new byte[640];
						mAudioRecord.startRecording();
						// Runs until onStopTalkBack or onDestroyView clears mIsTalking. It then
						// marks STOPING, stops the recorder, sends stopTalkBack and sets IDLE,
						// which onDestroyView waits for.
						while (mIsTalking) {
							mAudioRecord.read(audioData, 0, audioData.length);
							mConnection.sendTalkBackData(mChannel, audioData);
						}
						mTalkState = STATE_STOPING;
						mAudioRecord.stop();
						mConnection.stopTalkBack(2, mChannel, null);
						mTalkState = STATE_IDLE;
						return null;
					};
					
					// Volume icon and seek bar are restored only when live audio is running;
					// otherwise they stay muted.
					protected void onPostExecute(Void result) {
						mTalkBtn.setSelected(false);
						if (mAudioState == STATE_STARTED) {
							mVolumeIv.setImageResource(R.drawable.ic_volume_normal);
							mVolumeSeekBar.setProgress(mSystemVolume);
						}
					};
				}.execute();
			}
			
			@Override
			public void onFailure(DeviceResult result, int errorCode) {
				ToastUtil.showToast(R.string.live_video_talk_fail);
				mTalkState = STATE_IDLE;
				mTalkBtn.setSelected(false);
			}
		});
	}
	
	private void onStopTalkBack() {
		// Only ends the sender loop; the recorder stop and stopTalkBack happen on the sending
		// task, which then returns mTalkState to IDLE.
		mIsTalking = false;
		if (mTalkState != STATE_IDLE && mTalkState != STATE_STOPING){
			ToastUtil.showToast(R.string.live_video_talk_stoping);
		}
		if (!mIsFullScreen) {			
			mTalkTv.setTextColor(getResources().getColor(R.color.grey_final));
		}
	}
	
	
	/**
	 * 录制视频
	 * 
	 * @param recordBtn
	 * @param recordTv
	 */
	public void onRecord(ImageView recordBtn, TextView recordTv) {
		mRecordBtn = recordBtn;
		// mRecordTv is replaced only outside full screen, so a null from the left bar does not
		// overwrite the last text view given.
		if (!mIsFullScreen ) {
			mRecordTv = recordTv;
		}
		if (mIsRecording) {
			stopRecord();
		} else {
			startRecord();
		}
	}
	
	private void startRecord() {
		// A recording turns on device audio if it is off, using id 2 and its own handler, so the
		// volume icon and playback track are left untouched.
		if (mAudioState == STATE_IDLE) { //开启录制时打开声音
			mAudioState = STATE_STARTING;
			mConnection.startLiveAudio(2, mChannel, this, new DeviceResultHandler() {
				
				@Override
				public void onSuccess(DeviceResult result) {
					mAudioState = STATE_STARTED;
				}
				
				@Override
				public void onFailure(DeviceResult result, int errorCode) {
					mAudioState = STATE_IDLE;
				}
			});
		}
		
		// Unlike onCapture, recording goes ahead when no user is logged in.
		String accountName = "";
		UserInfoEntity userInfoEntity = UserInfoDBUtil.findLoginingUserInfo();
		if (userInfoEntity != null) {
			accountName = userInfoEntity.mAccName;
		}
		
		File file = FileUtils.getSnapshotDir(accountName);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// Recordings are named after the device alias, not its id; an alias "Door" on channel 1
		// gives "Door_ch01_" followed by yyyyMMdd_HHmmss and ".mp4".
		String id = mDevice.getAlias();
		String channel = String.format("ch%1$02d", mDevice.getChannelNum());
		String time = format.format(new Date());
		String fileName = new StringBuilder(String.valueOf(id)).append('_').append(channel).append('_').append(time).append(".mp4").toString();
		mRecordFilePath = new StringBuilder(String.valueOf(file.getAbsolutePath())).append(File.separatorChar).append(fileName).toString();
		boolean ret = mConnection.startRecord(mRecordFilePath);
		// Button, text colour and timer change only when the connection accepts the path;
		// otherwise a failure toast is shown.
		if (ret) {
			mIsRecording = true;
			mRecordBtn.setSelected(true);
			if (!mIsFullScreen ) {
				mRecordTv.setTextColor(getResources().getColor(R.color.blue_final));
			}
			mRecordingLayout.setVisibility(View.VISIBLE);
			mRecordTimer.setBase(SystemClock.elapsedRealtime());
			mRecordTimer.start();
			ToastUtil.showToast(R.string.live_video_recording);
		} else {
			ToastUtil.showToast(R.string.live_video_record_fail);
		}
	}

	private void stopRecord() {
		// Runs off the UI thread because it may wait for a pending audio start, and posts the UI
		// changes back through runOnUiThread.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				// 判断声音是否在播放，如果没有则关闭
				if (!mIsPlaySound) {
					// 等待实时音频启动完成之后再停止
					while (mAudioState == STATE_STARTING) {
						SystemClock.sleep(200);
					}
					mAudioState = STATE_STOPING;
					mConnection.stopLiveAudio(2, mChannel, null);
					mAudioState = STATE_IDLE;
				}
				// The recording is stopped after device audio has been closed, and only then is
				// mIsRecording cleared on the UI thread.
				mConnection.stopRecord();
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mRecordBtn.setSelected(false);
						ToastUtil.showToast(R.string.live_video_record_success);
						mIsRecording = false;
						if (!mIsFullScreen ) {
							mRecordTv.setTextColor(getResources().getColor(R.color.grey_final));
						}
						mRecordTimer.stop();
						mRecordingLayout.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
	}

	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		LogUtil.d(TAG, "onProgressChaged : progress = " + progress	+ " ; fromUser = " + fromUser);
		// Every change, from the user or from setProgress in code, is written to the system
		// volume.
		VolumeControl.setVolume(mActivity, progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		LogUtil.d(TAG, "onStartTrackingTouch");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		LogUtil.d(TAG, "onStopTrackingTouch");
	}
	
	@Override
	public void onFailure(DeviceResult result, int errorCode) {
		// Each branch also checks the request id, so failures of requests sent with other ids or
		// handlers are ignored here.
		DeviceCmd cmd = result.getRequestCommand();
		int reqId = result.getRequestId();
		if (cmd == DeviceCmd.connect) {
			if (reqId == DEV_REQ_ID_CONNECT) {
				// A failed connect returns to IDLE, hides the loading layout and shows the play
				// button so the user can retry.
				mVideoState = STATE_IDLE;
				mLoadingHandler.obtainMessage(0, View.INVISIBLE, 0).sendToTarget();
				ToastUtil.showToast(R.string.live_video_failed);
				setVideoStateView(View.VISIBLE);
			}
		} else if (cmd == DeviceCmd.getOrientation) {
		} else if (cmd == DeviceCmd.startLiveVideo) {
			if (reqId == DEV_REQ_ID_STARTVIDEO) {
				// The player prepared by preStart is stopped before returning to IDLE.
				mPlayer.stop();
				mVideoState = STATE_IDLE;
				mLoadingHandler.obtainMessage(0, View.INVISIBLE, 0).sendToTarget();
				ToastUtil.showToast(R.string.live_video_failed);
				setVideoStateView(View.VISIBLE);
			}
		} else if (cmd == DeviceCmd.stopLiveVideo) {
			if (reqId == DEV_REQ_ID_STOPVIDEO) { 
				// A failed stop is handled like a successful one: the view goes black and IDLE, so
				// exit loops waiting for IDLE still finish.
				mVideoState = STATE_IDLE;
				mPlayer.drawBlack();
				mLoadingHandler.obtainMessage(0, View.INVISIBLE, 0).sendToTarget();
				setVideoStateView(View.VISIBLE);
			}
		} else if (cmd == DeviceCmd.startLiveAudio) {
			if (reqId == DEV_REQ_ID_STARTAUDIO) {
				ToastUtil.showToast(R.string.live_video_audio_start_fail);
				mAudioState = STATE_IDLE;
				// The icon is re-enabled so the user can try again.
				mVolumeIv.setEnabled(true);
				mVolumeIv.setImageResource(R.drawable.ic_volume_normal);
			}
		} else if (cmd == DeviceCmd.stopLiveAudio) {
			if (reqId == DEV_REQ_ID_STOPAUDIO) {
				mVolumeIv.setEnabled(true);
				mAudioState = STATE_IDLE;
				mVolumeIv.setImageResource(R.drawable.ic_volume_mute);
			}
		}
	}
	
	@Override
	public void onSuccess(DeviceResult result) {
		DeviceCmd cmd = result.getRequestCommand();
		int reqId = result.getRequestId();
		if (cmd == DeviceCmd.connect) {
			if (reqId == DEV_REQ_ID_CONNECT) {
				// Continues the start sequence from startPlayMedia's connected branch once the
				// connection exists.
				mVideoQuality = mConnection.getConnectionInfo().getDefaultVideoQuality();
				mConnection.getOrientation(DEV_REQ_ID_GET_ORIENTATION, mChannel, this);
				mPlayer.preStart(false, DeviceType.IPC);
				mLoadingHandler.obtainMessage(View.VISIBLE, 0, R.string.live_video_loading).sendToTarget();
				mConnection.startLiveVideo(DEV_REQ_ID_STARTVIDEO, mChannel, mVideoQuality, mPlayer, this);
			}
		} else if (cmd == DeviceCmd.getOrientation) {
			if (reqId == DEV_REQ_ID_GET_ORIENTATION) {
				// A successful getOrientation result is read as GetOrientaionResult to get the
				// orientation.
				GetOrientaionResult getOrientationResult = (GetOrientaionResult) result;
				mScreenOrientation = getOrientationResult.getOrientation();
			}
		} else if (cmd == DeviceCmd.startLiveVideo) {
			if (reqId == DEV_REQ_ID_STARTVIDEO) {
				// The error listener is registered only once video has started; stopPlayMedia
				// removes it again.
				mConnection.setOnConnectionErrorListener(this);
				// STARTED means the device accepted the stream; SHOW is set later by
				// onVideoPlaying when a frame is played.
				mVideoState = STATE_STARTED;
				mLoadingHandler.obtainMessage(0, View.INVISIBLE, 0).sendToTarget();
				// Starts the 2 s bit-rate poll for the running stream.
				startConnectState();
				// -100 keeps the play layout's visibility and only switches the icon to pause.
				setVideoStateView(-100);
			}
		} else if (cmd == DeviceCmd.stopLiveVideo) {
			if (reqId == DEV_REQ_ID_STOPVIDEO) {
				mVideoState = STATE_IDLE;
				mPlayer.drawBlack();
				mLoadingHandler.obtainMessage(0, View.INVISIBLE, 0).sendToTarget();
				setVideoStateView(View.VISIBLE);
			}
		} else if (cmd == DeviceCmd.startLiveAudio) {
			if (reqId == DEV_REQ_ID_STARTAUDIO) {
				// The track plays only after the device confirms, which onReceiveAudio also
				// requires through mAudioState.
				mAudioTrack.play();
				mAudioState = STATE_STARTED;
				mVolumeIv.setEnabled(true);
				mVolumeIv.setImageResource(R.drawable.ic_volume_normal);
			}
		} else if (cmd == DeviceCmd.stopLiveAudio) {
			if (reqId == DEV_REQ_ID_STOPAUDIO) {
				if (reqId == DEV_REQ_ID_STOPAUDIO) {
					mVolumeIv.setEnabled(true);
					mAudioState = STATE_IDLE;
					mVolumeIv.setImageResource(R.drawable.ic_volume_mute);
				}
			}
		} else if (cmd == DeviceCmd.setOrientation) {
			if (reqId == DEV_REQ_ID_SET_ORIENTATION) {
				// The temporary value from the settings dialog is committed only on success; a
				// failure keeps the previous orientation or quality.
				mScreenOrientation = mTempScreenOrien;
			}
		} else if (cmd == DeviceCmd.setVideoQuality) {
			if (reqId == DEV_REQ_ID_SET_QUALITY) {
			    mVideoQuality = mTempQuality;
			}
		}
	}

	@Override
	public void onConnectionError() {
		// Stops the stream and posts the toast to the UI thread, since this callback can arrive
		// off it.
		stopPlayMedia();
		mActivity.runOnUiThread(new Runnable() {
		@Override
		public void run() {
			ToastUtil.showToast(R.string.live_video_connect_forced_disconnect);
		}
		});
	}

	@Override
	public void onVideoPlaying(int channel) {
		// SHOW enables the left-bar actions, pause and pan-tilt swipes, and hides the loading
		// layout.
		mVideoState = STATE_SHOW;
		mLoadingHandler.obtainMessage(0, View.INVISIBLE, 0).sendToTarget();
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// The thumbnail is taken 5 s after the first frame.
				onCaptureThumb(mDevice);
			}
		}, 5000);
	}

	@Override
	public void onVideoSizeChange(int channel, int videoWidth, int videoHeight) {
	}
	
	
	//
	private void ptzControl(final PTZ action) {
		// Pan-tilt is sent only while video is showing.
		if (mVideoState == STATE_SHOW) {
			// A new move is dropped while another command is in flight, but STOP is always sent,
			// so lifting the finger stops the camera.
			if (!isPtzControling || action == PTZ.STOP) {
				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						isPtzControling = true;
						PTZ act = action;
						// Swipe directions are mirrored to match the camera's mounting: HORIZONTAL
						// swaps left and right, VERTICAL swaps up and down, TURN180 swaps both, so
						// MOVE_UP is sent as MOVE_DOWN. Any other orientation, or none yet, passes
						// through unchanged.
						if (mScreenOrientation == Orientation.HORIZONTAL) { //手机横向与摄像头是反向的
							if (action == PTZ.MOVE_LEFT) {
								act = PTZ.MOVE_RIGHT;
							} else if (action == PTZ.MOVE_RIGHT) {
								act = PTZ.MOVE_LEFT;
							}
						} else if (mScreenOrientation == Orientation.VERTICAL) { //正常状态上下与摄像头是反向的
							if (action == PTZ.MOVE_UP) {
								act = PTZ.MOVE_DOWN;
							} else if (action == PTZ.MOVE_DOWN) {
								act = PTZ.MOVE_UP;
							}
						} else if (mScreenOrientation == Orientation.TURN180) { //180度倒置情况下上下左右是反向的
							if (action == PTZ.MOVE_LEFT) {
								act = PTZ.MOVE_RIGHT;
							} else if (action == PTZ.MOVE_RIGHT) {
								act = PTZ.MOVE_LEFT;
							} else if (action == PTZ.MOVE_UP) {
								act = PTZ.MOVE_DOWN;
							} else if (action == PTZ.MOVE_DOWN) {
								act = PTZ.MOVE_UP;
							}
						}
						// Sent with id 0 and no handler, so the result is not checked.
						mConnection.ptzCtrl(0, mChannel, act, null);
						isPtzControling = false;
					}
				});
			}
		}
	}

	//
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// OnGestureListener has no callback for a finger lifted after a scroll, so ACTION_UP is
		// caught here and onUp sends STOP.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		if(action == MotionEvent.ACTION_UP) {
			onUp(event);
		}
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Called directly from onTouch on ACTION_UP; STOP goes out only when a move is active.
	 */
	public boolean onUp(MotionEvent e) {
		isTouchDown = false;
		if (lastPtzControl != PTZ.STOP) {
			lastPtzControl = PTZ.STOP;
			ptzControl(PTZ.STOP);
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		isTouchDown = true;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		boolean ret = false;
		// Taps are consumed without toggling controls while the stream is starting, started
		// without a frame, or stopping; in IDLE or SHOW they toggle.
		if (mVideoState == STATE_STARTED || mVideoState == STATE_STARTING || mVideoState == STATE_STOPING) {
			ret = true;
		} else {
			if (mIsShowControl) { // 隐藏控制按钮
				LogUtil.i("showControl false "+mIsShowControl);
				// The pending auto-hide is removed so it cannot fire after the user has hidden the
				// controls.
				mAutoDismissHandler.removeMessages(AUTODISMISS_MSG_ID);
				showControl(false);
			}else {
				LogUtil.i("showControl true "+mIsShowControl);
				showControl(true);
			}
			mIsShowControl = !mIsShowControl;
		}
		return ret;
	}
	/**
	 * Created lazily on first use and reused for every later show or hide.
	 */
	ValueAnimator dismissControlAnimator;
	ValueAnimator showControlAnimator;
	private void showControl(boolean b){
		LogUtil.i("show "+b);
		if(b){ //显示控制按钮
			if (showControlAnimator != null) {
				showControlAnimator.start();
			}else {
				initShowControlAnimator();
				showControlAnimator.start();
			}
		}
		else{  //隐藏控制按钮
			if (dismissControlAnimator != null) {
				dismissControlAnimator.start();
			}else {
				initDismissControlAnimator();
				dismissControlAnimator.start();
			}
		}
	}

	/**
	 * Fades alpha from 0 to 1 over 500 ms. Views are made visible at the start, and the 5 s
	 * auto-hide is scheduled at the end.
	 */
	private void initShowControlAnimator() {
		showControlAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		showControlAnimator.setDuration(500);
		showControlAnimator.setInterpolator(new AccelerateInterpolator());//设置加速器
		showControlAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mVideoTitleTopLayout.setAlpha((Float)animation.getAnimatedValue());
				mVideoStateLayout.setAlpha((Float)animation.getAnimatedValue());
				mVideoCmdBottomLayout.setAlpha((Float)animation.getAnimatedValue());
				mVideoTransferRateLayout.setAlpha((Float)animation.getAnimatedValue());
				// The left bar fades only in full screen, matching setControlVisibility.
				if (mIsFullScreen) {
					mVideoCmdLeftLayout.setAlpha((Float)animation.getAnimatedValue());
				}
			}
		});
		showControlAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				setControlVisibility(View.VISIBLE);
				LogUtil.i("setControlVisibility(View.VISIBLE); ");
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				//启动自动消失控制面板
				mAutoDismissHandler.sendEmptyMessageDelayed(AUTODISMISS_MSG_ID , 5*1000);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
	}
	

	/**
	 * Fades alpha from 1 to 0 over 500 ms, then sets the views INVISIBLE, which stops them from
	 * receiving clicks.
	 */
	private void initDismissControlAnimator() {
		dismissControlAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
		dismissControlAnimator.setDuration(500);
		dismissControlAnimator.setInterpolator(new AccelerateInterpolator());//设置加速器
		dismissControlAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mVideoTitleTopLayout.setAlpha((Float)animation.getAnimatedValue());
				mVideoStateLayout.setAlpha((Float)animation.getAnimatedValue());
				mVideoCmdBottomLayout.setAlpha((Float)animation.getAnimatedValue());
				mVideoTransferRateLayout.setAlpha((Float)animation.getAnimatedValue());
				if (mIsFullScreen) {
					mVideoCmdLeftLayout.setAlpha((Float)animation.getAnimatedValue());
				}
			}
		});
		dismissControlAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				setControlVisibility(View.INVISIBLE);
				LogUtil.i("setControlVisibility(View.GONE); ");
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
		PTZ ptz = PTZ.STOP;
		boolean ret = false;
		// distanceX and distanceY are the last position minus the new one, so dragging 12 px left
		// with 2 px vertical gives distanceX 12 and sends MOVE_RIGHT. A move needs more than 10 px
		// on one axis and under 5 on the other; diagonal drags stay STOP and send nothing.
		if (mVideoState == STATE_SHOW && isTouchDown) {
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
			// Only a changed, non-STOP direction is sent; STOP is sent by onUp.
			if (ptz != lastPtzControl && ptz != PTZ.STOP) {
				lastPtzControl = ptz;
				ptzControl(ptz);
			}
			// The event is consumed whenever video is showing and a finger is down, even when no
			// command is sent.
			ret = true;
		}
		return ret;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	

	@Override
	public void onReceiveAudio(byte[] audioData) {
		// PCM is written only when sound is on, the device audio stream is confirmed and talk-back
		// is not running.
		if (mIsPlaySound && mAudioState == STATE_STARTED && mTalkState != STATE_STARTED) {
			if (mAudioTrack != null && audioData != null) {
				mAudioTrack.write(audioData, 0, audioData.length);
			}
		}
	}

	@Override
	public void onVideoTimout() {
		// A video timeout is handled like a user stop.
		stopPlayMedia();
	}
	
	/** 账号在其他地方登陆时发出此广播  */
	private BroadcastReceiver forcedLogoffReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mVideoState == STATE_STARTING || mVideoState == STATE_STARTED) {
			}
		}
	};
	

	
	/**
	 * 开始加速度传感器监听，处理翻转切换全屏
	 */
	private void startSensorManager() {
		// A new listener is created on each resume; the previous one was unregistered in onPause.
		mSensorMg = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
		mSensor = mSensorMg.getDefaultSensor(Sensor.TYPE_ACCELEROMETER); //加速度传感器
		mSensorListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {
				// Accelerometer values include gravity of about 9.8 m/s². y above 7 means the
				// phone is held upright in portrait, and x beyond ±7 with y under 3 means it is
				// held on its side.
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				//判断按钮控制和传感器控制的区别：如果在全屏状态，只有横向翻转需要退出全屏；如果在普通状态，只有竖向翻转需要进入全屏；
				if (isFullScreen() ) {
					if (x > 7 && y < 3) {
						setChangeFullScreenByBtn(false);
					}
				}else {
					if (x < 3 && y > 7) {
						setChangeFullScreenByBtn(false);
					}
				}
				// Once unlocked, either landscape side switches to full screen and upright
				// portrait switches back.
				if (!isChangeFullScreenByBtn()) {
					if ( (x > 7 && y < 3) || (x < -7 && y < 3) ) {
						changeVideoScreenToFullScreen(true);
					}else if(y > 7){
						changeVideoScreenToFullScreen(false);
					}
				}
				
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
				
			}
		};
		mSensorMg.registerListener(mSensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
	}

	/**
	 * 停止加速度传感器监听
	 */
	private void stopSensorManager() {
		mSensorMg.unregisterListener(mSensorListener, mSensor);
	}

	/**
	 * 音量减小按钮点击事件
	 */
	public void onKeyVolumeDown() {
		// Reads the system volume 200 ms later and updates the seek bar on the UI thread; the
		// timer cancels itself after its single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				timer.cancel();
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mVolumeSeekBar.setProgress(VolumeControl.getVolume(mActivity));
					}
				});
				
			}
		}, 200);
		
	}
	
	/**
	 * 开始连接更新
	 */
	private void startConnectState() {
		// Any earlier poll is cancelled first, so only one timer runs; the first update comes
		// after 2 s and then every 2 s.
		stopConnectState();
		connectStateTimer = new Timer();
		connectStateTask = new TimerTask() {
			@Override
			public void run() {
				updateConnectState();
			}
		};
		connectStateTimer.scheduleAtFixedRate(connectStateTask, 2000, 2000);
	}

	private void stopConnectState() {
		if (connectStateTimer != null) {
			connectStateTimer.cancel();
			connectStateTimer = null;
		}
		if (connectStateTask != null) {
			connectStateTask.cancel();
			connectStateTask = null;
		}
		// The rate text is reset to zero per second on the UI thread, since this may be called
		// from a background task.
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mVideoRateTv.setText(Formatter.formatFileSize(mActivity, 0) + "/s");
			}
		});
	}
	
	/**
	 * 更新码率信息
	 */
	private void updateConnectState() {
		// Reads the average flow on the timer thread only while controls are visible and posts the
		// formatted rate, for example a value per second such as "12 KB/s".
		if (mIsShowControl) {
			final ConnectionInfo info =  mConnection.getConnectionInfo();
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 显示码率
					mVideoRateTv.setText(Formatter.formatFileSize(mActivity, info.getAvgFlowSize()) + "/s");
				}
			});
		}
	}
	
	private void showZoomTv() {
	}
	
	/**
	 * Keeps the seek bar matched to the system volume; setting the progress triggers
	 * onProgressChanged, which writes the same value back to the system.
	 */
	private class VolumeReceiver extends BroadcastReceiver {  
        @Override  
        public void onReceive(Context context, Intent intent) {  
            if (intent.getAction().equals(ACTION_VOLUME_CHANGED)) {  
            	int currVolume = VolumeControl.getVolume(mActivity); 
            	mVolumeSeekBar.setProgress(currVolume);
            }  
        }  
    }
}
