/*
 * Shows which wireless network a camera device is joined to, lists the networks the device can
 * find, and sends it a chosen network and password. Loading runs in a fixed order: the current
 * connection is requested first, and its reply, success or failure, triggers the request for the
 * scan list. Every device reply arrives through onSuccess or onFailure. These store any returned
 * data in fields and post a message to mHandler, whose handleMessage ends the dialog or refresh,
 * reorders the list and redraws. The adapter reads mWifiInfoList and mWifiInfo directly, so after
 * a load the connected network sits at the top with a marker.
 */
package com.velravik.life.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.activity.DevWifiSettingActivity;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.PullToRefreshListView;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.WifiInfo;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetWifiInfoResult;
import com.velravik.video.sdk.device.result.GetWifiListResult;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceWifiFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, DeviceResultHandler {

    /**
     * Argument key under which newInstance stores the device id that onActivityCreated reads back
     * to find the device.
     */
    public final static String BUNDLE_DEV_ID = "device_id";
    public final static String KEY_WIFI_LIST = "wifi_list";
    public final static String BUNDLE_WIFI_CAPABILITIES = "wifi_capabilities";
    public static final String BUNDLE_WIFI_NAME = "wifi_name";
    public static final String BUNDLE_WIFI_PWD = "wifi_pwd";

    /**
     * Message codes for mHandler, each naming the device request whose reply the message carries;
     * msg.obj holds the error code, with 0 meaning success.
     */
    public final static int REQUEST_WIFI_LIST = 0;
    public final static int REQUEST_WIFI_INFO = 1;
    public final static int REQUEST_SET_WIFI_INFO = 2;

    private PullToRefreshListView mListView;
    private DevWifiAdapter mAdapter;
    private Device mDevice;

    /**
     * Set by a cast in onCreate, so the host activity must be a DevWifiSettingActivity; it
     * supplies the progress dialog and the layout inflater.
     */
    private DevWifiSettingActivity mActivity;

    /**
     * True while a pull-to-refresh load runs; it suppresses the progress dialog, makes the list
     * reply end the refresh instead of dismissing a dialog, and makes onRefresh ignore further
     * pulls.
     */
    private boolean isRefresh;

    /*所选择的wifi的索引*/
    private int mSelectPosition;
    /*被摄像头所连接的wifi信息*/
    protected WifiInfo mWifiInfo;
    /*摄像头能够搜索到的wifi列表*/
    private List<WifiInfo> mWifiInfoList;

    public static DeviceWifiFragment newInstance(String devId) {
        DeviceWifiFragment fragment = new DeviceWifiFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DeviceWifiFragment.BUNDLE_DEV_ID, devId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (DevWifiSettingActivity) getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dev_wifi_setting, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.dev_wifi_content_lv);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new DevWifiAdapter();
        mListView.setAdapter(mAdapter);
        String devId = this.getArguments().getString(BUNDLE_DEV_ID);
        // The device found here is used by every later request, so it must be known by this id.
        mDevice = VelravikLife.getInstance().getDeviceById(devId);
        // Starts the load chain; the info reply goes on to the list request inside handleMessage.
        requestWifiInfo();// 1.获取wifi信息
    }

    /**
     * 获取摄像头所绑定的wifi信息
     */
    public void requestWifiInfo() {
        if (!isRefresh) {
            mActivity.showProgDialog(getString(R.string.getting));
        }
        // The reply comes back to this fragment through onSuccess or onFailure.
        mDevice.getConnection().getWifiInfo(0, 1, this);
    }

    /**
     * 获取摄像头能够搜索到的wifi列表
     */
    private void requestWifiList() {
        if (!isRefresh) {
            mActivity.showProgDialog(getString(R.string.getting));
        }
        // The old list is kept during the request; the success reply replaces it with the device's
        // own.
        if (mWifiInfoList == null) {
            mWifiInfoList = new ArrayList<WifiInfo>();
        }
        mDevice.getConnection().getWifiList(0, 1, this);
    }

    /**
     * 设置摄像头wifi
     *
     * @param authKey  wifi密码
     * @param position 选择wifi的索引
     */
    private void setWifiInfo(String authKey, int position) {
        mActivity.showProgDialog(getString(R.string.setting));
        // Remembered so the success reply can move this entry to the top of the list.
        mSelectPosition = position;
        WifiInfo wifiInfo = mWifiInfoList.get(position);
        // The password is written into the scanned entry itself before that entry is sent to the
        // device.
        wifiInfo.setAuthKey(authKey);
        mDevice.getConnection().setWifiInfo(0, 1, wifiInfo, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is reduced by one before it is used as a list index, so row 1 opens the
        // dialog for entry 0.
        showWifiDialog(position - 1);
    }

    private void showWifiDialog(final int position) {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_wifi_set, null);
        CheckBox mShowPwdCheckBox = (CheckBox) view.findViewById(R.id.wifi_show_password_checkbox);
        final EditText mWifiPwdEdit = (EditText) view.findViewById(R.id.wifi_password_edit);
        mShowPwdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The cursor position is saved and put back so it stays where it was after the
                // input type changes.
                int selection = mWifiPwdEdit.getSelectionStart();
                if (isChecked) {
                    // 如果选中，显示密码
                    mWifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    // 否则隐藏密码
                    mWifiPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                mWifiPwdEdit.setSelection(selection);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle(mWifiInfoList.get(position).getSsid());
        builder.setView(view);
        builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is sent as typed, even when empty, for the entry captured in position.
                setWifiInfo(mWifiPwdEdit.getText().toString(), position);
            }
        });
        // Cancel has no listener, so it only closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null).create().show();
    }

    @Override
    public void onRefresh() {
        // A pull during a running refresh is ignored; isRefresh is cleared only when the list
        // reply arrives.
        if (!isRefresh) {
            isRefresh = true;
            requestWifiInfo();
        }
    }

    @Override
    public void onFailure(DeviceResult result, int errorCode) {
        // Only the three wireless commands are routed; a failure for any other command is dropped.
        // The error code travels in msg.obj.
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
            // Stored before posting so that handleMessage and the adapter see the new connection.
            mWifiInfo = wifiInfoResult.getWifiInfo();
            if (mHandler != null) {
                mHandler.obtainMessage(REQUEST_WIFI_INFO, 0).sendToTarget();
            }
        } else if (DeviceCmd.getWifiList.equals(cmd)) {
            GetWifiListResult wifiListResult = (GetWifiListResult) result;
            // Replaces the whole list object; the adapter reads the field on each call, so it
            // shows the new list once notified.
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

    /**
     * Does the UI work for each reply on the thread whose looper it was bound to when the fragment
     * was built.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            WifiInfo info;
            int position;
            switch (msg.what) {
                case REQUEST_WIFI_LIST:
                    if (isRefresh) {
                        isRefresh = false;
                        // we should call it on refresh complete.
                        mListView.onRefreshComplete();
                    } else {
                        mActivity.dismissProgDialog();
                    }
                    // On success, an empty or null list only shows a toast and returns, leaving
                    // the adapter un-notified.
                    if ((int) msg.obj == 0) {
                        if (mWifiInfoList == null || mWifiInfoList.size() <= 0) {
                        /*未搜索到wifi列表*/
                            ToastUtil.showToast(R.string.not_fetch_wifi, 0);
                            return;
                        }
                        // The connected entry is found by matching SSIDs. For example, with list
                        // A, B, C and connected C, position becomes 2 and the list becomes C, A,
                        // B. With no match, or a match at 0, position stays 0 and nothing moves.
                        position = 0;
                        // move the connected wifi to the top of the list
                        if (mWifiInfo != null) {
                            for (WifiInfo item : mWifiInfoList) {
                                if (item.getSsid().equals(mWifiInfo.getSsid())) {
                                    position = mWifiInfoList.indexOf(item);
                                    break;
                                }
                            }
                        }
                        if (position > 0) {
                            info = mWifiInfoList.remove(position);
                            mWifiInfoList.add(0, info);
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(R.string.request_fail, 0);
                    }
                    break;
                case REQUEST_WIFI_INFO:
                    // The list is requested whatever the info result, so a failed info query still
                    // loads networks, only without a fresh connected entry.
                    requestWifiList();
                    int errorCode = (int) msg.obj;
                    if (errorCode != 0) {
                        ToastUtil.showToast(R.string.request_fail, 0);
                    }
                    break;
                case REQUEST_SET_WIFI_INFO:
                    mActivity.dismissProgDialog();
                    if ((int) msg.obj == 0) {
                        // Moves the chosen entry to the top. For example, after setting entry 2 of
                        // A, B, C, the list becomes C, A, B and C becomes the connected network;
                        // entry 0 stays where it is.
                        if (mSelectPosition > 0) {
                            info = mWifiInfoList.remove(mSelectPosition);
                            mWifiInfoList.add(0, info);
                        }
                        // Index 0 now holds the chosen network in every success case, so the
                        // adapter marks it as connected.
                        mWifiInfo = mWifiInfoList.get(0);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(R.string.request_fail, 0);
                    }
                    break;
            }
        }
    };

    private class DevWifiAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the view can be drawn before any reply arrives.
            return mWifiInfoList != null ? mWifiInfoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mWifiInfoList != null ? mWifiInfoList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are inflated only when no recycled view is offered, and the holder is
                // stored in the tag for reuse.
                convertView = mActivity.getLayoutInflater().inflate(R.layout.dev_wifi_listitem, null);
                holder.mWifiNameTv = (TextView) convertView.findViewById(R.id.wifi_name);
                holder.mWifiCheckedImg = (ImageView) convertView.findViewById(R.id.wifi_checked_img);
                holder.mWifiSignalStrength = (ImageView) convertView.findViewById(R.id.wifi_signal_strength);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            WifiInfo wifiInfo = mWifiInfoList.get(position);
            String wifiNameStr = wifiInfo.getSsid();
            // The connected label is added by SSID match, so every entry sharing that SSID gets
            // it.
            if (mWifiInfo != null) {
                if (mWifiInfo.getSsid().equals(wifiNameStr)) {
                    wifiNameStr = wifiNameStr + " " + getString(R.string.connected);
                }
            }
            holder.mWifiNameTv.setText(wifiNameStr);
            // The check image is always hidden here; the connected state shows only as text.
            holder.mWifiCheckedImg.setVisibility(View.GONE);
            // Signal values map to five icons: below 1 gives icon 0, 1 to 25 gives icon 1, 26 to
            // 50 gives icon 2, 51 to 75 gives icon 3, and 76 or more gives icon 4. For example, 60
            // falls in the third branch and shows icon 3.
            if (wifiInfo.getSignalIntensity() < 1) {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_0);
            } else if (wifiInfo.getSignalIntensity() < 26) {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_1);
            } else if (wifiInfo.getSignalIntensity() < 51) {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_2);
            } else if (wifiInfo.getSignalIntensity() < 76) {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_3);
            } else {
                holder.mWifiSignalStrength.setImageResource(R.drawable.ic_signal_strength_4);
            }
            return convertView;
        }
    }

    /**
     * Holds a row's three views in the row's tag so that recycled rows skip the view lookups.
     */
    private final class ViewHolder {

        TextView mWifiNameTv;

        ImageView mWifiCheckedImg;

        ImageView mWifiSignalStrength;

    }
}
