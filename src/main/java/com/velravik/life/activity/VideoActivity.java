/*
 * Shows live video for one device chosen by id and surrounds the player fragment with talk, photo
 * and record buttons and a location label. The device id arrives as an intent extra. It is used to
 * look up the Device from the app singleton and is passed on to the LiveVideoFragment in its
 * arguments. The fragment reports switches to full or small screen through the listener interface.
 * The activity then hides or shows its own header and button bars, toggles the window's
 * full-screen flag and locks the orientation. Button clicks, back presses and volume keys are
 * forwarded to the fragment, which is asked whether video is playing before any command is sent.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.fragment.LiveVideoFragment;
import com.velravik.life.preference.LocationPrefs;
import com.velravik.life.utils.LocationUtils;
import com.velravik.life.utils.ToastUtil;
import com.velravik.video.sdk.platform.entity.Device;

public class VideoActivity extends BaseActivity implements View.OnClickListener,
		LiveVideoFragment.onVideoScreenChangeListener {

	// 参数
	private static final String EXTRA_DEVICE_ID = "device_id";

	/**
	 * Saved location text for this device, stored in LocationPrefs under the device IP; it is read
	 * once in initData and shown on every resume.
	 */
	private String mLocationStr;

	// 视图
	private RelativeLayout mVideoOtherCmdLayout;// 小屏时下部各种操作按钮所在背景层
	private RelativeLayout mVideoInfoLayout;// 小屏时头部存放设备信息所在背景层
	private FrameLayout mVideoContainer;

	// 下方的操作按钮
	private ImageView mTalkBtn;
	private ImageView mTakePhotoBtn;
	private ImageView mRecordBtn;
	private TextView mTalkTv;
	private TextView mPhotoTv;
	private TextView mRecordTv;
	// 设备位置
	private TextView mLocationTv;

	// 视图管理
	private FragmentManager mFm;

	// 显示视频的片段
	private LiveVideoFragment mLiveVideoFragment;
	// 当前设备
	private Device mDevice;

	/**
	 * 启动视频播放界面
	 * 
	 * @param fromContext 启动来源界面
	 * @param deviceId 要播放视频设备的id
	 */
	public static void startActivity(Activity fromContext, String deviceId) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_DEVICE_ID, deviceId);
		intent.setClass(fromContext, VideoActivity.class);
		fromContext.startActivity(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views must be bound before onResume runs, because initView writes into mLocationTv.
		setContentView(R.layout.activity_video);

		// 查找视图
		findView();

		//初始化数据
		initData();

	}

	private void findView() {
		mVideoOtherCmdLayout = (RelativeLayout) findViewById(R.id.video_other_cmd_layout);
		mVideoInfoLayout = (RelativeLayout) findViewById(R.id.video_info_layout);
		mVideoContainer = (FrameLayout) findViewById(R.id.video_play_container);

		mTalkBtn = (ImageView) findViewById(R.id.cmd_talk_img_view);
		mTakePhotoBtn = (ImageView) findViewById(R.id.cmd_take_photo_view);
		mRecordBtn = (ImageView) findViewById(R.id.cmd_record_img_view);
		mTalkTv = (TextView) findViewById(R.id.cmd_talk_txt_view);
		mPhotoTv = (TextView) findViewById(R.id.cmd_photo_txt_view);
		mRecordTv = (TextView) findViewById(R.id.cmd_record_txt_view);

		mLocationTv = (TextView) findViewById(R.id.video_location_tv);
		// All three buttons share this activity's onClick, which tells them apart by view id.
		mTalkBtn.setOnClickListener(this);
		mTakePhotoBtn.setOnClickListener(this);
		mRecordBtn.setOnClickListener(this);
		// Only recolours the photo label while the button is held: blue on down, back to grey on
		// up or cancel.
		mTakePhotoBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mPhotoTv.setTextColor(getResources().getColor(R.color.blue_final));
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						mPhotoTv.setTextColor(getResources().getColor(R.color.grey_final));
						break;
					default:
						break;
				}
				// Returning false leaves the touch unconsumed, so the click listener still
				// receives the tap and onClickCapture runs.
				return false;
			}
		});
	}

	private void initData() {
		String deviceId = getIntent().getStringExtra(EXTRA_DEVICE_ID);
		mDevice = VelravikLife.getInstance().getDeviceById(deviceId);
		// The id must resolve to a known device here, since its IP is used directly as the key for
		// the saved location text.
		mLocationStr = LocationPrefs.getPreferences(mContext).getString(mDevice.getIp());

		mFm = getSupportFragmentManager();
		// After the activity is recreated, the container may already hold the fragment; it is
		// reused and given this instance as its listener, which avoids stacking a second player.
		if (mFm.findFragmentById(R.id.video_play_container) instanceof LiveVideoFragment) {
			mLiveVideoFragment = (LiveVideoFragment) mFm.findFragmentById(R.id.video_play_container);
			mLiveVideoFragment.setOnVideoScreenChangeListener(this);
			return;
		}

		mLiveVideoFragment = new LiveVideoFragment();
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_DEVICE_ID, deviceId);
		mLiveVideoFragment.setArguments(bundle);
		mLiveVideoFragment.setOnVideoScreenChangeListener(this);

		mFm = getSupportFragmentManager();
		FragmentTransaction ft = mFm.beginTransaction();
		ft.add(R.id.video_play_container, mLiveVideoFragment);
		// The add is committed even if state has already been saved; if that happens, the
		// transaction may be lost on restore instead of throwing.
		ft.commitAllowingStateLoss();
	}

	private void initView() {
		// With no saved text, the label is handed to LocationUtils along with the device, its IP
		// and its location, and is then set to the IP; otherwise the saved text is shown as it is.
		if (TextUtils.isEmpty(mLocationStr)) {
			LocationUtils.setLocation(mLocationTv , mDevice , mDevice.getIp() , mDevice.getLocation());
			mLocationTv.setText(mDevice.getIp());
		} else {
			mLocationTv.setText(mLocationStr);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so location text saved on another screen appears when the user
		// returns.
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (mLiveVideoFragment != null) {
			// In full screen, back only returns to the small layout and tells the fragment that
			// the change was made by a button; it does not leave the screen.
			if (mLiveVideoFragment.isFullScreen()) {
				mLiveVideoFragment.setFullScreen(false);
				setFullPlaying(false);
				mLiveVideoFragment.setChangeFullScreenByBtn(true);
			} else {
				// 回退时做一些视频关闭的操作
				mLiveVideoFragment.onClickBack();
			}
		} else {
			// The default back handling runs only when there is no fragment; otherwise the
			// fragment's onClickBack handles leaving.
			super.onBackPressed();
		}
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
			case R.id.cmd_record_img_view:
				onClickRecord();
				break;
		}
	}

	private void onClickCapture() {
		if (mLiveVideoFragment != null) {
			// Each command button follows the same rule: it acts only while video is playing,
			// shows a toast otherwise, and does nothing if there is no fragment.
			if (mLiveVideoFragment.isPlayingVideo()) {
				mLiveVideoFragment.onCapture();
			} else {
				ToastUtil.showToast(R.string.take_photo_when_video_play);
			}
		}
	}

	private void onClickTalk() {
		if (mLiveVideoFragment != null) {
			if (mLiveVideoFragment.isPlayingVideo()) {
				// The button and label are passed so the fragment can change their look to match
				// the talk state.
				mLiveVideoFragment.onTalk(mTalkBtn, mTalkTv);
			} else {
				ToastUtil.showToast(R.string.talk_when_video_play);
			}
		}
	}

	public void onClickRecord() {
		if (mLiveVideoFragment != null) {
			if (mLiveVideoFragment.isPlayingVideo()) {
				mLiveVideoFragment.onRecord(mRecordBtn, mRecordTv);
			} else {
				ToastUtil.showToast(R.string.record_when_video_play);
			}
		}
	}

	private void setFullPlaying(boolean toFullPlaying) {
		// Full screen hides both bars, sets the window full-screen flag and follows the sensor in
		// landscape; leaving full screen reverses each step and locks portrait.
		if (toFullPlaying) {
			mVideoOtherCmdLayout.setVisibility(View.GONE);
			mVideoInfoLayout.setVisibility(View.GONE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			mVideoOtherCmdLayout.setVisibility(View.VISIBLE);
			mVideoInfoLayout.setVisibility(View.VISIBLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		if (mLiveVideoFragment != null) {
			// After either switch, the fragment brings its own control buttons into the same state
			// as these three.
			mLiveVideoFragment.makeBothBtnStateSync(mTakePhotoBtn, mTalkBtn, mRecordBtn);
			mLiveVideoFragment.onlyControlLeftCmdLayout();
		}
	}

	@Override
	public void onChangeFullScreenVideo() {
		setFullPlaying(true);
	}

	@Override
	public void onChangeSmallScreenVideo() {
		setFullPlaying(false);
	}

	// 监听物理按键来改变监控音量
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (mLiveVideoFragment != null) {
					mLiveVideoFragment.onKeyVolumeDown();
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_MUTE:
				if (mLiveVideoFragment != null) {
					mLiveVideoFragment.onKeyVolumeDown();
				}
				break;

		}
		// Volume keys are forwarded to the fragment above, but the event always continues to
		// super, whose result decides whether the key counts as handled.
		return super.onKeyDown(keyCode, event);
	}
}
