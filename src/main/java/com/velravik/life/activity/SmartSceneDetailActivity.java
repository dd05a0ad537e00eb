/*
 * Shows the work state that each of the user's devices takes in one scene, grouped by product
 * type, and saves edits back. The scene arrives as the "dev_scene" extra. onCreate loads the
 * scene's device states from mSession. compareDeviceWorkState then lines them up with the local
 * device list, sortDeviceWorkState groups them into mSmartSenceSortMap, and updateListViewData
 * hands that map to the expandable list. Adapter callbacks set flag_data_changed. When it is set,
 * leaving by the system back key or the title back button asks whether to save; saving sends
 * mSceneDeviceStateList and closes the screen on success.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ExpandableListView;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.adapter.SmartSceneExpandableListAdapter;
import com.velravik.life.domain.DeviceWorkStateInfo;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.device.constant.ProductType;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.WorkState;
import com.velravik.video.sdk.platform.entity.DeviceWorkState;
import com.velravik.video.sdk.platform.entity.Scene;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetSceneDeviceWorkStateResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmartSceneDetailActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener,
        SmartSceneExpandableListAdapter.OnGroupOnOffChangedListener, SmartSceneExpandableListAdapter.OnChildOnOffChangedListener {

    private TitleBar mTitleBar;
    private ExpandableListView mExLvScens;

    /**
     * States for this scene. After compareDeviceWorkState it holds an entry for every local
     * device, in local-list order, and it is the list sent on save.
     */
    private List<DeviceWorkState> mSceneDeviceStateList;
    private Scene mScene;
    private SmartSceneExpandableListAdapter mAdapter;
    /**
     * Groups keyed by product type. Each entry shares its DeviceWorkState object with
     * mSceneDeviceStateList, so a change made through an entry is what requestSetSmartSence sends.
     */
    private Map<ProductType, List<DeviceWorkStateInfo>> mSmartSenceSortMap = new HashMap<>();
    /**
     * Set by either adapter callback; decides whether leaving the screen asks to save first.
     */
    private boolean flag_data_changed = false;

    /**
     * The scene travels as a Serializable extra under "dev_scene", the key that initData reads.
     */
    public static void startActivity(Activity activity, Scene scene) {
        Intent intent = new Intent(activity, SmartSceneDetailActivity.class);
        intent.putExtra("dev_scene", scene);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_sene_detail);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title);
        mTitleBar.showBackButton();
        mTitleBar.setLeftImageResource(R.drawable.ic_back_black);
        mTitleBar.setRightImageResource(R.drawable.ic_clock);

        mExLvScens = (ExpandableListView) findViewById(R.id.lv_smart_sene_detail);
        //没有子类间的分隔线
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
        mExLvScens.setChildDivider(new BitmapDrawable(bitmap));
        //隐藏默认箭头
        mExLvScens.setGroupIndicator(null);
    }

    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
    }

    private void initData() {
        mScene = (Scene) getIntent().getSerializableExtra("dev_scene");
        mTitleBar.setTitle(com.velravik.life.entity.Scene.getDefaultSceneName(mScene));

        requestGetSceneDevList(mScene);
    }

    private void requestGetSceneDevList(Scene sce) {
        showProgDialog(getString(R.string.wait));
        // Requests the scene's device states, passing 1 and Integer.MAX_VALUE after the scene. The
        // success path must run compare, sort and update in that order: sorting reads the aligned
        // list, and the adapter reads the sorted map.
        mSession.getSceneDeviceWorkState(0, sce, 1, Integer.MAX_VALUE, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                dismissProgDialog();

                mSceneDeviceStateList = ((GetSceneDeviceWorkStateResult)result).getSceneDeviceStateList();

                //和本地已有的设备做比较，本地设备列表中有的，后台未返回的，则显示为关闭状态
                compareDeviceWorkState();

                sortDeviceWorkState();

                updateListViewData();
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                dismissProgDialog();
                HttpExceptionHandler.handler(mContext, exception);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                dismissProgDialog();
                ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
            }
        });
    }

    /**
     * Rebuilds mSceneDeviceStateList in the order of the local device list. A device with a
     * returned state keeps that object, a device without one gets a new OFF state, and returned
     * states for devices not in the local list are dropped. For example, local A, B, C with
     * returned B:ON and X:ON gives A:OFF, B:ON, C:OFF. A null or empty result makes every local
     * device OFF.
     */
    protected void compareDeviceWorkState() {
        ArrayList<SmartHomeDevice> allList = VelravikLife.getInstance().getAllDeviceList();
        if(mSceneDeviceStateList == null || mSceneDeviceStateList.size() == 0){
            mSceneDeviceStateList = new ArrayList<>();
            for(int i = 0; i < allList.size(); i++){
                SmartHomeDevice sh = allList.get(i);
                DeviceWorkState state = new DeviceWorkState();
                state.setDeviceId(sh.getDeviceId());
                state.setWorkState(WorkState.OFF);
                mSceneDeviceStateList.add(state);
            }
        }else{
            ArrayList<DeviceWorkState> tempWorkStates = new ArrayList<>();//临时存放场景设备作用状态列表，不足部分将添加关闭状态
            for(int i = 0; i < allList.size(); i++){
                SmartHomeDevice sh = allList.get(i);
                boolean isHas = false;
                // There is no break after a match, so a device ID that is returned twice is added
                // twice.
                for(int j = 0; j < mSceneDeviceStateList.size(); j++){
                    DeviceWorkState workState = mSceneDeviceStateList.get(j);
                    if(workState.getDeviceId().equals(sh.getDeviceId())){
                        isHas = true;
                        tempWorkStates.add(workState);
                    }
                }
                if(!isHas){
                    DeviceWorkState state = new DeviceWorkState();
                    state.setDeviceId(sh.getDeviceId());
                    state.setWorkState(WorkState.OFF);
                    tempWorkStates.add(state);
                }
            }
            mSceneDeviceStateList = tempWorkStates;
        }
    }

    /**
     * Puts each state under its device's product type, labelled with the device alias or, when the
     * alias is empty, the device ID. States whose device is not known locally are logged and
     * skipped. The map is not cleared here, so new groups are added to whatever it already holds.
     */
    private void sortDeviceWorkState() {
        if(mSceneDeviceStateList == null || mSceneDeviceStateList.size() == 0){
            // An empty list only shows a toast; the loop below then adds nothing, and the map
            // stays as it was.
            ToastUtil.showToast(R.string.device_empty);
        }
        //产品类型分类
        for(DeviceWorkState state : mSceneDeviceStateList){
            SmartHomeDevice homeDevice = VelravikLife.getInstance().getDeviceById(state.getDeviceId());

            if(homeDevice == null) {
                LogUtil.d("SmartSceneDetailActivity", "没有匹配的设备: " + state.getDeviceId());
                continue;
            }

            if(mSmartSenceSortMap.containsKey(homeDevice.getProductType())){
                List<DeviceWorkStateInfo> list = mSmartSenceSortMap.get(homeDevice.getProductType());
                DeviceWorkStateInfo info = new DeviceWorkStateInfo();
                info.deviceAlias = TextUtils.isEmpty(homeDevice.getAlias())?homeDevice.getDeviceId(): homeDevice.getAlias();
                info.deviceWorkState = state;
                list.add(info);
            }else{
                List<DeviceWorkStateInfo> list = new ArrayList<>();
                DeviceWorkStateInfo info = new DeviceWorkStateInfo();
                info.deviceAlias = TextUtils.isEmpty(homeDevice.getAlias())?homeDevice.getDeviceId(): homeDevice.getAlias();
                info.deviceWorkState = state;
                list.add(info);
                mSmartSenceSortMap.put(homeDevice.getProductType(), list);
            }

        }
    }

    private void requestSetSmartSence() {
        showProgDialog(getString(R.string.setting));
        // Sends the full list, including the OFF entries that were added locally for devices the
        // platform did not return.
        mSession.setSceneDeviceWorkState(1, mScene, mSceneDeviceStateList, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                dismissProgDialog();
                ToastUtil.showToast(R.string.setting_success);
                // Finishing only on success means that on failure the screen stays open with the
                // edits intact.
                finish();
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                dismissProgDialog();
                HttpExceptionHandler.handler(mContext, exception);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                dismissProgDialog();
                ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
            }
        });
    }

    private void updateListViewData() {
        // The first call creates the adapter and registers this activity for group and child
        // changes; later calls hand it the map and redraw.
        if(mAdapter == null){
            mAdapter = new SmartSceneExpandableListAdapter(this, mSmartSenceSortMap);
            mExLvScens.setAdapter(mAdapter);
            mAdapter.setOnGroupOnOffChangedListener(this);
            mAdapter.setOnChildOnOffChangedListener(this);
        }else{
            mAdapter.updateData(mSmartSenceSortMap);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        // The title back button goes through the same save check as the system back key.
        if (view.equals(TitleBar.TitleBarView.BACK_BUTTON))
            saveSetting();
        else if (view.equals(TitleBar.TitleBarView.RIGHT_IMAGE_VIEW)) {
            // Forwards the scene under the same "dev_scene" key to the time setting screen.
            Intent intent = new Intent(this, SmartSceneTimeSettingActivity.class);
            intent.putExtra("dev_scene", mScene);
            startActivity(intent);
        }
    }

    /**
     * With no changes it finishes at once. Otherwise a dialog asks: Cancel dismisses and finishes
     * without saving, and Save dismisses and calls requestSetSmartSence, which finishes only after
     * the platform reports success.
     */
    private void saveSetting() {
        if(flag_data_changed){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.hint);
            builder.setMessage(R.string.whether_save_setting);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    requestSetSmartSence();
                }
            });
            builder.show();
        }else{
            finish();
        }
    }

    @Override
    public void onGroupChange() {
        flag_data_changed = true;
        showLog();
    }

    /**
     * Writes every device ID and its current state to the debug log after each change.
     */
    private void showLog() {
        for(DeviceWorkState state : mSceneDeviceStateList){
            LogUtil.d("SmartSceneDetailActivity", "deviceId : " + state.getDeviceId() + " / state : " + state.getWorkState());
        }
    }

    @Override
    public void onChildChange() {
        flag_data_changed = true;
        showLog();
    }

    @Override
    public void onBackPressed() {
        // Back with unsaved edits opens the save prompt instead of closing the screen.
        if(flag_data_changed){
            saveSetting();
        }else{
            super.onBackPressed();
        }
    }
}
