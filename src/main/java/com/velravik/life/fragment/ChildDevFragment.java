/*
 * Shows the child devices paired to one parent device in a list and lets the user remove one of
 * them. The parent id travels in the fragment arguments, and initData reads it once the view
 * exists. initData then loads the child list and the parent device from the VelravikLife singleton
 * and binds the list to SensorDevicesAdapter. The adapter's "more" callback opens an action
 * dialog. Its delete entry asks the parent's connection to drop the pairing, and on success
 * removes the child from the singleton and from the shown list.
 */
package com.velravik.life.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.activity.BellActivity;
import com.velravik.life.adapter.SensorDevicesAdapter;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;

import java.util.ArrayList;
import java.util.List;

public class ChildDevFragment extends BaseFragment implements SensorDevicesAdapter.OnMoreActionListener {

    private BellActivity mActivity;
    private SmartHomeDevice mDevice;
    private ListView mLvSensorDevs;
    private List<SmartHomeDevice> mSensorDevs;
    private SensorDevicesAdapter mAdapter;
    private TitleBar mTitleBar;
    private String mDevId;

    /**
     * The id is stored under "dev_id", the key initData reads back; renaming one without the other
     * leaves mDevId null.
     */
    public static ChildDevFragment newInstance(String devId) {
        ChildDevFragment fragment = new ChildDevFragment();
        Bundle args = new Bundle();
        args.putString("dev_id", devId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires the host to be a BellActivity, or attaching throws ClassCastException.
        // This reference is used for inflation, dialogs and the progress dialog.
        mActivity = (BellActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated with no parent, so the container is not used here; the fragment
        // manager adds the returned view itself.
        View view = View.inflate(mActivity, R.layout.fragment_child_dev, null);
        initView(view);
        initListener();
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initData runs after onCreateView, so mLvSensorDevs is already set when the adapter is
        // bound.
        initData();
    }

    private void initView(View view) {
        mLvSensorDevs = (ListView) view.findViewById(R.id.lv_child_device);
    }

    private void initListener() {

    }

    private void initData() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            mDevId = bundle.getString("dev_id");
        }

        // Without arguments, mDevId stays null and is passed to both lookups as is.
        mSensorDevs = VelravikLife.getInstance().getChildDeviceList(mDevId);
        mDevice = VelravikLife.getInstance().getDeviceById(mDevId);

        // The same list instance goes to the adapter and is later changed in deleteUpdateAdapter,
        // which then hands it back through updateData.
        mAdapter = new SensorDevicesAdapter(mActivity, mSensorDevs);
        mAdapter.setOnMoreActionListener(this);
        mLvSensorDevs.setAdapter(mAdapter);
    }


    @Override
    public void onMoreAcion(final SmartHomeDevice sensorDev) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final List<String> itemsList = new ArrayList<>();

        // The click handler maps a choice back by reading the text at that index and comparing
        // strings. So two items with equal text would both take the first matching branch.
        itemsList.add(getString(R.string.dev_more_action_video));
        itemsList.add(getString(R.string.dev_more_action_cloud_record));
        itemsList.add(getString(R.string.dev_more_action_alarm_msg));

        itemsList.add(getString(R.string.dev_more_action_device_setting));
        itemsList.add(getString(R.string.dev_more_action_net_setting));
        itemsList.add(getString(R.string.dev_more_action_delete_device));

        String[] items = new String[itemsList.size()];
        itemsList.toArray(items);
        builder.setItems(items, new DialogInterface.OnClickListener() {//传感器设备
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String actionStr = itemsList.get(which);

                if (actionStr.equals(getString(R.string.dev_more_action_video))) {

                } else if (actionStr.equals(getString(R.string.dev_more_action_cloud_record))) {

                } else if (actionStr.equals(getString(R.string.dev_more_action_alarm_msg))) {
                } else if (actionStr.equals(getString(R.string.dev_more_action_device_setting))) {

                } else if (actionStr.equals(getString(R.string.dev_more_action_net_setting))) {

                } else if (actionStr.equals(getString(R.string.dev_more_action_delete_device))) {

                    // Of all the items, only delete triggers any work here.
                    requestDeleteMakePair(sensorDev);
                }

            }
        });

        AlertDialog mMoreActionDialog = builder.create();
        mMoreActionDialog.requestWindowFeature(1);
        mMoreActionDialog.show();
    }

    private void requestDeleteMakePair(final SmartHomeDevice sensorDev) {
        // The progress dialog opens before the asynchronous request, and both result callbacks
        // close it.
        mActivity.showProgDialog(getString(R.string.setting));
        // The request goes through the parent device's connection and names the child by its
        // device id.
        mDevice.getConnection().smartHomeDelPair(0, sensorDev.getDeviceId(), new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult result) {
                mActivity.dismissProgDialog();
                deleteUpdateAdapter(sensorDev);
            }

            @Override
            public void onFailure(DeviceResult result, int errorCode) {
                mActivity.dismissProgDialog();
                // Error code 6803 shows its own toast and still removes the child locally, so the
                // list ends up as after a success. Any other code shows the mapped error text and
                // leaves the list unchanged.
                if (errorCode == 6803) {
                    ToastUtil.showToast(R.string.already_marke_pair_deleted);
                    deleteUpdateAdapter(sensorDev);
                } else {
                    ToastUtil.showToast(ErrorCode.getDeviceErrorString(errorCode));
                }
            }
        });
    }

    /**
     * Removes the child in three places in order: the global registry, the list shared with the
     * adapter (matched with equals), and then the adapter's view of the data.
     */
    private void deleteUpdateAdapter(final SmartHomeDevice sensorDev) {
        VelravikLife.getInstance().removeDevice(sensorDev.getDeviceId());
        mSensorDevs.remove(sensorDev);
        mAdapter.updateData(mSensorDevs);
    }
}
