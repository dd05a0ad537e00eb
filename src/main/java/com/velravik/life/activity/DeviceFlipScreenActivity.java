/*
 * Shows which of four image orientations a device uses and lets the user change it. onCreate finds
 * the views, wires the click listeners, then looks up the device named by the "dev_id" extra and
 * asks its connection for the current orientation. mCurrOrientationValue holds the last
 * orientation the device confirmed, and showSelectOrlentionIv draws one check mark from it.
 * Tapping a row stores the choice in mSelectOrientationVale and sends a set request. Only a
 * successful reply copies that choice into mCurrOrientationValue, so a failed request leaves the
 * check mark where it was.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Device;

/**
 * 翻转设置
 */
public class DeviceFlipScreenActivity extends BaseActivity implements View.OnClickListener,
		TitleBar.OnTitleViewClickListener {

	private TitleBar mTitleBar;

	private RelativeLayout mUprightLayout;
	private RelativeLayout mHorizontalLayout;
	private RelativeLayout mVerticalLayout;
	private RelativeLayout m180Layout;
	private ImageView mUprightCheckImg;
	private ImageView mHorizontalCheckImg;
	private ImageView mVerticalCheckImg;
	private ImageView m180CheckImg;

	private String mDevId;
	private Device mDevice;
	/**
	 * Channel passed to both the get and set requests: 1 for IPC devices, 0 for any other type.
	 */
	private int mChannel;

	/**
	 * Stays null until a get or set succeeds; while it is null, showSelectOrlentionIv hides all
	 * four check marks.
	 */
	private Orientation mCurrOrientationValue;
	/**
	 * Pending choice from the last tapped row; it becomes current only in the set request's
	 * onSuccess.
	 */
	private Orientation mSelectOrientationVale;

	/**
	 * The "dev_id" key must match the key that initData reads back.
	 */
	public static void startActivity(Activity activity, String devId) {
		Intent intent = new Intent(activity, DeviceFlipScreenActivity.class);
		intent.putExtra("dev_id", devId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initView must run before initListener, which attaches listeners to the views it found.
		// initData comes last because its request callbacks redraw those check images.
		setContentView(R.layout.activity_dev_flip_screen);
		initView();
		initListener();
		initData();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setTitle(R.string.dev_setting_parameter_flip_screen);
		mTitleBar.showBackButton();

		mUprightLayout = (RelativeLayout) findViewById(R.id.dev_flip_screen_upright_rl);
		mHorizontalLayout = (RelativeLayout) findViewById(R.id.dev_flip_screen_horizontal_rl);
		mVerticalLayout = (RelativeLayout) findViewById(R.id.dev_flip_screen_vertical_rl);
		m180Layout = (RelativeLayout) findViewById(R.id.dev_flip_screen_180_rl);

		mUprightCheckImg = (ImageView) findViewById(R.id.dev_flip_screen_upright_check_img);
		mHorizontalCheckImg = (ImageView) findViewById(R.id.dev_flip_screen_horizontal_check_img);
		mVerticalCheckImg = (ImageView) findViewById(R.id.dev_flip_screen_vertical_check_img);
		m180CheckImg = (ImageView) findViewById(R.id.dev_flip_screen_180_check_img);
	}

	private void initListener() {
		mTitleBar.setOnTitleViewClickListener(this);

		mUprightLayout.setOnClickListener(this);
		mHorizontalLayout.setOnClickListener(this);
		mVerticalLayout.setOnClickListener(this);
		m180Layout.setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		if (null == intent) {
			// finish() does not return from the method; the else branch is what keeps the lookup
			// from running without an intent.
			finish();
		} else {
			mDevId = intent.getStringExtra("dev_id");
			mDevice = VelravikLife.getInstance().getDeviceById(mDevId);
			if (null == mDevice) {
				// 查找不到设备，直接关闭界面
				finish();
			} else {
				// For example, an IPC device gets channel 1, and any other device type gets
				// channel 0.
				mChannel = DeviceType.IPC.equals(mDevice.getDeviceType()) ? 1 : 0;
				// This is reached only when the device was found, so mDevice is non-null in both
				// request methods.
				requstGetFlipScreenStatus();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dev_flip_screen_upright_rl:
			// Each row sends its request at once, with no confirmation step. Tapping the
			// orientation that is already checked still sends a set request.
			mSelectOrientationVale = Orientation.UPRIGHT;
			requestSetFlipScreenStatus();
			break;
		case R.id.dev_flip_screen_horizontal_rl:
			mSelectOrientationVale = Orientation.HORIZONTAL;
			requestSetFlipScreenStatus();
			break;
		case R.id.dev_flip_screen_vertical_rl:
			mSelectOrientationVale = Orientation.VERTICAL;
			requestSetFlipScreenStatus();
			break;
		case R.id.dev_flip_screen_180_rl:
			mSelectOrientationVale = Orientation.TURN180;
			requestSetFlipScreenStatus();
			break;
		default:
			break;
		}
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		// Only the back button is handled; other title bar views do nothing here.
		if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
			finish();
		}

	}

	// 获取设备翻转设置
	private void requstGetFlipScreenStatus() {
		showProgDialog(getResources().getString(R.string.wait));
		mDevice.getConnection().getOrientation(0, mChannel, new DeviceResultHandler() {

			@Override
			public void onSuccess(DeviceResult result) {

				dismissProgDialog();
				// The cast relies on getOrientation always handing back a GetOrientaionResult.
				mCurrOrientationValue = ((GetOrientaionResult) result).getOrientation();
				showSelectOrlentionIv(mCurrOrientationValue);

			}

			@Override
			public void onFailure(DeviceResult result, int errorCode) {

				dismissProgDialog();
				ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
				// Redraws from the previous value. On a first failed load that value is null, so
				// every check mark ends up hidden.
				showSelectOrlentionIv(mCurrOrientationValue);

			}
		});

	}

	// 设置设备翻转
	private void requestSetFlipScreenStatus() {
		showProgDialog(getResources().getString(R.string.setting));
		mDevice.getConnection().setOrientation(1, mChannel, mSelectOrientationVale, new DeviceResultHandler() {

			@Override
			public void onSuccess(DeviceResult result) {
				dismissProgDialog();
				ToastUtil.showToast(R.string.setting_success);
				// The tapped choice becomes current only after the device accepts it.
				mCurrOrientationValue = mSelectOrientationVale;
				showSelectOrlentionIv(mCurrOrientationValue);

			}

			@Override
			public void onFailure(DeviceResult result, int errorCode) {

				dismissProgDialog();
				ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
				// Redrawing from the unchanged current value moves the check mark back to the last
				// confirmed orientation.
				showSelectOrlentionIv(mCurrOrientationValue);
			}
		});
	}

	// 显示上次选择的方向
	private void showSelectOrlentionIv(Orientation currOrientation) {
		// Calling equals on the constant keeps a null argument from throwing. Each known
		// orientation shows exactly one check mark and hides the other three.
		if (Orientation.HORIZONTAL.equals(currOrientation)) {
			m180CheckImg.setVisibility(View.INVISIBLE);
			mVerticalCheckImg.setVisibility(View.INVISIBLE);
			mHorizontalCheckImg.setVisibility(View.VISIBLE);
			mUprightCheckImg.setVisibility(View.INVISIBLE);
		} else if (Orientation.TURN180.equals(currOrientation)) {
			m180CheckImg.setVisibility(View.VISIBLE);
			mVerticalCheckImg.setVisibility(View.INVISIBLE);
			mHorizontalCheckImg.setVisibility(View.INVISIBLE);
			mUprightCheckImg.setVisibility(View.INVISIBLE);
		} else if (Orientation.UPRIGHT.equals(currOrientation)) {
			m180CheckImg.setVisibility(View.INVISIBLE);
			mVerticalCheckImg.setVisibility(View.INVISIBLE);
			mHorizontalCheckImg.setVisibility(View.INVISIBLE);
			mUprightCheckImg.setVisibility(View.VISIBLE);
		} else if (Orientation.VERTICAL.equals(currOrientation)) {
			m180CheckImg.setVisibility(View.INVISIBLE);
			mVerticalCheckImg.setVisibility(View.VISIBLE);
			mHorizontalCheckImg.setVisibility(View.INVISIBLE);
			mUprightCheckImg.setVisibility(View.INVISIBLE);
		} else {
			// Reached for null or any value other than the four handled ones; every check mark is
			// hidden.
			m180CheckImg.setVisibility(View.INVISIBLE);
			mVerticalCheckImg.setVisibility(View.INVISIBLE);
			mHorizontalCheckImg.setVisibility(View.INVISIBLE);
			mUprightCheckImg.setVisibility(View.INVISIBLE);
		}
	}

}
