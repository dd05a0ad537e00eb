/*
 * Shows a device's parameter-setting menu and edits the device's power frequency in place. The
 * device is looked up by the id passed in the intent, and the screen closes if either is missing.
 * Creation fetches the current frequency so the frequency dialog can preselect it. Each menu row
 * first checks that the device is online, then opens a sub-screen or a choice dialog; otherwise it
 * shows an offline toast. Choosing a different frequency stores it in mSelectFrequency and sends
 * it, and mCurrentFrequency changes only from a successful read or a confirmed write.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.constant.PowerFrequency;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetPowerFrequencyResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.Device;

public class DeviceParamSettingActivity extends BaseActivity implements View.OnClickListener,
		TitleBar.OnTitleViewClickListener {
	private TitleBar mTitleBar;
	private String mDevId;
	/**
	 * Looked up once in initData; every click handler and request reads its online state or
	 * connection from it.
	 */
	private Device mDevice;
	/**
	 * Frequency picked in the dialog; the set-success callback reads this field, so it must be
	 * assigned before requestSetPowerFrequence is called.
	 */
	private PowerFrequency mSelectFrequency;
	/**
	 * Last frequency read from or confirmed by the device; stays null until the first read
	 * succeeds, which leaves the dialog with no item checked.
	 */
	private PowerFrequency mCurrentFrequency;
    /**
     * Channel passed with every frequency request: 1 for IPC devices, 0 for any other type.
     */
    private int mChannel;

    /*Set-up  layout*/
	private RelativeLayout mFlipScreenLayout, mInitLayout;
	private RelativeLayout mOSDSettingLayout, mTimeSettingLayout, mNetworkSettingLayout;
	private RelativeLayout mPowerFrequenceLayout, mSdStorageLayout;

	/**
	 * Opens this screen for the given device id, passed under the "dev_id" extra that initData
	 * reads back.
	 */
	public static void startActivity(Activity activity, String deviceId) {
		Intent intent = new Intent(activity, DeviceParamSettingActivity.class);
		intent.putExtra("dev_id", deviceId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dev_setting_parameter);

		// Views must be bound before listeners are attached, and initData uses the title bar, so
		// this order matters.
		initView();
		initListener();
		initData();
	}

    /**
     * initialize all controls
     */
	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.showBackButton();
		mFlipScreenLayout = (RelativeLayout) findViewById(R.id.parameter_setting_flip_screen_rl);
		mOSDSettingLayout = (RelativeLayout) findViewById(R.id.parameter_setting_osd_rl);
		mTimeSettingLayout = (RelativeLayout) findViewById(R.id.parameter_setting_time_rl);
		mNetworkSettingLayout = (RelativeLayout) findViewById(R.id.parameter_setting_network_rl);
		mPowerFrequenceLayout = (RelativeLayout) findViewById(R.id.parameter_setting_power_rl);
		mSdStorageLayout = (RelativeLayout) findViewById(R.id.storage_setting_sd_plan_rl);
		mInitLayout = (RelativeLayout) findViewById(R.id.parameter_setting_init_rl);
	}

    /**
     * initialize all click listeners
     */
	private void initListener() {
		mTitleBar.setOnTitleViewClickListener(this);
		mFlipScreenLayout.setOnClickListener(this);
		mOSDSettingLayout.setOnClickListener(this);
		mTimeSettingLayout.setOnClickListener(this);
		mNetworkSettingLayout.setOnClickListener(this);
		mPowerFrequenceLayout.setOnClickListener(this);
		mSdStorageLayout.setOnClickListener(this);
		mInitLayout.setOnClickListener(this);
	}

    /**
     * initialize all required data
     */
	private void initData() {
		mTitleBar.setTitle(R.string.dev_setting_parameter);

		Intent intent = getIntent();

		// Without an intent there is no device id, so the screen closes.
		if (intent == null) {
			this.finish();
		} else {
			mDevId = intent.getStringExtra("dev_id");
			// An id unknown to the app's device list yields null and closes the screen; finish
			// does not end the method, so the else branch guards the remaining setup.
			mDevice = VelravikLife.getInstance().getDeviceById(mDevId);

			if (mDevice == null) {
				this.finish();
			} else {
                mChannel = mDevice.getDeviceType() == DeviceType.IPC ? 1 : 0;
				// Fetches the current frequency right away so a later frequency dialog can mark
				// it.
				requestPowerFrequence();
			}
		}
	}

    /**
     * handle title bar clicks
     *
     * @param view the clicked title bar element
     */
	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
        //return if back
		if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
			this.finish();
		}
	}

    /**
     * click listener for all setting entries
     *
     * @param v the clicked view
     */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            //flip screen
			case R.id.parameter_setting_flip_screen_rl:
				// Every row repeats the same online check: an offline device gets a toast and
				// nothing is opened.
				if (OnlineType.ONLINE.equals(mDevice.getOnlineType())) {
					DeviceFlipScreenActivity.startActivity(this, mDevId);
				} else {
					ToastUtil.showToast(R.string.dev_offline);
				}
				break;
            //OSD is set
            case R.id.parameter_setting_osd_rl:
				if (OnlineType.ONLINE.equals(mDevice.getOnlineType())) {
					DeviceOSDSettingActivity.startActivity(this, mDevId);
				} else {
					ToastUtil.showToast(R.string.dev_offline);
				}
				break;
            //time is set
            case R.id.parameter_setting_time_rl:
				if (OnlineType.ONLINE.equals(mDevice.getOnlineType())) {
					DeviceTimeSettingActivity.startActivity(this, mDevId);
				} else {
					ToastUtil.showToast(R.string.dev_offline);
				}
				break;
            //network setup
			case R.id.parameter_setting_network_rl:
				if (OnlineType.ONLINE.equals(mDevice.getOnlineType())) {
					showSelectNet();
				} else {
					ToastUtil.showToast(R.string.dev_offline);
				}
				break;
            //power frequency setting
			case R.id.parameter_setting_power_rl:
				if (OnlineType.ONLINE.equals(mDevice.getOnlineType())) {
					showSelectFrequency();
				} else {
					ToastUtil.showToast(R.string.dev_offline);
				}
				break;
            //sd card setting
			case R.id.storage_setting_sd_plan_rl:
				if (OnlineType.ONLINE.equals(mDevice.getOnlineType())) {
					DeviceSdPlanActivity.startActivity(this, mDevId);
				} else {
					ToastUtil.showToast(R.string.dev_offline);
				}
				break;
            //initialization setup
			case R.id.parameter_setting_init_rl:
				if (OnlineType.ONLINE.equals(mDevice.getOnlineType())) {
					DeviceInitActivity.startActivity(this, mDevId);
				} else {
					ToastUtil.showToast(R.string.dev_offline);
				}
				break;
			default:
				break;
		}
	}

    /**
     * popup network type selection dialog
     */
	private void showSelectNet() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dev_setting_parameter_network);
		builder.setSingleChoiceItems(
				new String[] { getResources().getString(R.string.dev_lan_setting),
						getResources().getString(R.string.dev_nearby_wifi) }, -1,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into the two-item array above: 0 opens LAN settings,
						// 1 opens Wi-Fi settings.
						switch (which) {
							case 0:// lan
								DeviceLanSettingActivity.startActivity(
										DeviceParamSettingActivity.this, mDevId);
								break;
							case 1:// wifi
								DeviceWifiSettingActivity.startActivity(
										DeviceParamSettingActivity.this, mDevId);
								break;
							default:
								break;
						}
					}
				});
		builder.show();
	}

    /**
     * popup power frequency selection dialog
     */
	private void showSelectFrequency() {
		// Maps the current frequency to a list index: null gives -1 (nothing checked), 50 Hz gives
		// 0, any other value gives 1, matching the order of the labels below.
		int checkedItem = -1;
		if (mCurrentFrequency == null) {
			checkedItem = -1;
		} else if (mCurrentFrequency == PowerFrequency._50HZ) {
			checkedItem = 0;
		} else {
			checkedItem = 1;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dev_setting_parameter_power);
		// Copied into a final local so the anonymous listener can compare against the index that
		// was shown.
		final int curIndex = checkedItem;
		builder.setSingleChoiceItems(new String[] { "50 Hz", "60 Hz" }, checkedItem,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// only send a request when the choice differs from the one shown
						if (curIndex != which) {
							// Example: 60 Hz shown (index 1), user taps index 0, so _50HZ is
							// stored and sent; tapping index 1 only closes the dialog. With no
							// frequency known yet, curIndex is -1 and any tap sends a request.
							mSelectFrequency = (which == 0) ? PowerFrequency._50HZ
									: PowerFrequency._60HZ;
							requestSetPowerFrequence();
						}
					}
				});
		builder.show();

	}

    /**
     * get power frequency
     */
	public void requestPowerFrequence() {
		showProgDialog(getResources().getString(R.string.wait));
		// The progress dialog opened above is closed in both callbacks; on success the result is
		// cast to GetPowerFrequencyResult to read the value.
		mDevice.getConnection().getPowerFrequency(0, mChannel, new DeviceResultHandler() {
			
			@Override
			public void onSuccess(DeviceResult result) {
				GetPowerFrequencyResult powerRes = (GetPowerFrequencyResult) result;
				mCurrentFrequency = powerRes.getPowerFrequency();
				dismissProgDialog();
			}
			
			@Override
			public void onFailure(DeviceResult result, int errorCode) {
				// Failure leaves mCurrentFrequency unchanged and shows the device error text for
				// the code.
				ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
				dismissProgDialog();
			}
		});
	}
	

	
	/**
	 * Sends mSelectFrequency to the device on mChannel, showing a progress dialog until a callback
	 * arrives.
	 */
	public void requestSetPowerFrequence(){
		showProgDialog(getResources().getString(R.string.setting));
		mDevice.getConnection().setPowerFrequency(1, mChannel, mSelectFrequency, new DeviceResultHandler() {
			
			@Override
			public void onSuccess(DeviceResult result) {
				// The choice becomes current only after the device accepts it, so a failed write
				// keeps the old value preselected next time.
				mCurrentFrequency  = mSelectFrequency;
				dismissProgDialog();
				ToastUtil.showToast(getResources().getString(R.string.setting_success));
			}
			
			@Override
			public void onFailure(DeviceResult result, int errorCode) {
				ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
				 dismissProgDialog();
			}
		});
	}
	

}
