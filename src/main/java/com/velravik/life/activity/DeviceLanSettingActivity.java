/*
 * Loads a device's LAN settings, shows them in an editable form, and sends the edited settings
 * back to the device. requestNetInfo and requestSetNetInfo start asynchronous device commands.
 * onSuccess and onFailure turn each finished command into a message for mHandler, which updates
 * the views on the thread that created the activity. mNetInfo is shared by all the steps: it is
 * filled on a successful load, changed in place by the two type dialogs and by saveNetInfo, and
 * then sent as a whole. The IP and DNS type rows only get click listeners after a load succeeds.
 */
package com.velravik.life.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.utils.PatternMatchUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.constant.DhcpType;
import com.velravik.video.sdk.device.entity.NetInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetNetInfoResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Device;

/**
 * 局域网设置界面
 */
public class DeviceLanSettingActivity extends BaseActivity implements
		TitleBar.OnTitleViewClickListener, View.OnClickListener, DeviceResultHandler {
	/**
	 * Used as Message.what so the handler can tell which request finished; msg.obj then carries 0
	 * for success or the SDK error code.
	 */
	private static final int REQUEST_GET_NET_INFO = 0;
	private static final int REQUEST_SET_NET_INFO = 1;

	private TitleBar mTitleBar;
	private View mIpTypeLayout;
	private TextView mIpTypeTv;
	private ImageView mIpArrow;
	private View mDnsTypeLayout;
	private TextView mDnsTypeTv;
	private ImageView mDnsArrow;
	private EditText mIpAddressEdit;
	private EditText mSubnetMaskEdit;
	private EditText mGateEdit;
	private EditText mFirstDnsEdit;
	private EditText mSecDnsEdit;
	private Button mBtnOK;
	private EditText mHttpPortEdit;

	/**
	 * Stays null until the get request succeeds. After that the same object is edited in place and
	 * passed unchanged to setNetInfo.
	 */
	private NetInfo mNetInfo;

	private String mDevId;
	private Device mDevice;
	/**
	 * Set to 1 for IPC devices and 0 for any other type, and passed with both the get and the set
	 * request.
	 */
	private int mChannel;

	/**
	 * Handles both request results on the handler's thread, because the views may only be touched
	 * there. Each branch first closes the progress dialog opened by the matching request.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == REQUEST_GET_NET_INFO) {
				dismissProgDialog();
				int result = (Integer) msg.obj;
				// Fields are only made visible after a successful load, so a failed load never
				// shows empty editable boxes.
				if (result == 0) {
					mIpAddressEdit.setVisibility(View.VISIBLE);
					mSubnetMaskEdit.setVisibility(View.VISIBLE);
					mGateEdit.setVisibility(View.VISIBLE);
					mFirstDnsEdit.setVisibility(View.VISIBLE);
					mSecDnsEdit.setVisibility(View.VISIBLE);
					mHttpPortEdit.setVisibility(View.VISIBLE);

					// Any IP type other than MANUAL is shown as automatic, with the address, mask
					// and gateway fields disabled but still filled.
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
					// Attaching these listeners only here means the type dialogs, which read
					// mNetInfo, cannot open before it is loaded.
					mIpTypeLayout.setOnClickListener(DeviceLanSettingActivity.this);
					mDnsTypeLayout.setOnClickListener(DeviceLanSettingActivity.this);
				} else {
					ToastUtil.showToast(R.string.get_netinfo_failed,
							Toast.LENGTH_SHORT);
				}
			} else if (msg.what == REQUEST_SET_NET_INFO) {
				dismissProgDialog();
				int result = (Integer) msg.obj;
				if (result == 0) {
					ToastUtil.showToast(R.string.set_netinfo_success,
							Toast.LENGTH_SHORT);
					// A successful save closes the screen; on failure the form stays open so the
					// user can retry with the same values.
					finish();
				} else {
					ToastUtil.showToast(R.string.set_netinfo_failed,
							Toast.LENGTH_SHORT);
				}
			}
		};
	};

    /**
     * Puts the id under the "dev_id" key, which initData reads back.
     */
    public static void startActivity(final Activity context, final String cameraInfoId) {
        Intent intent = new Intent(context, DeviceLanSettingActivity.class);
        intent.putExtra("dev_id", cameraInfoId);
        context.startActivity(intent);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lan_setting);
		initView();
		initListener();

		// Must run after initView because requestNetInfo shows a progress dialog and its result
		// handler writes to the views.
		initData();
	}

	private void initView() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.showBackButton();
		mTitleBar.setTitle(R.string.dev_lan_setting);

		mIpTypeLayout = findViewById(R.id.dev_ip_type_rl);
		mDnsTypeLayout = findViewById(R.id.dev_dns_type_rl);
		mIpTypeTv = (TextView) findViewById(R.id.dev_ip_type_content_tv);
		mDnsTypeTv = (TextView) findViewById(R.id.dev_dns_type_content_tv);
		mIpArrow = (ImageView) findViewById(R.id.dev_ip_type_arrow_img);
		mDnsArrow = (ImageView) findViewById(R.id.dev_dns_type_arrow_img);
		mIpAddressEdit = (EditText) findViewById(R.id.dev_ip_address_content_edit);
		mSubnetMaskEdit = (EditText) findViewById(R.id.dev_subnet_mask_content_edit);
		mGateEdit = (EditText) findViewById(R.id.dev_gateway_content_edit);
		mFirstDnsEdit = (EditText) findViewById(R.id.dev_first_dns_contet_edit);
		mSecDnsEdit = (EditText) findViewById(R.id.dev_sec_dns_content_edit);
		mBtnOK = (Button) findViewById(R.id.btn_ok);
		mHttpPortEdit = (EditText) findViewById(R.id.dev_http_port_content_edit);
	}

	private void initListener() {
		mTitleBar.setOnTitleViewClickListener(this);
		mBtnOK.setOnClickListener(this);

	}

	private void initData() {
		Intent intent = getIntent();
		// With no intent or no matching device, the activity closes without sending any request.
		if (intent == null) {
			finish();
		} else {
			mDevId = intent.getStringExtra("dev_id");
			mDevice = VelravikLife.getInstance().getDeviceById(mDevId);
			if (mDevice == null) {
				finish();
			} else {
				mChannel = mDevice.getDeviceType() == DeviceType.IPC ? 1 : 0;
				requestNetInfo();
			}
		}
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView titleView) {
		if (titleView.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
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

	/**
	 * Item 0 is manual and item 1 is automatic, and the current mNetInfo type is preselected. A
	 * choice updates mNetInfo and the field states at once, but nothing reaches the device until
	 * OK is pressed.
	 */
	private void showIpTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.lan_ip_type);
		String[] items = new String[] {
				getResources().getString(R.string.lan_set_ip_by_hand),
				getResources().getString(R.string.lan_set_ip_by_auto) };
		builder.setSingleChoiceItems(items, mNetInfo.getIpType().equals(
				DhcpType.MANUAL) ? 0 : 1, new DialogInterface.OnClickListener() {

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
				}
				dialog.dismiss();

			}
		});
		builder.show();
	}

	/**
	 * Works the same way as the IP dialog, but for the DNS type and the two DNS fields. The HTTP
	 * port field is left enabled either way.
	 */
	private void showDnsTypeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.lan_dns_type);
		String[] items = new String[] {
				getResources().getString(R.string.lan_set_dns_by_hand),
				getResources().getString(R.string.lan_set_dns_by_auto) };
		builder.setSingleChoiceItems(items, mNetInfo.getDnsType().equals(
				DhcpType.MANUAL) ? 0 : 1, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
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
				}
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void saveNetInfo() {
		// nothing to save until the device's net info has been loaded
		if (mNetInfo == null) {
			return;
		}
		// In DHCP mode the address, mask and gateway are sent as empty strings, so any text still
		// in the disabled fields is ignored.
		if (mNetInfo.getIpType().equals(DhcpType.DHCP)) {
			mNetInfo.setIp("");
			mNetInfo.setNetmask("");
			mNetInfo.setGateway("");
		} else {
			// Each field is copied into mNetInfo before it is checked. On the first invalid value
			// the method returns, and the fields already copied stay in mNetInfo.
			mNetInfo.setIp(mIpAddressEdit.getText().toString());
			if (!PatternMatchUtil.isIpAddress(mNetInfo.getIp())) {
				ToastUtil.showToast(R.string.invalid_ip_address,
						Toast.LENGTH_SHORT);
				return;
			}
			mNetInfo.setNetmask(mSubnetMaskEdit.getText().toString());
			if (!PatternMatchUtil.isIpAddress(mNetInfo.getNetmask())) {
				ToastUtil.showToast(R.string.invalid_subnet_mask,
						Toast.LENGTH_SHORT);
				return;
			}
			mNetInfo.setGateway(mGateEdit.getText().toString());
			if (!PatternMatchUtil.isIpAddress(mNetInfo.getGateway())) {
				ToastUtil.showToast(R.string.invalid_gateway,
						Toast.LENGTH_SHORT);
				return;
			}
		}
		// Automatic DNS sends both DNS entries empty and the port as 0, without reading the port
		// field.
		if (mNetInfo.getDnsType().equals(DhcpType.DHCP)) {
			mNetInfo.setDns1("");
			mNetInfo.setDns2("");
			mNetInfo.setPort(0);
		} else {
			mNetInfo.setDns1(mFirstDnsEdit.getText().toString());
			if (!PatternMatchUtil.isIpAddress(mNetInfo.getDns1())) {
				ToastUtil.showToast(R.string.invalid_first_dns,
						Toast.LENGTH_SHORT);
				return;
			}
			mNetInfo.setDns2(mSecDnsEdit.getText().toString());
			if (!PatternMatchUtil.isIpAddress(mNetInfo.getDns2())) {
				ToastUtil.showToast(R.string.invalid_second_dns,
						Toast.LENGTH_SHORT);
				return;
			}

			// The port text must be non-empty, at most five characters, and between 1 and 65535
			// after parsing.
			String portStr = mHttpPortEdit.getText().toString();
			if (TextUtils.isEmpty(portStr)) {
				ToastUtil.showToast(R.string.invalid_server_port,
						Toast.LENGTH_SHORT);
				return;
			} else {
				// Capping the length at five characters keeps the parsed value far below the int
				// limit. For example, "123456" is rejected here, and the field is cleared.
				if (portStr.length() >= 6) {
					ToastUtil.showToast(R.string.invalid_server_port,
							Toast.LENGTH_SHORT);
					mHttpPortEdit.setText("");
					return;
				}
				mNetInfo.setPort(Integer.parseInt(portStr));
				// A five-character value can still be out of range. For example, "70000" passes
				// the length check, parses to 70000, fails here, and the field is cleared.
				if (mNetInfo.getPort() < 1 || mNetInfo.getPort() > 65535) {
					ToastUtil.showToast(R.string.invalid_server_port,
							Toast.LENGTH_SHORT);
					mHttpPortEdit.setText("");
					return;
				}
			}
		}
		// Only reached when every check for the chosen modes has passed.
		requestSetNetInfo();
	}

	/**
	 * Opens a progress dialog that stays until the handler processes the get result, whether it
	 * succeeds or fails.
	 */
	private void requestNetInfo() {
		showProgDialog(getResources().getString(R.string.wait));
		mDevice.getConnection().getNetInfo(0, mChannel, this);
	}

	public void requestSetNetInfo() {
		showProgDialog(getString(R.string.setting));
		mDevice.getConnection().setNetInfo(0, mChannel, mNetInfo, this);
	}

	@Override
	public void onFailure(DeviceResult result, int errorCode) {
		DeviceCmd cmd = result.getRequestCommand();
		if (DeviceCmd.getNetInfo.equals(cmd)) {
			if (mHandler != null) {
				mHandler.obtainMessage(REQUEST_GET_NET_INFO, errorCode)
						.sendToTarget();
			}
		} else if (DeviceCmd.setNetInfo.equals(cmd)) {
			if (mHandler != null) {
				mHandler.obtainMessage(REQUEST_SET_NET_INFO, errorCode)
						.sendToTarget();
			}
		}
	}

	@Override
	public void onSuccess(DeviceResult result) {
		DeviceCmd cmd = result.getRequestCommand();
		if (DeviceCmd.getNetInfo.equals(cmd)) {
			GetNetInfoResult netInfoResult = (GetNetInfoResult) result;
			mNetInfo = netInfoResult.getNetInfo();
			if (mHandler != null) {
				mHandler.obtainMessage(REQUEST_GET_NET_INFO, 0).sendToTarget();
			}
		} else if (DeviceCmd.setNetInfo.equals(cmd)) {
			if (mHandler != null) {
				mHandler.obtainMessage(REQUEST_SET_NET_INFO, 0).sendToTarget();
			}
		}
	}

}
