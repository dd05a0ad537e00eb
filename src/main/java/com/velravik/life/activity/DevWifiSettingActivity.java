/*
 * Hosts one DeviceWifiFragment for the device id passed in the launching intent. The static
 * starter packs that id under EXTRA_DEV_ID, onCreate reads it back, and initFragment hands it to
 * the fragment.
 */
package com.velravik.life.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.velravik.life.R;
import com.velravik.life.fragment.DeviceWifiFragment;

public class DevWifiSettingActivity extends BaseActivity {

    public static final String EXTRA_DEV_ID = "device_id";

    private FragmentManager fm;

    private String mDevId;

    /**
     * Use this starter so the extra key matches what onCreate reads; a null deviceId is passed
     * as-is through to DeviceWifiFragment.newInstance.
     */
    public static void startActivity( Context context, String deviceId) {
        Intent intent = new Intent(context, DevWifiSettingActivity.class);
        intent.putExtra(EXTRA_DEV_ID, deviceId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);
        fm = getSupportFragmentManager();
        mDevId = getIntent().getStringExtra(EXTRA_DEV_ID);
        initFragment();
    }

    private void initFragment() {
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, DeviceWifiFragment.newInstance(mDevId));
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the replace go through even if the activity state was
        // already saved.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result;
        // Every event with the back key code, press or release, finishes the activity and is
        // consumed, so super never sees the back key.
        if(KeyEvent.KEYCODE_BACK == event.getKeyCode()){
            finish();
            result = true;
        }else{
            result = super.dispatchKeyEvent(event);
        }
        return result;
    }
}
