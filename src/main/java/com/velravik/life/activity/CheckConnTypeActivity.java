/*
 * Lets the user pick one of two connection methods, AirLink or AP, for a device, then opens the
 * matching setup screen. The device id, DeviceType and open type come from the launching intent
 * and are passed on to that screen along with BaseActivity's REQUESTCODE. When that screen returns
 * RESULT_OK, BaseActivity.onActivityResult finishes this one as well.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velravik.life.R;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.platform.constant.DeviceType;

public class CheckConnTypeActivity extends BaseActivity implements View.OnClickListener,TitleBar.OnTitleViewClickListener{
    /**
     * Intent key for the open type; ADD_DEVICE and NETWORK_SETTING are passed through to the next
     * screen as they are.
     */
    public static final String OPEN_TYPE = "open_type";
    public static final int ADD_DEVICE = 0;
    public static final int NETWORK_SETTING = 1;
    private int openType;
    private String deviceID;
    private DeviceType deviceType;

    /**
     * The deviceType travels as a Serializable extra, and initData reads it back with
     * getSerializableExtra.
     */
    public static void startActivity(Activity act,String deviceId,DeviceType deviceType,int openType){
        Intent i=new Intent(act,CheckConnTypeActivity.class);
        i.putExtra("dev_id",deviceId);
        i.putExtra("dev_type",deviceType);
        i.putExtra(OPEN_TYPE,openType);
        act.startActivity(i);
    }

    private TitleBar mTitleBar;
    private RelativeLayout mRlAirLink;
    private RelativeLayout mRlAp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_conn_type);
        // initView must run before initListener, which attaches listeners to the views it found;
        // the intent data is only needed once a row is clicked.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title);
        mTitleBar.showBackButton();
        mTitleBar.setLeftImageResource(R.drawable.ic_back_black);
        mRlAirLink = (RelativeLayout) findViewById(R.id.rl_type_airlink);
        mRlAp = (RelativeLayout) findViewById(R.id.rl_type_ap);
    }

    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
        mRlAirLink.setOnClickListener(this);
        mRlAp.setOnClickListener(this);
    }

    private void initData() {
        deviceID=getIntent().getStringExtra("dev_id");
        deviceType=(DeviceType)getIntent().getSerializableExtra("dev_type");
        // Becomes -1 when the launcher put no open type.
        openType=getIntent().getIntExtra(OPEN_TYPE,-1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_type_airlink:
                // mContext is this activity, so both rows launch their next screen with
                // REQUESTCODE from the same activity.
                DeviceConnSettingActivity.startActivityForResult(mContext, REQUESTCODE, DeviceConnSettingActivity.TYPE_FROM_AIR_LINK, deviceType, deviceID,openType);
                break;
            case R.id.rl_type_ap:
                DeviceApStepOneActivity.startActivityForResult(this, REQUESTCODE, deviceID, deviceType,openType);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        // Only the back button is handled; other title views do nothing.
        if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)){
            finish();
        }
    }
}
