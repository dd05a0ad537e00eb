/*
 * Lets the user see which Wi-Fi network a device is on and move it to another one. A refresh first
 * asks the device for its current Wi-Fi info. Only after that reply, whether it succeeded or
 * failed, does it ask for the list of visible networks, so the connected network can be placed at
 * the top. SDK replies come in through the DeviceResultHandler callbacks and are posted to
 * mHandler as messages keyed by the REQUEST_ constants, with the result code in msg.obj, where 0
 * means success. All list and adapter updates happen in handleMessage. Tapping a network opens a
 * password dialog whose OK button sends setWifiInfo; on success that entry becomes the connected
 * one at index 0.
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
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.adapter.DevWifiAdapter;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.PullToRefreshListView;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.WifiInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetWifiInfoResult;
import com.velravik.video.sdk.device.result.GetWifiListResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceWifiSettingActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener,
        AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, DeviceResultHandler {

    /**
     * Used as Message.what values so handleMessage can tell which device request a reply belongs
     * to.
     */
    public static final int REQUEST_WIFI_LIST = 0;
    public static final int REQUEST_WIFI_INFO = 1;
    public static final int REQUEST_SET_WIFI_INFO = 2;

    private TitleBar mTitleBar;
    private PullToRefreshListView mListView;

    private DevWifiAdapter mAdapter;

    /**
     * The network the device reports as connected. It is null until getWifiInfo succeeds and is
     * reset to null when that query fails; the adapter uses it to mark the connected row.
     */
    protected WifiInfo mWifiInfo;
    /**
     * Replaced as a whole by the list from each getWifiList reply, so the adapter must be handed
     * the new reference each time.
     */
    private List<WifiInfo> mWifiInfoList;

    private Device mDevice;
    /**
     * List index sent with the last setWifiInfo request, read back when its reply arrives to know
     * which entry to promote.
     */
    private int mSelectPosition;
    /**
     * Channel passed to every device request: 1 for IPC devices, 0 for all other types.
     */
    private int mChannel;

    public static final String KEY_WIFI_LIST = "wifi_list";
    public static final String BUNDLE_WIFI_CAPABILITIES = "wifi_capabilities";
    public static final String BUNDLE_WIFI_NAME = "wifi_name";
    public static final String BUNDLE_WIFI_PWD = "wifi_pwd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dev_wifi_setting);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.showBackButton();
        mTitleBar.setTitle(R.string.dev_setting_parameter);
        mListView = (PullToRefreshListView) findViewById(R.id.dev_wifi_content_lv);
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(false);
    }

    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
    }

    /**
     * Closes the screen when there is no intent or the "dev_id" extra does not resolve to a known
     * device, because every request needs mDevice.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            String mDevId = intent.getStringExtra("dev_id");
            mDevice = VelravikLife.getInstance().getDeviceById(mDevId);
            if (mDevice == null) {
                finish();
            } else {
                mChannel = mDevice.getDeviceType() == DeviceType.IPC ? 1 : 0;
                mWifiInfoList = new ArrayList<>();
                mAdapter = new DevWifiAdapter(this, mWifiInfoList);
                mListView.setAdapter(mAdapter);
                // Starts a refresh without a user pull; onRefresh then begins the info-then-list
                // chain.
                mListView.pull2RefreshManually();
            }
        }
    }

    /**
     * Builds the intent with the "dev_id" extra that initData expects.
     */
    public static void startActivity(Activity activity, String deviceID) {
        Intent intent = new Intent(activity, DeviceWifiSettingActivity.class);
        intent.putExtra("dev_id", deviceID);
        activity.startActivity(intent);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_WIFI_LIST:
                    mListView.onRefreshComplete();
                    // msg.obj is the Integer result code posted by onSuccess (0) or onFailure (the
                    // device error code).
                    if ((Integer) msg.obj == 0) {

                        if (mWifiInfoList != null && mWifiInfoList.size() > 0) {
                            int position = 0;
                            {
                                // 将连接上的wifi移动到列表第一位
                                for (WifiInfo info : mWifiInfoList) {
                                    // Linear search for the connected SSID. Position stays 0 when
                                    // it is not found or is already first, so nothing moves. For
                                    // example, with [A, B, C, D] and D connected, index 3 is
                                    // removed and reinserted, giving [D, A, B, C].
                                    if (mWifiInfo != null && info.getSsid().equals(mWifiInfo.getSsid())) {
                                        position = mWifiInfoList.indexOf(info);
                                        break;
                                    }
                                }
                                if (position > 0) {
                                    mWifiInfoList.add(0, mWifiInfoList.remove(position));
                                }
                            }
                            // The new list reference is passed because onSuccess replaced
                            // mWifiInfoList.
                            mAdapter.setAllWifiInfos(mWifiInfoList, mWifiInfo);
                        } else {

                            // Reached when the device returned an empty or null list; the adapter
                            // still gets it so stale rows are cleared.
                            mAdapter.setWifiInfos(mWifiInfoList);

                            ToastUtil.showToast(R.string.not_fetch_wifi, Toast.LENGTH_SHORT);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(ErrorCode.getDeviceErrorString((Integer) msg.obj));
                    }

                    break;
                case REQUEST_WIFI_INFO:
                    // The list is requested whether or not the info query succeeded. On failure
                    // mWifiInfo is cleared so no row is treated as connected.
                    requestWifiList();
                    if ((Integer) msg.obj != 0) {
                        ToastUtil.showToast(ErrorCode.getDeviceErrorString((Integer) msg.obj));
                        mWifiInfo = null;
                    }
                    break;
                case REQUEST_SET_WIFI_INFO:
                    // Closes the progress dialog opened in requestSetWifiInfo on both success and
                    // failure.
                    dismissProgDialog();
                    if ((Integer) msg.obj == 0) {
                        // A non-zero index is moved to the front and becomes the connected
                        // network. Index 0 is already at the front, so it only has to be marked as
                        // connected.
                        if (mSelectPosition > 0) {
                            mWifiInfoList.add(0, mWifiInfoList.remove(mSelectPosition));
                            mWifiInfo = mWifiInfoList.get(0);
                            mAdapter.setAllWifiInfos(mWifiInfoList, mWifiInfo);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mWifiInfo = mWifiInfoList.get(0);
                            mAdapter.setWifiInfo(mWifiInfo);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtil.showToast(ErrorCode.getDeviceErrorString((Integer) msg.obj));
                    }
                    break;
            }
        }
    };

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
            finish();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 is the pull-to-refresh header: row 1 is list entry 0, the connected network.
        if (mWifiInfo != null) {
            // While a connection is known, row 1 is the connected network and tapping it does
            // nothing. With no known connection, every row, including the first, opens the dialog.
            if (position != 1) {
                showWifiDialog(position - 1);
            }
        } else {
            showWifiDialog(position - 1);
        }

    }

    @Override
    public void onRefresh() {
        requestWifiInfo();
    }

    /**
     * position is an index into mWifiInfoList, not a list-view row.
     */
    private void showWifiDialog(final int position) {
        View view = View.inflate(this, R.layout.dialog_wifi_set, null);
        CheckBox mShowPwdCheckBox = (CheckBox) view.findViewById(R.id.wifi_show_password_checkbox);
        final EditText mWifiPwdEdit = (EditText) view.findViewById(R.id.wifi_password_edit);

        mShowPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Changing the input type moves the cursor, so the selection is saved first and
                // restored afterwards.
                int selection = mWifiPwdEdit.getSelectionStart();
                if (isChecked) {
                    mWifiPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    mWifiPwdEdit.setInputType((InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT));
                }
                mWifiPwdEdit.setSelection(selection);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(mWifiInfoList.get(position).getSsid());
        builder.setView(view);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The typed password becomes the auth key for the chosen entry.
                requestSetWifiInfo(mWifiPwdEdit.getText().toString(), position);
            }
        });
        // Cancel has no listener, so dismissing sends nothing to the device.
        builder.setNegativeButton(android.R.string.cancel, null).create().show();

    }

    public void requestWifiInfo() {
        mDevice.getConnection().getWifiInfo(0, mChannel, this);
    }

    private void requestWifiList() {
        mDevice.getConnection().getWifiList(0, mChannel, this);
    }

    /**
     * The auth key is written onto the list entry itself, so it stays on that WifiInfo after the
     * request.
     */
    private void requestSetWifiInfo(String authKey, int position) {
        showProgDialog(getResources().getString(R.string.setting));
        mSelectPosition = position;
        WifiInfo wifiInfo = mWifiInfoList.get(position);
        wifiInfo.setAuthKey(authKey);
        mDevice.getConnection().setWifiInfo(0, mChannel, wifiInfo, this);
    }

    @Override
    public void onFailure(DeviceResult result, int errorCode) {
        DeviceCmd cmd = result.getRequestCommand();
        if (DeviceCmd.getWifiInfo.equals(cmd)) {
            if (mHandler != null) {
                mHandler.obtainMessage(REQUEST_WIFI_INFO, errorCode).sendToTarget();
            }
        } else if (DeviceCmd.getWifiList.equals(cmd)) {
            if (mHandler != null) {
                mHandler.obtainMessage(REQUEST_WIFI_LIST, errorCode).sendToTarget();
            }
        } else if (DeviceCmd.setWifiInfo.equals(cmd)) {
            if (mHandler != null) {
                mHandler.obtainMessage(REQUEST_SET_WIFI_INFO, errorCode).sendToTarget();
            }
        }
    }

    @Override
    public void onSuccess(DeviceResult result) {
        DeviceCmd cmd = result.getRequestCommand();
        if (DeviceCmd.getWifiInfo.equals(cmd)) {
            GetWifiInfoResult wifiInfoResult = (GetWifiInfoResult) result;
            mWifiInfo = wifiInfoResult.getWifiInfo();
            if (mHandler != null) {
                mHandler.obtainMessage(REQUEST_WIFI_INFO, 0).sendToTarget();
            }
        } else if (DeviceCmd.getWifiList.equals(cmd)) {
            GetWifiListResult wifiListResult = (GetWifiListResult) result;
            mWifiInfoList = wifiListResult.getWifiList();
            if (mHandler != null) {
                mHandler.obtainMessage(REQUEST_WIFI_LIST, 0).sendToTarget();
            }
        } else if (DeviceCmd.setWifiInfo.equals(cmd)) {
            if (mHandler != null) {
                mHandler.obtainMessage(REQUEST_SET_WIFI_INFO, 0).sendToTarget();
            }
        }
    }
}
