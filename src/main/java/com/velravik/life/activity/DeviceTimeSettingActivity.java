/*
 * Lets the user view and change a device's clock, time zone and two NTP server names. On start it
 * reads the device id from the intent, looks up the device, and asks the device connection for its
 * time info. Every connection callback, picker dialog and timer tick reports back through one
 * Handler, keyed by the REQUEST_ constants. A successful read fills the screen, copies the values
 * into the mPre fields and starts a one-second timer that advances a local copy of the device
 * clock. Each edit changes the shared mTimeInfo and sends the whole record back; on failure the
 * saved copies are put back into mTimeInfo.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.utils.DateAndTimeDialog;
import com.velravik.life.utils.DateTimeUtils;
import com.velravik.life.utils.DensityConverter;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.TimeZoneDialog;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.entity.TimeInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetTimeInfoResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设备时间设置界面，包含设备时间设置、时区设置、NTP服务器设置
 */
public class DeviceTimeSettingActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener, View.OnClickListener {
	/**
	 * Message codes for mHandler. The dialogs post 1 and 2 with the picked text as obj. The device
	 * callbacks post 0 and 3 with an Integer error code as obj, where 0 means success. The timer
	 * posts -1.
	 */
	public final static int REQUEST_DIALOG_DATE_TIME_PICK = 1;
	public final static int REQUEST_DIALOG_TIME_ZONE = 2;
	public final static int REQUEST_GET_TIME_INFO = 0;
	public final static int REQUEST_SET_TIME_INFO = 3;
	public final static int REQUEST_UPDATE_TIME = -1;

	private TitleBar mTitleBar;
	private RelativeLayout mDevTimeLayout, mDevTimeZoneLayout, mDevTimeSyncPhone, mDevNtp1L, mDevNtp2L;
	private TextView mDevTimeTv, mDevTimeZoneTv, mDevNtp1TV, mDevNtp2TV;
	private String mDevId;
	private int mChannel;// 设备通道号
	private Device mDevice;
	private EditText mNtpET;// ntp设置内容
	private TimeInfo mTimeInfo;// 从设备端返回的时间信息

	/**
	 * Starts this screen for one device, passing its id under "dev_id", which initData reads back.
	 */
	public static void startActivity(Activity activity, String devId) {
		Intent intent = new Intent(activity, DeviceTimeSettingActivity.class);
		intent.putExtra("dev_id", devId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_setting);
		// initListener needs the views found by initView. initData runs last because it may close
		// the screen or start the read whose reply fills those views.
		initView();
		initListener();
		initData();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitle(getResources().getString(R.string.dev_setting_parameter_time));
		mTitleBar.showBackButton();
		mDevTimeLayout = (RelativeLayout) findViewById(R.id.dev_time_rl);
		mDevTimeZoneLayout = (RelativeLayout) findViewById(R.id.dev_time_zone_rl);
		mDevTimeSyncPhone = (RelativeLayout) findViewById(R.id.dev_time_sync_phone_rl);
		mDevNtp1L = (RelativeLayout) findViewById(R.id.dev_ntp1_rl);
		mDevNtp2L = (RelativeLayout) findViewById(R.id.dev_ntp2_rl);
		mDevTimeTv = (TextView) findViewById(R.id.dev_time_content_tv);
		mDevTimeZoneTv = (TextView) findViewById(R.id.dev_time_zone_content_tv);
		mDevNtp1TV = (TextView) findViewById(R.id.dev_ntp1_content_tv);
		mDevNtp2TV = (TextView) findViewById(R.id.dev_ntp2_content_tv);
	}

	private void initListener() {
		mTitleBar.setOnTitleViewClickListener(this);
		mDevTimeLayout.setOnClickListener(this);
		mDevTimeZoneLayout.setOnClickListener(this);
		mDevTimeSyncPhone.setOnClickListener(this);
		mDevNtp1L.setOnClickListener(this);
		mDevNtp2L.setOnClickListener(this);

	}

	/**
	 * Closes the screen if there is no intent or no device is known for the id; otherwise it picks
	 * the channel and starts the read.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			mDevId = intent.getStringExtra("dev_id");
			mDevice = VelravikLife.getInstance().getDeviceById(mDevId);

			if (mDevice == null) {
				finish();
			} else {
				// IPC devices are addressed on channel 1 and all other types on channel 0; the
				// same channel is used for both the get and the set calls.
				if (mDevice.getDeviceType() == DeviceType.IPC) {
					mChannel = 1;
				} else {
					mChannel = 0;
				}
				requestGetTimeInfo();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer exists only after a successful read; cancelling it stops further ticks from
		// reaching mHandler once the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView titleBarView) {
		if (titleBarView.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dev_time_rl:
			// The picker is seeded with the phone's current time, formatted in the device zone
			// mPreZone, not with the device clock. The chosen text comes back as
			// REQUEST_DIALOG_DATE_TIME_PICK.
			new DateAndTimeDialog(this).setHandler(mHandler).setDateAndTime(
					DateTimeUtils.getDateTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss", mPreZone))
					.createBuilder().show();
			break;
		case R.id.dev_time_zone_rl:
			new TimeZoneDialog(this).setHandler(mHandler).createBuilder().show();
			break;
		case R.id.dev_time_sync_phone_rl:
			createSyncDialog();
			break;
		case R.id.dev_ntp1_rl:
			createSetNTPDialog(TYPE_NTP1);
			break;
		case R.id.dev_ntp2_rl:
			createSetNTPDialog(TYPE_NTP2);
			break;
		}
	}

	/**
	 * Tags that tell createSetNTPDialog and its OK handler which of the two servers is being
	 * edited.
	 */
	private final int TYPE_NTP1 = 1, TYPE_NTP2 = 2;

	/**
	 * Shows an edit box prefilled with the server name from mTimeInfo, so it needs a successful
	 * read first. On OK, a changed name is stored, and the ticking clock mDeviceTime is set as the
	 * time to send. Without that, the set would push back the older time held in mTimeInfo.
	 */
	private void createSetNTPDialog(final int type) {
		mNtpET = new EditText(this);
		if (type == TYPE_NTP1) {
			mNtpET.setText(mTimeInfo.getNtpServer1());
		} else {
			mNtpET.setText(mTimeInfo.getNtpServer2());
		}
		mNtpET.setPadding(DensityConverter.dp2px(this, 10.0F), DensityConverter.dp2px(this, 20.0F),
				DensityConverter.dp2px(this, 10.0F), DensityConverter.dp2px(this, 10.0F));// 设置上下左右距离边界的距离也就是padding

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.set_ntp_server).setView(mNtpET)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						String ntpServer = mNtpET.getText().toString();
						switch (type) {
						case TYPE_NTP1:
							// Text equal to the last confirmed name sends nothing.
							if (!mPreNtp1.equals(ntpServer)) {
								mTimeInfo.setNtpServer1(ntpServer);
								mTimeInfo.setNowTime(mDeviceTime);
								requestSetTimeInfo();
							}
							break;
						case TYPE_NTP2:
							if (!mPreNtp2.equals(ntpServer)) {
								mTimeInfo.setNtpServer2(ntpServer);
								mTimeInfo.setNowTime(mDeviceTime);
								requestSetTimeInfo();
							}
							break;
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
		dialog.show();
	}

	/**
	 * Pushes the phone's clock and zone to the device. Milliseconds are divided down to whole
	 * seconds, so 5999 ms becomes 5 s. The zone is sent as the phone default zone's short English
	 * standard-time name. A new TimeInfo is made if no read has filled mTimeInfo yet.
	 */
	public void createSyncDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.sync_time).setMessage(R.string.is_sync_time)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (mTimeInfo == null) {
							mTimeInfo = new TimeInfo();
						}
						mTimeInfo.setNowTime(System.currentTimeMillis() / 1000);// 获取系统当前时间
						// 获取系统当前时区
						mTimeInfo.setTimeZone(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH));
						requestSetTimeInfo();
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
		dialog.show();
	}

	/**
	 * mPreTime, mPreZone, mPreNtp1 and mPreNtp2 hold the last state confirmed by the device. A
	 * failed set restores them into mTimeInfo.
	 */
	private Timer mTimer;
	private long mPreTime;// 保存用户触屏在时间选择控件上之前的时间
	private long mDeviceTime;// 设备时间（秒），每一秒都更新
	private String mPreZone;// 保存用户触点在时区选择控件上之前的时区
	private String mPreNtp1;// 保存用户触点在ntp选择控件上之前的ntp
	private String mPreNtp2;


	private void requestGetTimeInfo() {
		showProgDialog(getResources().getString(R.string.wait));
		// Both outcomes go to mHandler with 0 or the error code as obj. The progress dialog shown
		// here is dismissed in the REQUEST_GET_TIME_INFO case.
		mDevice.getConnection().getTimeInfo(0, mChannel, new DeviceResultHandler() {
			@Override
			public void onSuccess(DeviceResult deviceResult) {
				GetTimeInfoResult timeResult = (GetTimeInfoResult) deviceResult;
				mTimeInfo = timeResult.getTimeInfo();
				if (mHandler != null) {
					mHandler.obtainMessage(REQUEST_GET_TIME_INFO, 0).sendToTarget();
				}
			}

			@Override
			public void onFailure(DeviceResult deviceResult, int errorCode) {
				if (mHandler != null) {
					mHandler.obtainMessage(REQUEST_GET_TIME_INFO, errorCode).sendToTarget();
				}
			}
		});
	}

	/**
	 * Sends the whole mTimeInfo, not only the changed field; the reply is handled in the
	 * REQUEST_SET_TIME_INFO case.
	 */
	private void requestSetTimeInfo() {
		showProgDialog(getResources().getString(R.string.wait));
		mDevice.getConnection().setTimeInfo(1, mChannel, mTimeInfo, new DeviceResultHandler() {
			@Override
			public void onSuccess(DeviceResult deviceResult) {
				if (mHandler != null) {
					mHandler.obtainMessage(REQUEST_SET_TIME_INFO, 0).sendToTarget();
				}
			}

			@Override
			public void onFailure(DeviceResult deviceResult, int errorCode) {
				if (mHandler != null) {
					mHandler.obtainMessage(REQUEST_SET_TIME_INFO, errorCode).sendToTarget();
				}
			}
		});
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the activity. All
	 * cases below therefore run on that thread, one at a time.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_GET_TIME_INFO:
				dismissProgDialog();
				// A nonzero code closes the screen, so the timer only starts after a good read.
				if (((Integer) msg.obj) == 0) {
					// 获取到时间（秒）
					mPreTime = mDeviceTime = mTimeInfo.getNowTime();
					// 获取时间时区
					mPreZone = mTimeInfo.getTimeZone().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
					mPreNtp1 = mTimeInfo.getNtpServer1();
					mPreNtp2 = mTimeInfo.getNtpServer2();

					// 初始化时间控件
					mDevTimeTv.setText(DateTimeUtils.getDateTime(mDeviceTime * 1000, "yyyy-MM-dd HH:mm:ss", mPreZone));
					// 初始化时区控件
					mDevTimeZoneTv.setText(mTimeInfo.getTimeZone().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH));
					// 初始化ntp控件
					mDevNtp1TV.setText(mTimeInfo.getNtpServer1());
					mDevNtp2TV.setText(mTimeInfo.getNtpServer2());
					// 启动定时器
					mTimer = new Timer();
					// Posts a tick once a second from the timer thread; the local copy of the device
					// clock is advanced and shown on the main thread through mHandler. The first tick
					// runs at delay 0, so a reported time of 100 s is shown as 101 s straight away.
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(REQUEST_UPDATE_TIME);
						}
					}, 0, 1000);
				} else {// 获取设备时间失败,销毁该界面
					ToastUtil.showToast(ErrorCode.getDeviceErrorString((Integer) msg.obj));
					finish();
				}

				break;
			case REQUEST_UPDATE_TIME:
				// Each tick adds one second to the local copy. For example, 100 becomes 101 and is
				// shown as 101000 ms in the zone mPreZone.
				mDeviceTime += 1;
				mDevTimeTv.setText(DateTimeUtils.getDateTime(mDeviceTime * 1000, "yyyy-MM-dd HH:mm:ss", mPreZone));
				break;
			case REQUEST_DIALOG_DATE_TIME_PICK:
				String time = (String) msg.obj;
				// The picked text is parsed in the device zone to milliseconds and then compared
				// in seconds. For example, 1000999 ms gives 1000; if mTimeInfo already holds 1000,
				// nothing is sent. mTimeInfo holds the last read or set time, not the ticking one.
				long newTime = DateTimeUtils.convertStringTimeToLong(time, "yyyy-MM-dd HH:mm:ss", mPreZone);
				if (mTimeInfo.getNowTime() != newTime / 1000) {
					mTimeInfo.setNowTime(newTime / 1000);
					requestSetTimeInfo();
				}
				break;
			case REQUEST_DIALOG_TIME_ZONE:
				String timeZone = (String) msg.obj;
				// Sends only when the picked string differs from the current zone's short English
				// name. The ticking clock goes along as the time, so the clock is kept.
				if (!mTimeInfo.getTimeZone().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH).equals(timeZone)) {
					mTimeInfo.setTimeZone(timeZone);
					mTimeInfo.setNowTime(mDeviceTime);
					requestSetTimeInfo();
				}

				break;
			case REQUEST_SET_TIME_INFO:
				dismissProgDialog();
				if (((Integer) msg.obj) == 0) {
					// On success the sent values become the new baseline. The ticking clock
					// restarts from the sent time, and the time label catches up on the next tick.
					mPreTime = mDeviceTime = mTimeInfo.getNowTime();
					mPreZone = mTimeInfo.getTimeZone().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
					mPreNtp1 = mTimeInfo.getNtpServer1();
					mPreNtp2 = mTimeInfo.getNtpServer2();

					mDevTimeZoneTv.setText(mTimeInfo.getTimeZone().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH));
					mDevNtp1TV.setText(mTimeInfo.getNtpServer1());
					mDevNtp2TV.setText(mTimeInfo.getNtpServer2());
				} else {
					// Restoring mTimeInfo lets later edits and comparisons start from the device's
					// confirmed state. The break skips the success toast below.
					mTimeInfo.setNowTime(mPreTime);
					mTimeInfo.setTimeZone(mPreZone);
					mTimeInfo.setNtpServer1(mPreNtp1);
					mTimeInfo.setNtpServer2(mPreNtp2);
					ToastUtil.showToast(ErrorCode.getDeviceErrorString((Integer) msg.obj));
					break;
				}

				// Reached only after a successful set.
				ToastUtil.showToast(R.string.device_session_error_0, 0);
				break;
			}
		};
	};
}
