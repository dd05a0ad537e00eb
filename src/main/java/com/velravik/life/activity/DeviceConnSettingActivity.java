/*
 * Collects a Wi-Fi name and password plus automatic or manual IP settings, then delivers them to a
 * device by the route chosen in the launch intent. In AP mode the settings go out through
 * Connection.apModeSetNetworkBroadcast, and mHandler turns the callback into either a move to
 * DeviceApStepFourActivity or an error toast. In AirLink mode AirLink.start is called and a
 * DeviceAddProgressDialog polls the platform through checkOnlineState; onSuccess matches each
 * reply by request ID and reacts once the device reports online. The mIsAirLinkStarted flag is
 * shared by stepToNextActivity, onStop, onKeyBack, checkOnlineState and onSuccess, and each of
 * them calls stopAirLink only while that flag is set. Passwords are remembered per SSID in
 * SsidPrefs and filled back in whenever a network name is shown.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.preference.SsidPrefs;
import com.velravik.life.utils.DeviceAddProgressDialog;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.NetUtil;
import com.velravik.life.utils.PatternMatchUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.life.zbar.AddDeviceActivity;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.constant.AirLinkResult;
import com.velravik.video.sdk.device.constant.DhcpType;
import com.velravik.video.sdk.device.constant.WifiEnctype;
import com.velravik.video.sdk.device.entity.AirLink;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.NetInfo;
import com.velravik.video.sdk.device.entity.WifiInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备连接设置页面，可通过AIR LINK或AP的方式将设备连接上网络
 */
public class DeviceConnSettingActivity extends BaseActivity implements
        PlatformResultHandler,
        DeviceAddProgressDialog.OnKeyBackListener,
        DeviceAddProgressDialog.OnCheckDeviceOnlineStateListener,
        AirLink.OnReceiveAirLinkListener,
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        TitleBar.OnTitleViewClickListener {
    /**
     * 连接方式：AIR LINK
     */
    public static final int TYPE_FROM_AIR_LINK = 102;
    /**
     * 连接方式：AP
     */
    public static final int TYPE_FROM_AP = 100;
    /**
     * 连接方式的类型
     */
    public static final String TYPE_FROM = "type_from";
    /**
     * 设备的类型
     */
    public static final String TYPE_DEVICE = "type_device";
    /**
     * 自动设置IP的类型
     */
    public static final int TYPE_IP_AUTO = 0;
    /**
     * 手动设置IP的类型
     */
    public static final int TYPE_IP_HAND = 1;
    /**
     * 标题栏
     */
    private TitleBar mTitleBar;
    /**
     * 下一步按钮
     */
    private Button mNextStepBtn;
    /**
     * 选择WIFI的布局
     */
    private View mWlanSelectLayout;
    /**
     * WIFI名称输入Edit
     */
    private EditText mWlanNameEdit;
    /**
     * WIFI密码输入Edit
     */
    private EditText mWlanPwdEdit;
    /**
     * WIFI密码是否显示的Checkbox
     */
    private CheckBox mWlanShowPwdCheck;
    /**
     * IP类型
     */
    private TextView mIpTypeTv;
    /**
     * IP类型选择布局
     */
    private View mIpTypeLayout;
    /**
     * IP地址的EditText
     */
    private EditText mIpAddressEdit;
    /**
     * IP地址布局
     */
    private View mIpAddressLayout;
    /**
     * 子网掩码的Edit
     */
    private EditText mSubnetMaskEdit;
    /**
     * 子网掩码布局
     */
    private View mSubnetMaskLayout;
    /**
     * 默认网关的Edit
     */
    private EditText mGatewayEdit;
    /**
     * 默认网关布局
     */
    private View mGatewayLayout;
    /**
     * 主DNS的Edit
     */
    private EditText mFirstDnsEdit;
    /**
     * DNS布局
     */
    private View mFirstDnsLayout;
    /**
     * 辅DNS的Edit
     */
    private EditText mSecDnsEdit;
    /**
     * 辅DNS布局
     */
    private View mSecDnsLayout;

    /**
     * 设备的类型
     */
    private DeviceType mDeviceType;
    /**
     * 设备ID
     */
    private String mDeviceId;
    /**
     * AIR LINK添加设备前请求添加设备状态方法的RequestId的初始值
     */
    private int requestIdIncrease;
    /**
     * 连接方式：AP/AirLink
     */
    private int typeFrom;
    /**
     * 添加AIR LINK设备时等待设备上线的Dialog
     */
    private DeviceAddProgressDialog addProgressDialog;
    /**
     * WIFI的验证方式
     */
    private String mWifiCapab;
    /**
     * 打开类型，0时上线后跳转到添加设备界面
     */
    private int mOpenType;
    /**
     * Spinner shown while the AP-mode broadcast is pending. showWaitDialog creates a new one for
     * each attempt, and mHandler dismisses it on either outcome.
     */
    private ProgressDialog mWaitProgressDialog;
    /**
     * 通道号
     * ipc通道号为1
     */
    private int mChannel;
    /**
     * IP类型-地址的类型，默认为自动设置
     */
    private int mIpType;
    /**
     * AirLink是否启动过
     */
    private boolean mIsAirLinkStarted = false;
    /**
     * Carries the AP-mode broadcast result from the DeviceResultHandler callbacks to this
     * activity: what 0 means success and 1 means failure. It is built without a Looper argument,
     * so it binds to the looper of the thread that constructs the activity, and messages run
     * there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Both branches dismiss the wait spinner first, so it never stays on screen
                    // after a result arrives.
                    if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
                        mWaitProgressDialog.dismiss();
                    }
                    // REQUESTCODE starts the AP step-four screen with the same device ID and
                    // open type.
                    DeviceApStepFourActivity.startActivityForResult(mContext, REQUESTCODE, mDeviceId, mOpenType);
                    break;
                case 1:
                    if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
                        mWaitProgressDialog.dismiss();
                    }
                    // On failure the user stays on this screen with their input intact and can
                    // press next again.
                    ToastUtil.showToast(R.string.dev_add_ap_set_wifi_failed);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 添加设备页面-开启DeviceConnSettingActivity方法
     *
     * @param className   发起跳转的Activity
     * @param requestCode 请求码
     * @param typeFrom    跳转的类型
     * @param deviceType  设备类型
     * @param deviceId    设备ID
     * @param openType    打开类型
     */
    public static void startActivityForResult(Activity className, int requestCode, int typeFrom, DeviceType deviceType,
                                              String deviceId, int openType) {
        // These extra keys must match the keys initData reads back. The device type is read with
        // getSerializableExtra, and a missing open type falls back to 0.
        Intent intent = new Intent(className, DeviceConnSettingActivity.class);
        intent.putExtra(TYPE_FROM, typeFrom);
        intent.putExtra(TYPE_DEVICE, deviceType);
        intent.putExtra("DEVICE_ID", deviceId);
        intent.putExtra("open_type", openType);
        className.startActivityForResult(intent, requestCode);
        // The slide-in animation here is mirrored by the slide-out used by the back key and the
        // title-bar back button.
        className.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_conn_setting);
        // initView must run before initListener and initData, because both use the views it looks
        // up, and initData calls refreshUiWithIpType on the IP layouts.
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title);
        mTitleBar.showBackButton();
        mTitleBar.setLeftImageResource(R.drawable.ic_back_black);
        mTitleBar.setTitleColor(getResources().getColor(R.color.titlt_txt_color));
        mWlanSelectLayout = findViewById(R.id.wlan_select_rl);
        mNextStepBtn = (Button) findViewById(R.id.next_step_btn);
        mWlanNameEdit = (EditText) findViewById(R.id.wlan_content_tv);
        // Only the arrow image gets a click listener here; the name field gets one later only in
        // AirLink mode without Wi-Fi.
        findViewById(R.id.wlan_arrow_img).setOnClickListener(this);
        mWlanPwdEdit = (EditText) findViewById(R.id.wlan_password_content_edit);
        mWlanShowPwdCheck = (CheckBox) findViewById(R.id.wlan_show_password_checkbox);
        /* IP设置 */
        mIpTypeTv = (TextView) findViewById(R.id.ip_type_content_tv);
        mIpAddressEdit = (EditText) findViewById(R.id.ip_address_content_edit);
        mSubnetMaskEdit = (EditText) findViewById(R.id.subnet_mask_contet_edit);
        mGatewayEdit = (EditText) findViewById(R.id.gateway_content_edit);
        mFirstDnsEdit = (EditText) findViewById(R.id.first_dns_content_edit);
        mSecDnsEdit = (EditText) findViewById(R.id.second_dns_content_edit);
        mIpTypeLayout = findViewById(R.id.ip_type_rl);
        mIpAddressLayout = findViewById(R.id.ip_address_rl);
        mSubnetMaskLayout = findViewById(R.id.subnet_mask_rl);
        mGatewayLayout = findViewById(R.id.gateway_rl);
        mFirstDnsLayout = findViewById(R.id.first_dns_rl);
        mSecDnsLayout = findViewById(R.id.second_dns_rl);
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
        mNextStepBtn.setOnClickListener(this);
        mWlanShowPwdCheck.setOnCheckedChangeListener(this);
        mIpTypeLayout.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Automatic IP is the starting mode, so the manual IP rows are hidden before the intent is
        // even read.
        mIpType = TYPE_IP_AUTO;
        refreshUiWithIpType(mIpType);
        // A missing TYPE_FROM defaults to AP mode. A value other than the two constants sets
        // neither a title nor a Wi-Fi name.
        typeFrom = getIntent().getIntExtra(TYPE_FROM, TYPE_FROM_AP);
        if (typeFrom == TYPE_FROM_AP) {
            mDeviceType = (DeviceType) getIntent().getSerializableExtra(TYPE_DEVICE);
            // In AP mode the Wi-Fi name is prefilled from the cached "prevWifiSsid" only when the
            // cached "prevConnType" included Wi-Fi. The capability string is read from the cache
            // in every case.
            NetUtil.ConnType prevConnType = (NetUtil.ConnType) VelravikLife.getInstance().getCache(
                    "prevConnType", false);
            if (prevConnType == NetUtil.ConnType.TYPE_BOTH || prevConnType == NetUtil.ConnType.TYPE_WIFI) {
                String wifiName = (String) VelravikLife.getInstance().getCache("prevWifiSsid", false);
                setWifiInfoText(wifiName);
            }
            mWifiCapab = (String) VelravikLife.getInstance().getCache("preWifiCapab", false);
            mTitleBar.setTitle(R.string.dev_add_ap_setting_net_actionbar);
        } else if (typeFrom == TYPE_FROM_AIR_LINK) {
            mTitleBar.setTitle("Air Link");
            if (NetUtil.getConnType(mContext) == NetUtil.ConnType.TYPE_WIFI
                    || NetUtil.getConnType(mContext) == NetUtil.ConnType.TYPE_BOTH) {
                WifiManager myWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                // Android reports the SSID wrapped in quotes for UTF-8 names, so a value such as
                // "\"HomeNet\"" becomes HomeNet before it is shown and looked up.
                String wifiName = myWifiManager.getConnectionInfo().getSSID().replace("\"", "");
                setWifiInfoText(wifiName);
                LogUtil.d("wifi", wifiName);
                // The capability string for the current network comes from NetUtil.
                // WifiEnctype.getEnctype later turns it into the encryption type sent to the
                // device.
                mWifiCapab = NetUtil.getCapabilities(mContext, wifiName);
                findViewById(R.id.wlan_arrow_img).setVisibility(View.INVISIBLE);
            } else {
                // With no Wi-Fi, the arrow is hidden and the name field itself becomes the tap
                // target. Its click goes through airLinkCheckWifi, which offers to open the Wi-Fi
                // settings.
                findViewById(R.id.wlan_arrow_img).setVisibility(View.INVISIBLE);
                mWlanNameEdit.setOnClickListener(this);
            }
        }
        // Device ID and open type are read in both modes. A missing open type gives 0, which
        // onSuccess treats as the case that opens AddDeviceActivity.
        mDeviceId = getIntent().getStringExtra("DEVICE_ID");
        mOpenType = getIntent().getIntExtra("open_type", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to this screen, for example after the
        // Wi-Fi settings opened by showOpenWifiDialog. AirLink mode therefore re-reads the current
        // network each time and clears the name while the phone is off Wi-Fi, so inputVerification
        // blocks the next step.
        if (typeFrom == TYPE_FROM_AIR_LINK) {
            mTitleBar.setTitle("Air Link");
            if (NetUtil.getConnType(mContext) == NetUtil.ConnType.TYPE_WIFI
                    || NetUtil.getConnType(mContext) == NetUtil.ConnType.TYPE_BOTH) {
                WifiManager myWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                String wifiName = myWifiManager.getConnectionInfo().getSSID().replace("\"", "");
                setWifiInfoText(wifiName);
                LogUtil.d("wifi", wifiName);
                mWifiCapab = NetUtil.getCapabilities(mContext, wifiName);
            } else {
                mWlanNameEdit.setText("");
                mWlanNameEdit.setOnClickListener(this);
            }
        }
    }

    /**
     * 设置WIFI名称与密码:
     * <ol>
     * <li>根据wifiName在首选项文件中取出密码，如果有则显示在mWlanPwdEdit上面，如果没有则清空</li>
     * <li>把wifiName显示在mWlanNameEdit上面</li>
     * </ol>
     *
     * @param wifiName WIFI名称
     */
    private void setWifiInfoText(String wifiName) {
        // A missing name or the platform's "<unknown ssid>" placeholder is treated as no Wi-Fi and
        // shown empty. The password field is left untouched in that case.
        if (wifiName == null || wifiName.contains("<unknown ssid>")) {
            wifiName = "";
        } else {
            // Looks up the password that stepToNextActivity saved for this SSID. For example, a
            // name last used with password abc123 refills the field with abc123, and an unseen
            // name empties it.
            String pwd = SsidPrefs.getInstance().getSsidPwd(wifiName);
            if (pwd != null) {
                mWlanPwdEdit.setText(pwd);
                // Places the cursor after the restored password.
                mWlanPwdEdit.setSelection(pwd.length());
            } else {
                mWlanPwdEdit.setText("");
            }
        }
        mWlanNameEdit.setText(wifiName);
        // Here wifiName is non-null, because the null case was replaced with an empty string
        // above.
        mWlanNameEdit.setSelection(wifiName.length());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择WIFI结果处理
        if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            // Request code 10 is the PhoneWifiActivity launch in onClick. A returned name first
            // refills the password from SsidPrefs; an explicit wifi_pwd extra then overrides it.
            // The capability string is replaced even when that extra is absent.
            if (data.getStringExtra("wifi_name") != null) {
                String wifiName = data.getStringExtra("wifi_name");
                setWifiInfoText(wifiName);
            }
            if (data.getStringExtra("wifi_pwd") != null) {
                mWlanPwdEdit.setText(data.getStringExtra("wifi_pwd"));
            }
            mWifiCapab = data.getStringExtra("wifi_capabilities");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key closes the screen with the same reverse slide as the title-bar
        // back button; the event is still passed to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        // Stops the AirLink broadcast once the screen is no longer visible and clears the flag, so
        // later stop paths do not call stopAirLink again. Nothing restarts AirLink when the screen
        // returns.
        if (mIsAirLinkStarted) {
            stopAirLink();
            mIsAirLinkStarted = false;
        }
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wlan_arrow_img:
                // Tapping the arrow with mobile data or no network shows a toast and the
                // open-Wi-Fi prompt. On Wi-Fi it opens the list of nearby networks from
                // NetUtil.getWifiList, and the choice returns to onActivityResult under request
                // code 10.
                if (NetUtil.getConnType(mContext) == NetUtil.ConnType.TYPE_MOBILE || NetUtil.getConnType(mContext) == NetUtil.ConnType.TYPE_NONE) {
                    ToastUtil.showToast(R.string.dev_add_conn_wifi);
                    airLinkCheckWifi();
                } else {
                    Intent intent = new Intent(this, PhoneWifiActivity.class);
                    intent.putExtra("wifi_list", NetUtil.getWifiList(this));
                    startActivityForResult(intent, 10);
                    overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                }
                break;
            case R.id.ip_type_rl:
                showIpTypeSelectDialog();
                break;
            case R.id.next_step_btn:
                // Empty fields are checked first. An empty password then asks for confirmation,
                // and that dialog's OK button repeats the same branch. Only AirLink mode re-checks
                // right before starting that the phone is on Wi-Fi.
                if (inputVerification()) {
                    if (TextUtils.isEmpty(mWlanPwdEdit.getText().toString())) {
                        showWlanPwdNoticeDialog();
                    } else {
                        if (typeFrom == TYPE_FROM_AIR_LINK) {
                            if (airLinkCheckWifi()) {
                                stepToNextActivity();
                            }
                        } else {
                            stepToNextActivity();
                        }
                    }
                }
                break;
            case R.id.wlan_content_tv:
                // This case is reached only when the name field was given a click listener, which
                // happens in AirLink mode without Wi-Fi.
                airLinkCheckWifi();
                break;
            default:
                break;
        }
    }

    /**
     * 检查是否连接了WIFI，未连接时提示打开WIFI
     *
     * @return true:已连接WIFI<br/>
     * false:未连接WIFI
     */
    private boolean airLinkCheckWifi() {
        // Wi-Fi alone or Wi-Fi together with mobile counts as connected. Mobile-only or no
        // connection shows the open-Wi-Fi dialog and returns false.
        boolean ifConnectedWifi = true;
        NetUtil.ConnType curConnType = NetUtil.getConnType(mContext);
        if (curConnType != NetUtil.ConnType.TYPE_BOTH && curConnType != NetUtil.ConnType.TYPE_WIFI) {
            showOpenWifiDialog();
            ifConnectedWifi = false;
        }
        return ifConnectedWifi;
    }

    /**
     * 显示无WLAN密码注意Dialog
     */
    private void showWlanPwdNoticeDialog() {
        // Cancel just closes the dialog. OK proceeds without a password along the same
        // mode-specific path as onClick.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(android.R.string.dialog_alert_title);
        builder.setMessage(R.string.connect_wlan_without_pwd);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (typeFrom == TYPE_FROM_AIR_LINK) {
                    if (airLinkCheckWifi()) {
                        stepToNextActivity();
                    }
                } else {
                    stepToNextActivity();
                }
            }
        });
        builder.create().show();
    }

    /**
     * 显示打开WIFI开关的提示
     */
    private void showOpenWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(android.R.string.dialog_alert_title);
        builder.setMessage(R.string.dev_add_ensure_wifi_opened);
        builder.setPositiveButton(R.string.dev_add_open_wifi, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the system Wi-Fi settings. When the user comes back, onResume refreshes
                // the network name in AirLink mode.
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    /**
     * 输入验证
     *
     * @return true：验证通过<br/>
     * false：验证失败
     */
    private boolean inputVerification() {
        // Checks only for empty fields; address formats are checked later by
        // ipAddressFormateVerification inside stepToNextActivity. In manual mode the first empty
        // field in top-to-bottom order gets a toast, and the second DNS is optional. Any IP type
        // other than the two constants passes.
        boolean ifVerificationSuccess = false;
        if (mIpType == TYPE_IP_AUTO) {
            if (TextUtils.isEmpty(mWlanNameEdit.getText().toString())) {
                ToastUtil.showToast(R.string.wlan_not_null);
            } else {
                ifVerificationSuccess = true;
            }
        } else if (mIpType == TYPE_IP_HAND) {
            if (TextUtils.isEmpty(mWlanNameEdit.getText().toString())) {
                ToastUtil.showToast(R.string.wlan_not_null);
            } else if (TextUtils.isEmpty(mIpAddressEdit.getText().toString())) {
                ToastUtil.showToast(R.string.ip_not_null);
            } else if (TextUtils.isEmpty(mSubnetMaskEdit.getText().toString())) {
                ToastUtil.showToast(R.string.subnet_not_null);
            } else if (TextUtils.isEmpty(mGatewayEdit.getText().toString())) {
                ToastUtil.showToast(R.string.gateway_not_null);
            } else if (TextUtils.isEmpty(mFirstDnsEdit.getText().toString())) {
                ToastUtil.showToast(R.string.first_dns_not_null);
            } else {
                ifVerificationSuccess = true;
            }
        } else {
            ifVerificationSuccess = true;
        }
        return ifVerificationSuccess;
    }

    private void showWaitDialog() {
        // A new dialog is built on each call and replaces the field's reference, which is the one
        // mHandler later dismisses.
        mWaitProgressDialog = new ProgressDialog(mContext);
        mWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mWaitProgressDialog.setMessage(getString(R.string.wait));
        mWaitProgressDialog.setIndeterminate(true);
        mWaitProgressDialog.show();
    }

    /**
     * 跳转下一步
     */
    private void stepToNextActivity() {
        // The SSID and password pair is saved before any validation or network step, so it is
        // stored even if the format check or the device step fails. setWifiInfoText reads it back
        // for this SSID.
        SsidPrefs.getInstance().putSsidInfo(mWlanNameEdit.getText().toString(), mWlanPwdEdit.getText().toString());
        if (mIpType == TYPE_IP_AUTO) {
            if (typeFrom == TYPE_FROM_AP) {
                showWaitDialog();
                WifiInfo wifiInfo = new WifiInfo();
                wifiInfo.setSsid(mWlanNameEdit.getText().toString());
                // The encryption type is derived from mWifiCapab, which comes from the cache, the
                // current network or the picked network depending on the path taken.
                wifiInfo.setEncType(WifiEnctype.getEnctype(mWifiCapab));
                wifiInfo.setAuthKey(mWlanPwdEdit.getText().toString());
                NetInfo netInfo = new NetInfo();
                // Automatic mode asks the device to use DHCP for both its address and its DNS.
                netInfo.setIpType(DhcpType.DHCP);
                netInfo.setDnsType(DhcpType.DHCP);
                // IPC devices use channel 1; any other device type uses 0.
                if (mDeviceType == DeviceType.IPC) {
                    mChannel = 1;
                } else {
                    mChannel = 0;
                }
                // The result is not handled here. Success posts message 0 and failure posts
                // message 1 to mHandler, which dismisses the spinner and either moves on or shows
                // an error.
                Connection.apModeSetNetworkBroadcast(0, mChannel, wifiInfo, netInfo,
                        new DeviceResultHandler() {
                            @Override
                            public void onSuccess(DeviceResult result) {
                                mHandler.obtainMessage(0).sendToTarget();
                            }

                            @Override
                            public void onFailure(DeviceResult result, int errorCode) {
                                mHandler.obtainMessage(1).sendToTarget();
                            }
                        });
            } else if (typeFrom == TYPE_FROM_AIR_LINK) {
                // The flag is set only when AirLink.start reports success, so the stop paths never
                // stop a broadcast that failed to start.
                if (startAirLink(true)) {
                    mIsAirLinkStarted = true;
                    showWaitOnlineDialog();
                } else {
                    ToastUtil.showToast(R.string.dev_add_start_air_link_failed);
                }
            }
        } else if (mIpType == TYPE_IP_HAND) {
            // A malformed field shows a toast from ipAddressFormateVerification, and nothing is
            // sent to the device.
            if (ipAddressFormateVerification()) {
                if (typeFrom == TYPE_FROM_AP) {
                    showWaitDialog();
                    WifiInfo wifiInfo = new WifiInfo();
                    wifiInfo.setSsid(mWlanNameEdit.getText().toString());
                    wifiInfo.setEncType(WifiEnctype.getEnctype(mWifiCapab));
                    wifiInfo.setAuthKey(mWlanPwdEdit.getText().toString());
                    NetInfo netInfo = new NetInfo();
                    netInfo.setIpType(DhcpType.MANUAL);
                    netInfo.setIp(mIpAddressEdit.getText().toString());
                    netInfo.setNetmask(mSubnetMaskEdit.getText().toString());
                    netInfo.setGateway(mGatewayEdit.getText().toString());
                    netInfo.setDns1(mFirstDnsEdit.getText().toString());
                    // The second DNS may be empty, since the format check allows an empty value
                    // there.
                    netInfo.setDns2(mSecDnsEdit.getText().toString());
                    netInfo.setDnsType(DhcpType.MANUAL);
                    if (mDeviceType == DeviceType.IPC) {
                        mChannel = 1;
                    } else {
                        mChannel = 0;
                    }
                    Connection.apModeSetNetworkBroadcast(0, mChannel, wifiInfo, netInfo,
                            new DeviceResultHandler() {
                                @Override
                                public void onSuccess(DeviceResult result) {
                                    mHandler.obtainMessage(0).sendToTarget();
                                }

                                @Override
                                public void onFailure(DeviceResult result, int errorCode) {
                                    mHandler.obtainMessage(1).sendToTarget();
                                }
                            });
                } else if (typeFrom == TYPE_FROM_AIR_LINK) {
                    // false selects the AirLink.start overload that takes the manually entered
                    // address, mask, gateway and DNS values.
                    if (startAirLink(false)) {
                        mIsAirLinkStarted = true;
                        showWaitOnlineDialog();
                    } else {
                        ToastUtil.showToast(R.string.dev_add_start_air_link_failed);
                    }
                }
            }
        }
    }

    /**
     * 显示等待设备上线的Dialog
     */
    private void showWaitOnlineDialog() {
        // A new dialog is built per attempt. This activity receives its online-check requests in
        // checkOnlineState and its back-key events in onKeyBack.
        addProgressDialog = new DeviceAddProgressDialog(this);
        addProgressDialog.setOnCheckDeviceOnlineStateListener(this);
        addProgressDialog.setOnKeyBackListener(this);
        addProgressDialog.showDialog();
    }

    /**
     * 扫描WIFI
     *
     * @return 扫描到的WIFI的ssid与验证方式
     */
    public String scanWifi() {
        // Builds one line per visible network in the form "ssid : X  / capabilities : Y" followed
        // by a newline. It returns an empty string when the scan list is empty.
        StringBuffer buf = new StringBuffer();
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> scanResultList = wifiManager.getScanResults();
        if (scanResultList.size() > 0) {
            for (ScanResult scanResult : scanResultList) {
                buf.append("ssid : " + scanResult.SSID + "  / capabilities : " + scanResult.capabilities + "\n");
            }
        }
        return buf.toString();
    }

    /**
     * 开启AIR-LINK
     *
     * @param isDhcp true:自动ip<br/>
     *               false:手动ip
     * @return 调用SDK的AirLink.start方法的返回结果
     */
    private boolean startAirLink(boolean isDhcp) {
        // 60000 ms, or 60 seconds, is passed as the timeout to both AirLink.start variants.
        long timeout = 60000L;
        /* 1.Wi-Fi Access Point */
        String ssid = mWlanNameEdit.getText().toString();
        String pwd = mWlanPwdEdit.getText().toString();
        LogUtil.d("DeviceConnSettingActivity", "ssid : " + ssid);
        LogUtil.d("DeviceConnSettingActivity", "Enctype : " + WifiEnctype.getEnctype(mWifiCapab));
        LogUtil.d("DeviceConnSettingActivity", "timeout : " + timeout);
        LogUtil.d("DeviceConnSettingActivity", "ip : " + mIpAddressEdit.getText().toString());
        LogUtil.d("DeviceConnSettingActivity", "netmask : " + mSubnetMaskEdit.getText().toString());
        LogUtil.d("DeviceConnSettingActivity", "gateway : " + mGatewayEdit.getText().toString());
        LogUtil.d("DeviceConnSettingActivity", "dns1 : " + mFirstDnsEdit.getText().toString());
        LogUtil.d("DeviceConnSettingActivity", "dns2 : " + mSecDnsEdit.getText().toString());
        // The DHCP overload also receives mDeviceId; the manual overload takes the five IP fields
        // instead. Either way the boolean returned by AirLink.start is passed straight back to the
        // caller.
        if (isDhcp) {
            /* 2.Host IP Configuration :Dhcp*/
            return AirLink.start(ssid, pwd, WifiEnctype.getEnctype(mWifiCapab), mDeviceId, timeout, this);
        } else {
            /* 2.Host IP Configuration :Manual*/
            String ip = mIpAddressEdit.getText().toString();
            String netmask = mSubnetMaskEdit.getText().toString();
            String gateway = mGatewayEdit.getText().toString();
            String dns1 = mFirstDnsEdit.getText().toString();
            String dns2 = mSecDnsEdit.getText().toString();
            return AirLink.start(ssid, pwd, WifiEnctype.getEnctype(mWifiCapab), ip, netmask, gateway, dns1, dns2, timeout,
                    this);
        }

    }

    /**
     * 关闭AIR-LINK
     */
    private void stopAirLink() {
        AirLink.stop();
    }

    @Override
    public void onReceiveAirLinkResult(AirLinkResult result) {
    }

    @Override
    public void checkOnlineState(int checkCmd) {
        // When checkCmd is 1, the platform is asked for this device's add state under a new
        // request ID; for example, the first query uses ID 1 and the next uses ID 2. onSuccess
        // ignores any reply whose ID is not the latest. Any other checkCmd is treated as failure:
        // AirLink is stopped, the dialog closes and a toast is shown.
        if (checkCmd == 1) {
            ArrayList<String> devList = new ArrayList<String>();
            devList.add(mDeviceId);
            Velravik.getSession().getDeviceAddState(++requestIdIncrease,
                    devList,
                    1,
                    100,
                    DeviceConnSettingActivity.this);
        } else {
            // The stop, dismiss and toast steps are posted with runOnUiThread, so they run on the
            // UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsAirLinkStarted) {
                        stopAirLink();
                        mIsAirLinkStarted = false;
                    }
                    addProgressDialog.dismissDialog();
                    ToastUtil.showToast(R.string.add_device_fail_connect_server);
                }
            });
        }
    }

    @Override
    public void onKeyBack() {
        // Backing out of the wait dialog resets the counter to 0, so the next attempt's first
        // query uses ID 1 again. AirLink is stopped if it is running.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addProgressDialog.dismissDialog();
                requestIdIncrease = 0;
                if (mIsAirLinkStarted) {
                    stopAirLink();
                    mIsAirLinkStarted = false;
                }
            }
        });
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        // The platform error code is mapped to a message string for the toast.
        ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException exception) {
        // HTTP-level failures reuse the toast path with code -1 and then pass the exception to
        // HttpExceptionHandler.
        onCommandExecFailure(result, -1);
        HttpExceptionHandler.handler(mContext, exception);
    }

    @Override
    public void onSuccess(PlatformResult result) {
        // Only a reply to the latest query is handled. The cast relies on getDeviceAddState being
        // the only platform call in this code that uses this activity as its handler.
        if (result.getRequestId() == requestIdIncrease) {
            List<DeviceAddState> devAddStateList = ((GetDeviceAddStateResult) result).getDeviceState();
            for (DeviceAddState devAddState : devAddStateList) {
                if (devAddState.getDeviceId().equals(mDeviceId)
                        && devAddState.getOnlineType() == OnlineType.ONLINE) {
                    addProgressDialog.dismissDialog();
                    // Setting the ID to -1 makes replies to queries still in flight stop matching,
                    // so the online branch runs once per wait.
                    requestIdIncrease = -1;
                    if (mIsAirLinkStarted) {
                        stopAirLink();
                        mIsAirLinkStarted = false;
                    }
                    ToastUtil.showToast(R.string.add_device_has_online);
                    // Open type 0 opens AddDeviceActivity and leaves this screen in place. Any
                    // other value shows a success toast, returns RESULT_OK and finishes.
                    if (mOpenType == 0) {
                        AddDeviceActivity.startAddDeviceActivity(mContext, mDeviceId, AddDeviceActivity.TYPE_FROM_UNKNOW);
                    } else {
                        ToastUtil.showToast(R.string.setting_success);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * 验证合法性IP地址
     *
     * @return true:合法<br/>
     * false:非法
     */
    private boolean ipAddressFormateVerification() {
        // The address, mask, gateway and first DNS must each pass the same
        // PatternMatchUtil.isIpAddress check, and the first failure in that order gets the toast.
        // The second DNS is checked only when it is not empty.
        boolean ifVerificationSuccess = false;
        if (!PatternMatchUtil.isIpAddress(mIpAddressEdit.getText().toString())) {
            ToastUtil.showToast(R.string.ip_format_error);
        } else if (!PatternMatchUtil.isIpAddress(mSubnetMaskEdit.getText().toString())) {
            ToastUtil.showToast(R.string.subnet_format_error);
        } else if (!PatternMatchUtil.isIpAddress(mGatewayEdit.getText().toString())) {
            ToastUtil.showToast(R.string.gateway_format_error);
        } else if (!PatternMatchUtil.isIpAddress(mFirstDnsEdit.getText().toString())) {
            ToastUtil.showToast(R.string.first_dns_format_error);
        } else if (!TextUtils.isEmpty(mSecDnsEdit.getText().toString())
                && !PatternMatchUtil.isIpAddress(mSecDnsEdit.getText().toString())) {
            ToastUtil.showToast(R.string.second_dns_format_error);
        } else {
            ifVerificationSuccess = true;
        }
        return ifVerificationSuccess;
    }


    /**
     * 显示IP类型的选择窗口
     */
    private void showIpTypeSelectDialog() {
        // The list order makes index 0 automatic and index 1 manual, matching TYPE_IP_AUTO and
        // TYPE_IP_HAND. That is why mIpType serves as the checked item and the chosen index is
        // stored directly into it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.lan_ip_type));
        builder.setSingleChoiceItems(new String[]{getResources().getString(R.string.lan_set_ip_by_auto),
                        getResources().getString(R.string.lan_set_ip_by_hand)}, mIpType,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mIpType = which;
                        refreshUiWithIpType(mIpType);
                        dialog.dismiss();
                    }

                }).create().show();
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        // The title-bar back button closes the screen with the same slide-out animation as the
        // hardware back key.
        if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The cursor position is saved before the input type changes and restored afterwards, so
        // it stays where it was.
        int section = mWlanPwdEdit.getSelectionStart();
        if (!isChecked) {
            // Unchecked masks the password characters; checked shows them as plain text.
            mWlanPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            mWlanPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        mWlanPwdEdit.setSelection(section);
    }

    /**
     * 根据IP类型选择刷新界面
     *
     * @param ipType IP类型
     */
    private void refreshUiWithIpType(int ipType) {
        // Automatic mode hides all five manual IP rows and manual mode shows them. Any other value
        // leaves the layout unchanged.
        switch (ipType) {
            case TYPE_IP_AUTO:
                mIpTypeTv.setText(getResources().getString(R.string.lan_set_ip_by_auto));
                mIpAddressLayout.setVisibility(View.GONE);
                mSubnetMaskLayout.setVisibility(View.GONE);
                mGatewayLayout.setVisibility(View.GONE);
                mFirstDnsLayout.setVisibility(View.GONE);
                mSecDnsLayout.setVisibility(View.GONE);
                break;
            case TYPE_IP_HAND:
                mIpTypeTv.setText(getResources().getString(R.string.lan_set_ip_by_auto));
                mIpTypeTv.setText(getResources().getString(R.string.lan_set_ip_by_hand));
                mIpAddressLayout.setVisibility(View.VISIBLE);
                mSubnetMaskLayout.setVisibility(View.VISIBLE);
                mGatewayLayout.setVisibility(View.VISIBLE);
                mFirstDnsLayout.setVisibility(View.VISIBLE);
                mSecDnsLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
