/*
 * This is step two of access-point setup. On entry it records the network the phone is on, keeps
 * it in saved state and in the app-wide cache, and shows the current connection every 3 seconds.
 * The Wi-Fi settings button drops the current connection and then opens the system Wi-Fi settings.
 * The next button needs a Wi-Fi connection and runs a LAN device search. It moves on to the
 * connection setting screen only when exactly one device answers.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.NetUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.SearchLanDeviceResult;
import com.velravik.video.sdk.platform.constant.DeviceType;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Activity AP模式下配置设备网络第2步，连接wifi 实际流程 配网模式
 */
public class DeviceApStepTwoActivity extends BaseActivity implements View.OnClickListener,
        TitleBar.OnTitleViewClickListener {

    private TitleBar mTitleBar;

    private TextView mCurrentWifiTv;

    private Button mWifiSettingBtn;

    private Button mNextStepBtn;

    private WifiManager mWifiManager;
    /**
     * Wi-Fi details of the connection seen on entry. They are filled only when that connection
     * included Wi-Fi; otherwise the id stays 0 and the strings stay null.
     */
    private String mPrevWifiSsid;
    private String mPrevWifiCapab;
    private int mPrevWifiId;
    /**
     * True when the previous-network values came from a saved bundle. initData checks it so it
     * does not read the connection again and overwrite them with whatever network is active after
     * a recreate.
     */
    private boolean mRestoredPrevNet;

    private ProgressDialog mWaitProgressDialog;

    /**
     * 搜索局域网的设备列表
     */
    private List<LanDevice> mDeviceList;

    /**
     * Set in initData, and set again by disConnNetwork on each tap of the settings button. The
     * cached copy keeps the value from initData.
     */
    private NetUtil.ConnType mPrevConnType;

    private String mDeviceId;
    private DeviceType mDeviceType;
    /**
     * Read from the launch intent with a default of 0 and passed on unchanged to
     * DeviceConnSettingActivity.
     */
    private int mOpenType;

    /**
     * 定时更新网络状况
     */
    private Timer mRefreshWifiTimer;
    private TimerTask mRefreshWifiTask;

    /**
     * 启动这个Activity的入口
     */
    public static void startActivityForResult(Activity fromActivity,
                                              int requestCode,
                                              String deviceId,
                                              DeviceType deviceType,
                                              int openType) {
        // These extra keys must match the ones initData reads back.
        Intent intent = new Intent(fromActivity, DeviceApStepTwoActivity.class);
        intent.putExtra("DEVICE_ID", deviceId);
        intent.putExtra("DEVICE_TYPE", deviceType);
        intent.putExtra("open_type", openType);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_ap_step_two);
        mRestoredPrevNet = savedInstanceState != null && savedInstanceState.containsKey("prevConnType");
        if (mRestoredPrevNet) {
            mPrevConnType = (NetUtil.ConnType) savedInstanceState.getSerializable("prevConnType");
            mPrevWifiId = savedInstanceState.getInt("prevWifiId");
            mPrevWifiSsid = savedInstanceState.getString("prevWifiSsid");
            // The key is spelled "preWifiCapab" here, in onSaveInstanceState and in the cache. All
            // three must stay the same or the value is lost.
            mPrevWifiCapab = savedInstanceState.getString("preWifiCapab");
        }
        // initView must come before initListener, which uses the views. initData must come after
        // the restore above, because it reads mRestoredPrevNet.
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written even when no Wi-Fi was recorded, so a restore gets back id 0 and null strings
        // just as they were.
        outState.putSerializable("prevConnType", mPrevConnType);
        outState.putInt("prevWifiId", mPrevWifiId);
        outState.putString("prevWifiSsid", mPrevWifiSsid);
        outState.putString("preWifiCapab", mPrevWifiCapab);
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title);
        mTitleBar.showBackButton();
        mTitleBar.setLeftImageResource(R.drawable.ic_back_black);
        mCurrentWifiTv = (TextView) findViewById(R.id.ap_step_two_wifi_info_tv);
        mWifiSettingBtn = (Button) findViewById(R.id.ap_step_two_wifi_setting_btn);

        mNextStepBtn = (Button) findViewById(R.id.ap_step_two_next_step_btn);
    }

    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
        mWifiSettingBtn.setOnClickListener(this);
        mNextStepBtn.setOnClickListener(this);
    }

    private void initData() {
        mTitleBar.setTitle(R.string.ap_connection);
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        //拿到过去的网络连接信息并保存
        if (!mRestoredPrevNet) {
            mPrevConnType = NetUtil.getConnType(mContext);
        }
        // Wi-Fi details are read only for TYPE_WIFI or TYPE_BOTH. With mobile only, or no
        // connection, there is no Wi-Fi to return to.
        if (!mRestoredPrevNet && (mPrevConnType == NetUtil.ConnType.TYPE_WIFI
                || mPrevConnType == NetUtil.ConnType.TYPE_BOTH)) {
            mPrevWifiId = mWifiManager.getConnectionInfo().getNetworkId();
            // getSSID returns the name wrapped in quotes, so "\"Home\"" becomes Home. A null SSID
            // becomes an empty string.
            mPrevWifiSsid = mWifiManager.getConnectionInfo().getSSID() == null ? ("") : (mWifiManager.getConnectionInfo().getSSID().replace("\"", ""));
            mPrevWifiCapab = NetUtil.getCapabilities(mContext, mPrevWifiSsid);
        }
        // Runs on every creation, including after a restore, so the cache always holds the values
        // this screen is using.
        VelravikLife.getInstance().putCache("prevConnType", mPrevConnType);
        VelravikLife.getInstance().putCache("prevWifiId", mPrevWifiId);
        VelravikLife.getInstance().putCache("prevWifiSsid", mPrevWifiSsid);
        VelravikLife.getInstance().putCache("preWifiCapab", mPrevWifiCapab);

        mDeviceId = getIntent().getStringExtra("DEVICE_ID");
        mDeviceType = (DeviceType) getIntent().getSerializableExtra("DEVICE_TYPE");
        mOpenType = getIntent().getIntExtra("open_type", 0);
        // The timer is created here and cancelled in onDestroy, which expects it to exist.
        startRefreshNetworkInfoTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks so the task no longer posts updates to views of a destroyed
        // activity.
        mRefreshWifiTimer.cancel();
        mRefreshWifiTimer = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity finishes, and the key event is still passed to the superclass
            // afterwards.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ap_step_two_wifi_setting_btn:
                // The current connection is dropped before the settings screen opens. This also
                // overwrites mPrevConnType with the connection type at the moment of the tap.
                disConnNetwork();
                stopHeartBeatService();
                this.startActivityForResult(new Intent(
                        android.provider.Settings.ACTION_WIFI_SETTINGS), 10);
                break;

            case R.id.ap_step_two_next_step_btn:
                boolean isWifiEnabled = checkWifiIsEnabled();
                if (!isWifiEnabled) {
                    ToastUtil.showToast(R.string.dev_add_ap_conn_wifi_to_next);
                    return;
                }
                // The dialog stays up until one of the search callbacks dismisses it.
                showWaitDialog();
                requestLocalDeviceList();
                break;

            default:
                break;
        }
    }

    private void showWaitDialog() {
        // A new dialog is built on each tap, and it replaces the reference to any earlier one.
        mWaitProgressDialog = new ProgressDialog(DeviceApStepTwoActivity.this);
        mWaitProgressDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mWaitProgressDialog.setMessage(getString(R.string.wait));
        mWaitProgressDialog.setIndeterminate(true);
        mWaitProgressDialog.show();
    }

    private void requestLocalDeviceList() {
        // The LAN search runs asynchronously. Results come back through the handler, which shows
        // the outcome or moves to the next screen.
        Connection.searchLanDevice(0, DeviceType.ALL, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                mDeviceList = ((SearchLanDeviceResult) deviceResult).getLanDeviceList();
                if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
                    mWaitProgressDialog.dismiss();
                }
                //如果搜索出设备
                if (mDeviceList != null && !mDeviceList.isEmpty()) {
                    //AP模式，不允许同时搜索到多个设备
                    if (mDeviceList.size() > 1) {
                        ToastUtil.showToast(R.string.dev_add_ap_conn_num_too_big);
                    } else {
                        // The device type, id and open type from the launch intent are forwarded,
                        // and TYPE_FROM_AP marks the AP flow.
                        DeviceConnSettingActivity.startActivityForResult(mContext, REQUESTCODE, DeviceConnSettingActivity.TYPE_FROM_AP, mDeviceType, mDeviceId, mOpenType);
                    }
                } else {
                    ToastUtil.showToast(R.string.add_device_search_none);
                }
            }

            @Override
            public void onFailure(DeviceResult deviceResult, int errorCode) {
                // On failure the dialog closes and the SDK error code is shown as readable text.
                if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
                    mWaitProgressDialog.dismiss();
                }
                ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
            }
        });
    }

    /**
     * 检查是否连接至wifi（未联网或仅有移动网络时返回false）
     */
    private boolean checkWifiIsEnabled() {
        // Only TYPE_WIFI or TYPE_BOTH pass. The connection type is queried twice, once for each
        // comparison.
        return NetUtil.getConnType(DeviceApStepTwoActivity.this) != NetUtil.ConnType.TYPE_NONE && NetUtil.getConnType(DeviceApStepTwoActivity.this) != NetUtil.ConnType.TYPE_MOBILE;
    }

    private void startRefreshNetworkInfoTimer() {
        mRefreshWifiTimer = new Timer();
        mRefreshWifiTask = (new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view update is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NetUtil.ConnType type = NetUtil.getConnType(mContext);
                        // Only plain Wi-Fi shows an SSID. When both Wi-Fi and mobile are up, a
                        // fixed text is shown instead.
                        switch (type) {
                            case TYPE_MOBILE:
                                mCurrentWifiTv.setText(getString(R.string.dev_add_ap_net_info,
                                        getString(R.string.dev_add_ap_gprs)));
                                break;
                            case TYPE_WIFI:
                                WifiInfo mCurrentWifi = mWifiManager.getConnectionInfo();
                                mCurrentWifiTv.setText(getString(R.string.dev_add_ap_net_info, mCurrentWifi.getSSID() == null ? ("") : (mCurrentWifi.getSSID().replace("\"", ""))));
                                break;
                            case TYPE_NONE:
                                mCurrentWifiTv.setText(getString(R.string.dev_add_ap_net_info,
                                        getString(R.string.dev_add_ap_no_conn)));
                                break;
                            case TYPE_BOTH:
                                mCurrentWifiTv.setText(getString(R.string.dev_add_ap_net_info,
                                        getString(R.string.dev_add_ap_gprs_wifi_both)));
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        // The delay is 0 and the period is 3000 ms, so the label updates at once and then every 3
        // seconds. At fixed rate, late runs are caught up in a burst.
        mRefreshWifiTimer.scheduleAtFixedRate(mRefreshWifiTask, 0, 3 * 1000);
    }

    private void stopHeartBeatService() {
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        // The title-bar back button finishes the activity, the same as the hardware back key.
        if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
            this.finish();
        }
    }

    /**
     * 断开当前网络。
     */
    private void disConnNetwork() {
        // The current type is read here. TYPE_NONE matches no branch and changes nothing.
        // TYPE_BOTH both disconnects Wi-Fi and turns off mobile data.
        mPrevConnType = NetUtil.getConnType(mContext);
        if (mPrevConnType == NetUtil.ConnType.TYPE_WIFI) {
            mWifiManager.disconnect();
        }
        if (mPrevConnType == NetUtil.ConnType.TYPE_MOBILE) {
            NetUtil.setGprsEnabled(mContext, false);
        }
        if (mPrevConnType == NetUtil.ConnType.TYPE_BOTH) {
            mWifiManager.disconnect();
            NetUtil.setGprsEnabled(mContext, false);
        }
    }
}
