/*
 * Lets the user reboot a device, format its SD card or restore its factory settings. The device is
 * found through the "dev_id" extra. Each row opens a confirmation dialog, and OK sends the
 * matching command through the device connection with this activity as the result handler.
 * onSuccess and onFailure match the reply's request command to an INIT_* value and post it to
 * mHandler with an error code, where 0 means success. The handler dismisses the progress dialog
 * and shows a toast. A successful reboot or reset closes the screen, but a successful SD format
 * leaves it open.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Device;

/**
 * 设备初始化：重启、清除SD卡、恢复出厂设置
 */
public class DeviceInitActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener, View.OnClickListener,
		DeviceResultHandler {
	/**
	 * Each value serves three roles: dialog type, request id passed to the connection, and
	 * Message.what that onSuccess and onFailure post to mHandler.
	 */
	public static final int INIT_RESTART = 0;
	public static final int INIT_SD = 1;
	public static final int INIT_SETTINGS = 2;

	private TitleBar mTitleBar;
	private RelativeLayout mInitRestartLayout;
	private RelativeLayout mInitSdLayout;
	private RelativeLayout mInitSettingsLayout;

	private String mDevId;
	private Device mDevice;
	/**
	 * Channel for all three commands: 1 for IPC devices, 0 otherwise.
	 */
	private int mChannel;

	public static void startActivity(Activity activity, String devId) {
		Intent intent = new Intent(activity, DeviceInitActivity.class);
		intent.putExtra("dev_id", devId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dev_init);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.showBackButton();
		mTitleBar.setTitle(R.string.dev_setting_parameter_init);

		mInitRestartLayout = (RelativeLayout) findViewById(R.id.dev_init_restart_rl);
		mInitSdLayout = (RelativeLayout) findViewById(R.id.dev_init_sd_rl);
		mInitSettingsLayout = (RelativeLayout) findViewById(R.id.dev_init_settings_rl);
	}

	private void initListener() {
		mTitleBar.setOnTitleViewClickListener(this);

		mInitRestartLayout.setOnClickListener(this);
		mInitSdLayout.setOnClickListener(this);
		mInitSettingsLayout.setOnClickListener(this);
	}

	private void initData() {
		mTitleBar.setTitle(R.string.dev_setting_parameter_init);

		Intent intent = getIntent();
		if (null == intent) {
			finish();
		} else {
			mDevId = intent.getStringExtra("dev_id");
			mDevice = VelravikLife.getInstance().getDeviceById(mDevId);
			if (null == mDevice) {
				// 查找不到设备，直接关闭界面
				finish();
			} else {
				// Here the channel is only stored; no request is sent until the user confirms a
				// dialog.
				mChannel = DeviceType.IPC.equals(mDevice.getDeviceType()) ? 1 : 0;
			}
		}
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dev_init_restart_rl:
			showInitDialog(INIT_RESTART);
			break;
		case R.id.dev_init_sd_rl:
			showInitDialog(INIT_SD);
			break;
		case R.id.dev_init_settings_rl:
			showInitDialog(INIT_SETTINGS);
			break;
		default:
			break;
		}
	}

	// 初始化确认对话框
	private void showInitDialog(final int initType) {
		// Remains null for an unknown type, but onClick only ever passes the three INIT_* values.
		String msg = null;
		switch (initType) {
		case INIT_RESTART:
			msg = getResources().getString(R.string.init_restart_notice);
			break;
		case INIT_SD:
			msg = getResources().getString(R.string.init_sd_notice);
			break;
		case INIT_SETTINGS:
			msg = getResources().getString(R.string.init_settings_notice);
			break;
		default:
			break;
		}
		// The cancel button has a null listener, so it closes the dialog without sending any
		// command.
		new AlertDialog.Builder(this).setTitle(R.string.init_notice).setMessage(msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// initType is final so this anonymous listener can capture it; it picks
						// the same action the message above described.
						switch (initType) {
						case INIT_RESTART:
							requestReboot();
							break;
						case INIT_SD:
							requestClearSdcard();
							break;
						case INIT_SETTINGS:
							requestReset();
							break;
						default:
							break;
						}

					}
				}).setNegativeButton(android.R.string.cancel, null).create().show();
	}

	/** 重启摄像头 */
	public void requestReboot() {
		// The INIT_* value is passed to the connection, but replies are routed by
		// getRequestCommand, not by this value.
		mDevice.getConnection().reboot(INIT_RESTART, mChannel, this);
	}

	/** 清除摄像头sd卡 */
	public void requestClearSdcard() {
		mDevice.getConnection().formatSdcard(INIT_SD, mChannel, this);
	}

	/** 恢复出厂设置 */
	public void requestReset() {
		mDevice.getConnection().factoryReset(INIT_SETTINGS, mChannel, this);
	}

	/**
	 * 恢复出厂数据，重启，清空sd卡结果回调
	 */
	@Override
	public void onFailure(DeviceResult result, int errorCode) {
		// A reply whose command is none of the three posts no message, so the handler never runs
		// for it.
		DeviceCmd cmd = result.getRequestCommand();
		if (DeviceCmd.reboot.equals(cmd)) {
			if (mHandler != null) {
				// The error code is boxed into msg.obj as an Integer; handleMessage unboxes it and
				// treats any nonzero value as a failure.
				mHandler.obtainMessage(INIT_RESTART, errorCode).sendToTarget();
			}
		} else if (DeviceCmd.formatSdcard.equals(cmd)) {
			if (mHandler != null) {
				mHandler.obtainMessage(INIT_SD, errorCode).sendToTarget();
			}
		} else if (DeviceCmd.factoryReset.equals(cmd)) {
			if (mHandler != null) {
				mHandler.obtainMessage(INIT_SETTINGS, errorCode).sendToTarget();
			}
		}

	}

	@Override
	public void onSuccess(DeviceResult result) {
		DeviceCmd cmd = result.getRequestCommand();
		if (DeviceCmd.reboot.equals(cmd)) {
			if (mHandler != null) {
				// 0 marks success, matching the check in handleMessage.
				mHandler.obtainMessage(INIT_RESTART, 0).sendToTarget();
			}
		} else if (DeviceCmd.formatSdcard.equals(cmd)) {
			if (mHandler != null) {
				mHandler.obtainMessage(INIT_SD, 0).sendToTarget();
			}
		} else if (DeviceCmd.factoryReset.equals(cmd)) {
			if (mHandler != null) {
				mHandler.obtainMessage(INIT_SETTINGS, 0).sendToTarget();
			}
		}

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity.
	 * Connection callbacks therefore post here, so the dialog, toast and finish calls run on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			dismissProgDialog();
			switch (msg.what) {
			case INIT_RESTART:
				// The cast assumes every message puts an Integer in obj, which holds for both
				// onSuccess and onFailure.
				if (0 == (Integer) msg.obj) {
					ToastUtil.showToast(R.string.setting_success, Toast.LENGTH_SHORT);
					finish();
				} else {
					ToastUtil.showToast(ErrorCode.getDeviceErrorString((Integer) msg.obj));
				}
				break;
			case INIT_SD:
				// Unlike reboot and reset, a successful format does not call finish(), so the user
				// stays on this screen.
				if (0 == (Integer) msg.obj) {
					ToastUtil.showToast(R.string.setting_success, Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(ErrorCode.getDeviceErrorString((Integer) msg.obj));
				}
				break;
			case INIT_SETTINGS:
				if (0 == (Integer) msg.obj) {
					ToastUtil.showToast(R.string.setting_success, Toast.LENGTH_SHORT);
					finish();
				} else {
					ToastUtil.showToast(ErrorCode.getDeviceErrorString((Integer) msg.obj));
				}
				break;
			default:
				break;
			}
		}

	};
}
