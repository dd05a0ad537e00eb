/*
 * Lets the user view and edit a device's LAN settings: IP mode, address, netmask, gateway, DNS
 * mode and servers, and HTTP port. Once the activity is created, it looks up the device from the
 * argument id and requests its NetInfo. The fragment is its own DeviceResultHandler, and onSuccess
 * and onFailure forward an outcome to mHandler, with what set to the request kind. The handler
 * fills the form after a read, or leaves the screen after a write. mNetInfo is the shared state:
 * filled by the read, changed by the type dialogs and saveNetInfo, then sent back by
 * requestSetNetInfo.
 */
package com.velravik.life.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.activity.MainActivity;
import com.velravik.life.utils.PatternMatchUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.DhcpType;
import com.velravik.video.sdk.device.entity.NetInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetNetInfoResult;
import com.velravik.video.sdk.platform.entity.Device;

public class DeviceLanFragment extends BaseFragment implements View.OnClickListener,
		DeviceResultHandler {
	private static final String BUNDLE_DEVICE_ID = "device_id";
	/**
	 * These two values serve both as the request ids passed to the connection and as the
	 * Message.what codes the handler switches on.
	 */
	private static final int REQUEST_GET_NET_INFO = 0;
	private static final int REQUEST_SET_NET_INFO = 1;
	private MainActivity mActivity;

	private View mIpTypeLayout;
	private View mDnsTypeLayout;
	private TextView mIpTypeTv;
	private TextView mDnsTypeTv;
	private ImageView mIpArrow;
	private ImageView mDnsArrow;
	private EditText mIpAddressEdit;
	private EditText mSubnetMaskEdit;
	private EditText mGateEdit;
	private EditText mFirstDnsEdit;
	private EditText mSecDnsEdit;
	private EditText mHttpPortEdit;
	private Button mBtnOK;

	private AlertDialog mIpTypeDialog;
	private AlertDialog mDnsTypeDialog;

	private NetInfo mNetInfo;
	private Device mDevice;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REQUEST_GET_NET_INFO) {
				mActivity.dismissProgDialog();
				// msg.obj is always an Integer: 0 from onSuccess, or the errorCode passed to
				// onFailure.
				int result = (Integer) msg.obj;
				if (result == 0) {
					mIpAddressEdit.setVisibility(View.VISIBLE);
					mSubnetMaskEdit.setVisibility(View.VISIBLE);
					mGateEdit.setVisibility(View.VISIBLE);
					mFirstDnsEdit.setVisibility(View.VISIBLE);
					mSecDnsEdit.setVisibility(View.VISIBLE);
					mHttpPortEdit.setVisibility(View.VISIBLE);
					// Only MANUAL makes the address fields editable; any other type disables them
					// but still shows the values the device reported.
					if (mNetInfo.getIpType().equals(DhcpType.MANUAL)) {
						mIpTypeTv.setText(R.string.lan_set_ip_by_hand);
						mIpAddressEdit.setEnabled(true);
						mSubnetMaskEdit.setEnabled(true);
						mGateEdit.setEnabled(true);
					} else {
						mIpTypeTv.setText(R.string.lan_set_ip_by_auto);
						mIpAddressEdit.setEnabled(false);
						mSubnetMaskEdit.setEnabled(false);
						mGateEdit.setEnabled(false);
					}
					mIpAddressEdit.setText(mNetInfo.getIp());
					mSubnetMaskEdit.setText(mNetInfo.getNetmask());
					mGateEdit.setText(mNetInfo.getGateway());

					if (mNetInfo.getDnsType().equals(DhcpType.MANUAL)) {
						mDnsTypeTv.setText(R.string.lan_set_dns_by_hand);
						mFirstDnsEdit.setEnabled(true);
						mSecDnsEdit.setEnabled(true);
					} else {
						mDnsTypeTv.setText(R.string.lan_set_dns_by_auto);
						mFirstDnsEdit.setEnabled(false);
						mSecDnsEdit.setEnabled(false);
					}

					mFirstDnsEdit.setText(mNetInfo.getDns1());
					mSecDnsEdit.setText(mNetInfo.getDns2());

					mHttpPortEdit.setText(String.valueOf(mNetInfo.getPort()));

					mIpArrow.setVisibility(View.VISIBLE);
					mDnsArrow.setVisibility(View.VISIBLE);
					// The type rows become clickable only after a successful read. The dialogs
					// they open read mNetInfo, which is set by then.
					mIpTypeLayout.setOnClickListener(DeviceLanFragment.this);
					mDnsTypeLayout.setOnClickListener(DeviceLanFragment.this);
				} else {
					// After a failed read, the fields keep their layout state and the type rows
					// stay unclickable.
					ToastUtil.showToast(R.string.get_netinfo_failed, 0);
				}
			} else if (msg.what == REQUEST_SET_NET_INFO) {
				mActivity.dismissProgDialog();
				int result = (Integer) msg.obj;
				if (result == 0) {
					ToastUtil.showToast(R.string.set_netinfo_success, 0);
					// A successful write shows a toast and then leaves this screen through the
					// activity's back handling.
					mActivity.onBackPressed();
				} else {
					ToastUtil.showToast(R.string.set_netinfo_failed, 0);
				}
			}
		};
	};

	public static DeviceLanFragment newInstance(String deviceId) {
		DeviceLanFragment fragment = new DeviceLanFragment();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_DEVICE_ID, deviceId);
		fragment.setArguments(bundle);
		return fragment;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MainActivity with an action bar, or this cast or the title call
		// fails.
		mActivity = (MainActivity) getActivity();
		mActivity.getActionBar().setTitle(R.string.dev_lan_setting);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_lan_setting, container,
				false);
		mIpTypeLayout = view.findViewById(R.id.dev_ip_type_rl);
		mDnsTypeLayout = view.findViewById(R.id.dev_dns_type_rl);

		mIpTypeTv = (TextView) view.findViewById(R.id.dev_ip_type_content_tv);
		mDnsTypeTv = (TextView) view.findViewById(R.id.dev_dns_type_content_tv);
		mIpArrow = (ImageView) view.findViewById(R.id.dev_ip_type_arrow_img);
		mDnsArrow = (ImageView) view.findViewById(R.id.dev_dns_type_arrow_img);
		mIpAddressEdit = (EditText) view
				.findViewById(R.id.dev_ip_address_content_edit);
		mSubnetMaskEdit = (EditText) view
				.findViewById(R.id.dev_subnet_mask_content_edit);
		mGateEdit = (EditText) view.findViewById(R.id.dev_gateway_content_edit);
		mFirstDnsEdit = (EditText) view
				.findViewById(R.id.dev_first_dns_contet_edit);
		mSecDnsEdit = (EditText) view.findViewById(R.id.dev_sec_dns_content_edit);
		mBtnOK = (Button) view.findViewById(R.id.btn_ok);
		// Only the OK button gets its listener here; the type rows are wired after the read
		// succeeds.
		mBtnOK.setOnClickListener(this);
		mHttpPortEdit = (EditText) view.findViewById(R.id.dev_http_port_content_edit);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments is expected to be non-null, as newInstance always sets it; the device
		// lookup happens before the first request.
		mDevice = VelravikLife.getInstance().getDeviceById(getArguments().getString(BUNDLE_DEVICE_ID));
		requestNetInfo();
	}

	/**
	 * Shows progress and starts the asynchronous read; the result comes back through onSuccess or
	 * onFailure on this fragment.
	 */
	public void requestNetInfo() {
		mActivity.showProgDialog(getString(R.string.getting));
		// 获取设备网络信息
		mDevice.getConnection().getNetInfo(REQUEST_GET_NET_INFO, 1, this);
	}

	/**
	 * Sends the whole mNetInfo object as saveNetInfo left it, with the same progress text as the
	 * read.
	 */
	public void requestSetNetInfo() {
		mActivity.showProgDialog(getString(R.string.getting));
		mDevice.getConnection()
		// 设置设备网络信息
				.setNetInfo(REQUEST_SET_NET_INFO, 1, mNetInfo, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			saveNetInfo();
			break;
		case R.id.dev_ip_type_rl:
			showIpTypeDialog();
			break;
		case R.id.dev_dns_type_rl:
			showDnsTypeDialog();
			break;
		default:
			break;
		}
	}

	private void saveNetInfo() {
		// Pressing OK before a successful read does nothing.
		if (mNetInfo == null) {
			return;
		}
		// For DHCP the address fields are sent as empty strings. In manual mode, each value is
		// copied into mNetInfo and then checked in order: IP, netmask, gateway. The first invalid
		// one shows its toast and stops the save, and the values copied before it stay in
		// mNetInfo.
		if (mNetInfo.getIpType().equals(DhcpType.DHCP)) {
			mNetInfo.setIp("");
			mNetInfo.setNetmask("");
			mNetInfo.setGateway("");
		} else {
			mNetInfo.setIp(mIpAddressEdit.getText().toString());
			if (!PatternMatchUtil.isIpAddress(mNetInfo.getIp())) {
				ToastUtil.showToast(R.string.invalid_ip_address, 0);
				return;
			}
			mNetInfo.setNetmask(mSubnetMaskEdit.getText().toString());
			if (!PatternMatchUtil.isIpAddress(mNetInfo.getNetmask())) {
				ToastUtil.showToast(R.string.invalid_subnet_mask, 0);
				return;
			}
			mNetInfo.setGateway(mGateEdit.getText().toString());
			if (!PatternMatchUtil.isIpAddress(mNetInfo.getGateway())) {
				ToastUtil.showToast(R.string.invalid_gateway, 0);
				return;
			}
		}

		// Automatic DNS clears both servers and also sets the port to 0; the port field is read
		// only when DNS is manual.
		if (mNetInfo.getDnsType().equals(DhcpType.DHCP)) {
			mNetInfo.setDns1("");
			mNetInfo.setDns2("");
			mNetInfo.setPort(0);
		} else {

			mNetInfo.setDns1(mFirstDnsEdit.getText().toString());
			if (!PatternMatchUtil.isIpAddress(mNetInfo.getDns1())) {
				ToastUtil.showToast(R.string.invalid_first_dns, 0);
				return;
			}
			mNetInfo.setDns2(mSecDnsEdit.getText().toString());
			if (!PatternMatchUtil.isIpAddress(mNetInfo.getDns2())) {
				ToastUtil.showToast(R.string.invalid_second_dns, 0);
				return;
			}
			
			String portStr = mHttpPortEdit.getText().toString();
			// Port checks run in order: empty, then five characters at most, then 1 to 65535. For
			// example, "123456" is rejected by length before parsing. "70000" parses but fails the
			// range check, and the field is cleared.
			if(TextUtils.isEmpty(portStr)) {
				ToastUtil.showToast(R.string.invalid_server_port, 0);
				return;
			 } else if (portStr.length() >= 6) {
				 ToastUtil.showToast(R.string.invalid_server_port, 0);
				 mHttpPortEdit.setText("");
				 return;
			 } else {
				 mNetInfo.setPort(Integer.parseInt(portStr));
				 if(mNetInfo.getPort() < 1 || mNetInfo.getPort() > 65535){
					 ToastUtil.showToast(R.string.invalid_server_port, 0);
					 mHttpPortEdit.setText("");
					 return;
				 }
			 }
		}
		requestSetNetInfo();
	}

	private void showDnsTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.lan_dns_type);
		// The preselected index is 0 for MANUAL and 1 for anything else, matching the order of the
		// two strings and the switch cases.
		builder.setSingleChoiceItems(
				new String[] {
						getResources().getString(R.string.lan_set_dns_by_hand),
						getResources().getString(R.string.lan_set_dns_by_auto) },
				mNetInfo.getDnsType().equals(DhcpType.MANUAL) == false ? 1 : 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// A choice changes only mNetInfo and which fields are enabled; nothing
							// is sent to the device until OK is pressed.
							mNetInfo.setDnsType(DhcpType.MANUAL);
							mDnsTypeTv.setText(R.string.lan_set_dns_by_hand);
							mFirstDnsEdit.setEnabled(true);
							mSecDnsEdit.setEnabled(true);
							break;
						case 1:
							mNetInfo.setDnsType(DhcpType.DHCP);
							mDnsTypeTv.setText(R.string.lan_set_dns_by_auto);
							mFirstDnsEdit.setEnabled(false);
							mSecDnsEdit.setEnabled(false);
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				});
		// A new dialog is built on every click; the field just holds the latest one.
		mDnsTypeDialog = builder.create();
		mDnsTypeDialog.show();
	}

	private void showIpTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.lan_ip_type);
		// Same pattern as the DNS dialog: index 0 is manual, 1 is automatic, and the current IP
		// type picks the preselected row.
		builder.setSingleChoiceItems(
				new String[] {
						getResources().getString(R.string.lan_set_ip_by_hand),
						getResources().getString(R.string.lan_set_ip_by_auto) },
				mNetInfo.getIpType().equals(DhcpType.MANUAL) == false ? 1 : 0,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							mNetInfo.setIpType(DhcpType.MANUAL);
							mIpTypeTv.setText(R.string.lan_set_ip_by_hand);
							mIpAddressEdit.setEnabled(true);
							mSubnetMaskEdit.setEnabled(true);
							mGateEdit.setEnabled(true);
							break;
						case 1:
							mNetInfo.setIpType(DhcpType.DHCP);
							mIpTypeTv.setText(R.string.lan_set_ip_by_auto);
							mIpAddressEdit.setEnabled(false);
							mSubnetMaskEdit.setEnabled(false);
							mGateEdit.setEnabled(false);
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				});
		mIpTypeDialog = builder.create();
		mIpTypeDialog.show();
	}

	@Override
	public void onFailure(DeviceResult result, int errorCode) {
		// Results are routed by the command they report, not by request id; commands other than
		// getNetInfo and setNetInfo are ignored.
		DeviceCmd cmd = result.getRequestCommand();
		if (DeviceCmd.getNetInfo.equals(cmd)) {
			if (mHandler != null)
				mHandler.obtainMessage(REQUEST_GET_NET_INFO, errorCode)
						.sendToTarget();
		} else if (DeviceCmd.setNetInfo.equals(cmd)) {
			if (mHandler != null)
				mHandler.obtainMessage(REQUEST_SET_NET_INFO, errorCode)
						.sendToTarget();
		}

	}

	@Override
	public void onSuccess(DeviceResult result) {
		DeviceCmd cmd = result.getRequestCommand();
		if (DeviceCmd.getNetInfo.equals(cmd)) {
			GetNetInfoResult netInfoResult = (GetNetInfoResult) result;
			// mNetInfo is assigned before the message is posted, so handleMessage sees the new
			// value when it fills the fields.
			mNetInfo = netInfoResult.getNetInfo();
			if (mHandler != null)
				mHandler.obtainMessage(REQUEST_GET_NET_INFO, 0)
						.sendToTarget();
		} else if (DeviceCmd.setNetInfo.equals(cmd)) {
			if (mHandler != null)
				mHandler.obtainMessage(REQUEST_SET_NET_INFO, 0)
						.sendToTarget();

		}

	}
}
