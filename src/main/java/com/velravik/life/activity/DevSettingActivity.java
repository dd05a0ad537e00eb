/*
 * Shows the settings screen for one device and hands an edited name back to the caller. onCreate
 * binds the views, wires the listeners, then reads the intent extras and looks the device up
 * through VelravikLife. It then asks the session for the device's services to fill the
 * push-message switch, which stays invisible until that reply arrives. Leaving by the title-bar
 * left image or the back key always goes through saveDevAlias. An empty or unchanged name just
 * finishes; any other name is sent to the platform, stored in the local database and returned as
 * the "dev_name" result. Toggling the switch sets the push service on the platform and then
 * notifies the device connection, and the switch is put back if either step fails.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.db.util.DeviceInfoDBUtil;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.PlatformErrorCode;
import com.velravik.life.utils.StringUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.Switch;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.constant.ProductType;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.DeviceServiceState;
import com.velravik.video.sdk.platform.constant.DeviceServiceType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.DeviceService;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceServicesListResult;

import java.util.List;

/**
 * 设备设置界面
 */

public class DevSettingActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnTitleViewClickListener, Switch.OnCheckListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Uses request code 0, and initData reads the three extras back under the same keys. After a
     * successful rename the caller's onActivityResult gets RESULT_OK with the new name in a
     * "dev_name" extra.
     */
    public static void startForResult(Activity activity, String devType, String devName, String devId) {
        Intent intent = new Intent(activity, DevSettingActivity.class);
        intent.putExtra("dev_type", devType);
        intent.putExtra("dev_name", devName);
        intent.putExtra("dev_id", devId);

        activity.startActivityForResult(intent, 0);
    }

    protected TitleBar mTitleBar;

    protected EditText mNameET;
    private RadioGroup mRgName;
    private Switch mMsgSwitch;
    private TextView mDevIdTv;
    private RelativeLayout mWifiSettingRl;
    private RelativeLayout mDevStateRl;
    private RelativeLayout mVoiceSettingRl;
    private RelativeLayout mStateSettingRl;
    private RelativeLayout mParamSettringRl;

    /**
     * Display string for the device type, set in initData; it also serves as the current name when
     * the caller passed none.
     */
    private String mTitleStr;
    /**
     * The name the screen opened with. saveDevAlias compares the edited text against it to decide
     * whether a rename request is needed.
     */
    private String mDevNameStr;
    /**
     * 暂存修改后的设备名称
     */
    private String mDevNameStrTemp;
    private String mDevId;
    /**
     * The device found by id in initData. Its online type decides whether the secure and parameter
     * rows open, and its connection is notified after a push-service change.
     */
    private Device mDevice;
    private boolean isCanChecked = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_setting);

        // initView must run first, because initListener and initData both use the view fields it
        // assigns.
        initView();

        initListener();

        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mNameET = (EditText) findViewById(R.id.dev_name);
        mMsgSwitch = (Switch) findViewById(R.id.msg_notify_switch);
        mDevIdTv = (TextView) findViewById(R.id.dev_id_content_tv);
        mRgName = (RadioGroup) findViewById(R.id.rg_des_name);
        mWifiSettingRl = (RelativeLayout) findViewById(R.id.wifi_setting_layout);
        mWifiSettingRl.setVisibility(View.GONE);
        mDevStateRl = (RelativeLayout) findViewById(R.id.rl_dev_state);
        mVoiceSettingRl = (RelativeLayout) findViewById(R.id.rl_voice_setting);
        mStateSettingRl = (RelativeLayout) findViewById(R.id.rl_safe_setting);
        mParamSettringRl = (RelativeLayout) findViewById(R.id.rl_param_setting);
    }

    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
        // The switch is hidden until requestGetMsgState gets an answer, so it cannot be toggled
        // before its real state is known.
        mMsgSwitch.setVisibility(View.INVISIBLE);
        mMsgSwitch.setOncheckListener(this);
        mRgName.setOnCheckedChangeListener(this);
        mWifiSettingRl.setOnClickListener(this);
        mDevStateRl.setOnClickListener(this);
        mVoiceSettingRl.setOnClickListener(this);
        mStateSettingRl.setOnClickListener(this);
        mParamSettringRl.setOnClickListener(this);
    }

    /**
     * A missing intent, an empty type or a device id not known to VelravikLife closes the screen
     * with a params error toast. The voice row is hidden before the device check.
     */
    private void initData() {
        Intent intent = getIntent();
        if (null == intent) {
            finishSelf(R.string.params_error);
            return;
        }
        String devType = intent.getStringExtra("dev_type");
        // Only the doorbell type keeps the voice settings row. A null or empty type also hides it
        // here, just before the empty check below closes the screen.
        if (!ProductType.DOORBELL.getType().equals(devType)) {
            mVoiceSettingRl.setVisibility(View.GONE);
        }
        mDevNameStr = intent.getStringExtra("dev_name");
        mDevId = intent.getStringExtra("dev_id");
        mDevice = VelravikLife.getInstance().getDeviceById(mDevId);
        if (TextUtils.isEmpty(devType) || null == mDevice) {
            finishSelf(R.string.params_error);
            return;
        }

        // When no "dev_name" extra was given, the type title doubles as the name shown in the hint
        // and compared in saveDevAlias.
        mTitleStr = getString(StringUtil.getRStringByType(devType));
        if (TextUtils.isEmpty(mDevNameStr)) {
            mDevNameStr = mTitleStr;
        }
        mTitleBar.setTitle(mTitleStr);

        mNameET.setHint(getString(R.string.hint_edit_dev_name, mDevNameStr));
        mDevIdTv.setText(mDevId);

        // Runs only after mDevId and mDevice have been checked, since the request and its callback
        // compare against mDevId.
        requestGetMsgState();
    }

    private void finishSelf(int promptSrc) {
        // A resource id of zero or less skips the toast, so the screen finishes without a message.
        if (promptSrc > 0) {
            ToastUtil.showToast(promptSrc);
        }
        finish();
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView titleBarView) {
        // Only the left image view triggers the save-and-leave path; clicks on other title views
        // are ignored.
        if (TitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(titleBarView)) {
            saveDevAlias();

        }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only through saveDevAlias,
        // either at once or after the alias request returns.
        saveDevAlias();
    }

    @Override
    public void onCheck(boolean isChecked) {
        // Each user toggle sends a request with the new state. The failure paths in
        // requestSetDevService then set the switch back to !isChecked.
        requestSetDevService(mDevId, isChecked);
    }

    private void saveDevAlias() {
        // The text is kept in a field because the callbacks in requestSetDevAlias read it after
        // the request returns.
        mDevNameStrTemp = mNameET.getText().toString();
        // Example: opened as "Camera", leaving the field empty or typing "Camera" finishes with no
        // request and no result, while typing "Hall" sends the alias.
        if (TextUtils.isEmpty(mDevNameStrTemp) || mDevNameStrTemp.equals(mDevNameStr)) {
            finish();
        } else {
            requestSetDevAlias(mDevId, mDevNameStrTemp);
        }
    }

    /**
     * 请求获取设备消息推送开关状态
     */
    private void requestGetMsgState() {
        showProgDialog(getResources().getString(R.string.wait));
        mSession.getDeviceServicesList(0, mDevId, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                dismissProgDialog();
                GetDeviceServicesListResult getDeviceServicesListResult = (GetDeviceServicesListResult) result;
                final List<DeviceService> list = getDeviceServicesListResult.getDeviceServiceList();
                // A null or empty list leaves the switch hidden. Only the first entry is read, and
                // it is applied only when its device id matches mDevId.
                if (list != null && list.size() > 0) {
                    DeviceService deviceService = list.get(0);
                    if (deviceService.getDeviceId().equals(mDevId)) {
                        // Every state other than CLOSE shows as on.
                        mMsgSwitch.onlySetChecked(!(deviceService.getServiceState() == DeviceServiceState.CLOSE));
                        mMsgSwitch.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                dismissProgDialog();
                HttpExceptionHandler.handler(mContext, e);
                mMsgSwitch.setVisibility(View.GONE);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorType) {
                dismissProgDialog();
                // Error 5002 still shows the switch, set to off; every other command error hides
                // it. In both cases the error text is toasted.
                if (errorType == 5002){
                    mMsgSwitch.onlySetChecked(false);
                    mMsgSwitch.setVisibility(View.VISIBLE);
                }else{
                    mMsgSwitch.setVisibility(View.GONE);
                }
                ToastUtil.showToast(PlatformErrorCode.getErrorString(mContext, errorType));
            }
        });
    }

    /**
     * 修改设备别名，并保存到数据库
     *
     * @param devId 设备序列号
     * @param name  别名
     */
    private void requestSetDevAlias(final String devId, final String name) {
        showProgDialog(getString(R.string.setting));
        // Every outcome finishes the screen. Only success saves the alias locally and sets
        // RESULT_OK, so after a failure the caller gets the default result with no data.
        mSession.setDeviceAlias(0, mDevId, mDevNameStrTemp, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                dismissProgDialog();
                ToastUtil.showToast(R.string.save_success);
                // The database copy is written only after the platform has accepted the alias.
                DeviceInfoDBUtil.saveDevAlias(mDevId, mDevNameStrTemp);
                Intent intent = new Intent();
                intent.putExtra("dev_name", mDevNameStrTemp);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                dismissProgDialog();
                HttpExceptionHandler.handler(mContext, exception);
                finish();
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                dismissProgDialog();
                ToastUtil.showToast(PlatformErrorCode.getErrorString(mContext, errorCode));
                finish();
            }
        });
    }

    /**
     * 设置设备消息推送开关
     *
     * @param devId
     * @param isOpen ture 打开开关；false：关闭开关。
     */
    private void requestSetDevService(String devId, final boolean isOpen) {
        showProgDialog(getString(R.string.setting));
        // The change takes two steps. The platform push service is set first, and only if that
        // succeeds is the device told through its connection. A failure at either step puts the
        // switch back to its previous state.
        mSession.setDeviceService(1, devId, DeviceServiceType.PUSH, isOpen ? DeviceServiceState.OPEN : DeviceServiceState.CLOSE, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // The second argument is 1 for IPC devices and 0 for every other device type.
                mDevice.getConnection().notifyNoticeChange(0, mDevice.getDeviceType() == DeviceType.IPC ? 1 : 0, new DeviceResultHandler() {
                    @Override
                    public void onSuccess(DeviceResult deviceResult) {
                        dismissProgDialog();
                        ToastUtil.showToast(isOpen ? R.string.open_success : R.string.closs_success);
                    }

                    @Override
                    public void onFailure(DeviceResult deviceResult, int errorCode) {
                        dismissProgDialog();
                        // The platform has already accepted the change at this point; only the
                        // switch is reverted and no toast is shown.
                        mMsgSwitch.onlySetChecked(!isOpen);
                    }
                });
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                dismissProgDialog();
                HttpExceptionHandler.handler(mContext, exception);
                mMsgSwitch.onlySetChecked(!isOpen);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                dismissProgDialog();
                ToastUtil.showToast(PlatformErrorCode.getErrorString(mContext, errorCode));
                mMsgSwitch.onlySetChecked(!isOpen);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wifi_setting_layout://WIFI设备设置
                DevWifiSettingActivity.startActivity(this, mDevId);
                break;
            case R.id.rl_safe_setting://安全设置
                // The online check uses mDevice as looked up in initData; its state is not
                // refreshed before each click.
                if (OnlineType.ONLINE.equals(mDevice.getOnlineType())) {
                    DeviceSecureSettingActivity.startActivity(this, mDevId);
                } else {
                    ToastUtil.showToast(R.string.dev_offline);
                }
                break;
            case R.id.rl_param_setting://参数设置
                if (OnlineType.ONLINE.equals(mDevice.getOnlineType())) {
                    DeviceParamSettingActivity.startActivity(this, mDevId);
                } else {
                    ToastUtil.showToast(R.string.dev_offline);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int viewID) {
        // Each room button appends its room string plus "-" to the text already typed, giving a
        // prefix for the user to complete.
        String str = null;
        switch (viewID) {
            case R.id.rb_master_bedroom:
                str = getResources().getString(R.string.master_bedroom) + "-";
                break;
            case R.id.rb_drawing_room:
                str = getResources().getString(R.string.drawing_room) + "-";
                break;
            case R.id.rb_rest_room:
                str = getResources().getString(R.string.rest_room) + "-";
                break;
            case R.id.rb_balcony:
                str = getResources().getString(R.string.balcony) + "-";
                break;
        }
        mNameET.append(str);
        // Moves the cursor to the end so that further typing follows the appended prefix.
        mNameET.setSelection(mNameET.getText().toString().length());
        mNameET.requestFocus();
    }
}
