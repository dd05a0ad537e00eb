/*
 * Plays back the recordings of one device channel for one day, from either the device's own
 * storage over its Connection or the platform's cloud records, and shows them on a timeline view.
 * The launch extras choose the device, channel, type, optional start time and source. initData
 * loads the day's record list on a background thread, and mInitTimeLineHandler then fills the
 * timeline and scrolls it to the start point. The timeline calls back onPlayVideo and onStopVideo,
 * which start or stop playback on worker threads; the int state in mStateVideo (IDLE, STARTING,
 * STARTED, SHOW, PAUSED, STOPING) is shared by all these threads, and both start methods wait for
 * IDLE. Background threads change views through the main-looper handler or runOnUiThread.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.db.util.UserInfoDBUtil;
import com.velravik.life.entity.CloudRecordInfo;
import com.velravik.life.entity.DeviceRecordInfo;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.record.listener.OnControllListener;
import com.velravik.life.record.view.TimeLineView;
import com.velravik.life.utils.FileUtils;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.VerticalSeekBar;
import com.velravik.video.jni.CloudPlayback;
import com.velravik.video.opengl.GlRenderer;
import com.velravik.video.opengl.MyGlSurfaceView;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.async.AsyncTask;
import com.velravik.video.sdk.cloudplayer.CloudRecordPlayback;
import com.velravik.video.sdk.device.constant.RecordAction;
import com.velravik.video.sdk.device.constant.RecordListGetType;
import com.velravik.video.sdk.device.constant.RecordType;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.RecordInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetRecordListResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.CloudRecordType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.CloudRecord;
import com.velravik.video.sdk.platform.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetCloudRecordListResult;
import com.velravik.video.sdk.platform.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.player.VelravikPlayer;
import com.squareup.timessquare.CalendarPickerView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One instance serves as the click, touch, gesture, spinner, timeline control, player state and
 * platform result listener. The DeviceResultHandler methods on the activity itself are empty,
 * because the device calls pass their own anonymous handlers.
 */
public class RecordVideoActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener, OnControllListener,
		DeviceResultHandler, VelravikPlayer.OnPlayerStateChangeListener,
		CloudPlayback.ErrorListener, PlatformResultHandler {

	/**
	 * Spinner labels built in initData, such as "CH01"; spinner position i stands for channel i +
	 * 1.
	 */
	private ArrayList<String> channelList = new ArrayList<String>();

	private Activity context;
	private Vibrator mVibrabtor;
	private GestureDetector gestureDetector;

	/**
	 * Message codes for the main-looper handler: arg1 carries a string resource id or a visibility
	 * value, and obj carries the target view.
	 */
	private static final int MSG_SHOW_TOAST = 0;
	private static final int MSG_SET_VISIBILITY = 1;
	private static final int MSG_SET_TEXT = 2;
	
	/**
	 * Shared by mStateVideo, mStateAudio and mStateTalk. For video, STARTING is set when a start
	 * begins, STARTED once the connect or play request returns, SHOW when the player reports
	 * frames through onVideoPlaying, STOPING while a stop runs, and IDLE after it.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_STARTING = 1;
	public static final int STATE_STARTED = 2;
	public static final int STATE_SHOW = 3;
	public static final int STATE_STOPING = 4;
	public static final int STATE_PAUSED = 5;
	
	public static final int COMING = 1;
	public static final int SELECTED = 2;
	
	/**
	 * Values of the "source" extra; a missing extra defaults to SRC_FROM_SD. They select device
	 * paging or platform requests in the load, play, pause, resume and stop methods.
	 */
	public static final int SRC_NO_START_TIME = 0;
	public static final int SRC_FROM_SD = 10;
	public static final int SRC_FROM_PLATFORM = 11;
	
	/**
	 * Written from the UI thread, worker threads and SDK callbacks. Both start methods wait for
	 * IDLE, and onClickBack waits out STARTING and STOPING, so every path must eventually move it
	 * on.
	 */
	private int mStateVideo;
	/**
	 * Controls audioTrack: ReceiveCallback writes only while this is STARTED, and onDestroy waits
	 * for it and mStateTalk to be IDLE before releasing the audio objects.
	 */
	private int mStateAudio;
	private int mStateTalk;
	
	/**
	 * Tracks whether the top and bottom control bars are visible, so a single tap can toggle them.
	 */
	private boolean mIsShowContorl = false;
	private boolean mIsRecording = false;
	private boolean mIsTalking = false;
	/**
	 * mIsBack is set as soon as the screen starts to leave. Pending connect, play and error
	 * callbacks check it and then skip further work, and onStop checks it so the teardown in
	 * onClickBack runs only once.
	 */
	private boolean mIsDestory = false;
	private boolean mIsBack = false;
	/**
	 * Coordinate the device paging thread with the reply callbacks: mResultIsBack true means the
	 * last page has been handled and the next request may go out, and mReqListIsOver true ends the
	 * loop.
	 */
	private volatile boolean mReqListIsOver;
	private volatile boolean mResultIsBack;
	private boolean initCloudPlayer;
	
	/**
	 * Epoch millisecond at which the next device record page starts. It begins at local midnight
	 * of the requested day and moves past the end of each full page.
	 */
	private long mReqListTimeStamp;
	/**
	 * Both audio objects use 8000 Hz mono 16-bit PCM, as set up in initData.
	 */
	private AudioTrack audioTrack;
	private AudioRecord audioRecord;
	/**
	 * Updated from surfaceChanged whenever the plain surface is resized.
	 */
	private int mSurfaceWidth;
	private int mSurfaceHeight;
	private ProgressDialog mLoadingPd;
	private Device mDevice;
	private Connection mConnection;
	private DeviceType mDeviceType;
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurface;
	private MyGlSurfaceView mGlSurfaceView;
	private FrameLayout mSurfaceFrame;
	/**
	 * The day shown on the timeline. mMonth is 1 to 12, unlike Calendar.MONTH, so reading from and
	 * writing to a Calendar adds or subtracts 1.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Channel numbers start at 1; the spinner position is mChannel - 1.
	 */
	private int mChannel;
	/**
	 * Epoch milliseconds from the "startTime" extra; 0 means no start time was given.
	 */
	private long mStartTime;
	private int mSource;
	private CloudRecordPlayback mCloudPlay;
	/**
	 * The day's records as handed to the timeline, for both sources. The device path appends to it
	 * page by page after clearing it, and the platform path replaces it with a new list.
	 */
	private ArrayList<CloudRecordInfo> mCloudRecordInfoList = new ArrayList<CloudRecordInfo>();
	private ArrayList<DeviceRecordInfo> mDeviceRecordInfoList = new ArrayList<DeviceRecordInfo>();
	/**
	 * The page returned by the latest device getRecordList reply.
	 */
	private ArrayList<RecordInfo> mRecordInfoList;
	private VelravikPlayer mVelravikPlayer;

	// *********************************
	private View layout_live_video_loading;
	private TextView tv_live_video_loading;
	private View layout_live_video_control_top;
	private View layout_live_video_control_bottom;
	private TextView tv_live_video_name;

	private View layout_live_video_vertical_seekbar_light;
	private View layout_live_video_vertical_seekbar_sound;
	private VerticalSeekBar vsb_live_video_vertical_seekbar_light;
	private VerticalSeekBar vsb_live_video_vertical_seekbar_sound;

	private ImageButton btn_live_video_back;
	private ImageButton btn_date_picker;
	private ImageButton btn_record_take_photo;
	private ImageButton btn_record_take_record;
	private ImageButton btn_record_control;

	private ImageButton btn_middle_play;
	private TimeLineView mTimeLineView;// 时间刻度尺
	private Spinner mChannelSpinner;// 通道选择spinner
	private ProgressDialog mWaitProgressDialog;// 初始化加载动画

	/**
	 * Puts the arguments into extras that initData reads back under the same keys. A startTime of
	 * 0 opens today's records at the start of the day, while a non-zero value picks its day and
	 * scrolls to it.
	 */
	public static void startActivity(Context context, String deviceId,
			int channle, DeviceType deviceType, long startTime, int source) {
		Intent intent = new Intent(context, RecordVideoActivity.class);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("channel", channle);
		intent.putExtra("deviceType", deviceType);
		intent.putExtra("startTime", startTime);
		intent.putExtra("source", source);

		context.startActivity(intent);
	}

	/**
	 * findView must run first, because setListener and initData use the views it looks up;
	 * initData then starts the first record load.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findView();
		setListener();
		initData();
	}

	/**
	 * Leaving the screen in any way (for example to the home screen) runs the same stop-and-finish
	 * teardown as the back button, unless back already started it.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (!mIsBack) {
			onClickBack();
		}
	}

	/**
	 * The audio objects are released on a background thread that polls every 300 ms until audio
	 * and talk are IDLE, so a release cannot cut into a stop or write still in progress.
	 */
	@Override
	public void onDestroy() {
		mIsDestory = true;
		mIsBack = true;
		mSurface.setKeepScreenOn(false);
		mGlSurfaceView.setKeepScreenOn(false);
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				while (mStateAudio != STATE_IDLE || mStateTalk != STATE_IDLE)
					SystemClock.sleep(300);
				if (audioTrack != null)
					audioTrack.release();
				if (audioRecord != null)
					audioRecord.release();
			}
		});
		super.onDestroy();
	}

	/**
	 * The content view has to be set before any findViewById call returns these views.
	 */
	private void findView() {
		setContentView(R.layout.activity_record_video);
		mSurface = (SurfaceView) findViewById(R.id.player_surface);
		mGlSurfaceView = (MyGlSurfaceView) findViewById(R.id.player_gl_surface);
		mSurfaceFrame = (FrameLayout) findViewById(R.id.player_surface_frame);
		layout_live_video_loading = findViewById(R.id.layout_live_video_loading);
		tv_live_video_loading = (TextView) findViewById(R.id.tv_live_video_loading);
		tv_live_video_name = (TextView) findViewById(R.id.btn_live_video_name);

		layout_live_video_control_top = findViewById(R.id.layout_live_video_control_top);
		layout_live_video_control_bottom = findViewById(R.id.layout_live_video_control_bottom);
		layout_live_video_vertical_seekbar_light = findViewById(R.id.layout_live_video_vertical_seekbar_light);
		layout_live_video_vertical_seekbar_sound = findViewById(R.id.layout_live_video_vertical_seekbar_sound);

		btn_live_video_back = (ImageButton) findViewById(R.id.btn_live_video_back);
		btn_date_picker = (ImageButton) findViewById(R.id.btn_date_pick);
		btn_record_take_photo = (ImageButton) findViewById(R.id.btn_record_take_photo);
		btn_record_take_record = (ImageButton) findViewById(R.id.btn_record_take_record);
		btn_record_control = (ImageButton) findViewById(R.id.btn_record_control);

		btn_middle_play = (ImageButton) findViewById(R.id.btn_middle_play);

		mTimeLineView = (TimeLineView) findViewById(R.id.time_line);

		// light and sound
		vsb_live_video_vertical_seekbar_light = (VerticalSeekBar) findViewById(R.id.vsb_live_video_vertical_seekbar_light);
		vsb_live_video_vertical_seekbar_sound = (VerticalSeekBar) findViewById(R.id.vsb_live_video_vertical_seekbar_sound);

		// Both brightness and volume seek bars start hidden.
		vsb_live_video_vertical_seekbar_light.setVisibility(View.GONE);
		vsb_live_video_vertical_seekbar_sound.setVisibility(View.GONE);

		// 通道spinner
		mChannelSpinner = (Spinner) findViewById(R.id.spinner_channel);
	}

	private void setListener() {
		mSurfaceFrame.setOnTouchListener(this);
		btn_middle_play.setOnClickListener(this);
		btn_live_video_back.setOnClickListener(this);
		btn_date_picker.setOnClickListener(this);
		btn_record_control.setOnClickListener(this);
		btn_record_take_photo.setOnClickListener(this);
		btn_record_take_record.setOnClickListener(this);
		mChannelSpinner.setOnItemSelectedListener(this);
		mTimeLineView.setOnControllListener(this);
	}

	/**
	 * Wires up gestures, the surface, audio, the player and the extras, builds the channel list,
	 * picks the day, shows the wait dialog and starts the first load with type 1.
	 */
	private void initData() {
		context = mContext;
		mStateVideo = STATE_IDLE;
		mVibrabtor = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		gestureDetector = new GestureDetector(context, this);
		layout_live_video_loading.setVisibility(View.GONE);
		mSurfaceHolder = mSurface.getHolder();
		@SuppressWarnings("deprecation")
		int format = PixelFormat.RGBA_8888;
		mSurfaceHolder.setFormat(format);
		mSurfaceHolder.addCallback(mSurfaceCallback);
		setContorlVisibility(View.VISIBLE);
		// Each audio object takes the platform's minimum buffer size for 8000 Hz mono 16-bit as
		// its buffer.
		int minibuffersize = AudioTrack.getMinBufferSize(8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				minibuffersize, AudioTrack.MODE_STREAM);
		minibuffersize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, 8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				minibuffersize);
		mSurface.setKeepScreenOn(true);
		mGlSurfaceView.setKeepScreenOn(true);
		// The player is given both the plain surface and the GL view. Because the GL view renders
		// only when dirty, frames redraw only when the player asks. The player then takes its
		// renderer from the GL view's tag.
		mVelravikPlayer = new VelravikPlayer(mSurface, mGlSurfaceView);
		mGlSurfaceView.setRenderer(new GlRenderer(mGlSurfaceView, mVelravikPlayer));
		mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		mVelravikPlayer.setOnPlayerStateChangeListener(this);
		mVelravikPlayer.setRenderer((GlRenderer) mGlSurfaceView.getTag());
		// 时间刻度尺数据设置
		mTimeLineView.setDate(mYear, mMonth, mDay);
		// 传递过来的值1 deviceId
		String deviceId = getIntent().getStringExtra("deviceId");
		// Looks up the device by id. Later code dereferences mDevice throughout, so the id must
		// match a device the app already holds.
		mDevice = VelravikLife.getInstance().getDeviceById(deviceId);
		// 传递过来的值 2 channel
		mChannel = getIntent().getIntExtra("channel",1);		
		// 传递过来的值3 devicetype
		mDeviceType = (DeviceType) getIntent().getSerializableExtra("deviceType");
		// 传递过来的值4 startTime
		mStartTime = getIntent().getLongExtra("startTime", 0);
		// 传递过来的值5 source
		mSource = getIntent().getIntExtra("source", SRC_FROM_SD);
		// ipc不加载通道 其他加载通道
		if (mDeviceType != DeviceType.IPC) {
			// Only non-IPC devices get the channel spinner, with one label per channel the device
			// reports.
			mChannelSpinner.setVisibility(View.VISIBLE);
			for (int i = 0; i < mDevice.getChannelNum(); i++) {
				StringBuilder builder = new StringBuilder();
				builder.append("CH");
				// Labels are zero-padded to two digits: i = 0 gives "CH01", i = 8 gives "CH09",
				// and i = 9 gives "CH10".
				if (i < 9) {
					builder.append("0").append(i + 1);
				} else {
					builder.append(i + 1);
				}
				channelList.add(builder.toString());
			}
			mChannelSpinner.setAdapter(new SpinnerAdapter());
			// Preselects the launch channel. If the spinner then reports this selection,
			// onItemSelected sees the same channel as mChannel and does not reload.
			mChannelSpinner.setSelection(mChannel - 1, true);
		} else {
			mChannelSpinner.setVisibility(View.GONE);
		}
		// 如果传递了startTime获取startTime中的date 否则直接取当前系统时间
		if (mStartTime != 0) {
			// Calendar months start at 0, so a start time in March gives Calendar.MONTH 2 and
			// mMonth 3.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(mStartTime);
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH) + 1;
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			Calendar calendar = Calendar.getInstance();
			mYear = calendar.get(Calendar.YEAR);
			mMonth = calendar.get(Calendar.MONTH) + 1;
			mDay = calendar.get(Calendar.DAY_OF_MONTH);
		}

		mTimeLineView.setDate(mYear, mMonth, mDay);// 加载timeline控件
		// The same Connection serves the record list, playback, pause, stop and phone-side
		// recording.
		mConnection = mDevice.getConnection();// 获取connection

		// The dialog stays up until mInitTimeLineHandler or a failure callback handles the load
		// result.
		showWaitProgressDialog();// 显示进度条 开始连接而不关闭

		// Created for both sources but used only on the platform path.
		mCloudPlay = new CloudRecordPlayback();// 云录像播放器
		// 请求数据 并return数据判断有无数据
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				// Type 1 marks the first load. It returns as the handler's message code and, for
				// the platform, as the request id.
				initRecordByDateArrayList(mYear, mMonth, mDay, 1);
			}
		});
	}

	/**
	 * show progress bar to initialize session or data
	 */
	private synchronized void showWaitProgressDialog() {
		// Creates one spinner dialog the first time it is called and reuses it later. The dialog
		// cannot be cancelled, and showing it only when hidden makes repeat calls harmless. Any
		// exception is printed and otherwise ignored.
		LogUtil.d("showwait", "show dialog");
		try {
			
			if (mWaitProgressDialog == null) {
				mWaitProgressDialog = new ProgressDialog(context);
				mWaitProgressDialog.setMessage(getString(R.string.sd_record_loading));
				mWaitProgressDialog.setIndeterminate(true);
				mWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mWaitProgressDialog.setCancelable(false);
			}
			if (!mWaitProgressDialog.isShowing()) {
				mWaitProgressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Lets worker threads and SDK callbacks change views through the main looper. MSG_SHOW_TOAST
	 * passes a string id in arg1, MSG_SET_VISIBILITY a visibility in arg1 and the view in obj, and
	 * MSG_SET_TEXT a string id in arg1 and a TextView in obj.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_TOAST:
				ToastUtil.showToast(msg.arg1);
				break;
			case MSG_SET_VISIBILITY:
				View view = (View) msg.obj;
				int visibility = msg.arg1;
				view.setVisibility(visibility);
				break;
			case MSG_SET_TEXT:
				TextView textView = (TextView) msg.obj;
				textView.setText(msg.arg1);
				break;
			}
			
		}
		
	};

	// *********************************************************************************
	// **************************Initialize Date and
	// timeline****************************

	/**
	 * 为timeline view 加载数据
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param type
	 *            initDataType
	 */
	private synchronized void initRecordByDateArrayList(final int year,
			final int month, final int day, final int type) {

		// Requests start at local midnight of the requested day. mResultIsBack begins true so the
		// first device request goes out at once, and the list is cleared so results for an earlier
		// day or channel do not mix in.
		mReqListTimeStamp = formatDate(year, month, day);
		mResultIsBack = true;

		mCloudRecordInfoList.clear();
		// For the device source, a dedicated thread loops and sends one getRecordList request
		// whenever the previous reply has been handled, until a reply sets mReqListIsOver. The
		// thread then posts the type to mInitTimeLineHandler.
		if (mSource == SRC_FROM_SD) {
			mReqListIsOver = false;
			/* 开启新线程请求数据 */
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (!mReqListIsOver) {
						if (mResultIsBack) {
							mResultIsBack = false;
							// Asks for up to 30 records on the channel, moving forward (NEXT) from
							// mReqListTimeStamp.
							mConnection.getRecordList(1,
									mChannel,
									mReqListTimeStamp,
									RecordListGetType.NEXT, 30,
									new DeviceResultHandler() {

										@Override
										public void onSuccess(
												DeviceResult result) {
											mRecordInfoList = (ArrayList<RecordInfo>) ((GetRecordListResult) result)
													.getRecordInfo();
											// A null or empty page ends the paging.
											if (mRecordInfoList == null) {
												mReqListIsOver = true;
											} else if (mRecordInfoList.size() == 0) {
												mReqListIsOver = true;
											} else {
												// The first record must start on or after midnight
												// of the day held in the fields, and on or after the
												// requested stamp; otherwise paging ends without
												// adding anything from this page.
												if (mRecordInfoList.get(0)
														.getStartTime() >= formatDate(
														RecordVideoActivity.this.mYear,
														RecordVideoActivity.this.mMonth,
														RecordVideoActivity.this.mDay)
														&& mRecordInfoList
																.get(0)
																.getStartTime() >= mReqListTimeStamp) {

													// A page counts as full and inside the day when its
													// last record starts before the next midnight, ends
													// by it, and the page holds 30 entries. 3600 * 24 *
													// 1000 is 86,400,000 ms, which fits in an int before
													// it is added to the long midnight.
													if (mRecordInfoList
															.get(mRecordInfoList
																	.size() - 1)
															.getStartTime() < formatDate(
															year, month, day)
															+ 3600 * 24 * 1000
															&& mRecordInfoList
																	.get(mRecordInfoList
																			.size() - 1)
																	.getStartTime()
																	+ mRecordInfoList
																			.get(mRecordInfoList
																					.size() - 1)
																			.getLength() <= formatDate(
															year, month, day)
															+ 3600 * 24 * 1000
															&& mRecordInfoList
																	.size() >= 30) {
														// Only records with a positive length reach the
														// timeline.
														for (RecordInfo info : RecordVideoActivity.this.mRecordInfoList) {
															if (info
																	.getLength() > 0) {
																mCloudRecordInfoList
																		.add(new CloudRecordInfo(
																				mDevice.getDeviceId(),
																				1,
																				info.getStartTime(),
																				info.getLength(),
																				info.getRecordType()));
															}
														}

														// The next page starts 1 s after the end of the last
														// record. For example, a last record starting at
														// 10:00:00 with a length of 600,000 ms gives a next
														// request from 10:10:01.
														mReqListTimeStamp = mRecordInfoList
																.get(mRecordInfoList
																		.size() - 1)
																.getStartTime()
																+ mRecordInfoList
																		.get(mRecordInfoList
																				.size() - 1)
																		.getLength()
																+ 1000;
													} else {
														// A short page, or one that reaches past the day, is
														// the last page. Its records are added in order
														// until the first one that starts on or after the
														// next midnight or runs past it; that record and all
														// later ones are dropped.
														mReqListIsOver = true;
														for (int i = 0; i < RecordVideoActivity.this.mRecordInfoList
																.size(); i++) {
															if (RecordVideoActivity.this.mRecordInfoList
																	.get(i)
																	.getStartTime() >= formatDate(
																	year,
																	month,
																	day)
																	+ (3600 * 24 * 1000)
																	|| (RecordVideoActivity.this.mRecordInfoList
																			.get(i)
																			.getStartTime()
																			+ RecordVideoActivity.this.mRecordInfoList
																					.get(i)
																					.getLength() > formatDate(
																			year,
																			month,
																			day)
																			+ (3600 * 24 * 1000))) {
																break;
															}
															if (RecordVideoActivity.this.mRecordInfoList
																	.get(i)
																	.getLength() > 0) {
																mCloudRecordInfoList
																		.add(new CloudRecordInfo(
																				mDevice.getDeviceId(),
																				1,
																				RecordVideoActivity.this.mRecordInfoList
																						.get(i)
																						.getStartTime(),
																				RecordVideoActivity.this.mRecordInfoList
																						.get(i)
																						.getLength(),
																				RecordVideoActivity.this.mRecordInfoList
																						.get(i)
																						.getRecordType()));
															}
														}
													}
												} else {
													mReqListIsOver = true;
												}
											}
											// Frees the loop to send the next request, or to see
											// mReqListIsOver and leave.
											mResultIsBack = true;
										}

										@Override
										public void onFailure(
												DeviceResult result,
												int errorCode) {
											// The page is replaced with a fresh empty list, so a
											// failed request always ends paging and keeps the
											// records already added from earlier pages.
											LogUtil.d("DanaDevSession",
													"get Record list failed");
											mRecordInfoList = new ArrayList<RecordInfo>();
											if (mRecordInfoList.size() == 0) {
												mReqListIsOver = true;
											} else {
												if (mRecordInfoList.get(0)
														.getStartTime() >= formatDate(
														RecordVideoActivity.this.mYear,
														RecordVideoActivity.this.mMonth,
														RecordVideoActivity.this.mDay)
														&& mRecordInfoList
																.get(0)
																.getStartTime() >= mReqListTimeStamp) {

													if (mRecordInfoList
															.get(mRecordInfoList
																	.size() - 1)
															.getStartTime() < formatDate(
															year, month, day)
															+ 3600 * 24 * 1000
															&& mRecordInfoList
																	.get(mRecordInfoList
																			.size() - 1)
																	.getStartTime()
																	+ mRecordInfoList
																			.get(mRecordInfoList
																					.size() - 1)
																			.getLength() <= formatDate(
															year, month, day)
															+ 3600 * 24 * 1000
															&& mRecordInfoList
																	.size() >= 30) {
														for (RecordInfo info : RecordVideoActivity.this.mRecordInfoList) {
															if (info
																	.getLength() > 0) {
																mCloudRecordInfoList
																		.add(new CloudRecordInfo(
																				mDevice.getDeviceId(),
																				1,
																				info.getStartTime(),
																				info.getLength(),
																				info.getRecordType()));
															}
														}

														mReqListTimeStamp = mRecordInfoList
																.get(mRecordInfoList
																		.size() - 1)
																.getStartTime()
																+ mRecordInfoList
																		.get(mRecordInfoList
																				.size() - 1)
																		.getLength()
																+ 1000;
													} else {
														mReqListIsOver = true;
														for (int i = 0; i < RecordVideoActivity.this.mRecordInfoList
																.size(); i++) {
															if (RecordVideoActivity.this.mRecordInfoList
																	.get(i)
																	.getStartTime() >= formatDate(
																	year,
																	month,
																	day)
																	+ (3600 * 24 * 1000)
																	|| (RecordVideoActivity.this.mRecordInfoList
																			.get(i)
																			.getStartTime()
																			+ RecordVideoActivity.this.mRecordInfoList
																					.get(i)
																					.getLength() > formatDate(
																			year,
																			month,
																			day)
																			+ (3600 * 24 * 1000))) {
																break;
															}
															if (RecordVideoActivity.this.mRecordInfoList
																	.get(i)
																	.getLength() > 0) {
																mCloudRecordInfoList
																		.add(new CloudRecordInfo(
																				mDevice.getDeviceId(),
																				1,
																				RecordVideoActivity.this.mRecordInfoList
																						.get(i)
																						.getStartTime(),
																				RecordVideoActivity.this.mRecordInfoList
																						.get(i)
																						.getLength(),
																				RecordVideoActivity.this.mRecordInfoList
																						.get(i)
																						.getRecordType()));
															}
														}
													}
												} else {
													mReqListIsOver = true;
												}
											}
											mResultIsBack = true;
										}
									});
						}
					}
					// Runs once paging ends, on this thread, and passes the load type to the
					// main-looper handler.
					mInitTimeLineHandler.obtainMessage(type).sendToTarget();// 交给handler处理
				}

			}).start();
		} else if (mSource == SRC_FROM_PLATFORM) {
			// For the platform source, one request covers the day; the load type becomes the
			// request id, and the reply arrives in onSuccess or onCommandExecFailure.
			Velravik.getSession().getCloudRecordList(type,
					mDevice.getDeviceId(), mChannel, mReqListTimeStamp,
					1, 65535,
					RecordVideoActivity.this);
		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the activity. Code 1 is the first load and code 2 a reload after a date or channel
	 * change.
	 */
	private Handler mInitTimeLineHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The list is handed to the timeline before the dialog closes, and the toast
				// reports either no records or their count.
				mTimeLineView.setRecordInfoList(mCloudRecordInfoList);// 加载cloudRecordInfo
				if (mWaitProgressDialog != null
						&& mWaitProgressDialog.isShowing()) {
					mWaitProgressDialog.dismiss();
				}
				int cloudRecordSize = mCloudRecordInfoList.size();
				if (cloudRecordSize == 0) {
					ToastUtil.showToast(R.string.sd_record_records_none,
							Toast.LENGTH_LONG);
				} else {
					ToastUtil.showToast(getString(
							R.string.sd_record_records_num, cloudRecordSize),
							Toast.LENGTH_LONG);

					// The offset of mStartTime from local midnight of its day is handed to the
					// timeline. Scrolling is turned off when a start
					// time was given and left on otherwise.
					if (mStartTime != 0) {
						mTimeLineView.setCanScroll(false);
						// The offset is in milliseconds: a start time 9 h 30 min after local
						// midnight gives 34,200,000.
						long playTimeLong = mStartTime - formatDate(mYear, mMonth, mDay);
						mTimeLineView.setCanScroll(false);
						playBySelectTime(playTimeLong);
					} else {
						mTimeLineView.setCanScroll(true);
						LogUtil.d("dwj", "503");
						// With no start time, the timeline goes to the very start of the day.
						playBySelectTime(1);
					}
				}
				break;
			case 2:
				// Current playback is stopped on a worker thread, because stopPlayMedia can block
				// while it polls. The timeline is then reset to the new day and list.
				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						stopPlayMedia();
					}
				});
				mTimeLineView.setDate(mYear, mMonth, mDay);// reload date
				mTimeLineView.setRecordInfoList(mCloudRecordInfoList);

				// load info
				if (mWaitProgressDialog != null
						&& mWaitProgressDialog.isShowing()) {
					mWaitProgressDialog.dismiss();
				}
				int dateRecordSize = mCloudRecordInfoList.size();
				if (dateRecordSize == 0) {
					ToastUtil.showToast(
							getString(R.string.sd_record_records_none),
							Toast.LENGTH_LONG);
				} else {
					ToastUtil.showToast(getString(
							R.string.sd_record_records_num, dateRecordSize),
							Toast.LENGTH_LONG);
					mTimeLineView.setCanScroll(true);
					playBySelectTime(1);// 数据加载后归零
				}
				break;
			}
		}
	};

	/**
	 * Builds "yyyy-MM-dd 00:00:00" with zero-padded month and day and parses it in the default
	 * time zone, returning epoch ms of local midnight; month 3, day 7 becomes "-03-07 00:00:00". A
	 * parse failure returns 0. A new formatter per call lets worker threads and callbacks call
	 * this at the same time, because SimpleDateFormat is not thread-safe.
	 */
	private long formatDate(int year, int month, int day) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		StringBuilder dateString = new StringBuilder();
		dateString.append(year);
		dateString.append("-");
		if (month < 10) {
			dateString.append(0);
		}
		dateString.append(month);
		dateString.append("-");
		if (day < 10) {
			dateString.append(0);
		}
		dateString.append(day);
		dateString.append(" 00:00:00");

		long timeStamp = 0;

		try {
			timeStamp = dateFormat.parse(dateString.toString()).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return timeStamp;
	}

	private AlertDialog calendarDialog;

	@SuppressWarnings("deprecation")
	private void showDatePickerDialog() {
		CalendarPickerView calendarPickerView = (CalendarPickerView) getLayoutInflater()
				.inflate(R.layout.dialog_calendar, null, false);
		Calendar nowCal = Calendar.getInstance();
		nowCal.add(Calendar.DAY_OF_MONTH, 1);

		Calendar nextYear = Calendar.getInstance();
		nextYear.add(Calendar.YEAR, -2);

		Calendar date = Calendar.getInstance();
		date.set(mYear, mMonth - 1, mDay);

		calendarPickerView.init(nextYear.getTime(), nowCal.getTime())
				.withSelectedDate(date.getTime())
				.inMode(CalendarPickerView.SelectionMode.SINGLE);

		calendarPickerView
				.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

					@Override
					public void onDateUnselected(Date arg0) {
					}

					@Override
					public void onDateSelected(Date arg0) {
						if (calendarDialog != null && calendarDialog.isShowing()) {
							calendarDialog.dismiss();
						}
						Calendar cal = Calendar.getInstance();
						cal.setTime(arg0);
						mYear = cal.get(Calendar.YEAR);
						mMonth = cal.get(Calendar.MONTH) + 1;
						mDay = cal.get(Calendar.DAY_OF_MONTH);
						LogUtil.d(
								"date",
								arg0.toLocaleString() + " :  "
										+ arg0.toString() + "    --------"
										+ mYear + "-" + mMonth + "-" + mDay);

						// 发送请求 并重新加载数据
						new AsyncTask<Void, Void, Void>() {

							@Override
							protected void onPreExecute() {
								showWaitProgressDialog();
							}

							@Override
							protected Void doInBackground(Void... arg0) {
								initRecordByDateArrayList(mYear, mMonth, mDay,
										2);
								return null;
							}
						}.execute();

					}

				});
		
		if(calendarDialog == null){
			calendarDialog =new AlertDialog.Builder(context).setView(calendarPickerView).setCancelable(true).create();
			calendarDialog.setCanceledOnTouchOutside(true);
		}
		
		if (!calendarPickerView.isShown()) {
			calendarDialog.show();
		}
	}

	// ***************************************************************************************
	// ***************************************************************************************

	@Override
	public void onClick(View v) {
		// Every click gives a 40 ms vibration. The middle play button and the control button both
		// toggle pause.
		mVibrabtor.vibrate(40);
		switch (v.getId()) {
		case R.id.btn_live_video_back:
			onClickBack();
			break;
		case R.id.btn_middle_play:
			onClickControl();
			break;
		case R.id.btn_record_take_photo:
			// 拍摄
			onClickCapture();
			break;
		case R.id.btn_record_take_record:
			onClickRecord();
			break;
		case R.id.btn_record_control:
			// 控制
			onClickControl();
			break;
		case R.id.btn_date_pick:
			// 时间拾取器
			showDatePickerDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * play 播放状态
	 * pause 暂停状态
	 */
	private void onClickControl() {
		// Runs on a worker thread, because pause and resume are synchronized and could wait on a
		// start method that is polling. Only SHOW and PAUSED react; clicks in other states do
		// nothing.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				if (mStateVideo == STATE_SHOW) {
					pauseVideo();// 暂停
				} else if (mStateVideo == STATE_PAUSED) {
					rePlayVideo();

				}
			}
		});
	}

	/**
	 * Works only while frames are showing. It saves a PNG named alias_chNN_yyyyMMdd_HHmmss in the
	 * logged-in user's snapshot directory, and a null screenshot gives the failure toast.
	 */
	private void onClickCapture() {
		if (mStateVideo == STATE_SHOW) {
			File dir = FileUtils.getSnapshotDir(UserInfoDBUtil
					.findLoginingUserInfo().mAccName);
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String devName = mDevice.getAlias();
			// The pattern pads the channel to two digits: channel 3 gives "ch03" and channel 12
			// gives "ch12".
			String channelNum = String.format("ch%1$02d", mChannel);
			String date = format.format(new Date());
			String name = devName + '_' + channelNum + '_' + date + ".png";
			String path = dir.getAbsolutePath() + File.separatorChar + name;
			Bitmap bitmap = mVelravikPlayer.getScreenshot();
			if (bitmap == null) {
				handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.live_video_capture_fail, 0));
			} else {
				FileUtils.savePic(bitmap, path);
				handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.live_video_capture_success, 0));
			}
		}
	}

	/** Records the playing stream to the phone, as the live screens do (only while frames show). */
	private void onClickRecord() {
		// Stopping always reports success. Starting writes an .mp4 named like the snapshots, and
		// the button's selected state and the toast follow what startRecord returned.
		if (mIsRecording) {
			mConnection.stopRecord();
			mIsRecording = false;
			btn_record_take_record.setSelected(false);
			ToastUtil.showToast(R.string.live_video_record_success);
		} else if (mStateVideo != STATE_SHOW) {
			ToastUtil.showToast(R.string.record_when_video_play);
		} else {
			File dir = FileUtils.getRecordDir(UserInfoDBUtil.findLoginingUserInfo().mAccName);
			String date = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String name = mDevice.getAlias() + '_' + String.format("ch%1$02d", mChannel) + '_' + date + ".mp4";
			mIsRecording = mConnection.startRecord(dir.getAbsolutePath() + File.separatorChar + name);
			btn_record_take_record.setSelected(mIsRecording);
			ToastUtil.showToast(mIsRecording ? R.string.live_video_recording : R.string.live_video_record_fail);
		}
	}

	/**
	 * Sets mIsBack first so pending callbacks stop acting, then shows a wait dialog that cannot be
	 * cancelled. In the background it stops playback and waits for IDLE, and on the UI thread it
	 * stops the timeline and finishes.
	 */
	private void onClickBack() {
		mIsBack = true;
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				mLoadingPd = new ProgressDialog(context);
				mLoadingPd.setCancelable(false);
				mLoadingPd.setIndeterminate(true);
				mLoadingPd.setInverseBackgroundForced(false);
				mLoadingPd.setMessage(context.getString(R.string.wait));
				mLoadingPd.show();
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Waits out a start or stop in progress, because stopPlayMedia returns at once on
				// STOPING and a start has to leave STARTING before there is anything to stop.
				while (mStateVideo == STATE_STARTING
						|| mStateVideo == STATE_STOPING) {
					SystemClock.sleep(100);
				}
				stopPlayMedia();
				// On the device path IDLE is set only in the recordStop reply, so this waits for
				// the device to answer.
				while (mStateVideo != STATE_IDLE) {
					SystemClock.sleep(100);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mTimeLineView.stopScroll(103);
				mLoadingPd.dismiss();
				finish();
				super.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * The wait(300) loop releases this object's monitor, so another synchronized method such as
	 * stopPlayMedia can run and reach IDLE while this one waits for a single playback at a time.
	 */
	public synchronized void startSDPlayMedia(final long startTime) {

		while (mStateVideo != STATE_IDLE) {
			try {
				wait(300);
			} catch (InterruptedException e) {
			}
		}
		LogUtil.d(TAG, "startPlayMedia");
		mStateVideo = STATE_STARTING;
		LogUtil.d("dwj", "727");
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				tv_live_video_name.setText(mDevice.getAlias());
				layout_live_video_loading.setVisibility(View.VISIBLE);
			}
		});
		
		// arg1 0 is View.VISIBLE, so the loading overlay is shown with the "connecting" text.
		handler.sendMessage(handler.obtainMessage(MSG_SET_VISIBILITY, 0, 0, layout_live_video_loading));
		handler.sendMessage(handler.obtainMessage(MSG_SET_TEXT, R.string.live_video_connect, 0, tv_live_video_loading));
		// After connecting, the audio track starts if it is not already playing, and playback is
		// requested from startTime in epoch ms, with video into the player and audio through
		// ReceiveCallback.
		mConnection.connect(1, new DeviceResultHandler() {
			@Override
			public void onSuccess(DeviceResult result) {
				// STARTED is set before the mIsBack check, so onClickBack's wait on STARTING ends
				// even while leaving.
				mStateVideo = STATE_STARTED;
				if (mIsBack){
					return;
				}
				handler.sendMessage(handler.obtainMessage(MSG_SET_TEXT,
						R.string.live_video_loading, 0,
						tv_live_video_loading));
				if (mStateAudio != STATE_STARTED) {
					mStateAudio = STATE_STARTING;
					audioTrack.play();
					mStateAudio = STATE_STARTED;
				}
				ReceiveCallback callback = new ReceiveCallback();
				mConnection.recordPlayByVideoRaw(1,
						mChannel, startTime, mVelravikPlayer,
						callback, new DeviceResultHandler() {

							@Override
							public void onSuccess(DeviceResult result) {
								// The state stays STARTED here and becomes SHOW once the player
								// reports frames in onVideoPlaying.
								mVelravikPlayer.preStart(true, mDeviceType);
								mStateVideo = STATE_STARTED;
								if (mIsBack){
									return;
								}
							}

							@Override
							public void onFailure(DeviceResult result,
									int errorCode) {
								if (mIsBack){
									return;
								}
								// Setting STARTED keeps stopPlayMedia from returning early, so the
								// stop goes through before the retry from the same start time.
								mStateVideo = STATE_STARTED;
								AsyncTask.execute(new Runnable() {
									@Override
									public void run() {
										stopPlayMedia();
										startSDPlayMedia(startTime);
									}
								});
								btn_record_control.setImageResource(R.drawable.ic_record_control_pause_normal);
							}
						});
			}

			@Override
			public void onFailure(DeviceResult result, int errorCode) {
				// A failed connect resets to IDLE, reports the failure, hides the overlay and
				// closes the screen.
				mStateVideo = STATE_IDLE;
				mTimeLineView.stopScroll(103);
				handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST,
						R.string.main_video_device_item_connect_fail, 0));
				handler.sendMessage(handler.obtainMessage(MSG_SET_VISIBILITY,
						View.GONE, 0, layout_live_video_loading));
				finish();
			}
		});
	}

	public synchronized void startCloudPlayMedia(CloudRecordPlayInfo info) {
		// Same single-playback rule as startSDPlayMedia: waits for IDLE, prepares audio, the player and
		// the error listener, then plays.
		while (mStateVideo != STATE_IDLE) {
			try {
				wait(300);
			} catch (InterruptedException e) {
			}
		}
		LogUtil.d(TAG, "startPlayMedia");
		mStateVideo = STATE_STARTING;
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				tv_live_video_name.setText(mDevice.getAlias());
				layout_live_video_loading.setVisibility(View.VISIBLE);
			}
		});
		
		handler.sendMessage(handler.obtainMessage(MSG_SET_VISIBILITY, 0, 0, layout_live_video_loading));
		handler.sendMessage(handler.obtainMessage(MSG_SET_TEXT, R.string.live_video_connect, 0, tv_live_video_loading));
		// When leaving, the method returns to IDLE without starting audio or the player.
		if (mIsBack){
			mStateVideo = STATE_IDLE;
			return;
		}
		handler.sendMessage(handler.obtainMessage(MSG_SET_TEXT, R.string.live_video_loading, 0, tv_live_video_loading));
		if (mStateAudio != STATE_STARTED) {
			mStateAudio = STATE_STARTING;
			audioTrack.play();
			mStateAudio = STATE_STARTED;
		}
		mVelravikPlayer.preStart(true, mDeviceType);
		ReceiveCallback callback = new ReceiveCallback();

		// Leaving at this point keeps the state at STARTED, so the stop that follows still runs
		// and stops the audio track and the player.
		if (mIsBack){
			mStateVideo = STATE_STARTED;
			return;
		}
		mCloudPlay.setOnErrorListener(new CloudRecordPlayback.PlaybackErrorListener() {

			@Override
			public void onPlaybackError(CloudRecordPlayback playback) {
				// A playback error is ignored while leaving. Otherwise the state becomes STARTED
				// so the stop proceeds, the stop runs on a worker thread, and the button icon is
				// reset on the UI thread.
				if (mIsBack){
					return;
				}
				mStateVideo = STATE_STARTED;
				AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						mTimeLineView.stopScroll(103);
						stopPlayMedia();
					}
				});
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						btn_record_control.setImageResource(R.drawable.ic_record_control_pause_normal);
					}
				});
			}
		});
		// As the SD path: STARTED once the player is asked to play; a refused start reports the
		// error and stops.
		boolean playing = mCloudPlay.playByVideoRaw(info, mVelravikPlayer, callback);
		mStateVideo = STATE_STARTED;
		if (!playing) {
			handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.cloud_play_get_error, 0));
			mTimeLineView.stopScroll(103);
			stopPlayMedia();
		}
	}

	/**
	 * The device path pauses the local player, then asks the device to pause. Its reply sets
	 * PAUSED and shows the play icon and middle button whether or not it succeeded. The cloud path
	 * pauses both players and updates state and views on the UI thread.
	 */
	public synchronized void pausePlayMedia() {
		if (mSource == SRC_FROM_SD) {
			mVelravikPlayer.pause();
			mConnection.recordAction(1,
					mChannel, RecordAction.PAUSE,
					new DeviceResultHandler() {

						@Override
						public void onSuccess(DeviceResult result) {
							mStateVideo = STATE_PAUSED;
							btn_record_control.setImageResource(R.drawable.ic_record_control_play_normal);
							btn_middle_play.setVisibility(View.VISIBLE);
						}

						@Override
						public void onFailure(DeviceResult result,
								int errorCode) {
							mStateVideo = STATE_PAUSED;
							btn_record_control.setImageResource(R.drawable.ic_record_control_play_normal);
							btn_middle_play.setVisibility(View.VISIBLE);
						}
					});
		} else {
			mVelravikPlayer.pause();
			mCloudPlay.pause();

			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mStateVideo = STATE_PAUSED;
					btn_record_control
							.setImageResource(R.drawable.ic_record_control_play_normal);
					btn_middle_play.setVisibility(View.VISIBLE);
				}
			});

		}
	}

	/**
	 * Mirrors pausePlayMedia: both paths return to SHOW and hide the middle button, and on the
	 * device path this happens whatever the device replies.
	 */
	public synchronized void rePlayMedia() {
		if (mSource == SRC_FROM_SD) {
			mVelravikPlayer.resume();
			mConnection.recordAction(1,
					mChannel, RecordAction.PLAY,
					new DeviceResultHandler() {

						@Override
						public void onSuccess(DeviceResult result) {
							mStateVideo = STATE_SHOW;
							btn_record_control.setImageResource(R.drawable.ic_record_control_pause_normal);
							btn_middle_play.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(DeviceResult result,
								int errorCode) {
							mStateVideo = STATE_SHOW;
							btn_record_control.setImageResource(R.drawable.ic_record_control_pause_normal);
							btn_middle_play.setVisibility(View.GONE);
						}
					});
		} else {
			mVelravikPlayer.resume();
			mCloudPlay.resume();

			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mStateVideo = STATE_SHOW;
					btn_record_control
							.setImageResource(R.drawable.ic_record_control_pause_normal);
					btn_middle_play.setVisibility(View.GONE);
				}
			});

		}

	}

	/**
	 * Does nothing when already IDLE or STOPING, so stops from the timeline, errors, timeouts and
	 * back can overlap. Audio stops first, then the "closing" overlay shows, and only then is
	 * STOPING set.
	 */
	public synchronized void stopPlayMedia() {
		LogUtil.d(TAG, "stopPlayMedia:stateVideo = " + mStateVideo
				+ "--------718");
		if (mStateVideo == STATE_IDLE || mStateVideo == STATE_STOPING){
			LogUtil.d(TAG, "stopPlayMedia:stateVideo = " + mStateVideo
					+ "--------721");
			return;
		}

		// The audio state moves through STOPING so that ReceiveCallback stops writing before the
		// track stops.
		if (mStateAudio == STATE_STARTED) {
			mStateAudio = STATE_STOPING;
			audioTrack.stop();
			mStateAudio = STATE_IDLE;
		}
		handler.sendMessage(handler.obtainMessage(MSG_SET_VISIBILITY, View.VISIBLE, 0, layout_live_video_loading));
		handler.sendMessage(handler.obtainMessage(MSG_SET_TEXT, R.string.live_video_close, 0, tv_live_video_loading));

		LogUtil.d(TAG, "stopPlayMedia:stateVideo = " + mStateVideo
				+ "--------730");
		// Polls every 300 ms while the audio is between states.
		while (mStateAudio == STATE_STARTING || mStateAudio == STATE_STOPING) {
			SystemClock.sleep(300);
			LogUtil.d(TAG, "stopPlayMedia:stateVideo = " + mStateVideo
					+ "--------733");
		}
		mStateVideo = STATE_STOPING;

		LogUtil.d(TAG, "stopPlayMedia:stateVideo = " + mStateVideo
				+ "--------746" + "  channel:" + mChannel);
		if (mSource == SRC_FROM_SD) {
			// The local player stops before the device is told to stop. IDLE is set only in the
			// reply, whether it succeeds or fails.
			mVelravikPlayer.stop();
			mConnection.recordStop(1, mChannel,
					new DeviceResultHandler() {

						@Override
						public void onSuccess(DeviceResult result) {
							mStateVideo = STATE_IDLE;
							LogUtil.d(TAG,
									"stopPlayMedia ------------state_idle");
							handler.sendMessage(handler.obtainMessage(
									MSG_SET_VISIBILITY, View.GONE, 0,
									layout_live_video_loading));
							// The timeline is told the stop is done, the player draws a black
							// frame, and the buttons return to their idle look.
							mTimeLineView.videoStopOk();
							mVelravikPlayer.drawBlack();
							btn_record_control
									.setImageResource(R.drawable.ic_record_control_pause_normal);
							btn_middle_play.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(DeviceResult result,
								int errorCode) {
							mStateVideo = STATE_IDLE;
							LogUtil.d(TAG,
									"stopPlayMedia ------------state_idle");
							handler.sendMessage(handler.obtainMessage(
									MSG_SET_VISIBILITY, View.GONE, 0,
									layout_live_video_loading));
							mTimeLineView.videoStopOk();
							mVelravikPlayer.drawBlack();
							btn_record_control
									.setImageResource(R.drawable.ic_record_control_pause_normal);
							btn_middle_play.setVisibility(View.GONE);
						}
					});
		} else {
			// The cloud stop has no reply to wait for, so IDLE and the view reset follow at once.
			mVelravikPlayer.stop();
			mCloudPlay.stop();
			mStateVideo = STATE_IDLE;
			LogUtil.d(TAG, "stopPlayMedia cloud------------state_idle");
			handler.sendMessage(handler.obtainMessage(
					MSG_SET_VISIBILITY, View.GONE, 0,
					layout_live_video_loading));
			mTimeLineView.videoStopOk();
			mVelravikPlayer.drawBlack();
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					btn_record_control
							.setImageResource(R.drawable.ic_record_control_pause_normal);
					btn_middle_play.setVisibility(View.GONE);
				}
			});

		}
	}

	/**
	 * Back goes through the onClickBack teardown and is consumed, so the default handling does not
	 * finish the screen before playback stops.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onClickBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * GONE and INVISIBLE count as hidden; any other value counts as shown. The value is applied to
	 * both bars.
	 */
	public void setContorlVisibility(int contorlVisibility) {
		if (contorlVisibility == View.GONE
				|| contorlVisibility == View.INVISIBLE) {
			mIsShowContorl = false;
		} else {
			mIsShowContorl = true;
		}

		layout_live_video_control_top.setVisibility(contorlVisibility);
		layout_live_video_control_bottom.setVisibility(contorlVisibility);

	}

	/**
	 * Touches on the surface frame go to the gesture detector. Because onDown returns true, the
	 * frame keeps receiving the gesture, and single taps get through to onSingleTapUp.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	/**
	 * The control bars toggle only while frames are showing; taps in other states are consumed and
	 * ignored.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		if (mStateVideo == STATE_SHOW) {
			if (mIsShowContorl) {
				setContorlVisibility(View.GONE);
				LogUtil.d(TAG, "Control bar: GONE");
			} else {
				setContorlVisibility(View.VISIBLE);
				LogUtil.d(TAG, "Control bar: VISIBLE");
			}
		}
		return true;
	}

	/**
	 * The timeline passes an offset from the day's midnight. The device path starts playback at
	 * midnight plus the offset. The platform path shows the wait dialog and asks for play info
	 * with request id 10, which onSuccess hands to startCloudPlayMedia. A worker thread is used
	 * because the start methods block.
	 */
	@Override
	public void onPlayVideo(final long startTime) {
		LogUtil.d("starttime", startTime + "");
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				if (mSource == SRC_FROM_SD) {
					startSDPlayMedia(formatDate(mYear, mMonth, mDay)
							+ startTime);
				} else {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showWaitProgressDialog();
						}
					});
					Velravik.getSession().getCloudRecordPlayInfo(10 ,mDevice.getDeviceId(), mChannel,
							formatDate(mYear, mMonth, mDay) + startTime,
							RecordVideoActivity.this);
				}

			}
		});
	}

	/**
	 * Runs on a worker thread because stopPlayMedia can block while it polls.
	 */
	@Override
	public void onStopVideo() {
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				stopPlayMedia();
			}
		});
	}

	public void playVideo() {
		mTimeLineView.startScroll();
	}

	/**
	 * Pauses the media first, then stops the timeline scrolling.
	 */
	public void pauseVideo() {
		pausePlayMedia();
		mTimeLineView.stopScroll(102);
	}

	public void rePlayVideo() {
		rePlayMedia();
		mTimeLineView.startScroll();
	}

	/**
	 * Despite the parameter name, callers pass a millisecond offset from the day's midnight, for
	 * example 34,200,000 for 09:30.
	 */
	public void playBySelectTime(long seconds) {
		mTimeLineView.scrollToTime(seconds);
	}

	/**
	 * The player reports frames, and SHOW enables capture, recording, pause and the tap toggle.
	 * The overlay hides and the timeline starts scrolling.
	 */
	@Override
	public void onVideoPlaying(int channel) {
		mStateVideo = STATE_SHOW;
		layout_live_video_loading.setVisibility(View.GONE);
		// 开始播放工作到此结束
		mTimeLineView.videoPlayOk();
		playVideo();
	}

	/**
	 * Raw PCM from the stream is written only while the audio state is STARTED, so data arriving
	 * before the track plays or during a stop is dropped.
	 */
	private class ReceiveCallback implements Connection.LiveAudioReceiver {
		@Override
		public void onReceiveAudio(byte[] rawData) {
			if (audioTrack != null && rawData != null
					&& mStateAudio == STATE_STARTED) {
				audioTrack.write(rawData, 0, rawData.length);
			}
		}
	}

	@Override
	public void onVideoSizeChange(int channel, int width, int height) {
	}

	/**
	 * Only logs; playback errors are handled by the listener set in startCloudPlayMedia.
	 */
	@Override
	public void onError(CloudPlayback playback) {
		LogUtil.d("scroll", "activity 1296");
	}

	/**
	 * One row per channel label. getItem returns null, so rows take their text straight from
	 * channelList, and recycled rows are reused through the ViewHolder tag.
	 */
	class SpinnerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return channelList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.spinner_channel, null);
				holder.channelTv = (TextView) convertView
						.findViewById(R.id.spinner_channel_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.channelTv.setText(channelList.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView channelTv;
		}
	}

	/**
	 * Only records the surface size; creation and destruction change no playback state.
	 */
	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			mSurfaceWidth = width;
			mSurfaceHeight = height;
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			LogUtil.d(TAG, "surfaceDestroyed");
		}
	};

	/**
	 * The wait dialog shows for any selection, but the day reloads with type 2 only when the
	 * chosen channel differs from mChannel, which is updated first so the reload uses it.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		showWaitProgressDialog();
		LogUtil.d("position", position + 1 + "");
		if ((position + 1) != mChannel) {// 选择的通道跟传递过来的通道相同不加载数据
			mChannel = position + 1;// 保存当前播放通道到全局变量
			// 重新加载数据
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					initRecordByDateArrayList(mYear, mMonth, mDay, 2);
				}
			});
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onFailure(DeviceResult arg0, int arg1) {
	}

	@Override
	public void onSuccess(DeviceResult arg0) {
	}

	/**
	 * A failed list load (request 1 or 2) still posts to the timeline handler, so the dialog
	 * closes and the list cleared at the start of the load gives the "no records" toast. A failed
	 * play-info request (10) closes the dialog, resets the timeline and reports the error.
	 */
	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
		if (result.getRequestId() == 1
				|| result.getRequestId() == 2) {
			mInitTimeLineHandler.obtainMessage(result.getRequestId())
					.sendToTarget();
		} else if (result.getRequestId() == 10) {
			if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
				mWaitProgressDialog.dismiss();
			}
			mTimeLineView.videoStopOk();
			handler.sendMessage(handler.obtainMessage(
					MSG_SHOW_TOAST, R.string.cloud_play_get_error, 0));
		}

	}

	/**
	 * Goes through the same path with error code -1, then passes the exception to
	 * HttpExceptionHandler.
	 */
	@Override
	public void onOtherFailure(PlatformResult result, HttpException e) {
		onCommandExecFailure(result, -1);
		HttpExceptionHandler.handler(context, e);
	}

	/**
	 * List replies (request 1 or 2) are converted into a new list; a PLAN cloud type maps to
	 * RecordType.PLAN and any other type to ALARM. Play-info replies (10) use only the first
	 * entry, and an empty result is reported as an error.
	 */
	@Override
	public void onSuccess(PlatformResult result) {
		if (result.getRequestId() == 1
				|| result.getRequestId() == 2) {
			mCloudRecordInfoList = new ArrayList<CloudRecordInfo>();
			List<CloudRecord> cloudRecordList = ((GetCloudRecordListResult) result)
					.getCloudRecordList();
			for (CloudRecord c : cloudRecordList) {
				CloudRecordInfo info = new CloudRecordInfo();
				info.setStartTime(c.getStartTime());
				info.setTimeLen(c.getLength());
				info.setRecordType((c.getType() == CloudRecordType.PLAN ? RecordType.PLAN
						: RecordType.ALARM));
				mCloudRecordInfoList.add(info);
			}
			mInitTimeLineHandler.obtainMessage(result.getRequestId())
					.sendToTarget();
		} else if (result.getRequestId() == 10) {
			if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
				mWaitProgressDialog.dismiss();
			}
			if (((GetCloudRecordPlayInfoResult) result)
					.getCloudRecordPlayInfoList().size() == 0) {
				mTimeLineView.videoStopOk();
				handler.sendMessage(handler.obtainMessage(
						MSG_SHOW_TOAST, R.string.cloud_play_get_error, 0));
			} else {
				CloudRecordPlayInfo info = ((GetCloudRecordPlayInfoResult) result)
						.getCloudRecordPlayInfoList().get(0);
				// Runs on whichever thread delivers this callback, and may block there until the
				// video state is IDLE.
				startCloudPlayMedia(info);
			}
		}

	}

	/**
	 * The player timed out. It is stopped at once, the failure is shown, and the full stop runs on
	 * a new thread because stopPlayMedia can block.
	 */
	@Override
	public void onVideoTimout() {
		mVelravikPlayer.stop();
		handler.sendMessage(handler.obtainMessage(
				MSG_SHOW_TOAST,
				R.string.main_video_device_item_start_live_video_fail, 0));
		handler.sendMessage(handler.obtainMessage(MSG_SET_VISIBILITY,
				View.GONE, 0, layout_live_video_loading));
		new Thread(new Runnable() {
			@Override
			public void run() {
				mTimeLineView.stopScroll(103);
				stopPlayMedia();
			}
		}).start();
	}

}
