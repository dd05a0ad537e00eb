/*
 * Shows the SD-card recording plans stored on a device, and lets the user switch each plan on or
 * off or open one to edit. onCreate builds the views and listeners, then initData resolves the
 * device from the "dev_id" extra and fetches the plans. Each fetch replaces mRecordPlans and
 * passes it to updateListView. A switch toggle changes the plan's status locally and sends it to
 * the device. If that call fails, the status is flipped back and the list is re-rendered.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.holder.PlanAdapter;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.constant.RecordPlanState;
import com.velravik.video.sdk.device.entity.RecordPlan;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetRecordPlanResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.Device;

import java.util.ArrayList;
import java.util.List;

public class DeviceSdPlanActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener,
        AdapterView.OnItemClickListener, PlanAdapter.OnSwitchCheckedListener {

    private TitleBar mTitleBar;
    private String mDevId;
    private Device mDevice;
    private ListView mListview;
    private int mChannel;
    /**
     * Holds the plans from the most recent successful fetch, and stays null until then. The
     * add-button limit check and row clicks both read this list.
     */
    private List<RecordPlan> mRecordPlans;
    private PlanAdapter mAdapter;

    public static void startActivity(Activity activity, String deviceID) {
        Intent intent = new Intent(activity, DeviceSdPlanActivity.class);
        intent.putExtra("dev_id", deviceID);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sd_plan);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitle(getResources().getString(R.string.dev_setting_storage_sd_plan));
        mTitleBar.showBackButton();
        mTitleBar.setRightImageResource(R.drawable.ic_add_green);

        mListview = (ListView) findViewById(R.id.sd_plan_list);
    }

    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
        mListview.setOnItemClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        mDevId = intent.getStringExtra("dev_id");
        mDevice = VelravikLife.getInstance().getDeviceById(mDevId);
        if (mDevice == null) {
            finish();
            return;
        }

        // IPC devices are queried on channel 1 and every other device type on channel 0; both
        // request methods reuse this value.
        mChannel = mDevice.getDeviceType() == DeviceType.IPC ? 1 : 0;
        requestGetRecordPlan();
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
            finish();
        } else if (view.equals(TitleBar.TitleBarView.RIGHT_IMAGE_VIEW)) {
            // Adding is blocked once three plans exist, and is allowed while the list is still
            // null, before the first fetch finishes.
            if (mRecordPlans != null && mRecordPlans.size() >= 3) {
                ToastUtil.showToast(R.string.record_plan_num_full);
            } else {
                DeviceSdDetailActivity.startActivity(this, null, mDevId);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a result code of 10 triggers a re-fetch; any other result leaves the current list
        // on screen.
        if (10 == resultCode) {
            requestGetRecordPlan();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes straight into mRecordPlans, so the adapter's rows must stay in
        // the same order as that list.
        DeviceSdDetailActivity.startActivity(this, mRecordPlans.get(position), mDevId);
    }

    @Override
    public void onChecked(RecordPlan recordPlan, boolean checked) {
        // The status is changed on the object before the request is sent; requestSetRecordPlan's
        // failure path depends on this and undoes it by flipping the status back.
        recordPlan.setStatus(checked ? RecordPlanState.OPEN : RecordPlanState.CLOSE);

        requestSetRecordPlan(recordPlan);
    }

    protected void updateListView(List<RecordPlan> list) {
        // A null or empty result shows a toast and clears any rows already in the adapter.
        if (list == null || list.size() <= 0) {
            ToastUtil.showToast(R.string.record_plan_empty);
            if (mAdapter != null) {
                mAdapter.updateData(list != null ? list : new ArrayList<RecordPlan>());
            }
            return;
        }

        for (RecordPlan plan : list) {
            LogUtil.d("DeviceSdPlanActivity", "id : " + plan.getId() + " / status : " + plan.getStatus());
        }

        // The adapter is created once, on the first non-empty result, and later results only swap
        // its data. An empty first result therefore never attaches an adapter.
        if (mAdapter == null) {
            mAdapter = new PlanAdapter(this, list);
            mAdapter.setOnSwitchCheckedListener(this);
            mListview.setAdapter(mAdapter);
        } else {
            mAdapter.updateData(list);
        }
    }

    /************************* 网络请求及回调 *****************************/

    private void requestGetRecordPlan() {
        showProgDialog(getString(R.string.wait));
        mDevice.getConnection().getRecordPlan(0, mChannel, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult result) {
                dismissProgDialog();
                GetRecordPlanResult recordPlanResult = (GetRecordPlanResult) result;
                // The fetched list replaces the previous one outright, so edits made in the detail
                // screen appear only through this re-fetch.
                mRecordPlans = recordPlanResult.getRecordPlan();

                updateListView(mRecordPlans);
            }

            @Override
            public void onFailure(DeviceResult result, int error) {
                dismissProgDialog();
                ToastUtil.showToast(ErrorCode.getDeviceErrorString(error));
                // A failed fetch closes the screen, because nothing else on it works without the
                // plan list.
                finish();
            }
        });
    }

    private void requestSetRecordPlan(final RecordPlan recordPlan) {
        showProgDialog(getString(R.string.setting));
        mDevice.getConnection().setRecordPlan(1, mChannel, recordPlan,
                new DeviceResultHandler() {

                    @Override
                    public void onSuccess(DeviceResult result) {
                        dismissProgDialog();

                        ToastUtil.showToast(R.string.setting_success);
                        // Re-renders the same list, so the switch keeps the status already set in
                        // onChecked.
                        updateListView(mRecordPlans);
                    }

                    @Override
                    public void onFailure(DeviceResult result, int error) {
                        dismissProgDialog();

                        ToastUtil.showToast(ErrorCode.getDeviceErrorString(error));

                        // Reverses the change made in onChecked. For example, checking a closed
                        // plan set it to OPEN, and this line turns it back to CLOSE.
                        recordPlan.setStatus(RecordPlanState.CLOSE.equals(recordPlan.getStatus()) ? RecordPlanState.OPEN
                                : RecordPlanState.CLOSE);

                        // Re-renders so the switch returns to the restored status.
                        updateListView(mRecordPlans);
                    }
                });
    }
}
