/*
 * Builds and binds one list row for a LanDeviceInfo. The constructor takes the photo fetcher from
 * the hosting BaseActivity, inflates the row, then binds the given device; updateLanDev can be
 * called again later to rebind the same views to another device. The holder is its own click
 * listener. The add button leads to a network configuration screen for offline devices or to the
 * add-device screen for online ones.
 */
package com.velravik.life.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.R;
import com.velravik.life.activity.BaseActivity;
import com.velravik.life.activity.CheckConnTypeActivity;
import com.velravik.life.activity.DeviceConnSettingActivity;
import com.velravik.life.domain.LanDeviceInfo;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.StringUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.utils.bitmap.ImageHttpFetcher;
import com.velravik.life.zbar.AddDeviceActivity;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.NetworkConfigureMethod;
import com.velravik.video.sdk.platform.constant.OnlineType;

public class LanDevViewHolder implements View.OnClickListener {

	private ImageView mDevPic;
	private Button mAddDev;
	private ImageView mDevDetail;
	private TextView mDevId;
	private TextView mOwner;
	private TextView mDevType;
	private TextView mFacName;
	private TextView mDevProCode;
	private View rootView;
	/**
	 * Must be a BaseActivity: the constructor casts it to read the photo fetcher, and addDev casts
	 * it to Activity to start screens.
	 */
	private Context ct;
	private RelativeLayout mOfflineFlag;
	private ImageHttpFetcher fetcher;

	private LanDeviceInfo lanDevice;

	public LanDevViewHolder(Context ct, LanDeviceInfo lanDevice) {
		this.ct = ct;
		// Order matters: the fetcher is set before binding, and initView must run before
		// updateLanDev, which writes into the views it looks up.
		this.fetcher = ((BaseActivity) ct).mHttpPhotoFetcher;
		// The fetcher belongs to the activity, so this placeholder setting also applies to its
		// other loads.
		fetcher.setLoadingImage(R.drawable.ic_dev_photo_default);
		initView();
		updateLanDev(lanDevice);
	}

	private void initView() {

		rootView = View.inflate(ct, R.layout.item_lan_dev, null);
		mDevPic = (ImageView) rootView.findViewById(R.id.iv_lan_dev);
		mDevDetail = (ImageView) rootView.findViewById(R.id.iv_dev_detail);
		mDevType = (TextView) rootView.findViewById(R.id.tv_lan_dev_type);
		mFacName = (TextView) rootView.findViewById(R.id.tv_lan_dev_fac_name);
		mOwner = (TextView) rootView.findViewById(R.id.tv_lan_dev_owner);
		mDevId = (TextView) rootView.findViewById(R.id.tv_lan_dev_id);
		mDevProCode = (TextView) rootView.findViewById(R.id.tv_lan_dev_pro_code);
		mAddDev = (Button) rootView.findViewById(R.id.btn_lan_dev_add_dev);
		mOfflineFlag = (RelativeLayout) rootView.findViewById(R.id.rl_offline_flag);
		mDevDetail.setVisibility(View.GONE);
		mDevDetail.setOnClickListener(this);
		mAddDev.setOnClickListener(this);
	}

	public void updateLanDev(LanDeviceInfo lanDevice) {
		this.lanDevice = lanDevice;
		// Null or empty owner names show a fixed placeholder; any other name goes through
		// StringUtil.handleOwnerName.
		mOwner.setText(TextUtils.isEmpty(lanDevice.ownerName) ? ct.getString(R.string.no_dev_owner_name) : StringUtil.handleOwnerName(lanDevice.ownerName));
		mDevId.setText("ID: " + lanDevice.deviceId);
		mDevProCode.setText(ct.getString(R.string.dev_type) + " " + lanDevice.productCode);
		// A missing manufacturer name falls back to the unknown-manufacturer string, after the
		// same label prefix.
		mFacName.setText(ct.getString(R.string.dev_fac_name) + " " + (TextUtils.isEmpty(lanDevice.facName) ? ct.getString(R.string.unknow_fac) : lanDevice.facName));
		mDevType.setText(TextUtils.isEmpty(lanDevice.deviceType.toString()) ? ct.getString(R.string.dev_info_unknow) : lanDevice.deviceType.toString());
		fetcher.loadImage(lanDevice.photoPath, mDevPic, true);
		LogUtil.d("LanDevViewHolder", lanDevice.toString());
		// Only a device not yet added keeps the button active; any other add state disables it and
		// shows the already-added label.
		if (lanDevice.addType == AddType.NO_ADDED) {
			mAddDev.setText(R.string.add);
			mAddDev.setEnabled(true);
		} else {
			mAddDev.setText(R.string.add_yet);
			mAddDev.setEnabled(false);
		}
		if (lanDevice.onlineType == OnlineType.OFFLINE) {
			mOfflineFlag.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the flag's space, so online and offline rows share
			// one layout.
			mOfflineFlag.setVisibility(View.INVISIBLE);
		}
	}

	public View getRootView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_lan_dev_add_dev: {
			addDev();
			break;
		}
		case R.id.iv_dev_detail: {
			ToastUtil.showToast("设备详情");
			break;
		}
		}
	}

	private void addDev() {
		if (lanDevice.onlineType == OnlineType.OFFLINE) { // 离线设备直接配网
			// AIRLINK devices open DeviceConnSettingActivity with request code 0 and the air-link
			// source type; every other configure method goes to CheckConnTypeActivity.
			if (lanDevice.newworkMethod == NetworkConfigureMethod.DANA_AIRLINK) {
				DeviceConnSettingActivity.startActivityForResult((Activity) ct, 0, DeviceConnSettingActivity.TYPE_FROM_AIR_LINK, lanDevice.deviceType, lanDevice.deviceId, 0);
			} else {
				CheckConnTypeActivity.startActivity((Activity) ct, lanDevice.deviceId, lanDevice.deviceType, 0);
			}
		} else {
			// Online devices skip configuration and open the add screen with the unknown-source
			// type.
			AddDeviceActivity.startAddDeviceActivity((Activity) ct, lanDevice.deviceId, AddDeviceActivity.TYPE_FROM_UNKNOW);
		}
	}
}
