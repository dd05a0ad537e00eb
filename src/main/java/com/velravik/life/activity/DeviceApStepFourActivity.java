/*
 * Final step of AP setup: it moves the phone off the device's access point back to the network
 * cached before setup, then polls the platform until the device reports online. A Timer refreshes
 * the network label every three seconds and enables the next button once any connection exists.
 * Tapping that button opens a DeviceAddProgressDialog, whose checkOnlineState callbacks send
 * getDeviceAddState queries through mSession with rising request ids. onSuccess matches each
 * result against mDeviceId and, on ONLINE, either opens AddDeviceActivity or returns RESULT_OK,
 * while failures with request id -2 count down retries or clear the cached network keys.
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
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.DeviceAddProgressDialog;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.NetUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.life.zbar.AddDeviceActivity;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceApStepFourActivity extends BaseActivity implements View.OnClickListener, PlatformResultHandler, DeviceAddProgressDialog.OnCheckDeviceOnlineStateListener, DeviceAddProgressDialog.OnKeyBackListener, TitleBar.OnTitleViewClickListener {

    private String mDeviceId;

    private TitleBar titleBar;
    private TextView mCurrentNetworkInfoTv;

    private Button mNextStepBtn;

    /**
     * The Timer runs its task on a background thread, and onDestroy cancels it.
     */
    private Timer mRefreshWifiTimer;
    private TimerTask mRefreshWifiTask;

    /**
     * Connection type cached before the phone joined the AP; when nothing was cached it is null,
     * which sends reconnectNetwork to its toast branch.
     */
    private NetUtil.ConnType mPrevConnType;
    private WifiManager mWifiManager;
    private int mPrevWifiId;
    private ProgressDialog mWaitDialog;

    private int maxTryTimes = 2;
    private DeviceAddProgressDialog mProgressDialog;

    /**
     * Request id for each getDeviceAddState query, pre-incremented so the first query sends 1;
     * onKeyBack resets it to 0 and an online result sets it to -1.
     */
    private int requestIdIncrease;

    /**
     * Holds only this device's id, in the list form that getDeviceAddState takes.
     */
    private ArrayList<String> mIdList = new ArrayList<String>();

    /**
     * 0 makes an online result open AddDeviceActivity; any other value returns RESULT_OK to the
     * caller instead.
     */
    private int mOpenType;

    /**
     * The "DEVICE_ID" and "open_type" keys must match those initData reads; the caller receives
     * the outcome in onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity fromActivity, int requestCode, String deviceId, int openType) {
        Intent intent = new Intent(fromActivity, DeviceApStepFourActivity.class);
        intent.putExtra("DEVICE_ID", deviceId);
        intent.putExtra("open_type", openType);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_ap_step_four);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title);
        titleBar.showBackButton();
        mCurrentNetworkInfoTv = (TextView) findViewById(R.id.ap_step_four_current_wifi_tv);
        mNextStepBtn = (Button) findViewById(R.id.ap_step_four_next_step_btn);
    }

    private void initListener() {
        titleBar.setOnTitleViewClickListener(this);
        mNextStepBtn.setOnClickListener(this);
        mNextStepBtn.setEnabled(false);
    }

    /**
     * mWifiManager is assigned before startRefreshNetworkInfoTimer and reconnectNetwork, since
     * both use it.
     */
    private void initData() {
        titleBar.setTitle(R.string.ap_connection);
        mPrevConnType = (NetUtil.ConnType) VelravikLife.getInstance().getCache("prevConnType", false);
        mDeviceId = getIntent().getStringExtra("DEVICE_ID");
        mOpenType = getIntent().getIntExtra("open_type", 0);
        mIdList.add(mDeviceId);

        mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        startRefreshNetworkInfoTimer();
        requestIdIncrease = 0;
        reconnectNetwork();
    }

    // Leave the device's AP and go back to the network used before the AP setup
    private void reconnectNetwork() {
        // The AP link is dropped first; enableNetwork with true then tries the cached network and
        // disables the other configured networks, so the phone does not fall back to the AP.
        mWifiManager.disconnect();
        if (mPrevConnType == NetUtil.ConnType.TYPE_WIFI || mPrevConnType == NetUtil.ConnType.TYPE_BOTH) {
            mPrevWifiId = (Integer) VelravikLife.getInstance().getCache("prevWifiId", false);
            mWifiManager.enableNetwork(mPrevWifiId, true);
        } else if (mPrevConnType == NetUtil.ConnType.TYPE_MOBILE) {
            NetUtil.setGprsEnabled(mContext, true);
        } else {
            ToastUtil.showToast(R.string.dev_add_ap_set_net_by_self);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps the task from posting updates to the views of a destroyed
        // activity.
        mRefreshWifiTimer.cancel();
        mRefreshWifiTimer = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // finish() runs before super, so the back key ends this step while super's result is still
        // returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // Refresh the current network info every 3 seconds
    private void startRefreshNetworkInfoTimer() {
        mRefreshWifiTimer = new Timer();
        mRefreshWifiTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs off the main thread, so view and button updates are posted to the
                // UI thread.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WifiInfo mCurrentWifi = null;
                        NetUtil.ConnType type = NetUtil.getConnType(mContext);
                        // Any connected type enables the next button and nothing in this class
                        // disables it again after initListener, so TYPE_NONE only updates the
                        // label.
                        switch (type) {
                            case TYPE_NONE:
                                mCurrentNetworkInfoTv.setText(getString(R.string.dev_add_ap_net_info, getString(R.string.dev_add_ap_no_conn)));
                                break;
                            case TYPE_BOTH:
                                mCurrentNetworkInfoTv.setText(getString(R.string.dev_add_ap_net_info, getString(R.string.dev_add_ap_gprs_wifi_both)));
                                mNextStepBtn.setEnabled(true);
                                break;
                            case TYPE_MOBILE:
                                mCurrentNetworkInfoTv.setText(getString(R.string.dev_add_ap_net_info, getString(R.string.dev_add_ap_gprs)));
                                mNextStepBtn.setEnabled(true);
                                break;
                            case TYPE_WIFI:
                                mCurrentWifi = mWifiManager.getConnectionInfo();
                                // SSIDs are reported wrapped in double quotes, so "\"HomeNet\"" is
                                // shown as HomeNet.
                                mCurrentNetworkInfoTv.setText(getString(R.string.dev_add_ap_net_info, mCurrentWifi.getSSID().replace("\"", "")));
                                mNextStepBtn.setEnabled(true);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        };
        // First run at delay 0, then every 3000 ms at a fixed rate.
        mRefreshWifiTimer.scheduleAtFixedRate(mRefreshWifiTask, 0, 3000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ap_step_four_next_step_btn:
                NetUtil.ConnType connType = NetUtil.getConnType(mContext);
                // The connection type is read again on tap, because the button stays enabled after
                // a connection drops.
                if (connType != NetUtil.ConnType.TYPE_NONE) {
                    // Unlike the dialog built in onSuccess, this one gets no OnKeyBackListener, so
                    // its back presses do not reach onKeyBack.
                    mProgressDialog = new DeviceAddProgressDialog(mContext);
                    mProgressDialog.setOnCheckDeviceOnlineStateListener(this);
                    mProgressDialog.showDialog();
                } else {
                    ToastUtil.showToast(R.string.dev_add_ap_conn_net_to_next);
                }
                break;
        }
    }

    private void showWaitDialog() {
        mWaitDialog = new ProgressDialog(this);
        mWaitDialog.setMessage(getString(R.string.wait));
        mWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mWaitDialog.setIndeterminate(true);
        mWaitDialog.setCancelable(false);
        mWaitDialog.show();
    }

    @Override
    public void checkOnlineState(int checkCmd) {
        // 1 asks for another query, which sends the next request id; any other command is handled
        // as a failure to reach the server.
        if (checkCmd == 1) {
            LogUtil.d(TAG, "online continue check");
            mSession.getDeviceAddState(++requestIdIncrease, mIdList, 1, 0xFFFF, DeviceApStepFourActivity.this);
        } else {
            // Dismissing the dialog and showing the toast are posted to the UI thread rather than
            // assuming this callback runs on it.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.d(TAG, "fail connect");
                    mProgressDialog.dismissDialog();
                    ToastUtil.showToast(R.string.add_device_fail_connect_server);
                }
            });
        }
    }

    @Override
    public void onKeyBack() {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismissDialog();
                // Resetting to 0 makes the next query start again at id 1.
                requestIdIncrease = 0;
            }
        });
    }

    @Override
    public void onSuccess(PlatformResult result) {
        int requestId = result.getRequestId();
        // A result with id -2 dismisses mWaitDialog and opens a progress dialog that, unlike the
        // one from onClick, also reports back presses to onKeyBack.
        if (requestId == -2) {
            mWaitDialog.dismiss();
            mProgressDialog = new DeviceAddProgressDialog(mContext);
            mProgressDialog.setOnCheckDeviceOnlineStateListener(this);
            mProgressDialog.setOnKeyBackListener(this);
            mProgressDialog.showDialog();
        }

        // Only positive ids come from checkOnlineState, so -2 results and any result carrying id 0
        // are skipped here.
        if (requestId > 0 && result.getRequestCommand() == PlatformCmd.getDeviceAddState) {
            GetDeviceAddStateResult ret = (GetDeviceAddStateResult) result;
            List<DeviceAddState> list = ret.getDeviceState();
            for (DeviceAddState isAddedEntity : list) {
                // equals is called on the platform's id, so entries for other devices are skipped.
                if (isAddedEntity.getDeviceId().equals(mDeviceId)) {
                    if (isAddedEntity.getOnlineType() == OnlineType.ONLINE) {
                        LogUtil.d(TAG, "device is online");
                        mProgressDialog.dismissDialog();
                        // With -1 the next pre-increment yields 0, which fails the requestId > 0
                        // test, so a query sent after the device is online is not acted on if its
                        // result carries that id.
                        requestIdIncrease = -1;
                        ToastUtil.showToast(R.string.add_device_has_online);
                        if (mOpenType == 0) {
                            AddDeviceActivity.startAddDeviceActivity(mContext, mDeviceId, AddDeviceActivity.TYPE_FROM_UNKNOW);
                        } else {
                            ToastUtil.showToast(R.string.setting_success);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCommandExecFailure(PlatformResult result, int errorCode) {
        // Only id -2 failures are handled; failed getDeviceAddState queries fall through with no
        // action.
        if (result.getRequestId() == -2) {
            mWaitDialog.dismiss();
            // With maxTryTimes at 2 the toast reports 1 more try; when it is 0 the four cached
            // previous-network keys are removed instead.
            if (maxTryTimes > 0) {
                ToastUtil.showToast(getString(R.string.dev_add_ap_try_conn_again, maxTryTimes-1));
            } else {
                VelravikLife.getInstance().removeCache("prevWifiId");
                VelravikLife.getInstance().removeCache("prevConnType");
                VelravikLife.getInstance().removeCache("prevWifiSsid");
                VelravikLife.getInstance().removeCache("preWifiCapab");
            }
        }
    }

    @Override
    public void onOtherFailure(PlatformResult result, HttpException exception) {
        // Transport errors reuse the command-failure path with code -1, then HttpExceptionHandler
        // reports the exception.
        onCommandExecFailure(result, -1);
        HttpExceptionHandler.handler(mContext, exception);
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        // The title back button finishes without touching the cached network keys or the timer,
        // which onDestroy stops.
        if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
            finish();
        }
    }
}
