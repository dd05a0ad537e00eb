/*
 * Records the phone's current Wi-Fi under shared cache keys as the screen opens, so later AP steps
 * can restore it, and forwards the device id, type and open type to DeviceApStepTwoActivity. Both
 * back paths, hardware key and title button, remove the same three keys before finishing, so an
 * abandoned flow leaves none of that network data behind. The "prevConnType" key is not removed by
 * either path.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.WifiUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.platform.constant.DeviceType;

/**
 * First AP step. It records the current Wi-Fi before the phone joins the device's AP, then starts
 * step two with REQUESTCODE.
 */
public class DeviceApStepOneActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnTitleViewClickListener {

    private String mDeviceId;
    private DeviceType mDeviceType;

    private TitleBar titleBar;

    private Button mNextStepBtn;

    private ProgressDialog mWaitDialog;

    private int mOpenType;

    /**
     * The slide transition is applied to the caller right after the launch; the extras keys must
     * match the ones initData reads.
     */
    public static void startActivityForResult(Activity fromActivity, int requestCode, String deviceId, DeviceType enentity, int openType) {
        Intent intent = new Intent(fromActivity, DeviceApStepOneActivity.class);
        intent.putExtra("DEVICE_ID", deviceId);
        // DeviceType travels as a Serializable extra and is cast back in initData.
        intent.putExtra("DEVICE_TYPE", enentity);
        intent.putExtra("open_type", openType);
        fromActivity.startActivityForResult(intent, requestCode);
        fromActivity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_ap_step_one);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        titleBar = (TitleBar) findViewById(R.id.title);
        titleBar.showBackButton();
        titleBar.setLeftImageResource(R.drawable.ic_back_black);
        mNextStepBtn = (Button) findViewById(R.id.ap_step_one_next_step_btn);
    }

    private void initListener() {
        mNextStepBtn.setOnClickListener(this);
        titleBar.setOnTitleViewClickListener(this);
    }

    private void initData() {
        titleBar.setTitle(R.string.ap_connection);
        mDeviceId = getIntent().getStringExtra("DEVICE_ID");
        mDeviceType = (DeviceType) getIntent().getSerializableExtra("DEVICE_TYPE");
        mOpenType = getIntent().getIntExtra("open_type", 0);

        // Remember the current network so it can be restored after the AP setup
        String ssid = WifiUtil.getWifiInfo().getSSID();
        // Capabilities are looked up with the SSID string exactly as getSSID returned it.
        String capabilities = WifiUtil.getCapabilities(ssid);
        String ipAddress = WifiUtil.getIpAddress();
        // These keys must match the ones removed on back here and in DeviceApStepFourActivity's
        // failure path.
        VelravikLife.getInstance().putCache("prevWifiSsid", ssid);
        VelravikLife.getInstance().putCache("preWifiCapab", capabilities);
        VelravikLife.getInstance().putCache("prevWifiId", ipAddress);

        LogUtil.d("DeviceAp", "ssid: " + ssid);
        LogUtil.d("DeviceAp", "capabilities: " + capabilities);
        LogUtil.d("DeviceAp", "ipAddress: " + ipAddress);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Returning true consumes the key, so super's own back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            VelravikLife.getInstance().removeCache("prevWifiSsid");
            VelravikLife.getInstance().removeCache("preWifiCapab");
            VelravikLife.getInstance().removeCache("prevWifiId");
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ap_step_one_next_step_btn:
                // mOpenType is passed along so later steps can decide between returning a result
                // and opening AddDeviceActivity.
                DeviceApStepTwoActivity.startActivityForResult(this, REQUESTCODE, mDeviceId, mDeviceType, mOpenType);
                break;
        }
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        // Same cleanup as the back key, so either exit clears the recorded network.
        if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
            VelravikLife.getInstance().removeCache("prevWifiSsid");
            VelravikLife.getInstance().removeCache("preWifiCapab");
            VelravikLife.getInstance().removeCache("prevWifiId");
            finish();
        }
    }
}
